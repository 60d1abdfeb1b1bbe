/*
 * Wraps three SharedPreferences stores that are held in static fields and created on first use: an
 * encrypted store built by PrefsCipher, a plain named file used only for migration, and the
 * default preferences. The first secure access in a process copies the plain file's non-empty
 * entries, as strings, into the secured store and then wipes the plain file. Writes use commit, so
 * they are on disk when the call returns. The app-level preference methods take their context from
 * VstbLibraryManager rather than from the caller.
 */
package tv.velrinia.androidbeta.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Map;

import tv.velrinia.androidbeta.prefs.PrefsCipher;
import tv.velrinia.androidbeta.qpimplementations.VstbLibraryManager;
import tv.velrinia.androidbetaapp.R;

/**
 * The {@link PrefsHelper} class provides a set of methods to set and get
 * values to the default sharedPreferences based on the following criteria:
 * <br>
 * <ul>
 *     <li>
 *         Generic default sharedPreferences
 *     </li>
 *     <li>
 *         Secured default sharedPreferences based on {@link PrefsCipher}
 *     </li>
 * </ul>
 *
 */
public class PrefsHelper {
    private static SharedPreferences securedPrefs;
    private static SharedPreferences plainPrefs;

    /**
     * securedPrefs must be set before plainPrefs, and plainPrefs before migratePrefs runs.
     * Migration calls setSecureString, which re-enters this method and must find both fields
     * non-null so it neither recurses nor migrates a second time.
     */
    private static void ensureInitialized(Context context) {
        if (securedPrefs == null) {
            securedPrefs = new PrefsCipher(context,
                    context.getString(R.string.securedPrefKey),
                    context.getString(R.string.securedPrefFile));
        }

        if (plainPrefs == null) {
            plainPrefs = context.getSharedPreferences(context.getString(R.string.sharedPrefName), Context.MODE_PRIVATE);
            migratePrefs(context);
        }
    }

    private static void clearPlainPrefs() {
        plainPrefs.edit().clear().commit();
    }

    /**
     * Requires plainPrefs to be set already, so call it only after ensureInitialized. Values are
     * stored via toString, so true or 5 become "true" or "5". Null and empty values are not copied
     * but are still wiped, because the clear depends only on the file having any key.
     */
    public static void migratePrefs(Context context) {
        boolean clearPlain = false;
        Map<String,?> keys = plainPrefs.getAll();
        if (keys.size() > 0) {
            clearPlain = true;
        }
        for(Map.Entry<String,?> entry : keys.entrySet()){
            if(!TextUtils.isEmpty(entry.getKey()) &&
                    entry.getValue() != null &&
                    !TextUtils.isEmpty(entry.getValue().toString())) {
                setSecureString(context, entry.getKey(), entry.getValue().toString());
            }
        }

        if (clearPlain) {
            clearPlainPrefs();
        }
    }

    public static String getSecureString(Context context, String key, String defaultValue) {
        ensureInitialized(context);
        return securedPrefs.getString(key, defaultValue);
    }

    public static void setSecureString(Context context, String key, String value) {
        ensureInitialized(context);
        securedPrefs.edit().putString(key, value).commit();
    }

    public static void removeSecureValue(Context context, String key) {
        ensureInitialized(context);
        securedPrefs.edit().remove(key).commit();
    }

    public static boolean getSecureBoolean(Context context, String key, boolean defaultValue) {
        ensureInitialized(context);
        return securedPrefs.getBoolean(key, defaultValue);
    }

    public static void setSecureBoolean(Context context, String key, boolean value) {
        ensureInitialized(context);
        securedPrefs.edit().putBoolean(key, value).commit();
    }

    /**
     * Takes no Context argument: it initializes with VstbLibraryManager's context, which must
     * already be available.
     */
    public static void clearSecurePrefs() {
        ensureInitialized(VstbLibraryManager.getContext());
        securedPrefs.edit().clear().commit();
    }

    private static SharedPreferences defaultPrefs;

    /**
     * Caches the default preferences from the support PreferenceManager the first time any default
     * getter or setter runs.
     */
    private static void initDefaultPrefs(Context context) {
        if (defaultPrefs == null) {
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public static String getDefaultString(Context context, String key, String defaultValue) {
        initDefaultPrefs(context);
        return defaultPrefs.getString(key, defaultValue);
    }

    public static void setDefaultString(Context context, String key, String value) {
        initDefaultPrefs(context);
        SharedPreferences.Editor editor = defaultPrefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns the first entry of the languageOptions_iso3 array, not a stored preference.
     */
    public static String getDefaultLanguage(Context context) {
        String[] languageISO2array = context.getResources()
                .getStringArray(R.array.languageOptions_iso3);
        return languageISO2array[0];
    }

    /****************
     * app level prefs
     *
     ***************/
    public static void setAppPref(String key, String value) {
        // Uses the framework PreferenceManager rather than the support one used above, and looks
        // it up on every call instead of caching it.
        android.preference.PreferenceManager
                .getDefaultSharedPreferences(VstbLibraryManager.getContext())
                .edit()
                .putString(key, value)
                .commit();
    }

    /**
     * Returns null when the key is unset.
     */
    public static String getAppPref(String key) {
        return android.preference.PreferenceManager
                .getDefaultSharedPreferences(VstbLibraryManager.getContext())
                .getString(key, null);
    }

}
