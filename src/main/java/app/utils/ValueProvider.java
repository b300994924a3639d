/*
 * Supplies a value on demand. LogUtil calls get on every log call to read the current Config.
 */
package app.utils;

public interface ValueProvider<T> {

    T get();

}
