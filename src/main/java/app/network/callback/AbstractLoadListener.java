package app.network.callback;

/**
 * Supplies an empty login so subclasses need only the four load callbacks.
 */
public abstract class AbstractLoadListener<Any> implements LoadListener<Any>{

    @Override
    public void login() {

    }
}
