package dodo.scroll;

import android.content.Context;
import android.util.Log;

/** Log output under the app's package name; debug and info lines only when debug is on. */
public class Logger {
    static String tag = "dodo";
    static boolean debug;

    public static void setDebug(Context context, boolean on) {
        tag = context.getPackageName();
        debug = on;
    }

    public static void e(String msg) { Log.e(tag, "" + msg); }
    public static void error(String msg) { Log.e(tag, "" + msg); }
    public static void warn(String msg) { Log.w(tag, "" + msg); }
    public static void info(String msg) { if (debug) Log.i(tag, "" + msg); }
    public static void debug(String msg) { if (debug) Log.d(tag, "" + msg); }
    public static void d(String msg) { if (debug) Log.d(tag, "" + msg); }
    public static void log(String msg) { if (debug) Log.d(tag, "" + msg); }
}
