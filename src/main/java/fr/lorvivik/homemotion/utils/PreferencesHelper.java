/*
 * Static helpers over one private SharedPreferences file named "PrefFile". Getters read a key with
 * a default. Each put or remove opens an editor, changes one key and commits it at once. String
 * arrays are spread over several keys: a size key plus one key per element.
 */
package fr.lorvivik.homemotion.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PreferencesHelper {

    public static boolean getBoolean(Context ctx, String sharedPreferenceKey, boolean defaultValue) {
        return getPreferences(ctx).getBoolean(sharedPreferenceKey, defaultValue);
    }

    public static SharedPreferences.Editor edit(Context ctx) {
        return getPreferences(ctx).edit();
    }

    public static int getInt(Context ctx, String sharedPreferenceKey,
                              int defaultValue) {
        return getPreferences(ctx).getInt(sharedPreferenceKey, defaultValue);
    }

    /**
     * @return BASIC configuration to open or edit the preferences.
     */
    public static SharedPreferences getPreferences(final Context context) {
        // The application context is used, so the same file is reached from whatever context a
        // caller passes in.
        return context.getApplicationContext().getSharedPreferences(
                "PrefFile", Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String sharedPreferenceKey, String defaultValue) {
        return getPreferences(ctx).getString(sharedPreferenceKey, defaultValue);
    }

    public static String[] getStringArray(Context c, String key) {
        SharedPreferences prefs = getPreferences(c);
        // A missing size key gives an empty array, and a missing element reads as null.
        int size = prefs.getInt(key + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(key + "_" + i, null);
        return array;
    }

    public static void remove(Context c, String key) {
        SharedPreferences.Editor editor = edit(c);
        editor.remove(key);
        commit(editor);
    }

    /**
     * Store string array in the preferences.
     */
    public static void putStringArray(Context p, String key, String array[]) {
        SharedPreferences.Editor edit = edit(p);
        // Example: key "hosts" with {"a", "b"} writes hosts_size = 2, hosts_0 = "a" and hosts_1 =
        // "b". Elements past a smaller new size are not removed, but getStringArray reads only up
        // to the stored size.
        edit.putInt(key + "_size", array.length);
        for (int i = 0; i < array.length; i++)
            edit.putString(key + "_" + i, array[i]);
        commit(edit);
    }

    public static void putBoolean(Context c, String key, boolean value) {
        SharedPreferences.Editor editor = edit(c);
        editor.putBoolean(key, value);
        commit(editor);
    }

    @SuppressLint("NewApi")
    public static boolean commit(SharedPreferences.Editor edit) {
        // Both branches commit synchronously on the calling thread; the commit result is returned
        // only below GINGERBREAD.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            edit.commit();
            return true;
        }
        return edit.commit();
    }

    public static void putInt(Context c, String key, int value) {
        SharedPreferences.Editor edit = edit(c);
        edit.putInt(key, value);
        commit(edit);
    }

    public static void putString(Context c, String key, String value) {
        SharedPreferences.Editor edit = edit(c);
        edit.putString(key, value);
        commit(edit);
    }

}
