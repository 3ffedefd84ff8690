package dodo.scroll;

import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Reading whole streams, and fitting text to a width with a paint. */
public class StreamUtils {

    /** The rest of the stream, or null when it cannot be read. The stream is not closed. */
    public static byte[] readBytes(InputStream in) {
        if (in == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (Exception e) {
            Logger.e("readBytes " + e.toString());
            return null;
        }
    }

    /** The stream as UTF-8 text, or null. */
    public static String readString(InputStream in) {
        byte[] b = readBytes(in);
        return b == null ? null : new String(b, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The text cut to fit width, ending in "..." when cut. */
    public static String ellipsize(String text, int width, Paint paint) {
        if (text == null || paint.measureText(text) <= width) return text;
        int n = paint.breakText(text, true, width - paint.measureText("..."), null);
        return text.substring(0, Math.max(0, n)) + "...";
    }

    public static String[] wrapLines(String text, int width, Paint paint) {
        return wrapLines(text, width, paint, false);
    }

    /** The text broken into rows that fit width (every row at least one char); with newlines, also at each '\n'. Null for empty text. */
    public static String[] wrapLines(String text, int width, Paint paint, boolean newlines) {
        if (text == null || text.length() == 0) return null;
        List<String> lines = new ArrayList<String>();
        for (String para : newlines ? text.split("\n", -1) : new String[] { text }) {
            int start = 0;
            do {
                int n = Math.max(1, paint.breakText(para, start, para.length(), true, width, null));
                lines.add(para.substring(start, Math.min(para.length(), start + n)));
                start += n;
            } while (start < para.length());
        }
        return lines.toArray(new String[lines.size()]);
    }
}
