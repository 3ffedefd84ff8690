/*
 * Static helpers that read and write single typed values in a named, app-private SharedPreferences
 * file, opening that file by name on every call. Each writer creates an editor, applies one change
 * and commits synchronously, blocking the calling thread until the write completes. Readers return
 * the caller's default when the key is absent.
 */
package dodo.scroll;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static String getString(Context ctx, String name, String key, String defValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning defValue.
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context ctx, String name, String key, String value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static int getInt(Context ctx, String name, String key, int defValue) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putInt(Context ctx, String name, String key, int value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static long getLong(Context ctx, String name, String key, long defValue) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putLong(Context ctx, String name, String key, long value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context ctx, String name, String key, boolean defValue) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context ctx, String name, String key, boolean value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Removing a key that is not present still commits. Afterwards every getter for that key
     * returns its default.
     */
    public static void remove(Context ctx, String name, String key) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }

}
