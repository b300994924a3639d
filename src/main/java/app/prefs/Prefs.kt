/*
 * Typed preference access keyed by PrefKey: each call takes the application context from
 * ApplicationRuntime and passes the key's tableName and keyName to the store-level put and get
 * functions. A null key never reaches the store, so writes return false and reads return the
 * supplied default.
 */
package app.prefs

import app.runtime.ApplicationRuntime

fun savePref(key: PrefKey?, value: Any?): Boolean {
    val context = ApplicationRuntime.applicationContext
    // The value must be of the key's valueType, because a mismatched or null value makes the cast
    // throw here before anything is written. STRING_SET and other types fall to else and return
    // false.
    return key?.let {
        when (it.valueType) {
            PrefType.BOOLEAN -> putBoolean(context, key.tableName, key.keyName, value as Boolean)
            PrefType.INT -> putInt(context, key.tableName, key.keyName, value as Int)
            PrefType.LONG -> putLong(context, key.tableName, key.keyName, value as Long)
            PrefType.FLOAT -> putFloat(context, key.tableName, key.keyName, value as Float)
            PrefType.STRING -> putString(context, key.tableName, key.keyName, value as String)
            else -> false
        }
    } ?: false
}


fun getBooleanPref(key: PrefKey?, init: Boolean): Boolean {
    val context = ApplicationRuntime.applicationContext
    return key?.let { getBoolean(context, key.tableName, key.keyName, init) } ?: init
}

fun getIntPref(key: PrefKey?, init: Int): Int {
    val context = ApplicationRuntime.applicationContext
    return key?.let { getInt(context, key.tableName, key.keyName, init) } ?: init
}

fun getLongPref(key: PrefKey?, init: Long): Long {
    val context = ApplicationRuntime.applicationContext
    return key?.let { getLong(context, key.tableName, key.keyName, init) } ?: init
}

fun getFloatPref(key: PrefKey?, init: Float): Float {
    val context = ApplicationRuntime.applicationContext
    return key?.let { getFloat(context, key.tableName, key.keyName, init) } ?: init
}

fun getStringPref(key: PrefKey?, init: String?): String? {
    val context = ApplicationRuntime.applicationContext
    return key?.let { getString(context, key.tableName, key.keyName, init) } ?: init
}
