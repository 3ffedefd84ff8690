/*
 * Static helpers that keep no state: each one queries PackageManager or starts an Intent from the
 * given context. FLAG_ACTIVITY_NEW_TASK is added so that a context that is not an Activity can
 * start them.
 */
package dodo.scroll;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/** Package meta-data, installing a downloaded APK, and sharing text through the system chooser. */
public class ApkInstaller {

    /** The meta-data value under key in the package's application tag, or null. */
    public static String getMetaData(Context context, String packageName, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // A value that is not a string, such as a number or a boolean, is returned through
            // toString.
            return value == null ? null : value.toString();
        } catch (Exception e) {
            // Any failure, including an unknown package, gives null, the same result as a missing
            // key.
            return null;
        }
    }

    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK is passed as a file URI built from path.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // With a null title the chooser shows its default title.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
