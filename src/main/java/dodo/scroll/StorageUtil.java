package dodo.scroll;

import android.content.Context;
import android.os.Environment;

/** External storage, where downloaded images are kept under the app's own folder. */
public class StorageUtil {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The app's folder on external storage, without a trailing slash; null when unavailable. */
    public static String getSdCardPath(Context context) {
        java.io.File dir = context.getExternalFilesDir(null);
        return dir == null ? null : dir.getAbsolutePath();
    }
}
