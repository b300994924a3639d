/*
 * Makes login a no-op, so subclasses implement only the other four LoadListener callbacks.
 */
package app.network.callback;

public abstract class AbstractLoadListener<T> implements LoadListener<T>{

    @Override
    public void login() {

    }
}
