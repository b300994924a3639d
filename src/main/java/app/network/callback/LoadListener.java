/*
 * Callbacks for a load: start, typed result, failure message, thrown error, or login.
 */
package app.network.callback;

public interface LoadListener<T> {

    void showLoading();

    void loadSuccess(T result);

    void loadFail(String msg);

    void loadException(Throwable throwable);

    void login();
}
