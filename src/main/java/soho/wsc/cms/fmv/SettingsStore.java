/*
 * Wraps the app's default SharedPreferences for disclaimer acceptance, locale, transparent
 * background and per-time-unit CSV check stamps. Setters use apply, so writes persist
 * asynchronously while reads through the same preferences see the new value at once.
 */
package soho.wsc.cms.fmv;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsStore {
    private SharedPreferences preferences;
    private Context context;

    public SettingsStore(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * The key is built per unit, e.g. timeUnit 3 reads LastCsvDataCheckAt3; an empty string means
     * nothing was stored.
     */
    public String getLastCsvDataCheckAt(int timeUnit) {
        return preferences.getString("LastCsvDataCheckAt" + String.valueOf(timeUnit), "");
    }

    public void setLastCsvDataCheckAt(int timeUnit, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("LastCsvDataCheckAt" + String.valueOf(timeUnit), value);
        editor.apply();
    }

    public void setLocale(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Locale", value);
        editor.apply();
    }

    public void setTransparentBackground(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("AppTrnspBkgnd", value);
        editor.apply();
    }

    public boolean isTransparentBackground() {
        // Off unless saved.
        return preferences.getBoolean("AppTrnspBkgnd", false);
    }

    public String getLocale() {
        // Chinese is assumed until a locale is saved.
        return preferences.getString("Locale", "zh");
    }

    public void setAccepted(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("Accept", value);
        editor.apply();
    }

    public boolean isAccepted() {
        // False until the disclaimer's Accept button sets it.
        return preferences.getBoolean("Accept", false);
    }
}
