/*
 * Listener with empty default methods; callers override only the outcomes they need, and deliverOk
 * forwards to onResponseOk.
 */
package prisaren.update.main.api;

public class RequestDelegate<T>
{

    public void deliverOk(T response)
    {
        onResponseOk(response);
    }

    public void onResponseOk(T response)
    {

    }

    public void onResponseError(Exception ex)
    {

    }
}
