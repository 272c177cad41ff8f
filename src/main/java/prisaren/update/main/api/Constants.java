package prisaren.update.main.api;

public class Constants {

    public static final String DIGEST_USERNAME = "android2014";
    public static final String DIGEST_PWD = "DIGEST_PASSWORD_PLACEHOLDER";
    /**
     * Absolute URL, unlike MainApi's paths, which are relative to ServiceGenerator's base. The
     * system property "vendorfinder.url" replaces the host part, as for the other two addresses.
     */
    public static final String COUNTRIES_URL = System.getProperty("vendorfinder.url", "http://www.vendorfinder.example") + "/api/1/rest/countries?output=json";
}
