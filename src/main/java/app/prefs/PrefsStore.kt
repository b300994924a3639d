/*
 * Reads and writes single values in named SharedPreferences files opened in private mode. Writers
 * go through putValue, which picks the Editor method by PrefType and commits synchronously.
 * Readers fetch the raw stored object with getRaw and keep it only if its runtime type matches,
 * otherwise returning the caller's default.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * Returns the result of commit. It returns false when the context is null, because then there is
 * no editor, and also when a cast or the commit throws. STRING and any unmatched type go to
 * putString.
 */
internal fun putValue(
    context: Context?, tableName: String, key: String, value: Any?, type: PrefType
): Boolean {
    val editor = getEditor(context, tableName)
    var result = false
    editor?.apply {
        try {
            val apply = when (type) {
                PrefType.BOOLEAN -> putBoolean(key, value as Boolean)
                PrefType.INT -> putInt(key, value as Int)
                PrefType.LONG -> putLong(key, value as Long)
                PrefType.FLOAT -> putFloat(key, value as Float)
                PrefType.STRING_SET -> putStringSet(key, value as Set<String>)
                else -> putString(key, value as String)
            }
            // commit writes synchronously and reports success, which lets the Boolean be returned
            // to every put wrapper and to savePref.
            result = apply.commit()
        } catch (e: Exception) {
            result = false
        } finally {
            clear()
        }
    }
    return result

}

internal fun putInt(context: Context?, fileName: String, key: String, value: Int): Boolean {
    return putValue(context, fileName, key, value, PrefType.INT)
}

internal fun putLong(context: Context?, fileName: String, key: String, value: Long): Boolean {
    return putValue(context, fileName, key, value, PrefType.LONG)
}

internal fun putFloat(context: Context?, fileName: String, key: String, value: Float): Boolean {
    return putValue(context, fileName, key, value, PrefType.FLOAT)
}

internal fun putBoolean(context: Context?, fileName: String, key: String, value: Boolean): Boolean {
    return putValue(context, fileName, key, value, PrefType.BOOLEAN)
}

internal fun putString(
    context: Context?, fileName: String, key: String, value: String?
): Boolean {
    return putValue(context, fileName, key, value, PrefType.STRING)
}


internal fun getRaw(context: Context?, tableName: String, key: String): Any? {
    val preference =
        context?.getSharedPreferences(
            tableName, Context.MODE_PRIVATE
        )
    // Yields null when the context is null or the file holds no entries, so the map is only
    // indexed when it has entries. Otherwise the result is the entry for key, or null if the key
    // is absent.
    return if (preference?.all.isNullOrEmpty()) null else preference!!.all[key]
}


internal fun getBoolean(
    context: Context?, fileName: String, key: String, init: Boolean
): Boolean {
    val value = getRaw(context, fileName, key)
    return if (value is Boolean) value else init
}

internal fun getInt(context: Context?, fileName: String, key: String, init: Int): Int {
    val value = getRaw(context, fileName, key)
    // Matching is by exact boxed type. A value saved with putInt and read through getLong is not a
    // Long, so init is returned.
    return if (value is Int) value else init
}

internal fun getLong(context: Context?, fileName: String, key: String, init: Long): Long {
    val value = getRaw(context, fileName, key)
    return if (value is Long) value else init
}

internal fun getString(context: Context?, fileName: String, key: String, init: String?): String? {
    val value = getRaw(context, fileName, key)
    return if (value is String) value else init
}

internal fun getFloat(context: Context?, fileName: String, key: String, init: Float): Float {
    val value = getRaw(context, fileName, key)
    return if (value is Float) value else init
}

internal fun getEditor(context: Context?, tableName: String): SharedPreferences.Editor? {
    return context?.getSharedPreferences(
        tableName, Context.MODE_PRIVATE
    )?.edit()
}
