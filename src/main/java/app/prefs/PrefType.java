/*
 * Value types a preference can hold; PrefKey carries one, and both mapping tables index by its
 * ordinal.
 */
package app.prefs;

public enum PrefType {
    BOOLEAN, INT, LONG, FLOAT, STRING, STRING_SET
}
