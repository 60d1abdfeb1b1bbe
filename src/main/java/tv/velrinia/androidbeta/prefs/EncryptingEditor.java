/*
 * Wraps the editor of the preferences held by a PrefsCipher so that every key passes through
 * PrefsCipher.encryptKey and every value through the cipher's encryptValue before it reaches the
 * underlying editor. Numbers and booleans are first turned into strings and written with
 * putString. Changes stay in the delegate editor until commit or apply writes them.
 */
package tv.velrinia.androidbeta.prefs;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public final class EncryptingEditor implements SharedPreferences.Editor {
    final PrefsCipher cipher;
    private SharedPreferences.Editor delegate;

    EncryptingEditor(PrefsCipher cipher) {
        this.cipher = cipher;
        delegate = cipher.preferences.edit();
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        delegate.putString(PrefsCipher.encryptKey(key),
                cipher.encryptValue(value));
        // Returns this wrapper rather than the delegate, so chained calls are encrypted too.
        return this;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        // Each element is encrypted separately, and the original set size is used as the initial
        // capacity.
        Set<String> encryptedValues = new HashSet<>(values.size());
        for (String value : values) {
            encryptedValues.add(cipher.encryptValue(value));
        }
        delegate.putStringSet(PrefsCipher.encryptKey(key), encryptedValues);
        return this;
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        // For example, 42 is stored as encryptValue("42") under the encrypted key, so the file
        // holds a string entry, not an int.
        delegate.putString(PrefsCipher.encryptKey(key),
                cipher.encryptValue(Integer.toString(value)));
        return this;
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        delegate.putString(PrefsCipher.encryptKey(key),
                cipher.encryptValue(Long.toString(value)));
        return this;
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        delegate.putString(PrefsCipher.encryptKey(key),
                cipher.encryptValue(Float.toString(value)));
        return this;
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        delegate.putString(PrefsCipher.encryptKey(key),
                cipher.encryptValue(Boolean.toString(value)));
        return this;
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        // The key is encrypted the same way as in the put methods, so the matching stored entry is
        // removed.
        delegate.remove(PrefsCipher.encryptKey(key));
        return this;
    }

    @Override
    public SharedPreferences.Editor clear() {
        delegate.clear();
        return this;
    }

    @Override
    public boolean commit() {
        return delegate.commit();
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void apply() {
        // Editor.apply exists only from API 9, so older devices fall back to a synchronous commit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            delegate.apply();
        } else {
            commit();
        }
    }
}
