/*
 * Stores one key string under "aes_key" in the private "zyanalytics" preferences, the same file
 * RateLimiter uses. save writes in the background through apply, and get returns null when no key
 * is set.
 */
package app.server.api;

import android.content.Context;
import android.content.SharedPreferences;

public class AesKeyStore {

    public final static String AES_KEY_PREF = "aes_key";

    public final SharedPreferences mSp;

    public AesKeyStore(Context context) {
        mSp = context.getSharedPreferences("zyanalytics", Context.MODE_PRIVATE);
    }

    public void save(String key) {
        mSp.edit().putString(AES_KEY_PREF, key).apply();
    }

    public String get() {
        return mSp.getString(AES_KEY_PREF, null);
    }
}
