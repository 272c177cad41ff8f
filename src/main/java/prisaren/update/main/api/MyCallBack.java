/*
 * Receives one request's outcome: either the converted result or the error.
 */
package prisaren.update.main.api;

public interface MyCallBack<T> {

    void onSuccess(T response);

    void onError(Throwable t);
}
