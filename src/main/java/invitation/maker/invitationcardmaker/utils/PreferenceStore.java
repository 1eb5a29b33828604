/*
 * Thin wrapper over the default SharedPreferences: reads return caller-given defaults, and each
 * write goes through its own apply().
 */
package invitation.maker.invitationcardmaker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {

    private SharedPreferences prefs;
    private String defaultString = "";

    public PreferenceStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A key stored with a different type makes SharedPreferences throw ClassCastException.
     */
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getString(String key) {
        return prefs.getString(key, defaultString);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    //put preference
    public void putInt(String key, int value) {
        // apply() updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        prefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Unboxing a null value throws NullPointerException.
     */
    public void putBoolean(String key, Boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
