/*
 * Creates one authenticated MainApi at construction, using the credentials in Constants, and
 * returns that same instance on every call.
 */
package prisaren.update.main.api;

public class ApiProvider {

    private MainApi mainApi;

    public ApiProvider() {

        mainApi = ServiceGenerator.createService(MainApi.class, Constants.DIGEST_USERNAME, Constants.DIGEST_PWD);
    }

    public MainApi getMainApi() {
        return mainApi;
    }
}
