package dodo.scroll;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * One bitmap cache for the process: drawable resources by id and image files by path. A file
 * that does not exist, or cannot be decoded, gives null and is tried again on the next call.
 */
public class ActivityHelper {
    static ActivityHelper instance;
    final Context context;
    final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    ActivityHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ActivityHelper getInstance(Context context) {
        if (instance == null) instance = new ActivityHelper(context);
        return instance;
    }
    public static ActivityHelper get(Context context) { return getInstance(context); }
    public static ActivityHelper from(Context context) { return getInstance(context); }

    public Bitmap getBitmap(int resId) {
        Bitmap b = cache.get("res:" + resId);
        if (b == null && (b = BitmapFactory.decodeResource(context.getResources(), resId)) != null) cache.put("res:" + resId, b);
        return b;
    }
    public Bitmap getResourceBitmap(int resId) { return getBitmap(resId); }
    public Bitmap loadBitmap(int resId) { return getBitmap(resId); }
    /** Emoji: a drawable by its resource id, or by its name (0 when there is none: null). */
    public Bitmap getBitmapById(int resId) { return resId == 0 ? null : getBitmap(resId); }
    public Bitmap getBitmapByName(String name) {
        return getBitmapById(context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
    }

    /** Decodes the file at path, subsampled to fit within width x height when both are above 0. */
    public Bitmap loadBitmap(String path, int width, int height) {
        if (path == null || ImageUtil.find(path) == null) return null;
        String key = path + ":" + width + "x" + height;
        Bitmap b = cache.get(key);
        if (b == null) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            o.inSampleSize = 1;
            while (width > 0 && height > 0 && (o.outWidth / (o.inSampleSize * 2) >= width || o.outHeight / (o.inSampleSize * 2) >= height)) o.inSampleSize *= 2;
            o.inJustDecodeBounds = false;
            if ((b = BitmapFactory.decodeFile(path, o)) != null) cache.put(key, b);
        }
        return b;
    }
    public Bitmap loadBitmap(String path) { return loadBitmap(path, 0, 0); }
    public Bitmap getBitmap(String path, int width, int height) { return loadBitmap(path, width, height); }
    public Bitmap loadImage(String path, int width, int height) { return loadBitmap(path, width, height); }
    public Bitmap loadScaledBitmap(String path, int size) { return loadBitmap(path, size, size); }

    public Drawable toDrawable(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public void release() {
        cache.evictAll();
    }
}
