package hz.dodo.image;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the content padding of a nine-patch image: from the compiled chunk when there is one,
 * else from the black marks on the right and bottom 1 px borders of a raw .9 image.
 */
public class NinePatchReader {

	/** Returns {left, right, top, bottom}, or null when the bitmap marks no padding. */
	public int[] getPadding(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk != null && chunk.length >= 28) {
			// chunk: 4 bytes of counts, 2 offsets, then paddings left, right, top, bottom
			ByteBuffer b = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
			return new int[] { b.getInt(12), b.getInt(16), b.getInt(20), b.getInt(24) };
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] x = marks(bitmap, w, true, h - 1), y = marks(bitmap, h, false, w - 1);
		if (x == null || y == null) {
			return null;
		}
		return new int[] { x[0] - 1, w - 2 - x[1], y[0] - 1, h - 2 - y[1] };
	}

	/** First and last opaque black pixel between the corners of one border line, or null. */
	int[] marks(Bitmap bitmap, int length, boolean row, int at) {
		int first = -1, last = -1;
		for (int i = 1; i < length - 1; i++) {
			if ((row ? bitmap.getPixel(i, at) : bitmap.getPixel(at, i)) == 0xff000000) {
				if (first < 0) {
					first = i;
				}
				last = i;
			}
		}
		return first < 0 ? null : new int[] { first, last };
	}
}
