package app.report;

import androidx.annotation.NonNull;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * Persists per-file failure counts so they survive process restarts.
 */
public class FailureStore {

    /**
     * SharedPreferences instance for this store.
     */
    public final SharedPreferences mSp;

    /*
     * Ctor Methods
     */

    public FailureStore(Context context) {
        // The store is private to the app; keys are file names, not full paths.
        mSp = context.getSharedPreferences("zyanalytics_fails", Context.MODE_PRIVATE);
    }

    /*
     * Methods
     */

    public boolean recordFailure(@NonNull File file, int delta, int limit) {
        // Files with the same name in different folders share one counter.
        final String key = file.getName();
        int count = mSp.getInt(key, 0) + delta;
        mSp.edit().putInt(key, count).apply();
        // Returns true once the accumulated count reaches the limit. Example: delta 1 and limit 10
        // is true on the tenth call.
        return count >= limit;
    }

    public void clearFailure(@NonNull File file) {
        mSp.edit().remove(file.getName()).apply();
    }
}
