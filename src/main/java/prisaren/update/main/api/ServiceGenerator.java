/*
 * Builds Retrofit service implementations that share one base address and Gson JSON conversion.
 * When both a username and a password are given, an interceptor adds a Basic Authorization header
 * and a fixed User-Agent to every request the client sends. Otherwise requests go out unchanged.
 * The OkHttp and Retrofit builders are static and reused, so each createService call builds from
 * the same accumulated settings.
 */
package prisaren.update.main.api;

import android.util.Base64;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    /**
     * The system property "vendorfinder.url" points the app at another host.
     */
    public static final String API_BASE_URL = System.getProperty("vendorfinder.url", "https://www.vendorfinder.example");

    /**
     * Shared by every createService call: an interceptor added here stays on the builder, so
     * clients built by later calls include it too.
     */
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(API_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create());

    public static <S> S createService(Class<S> serviceClass) {
        return createService(serviceClass, null, null);
    }

    public static <S> S createService(Class<S> serviceClass, String username, String password) {
        // Both values must be non-null; with either one null no header is added. For "user" and
        // "pw" the header value is "Basic " followed by the Base64 of "user:pw", on one line
        // because of NO_WRAP.
        if (username != null && password != null) {

            // concatenate username and password with colon for authentication
            String credentials = username + ":" + password;

            // create Base64 encoded string
            final String basic = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();

                    // Sets the caller's Authorization value and a User-Agent, replacing any existing
                    // ones. The method and body are kept.
                    Request.Builder requestBuilder = original.newBuilder()
                            .header("Authorization", "Basic " + basic)
                            .header("User-Agent", "vendorfinder")
                            .method(original.method(), original.body());

                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
            });
        }

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient client = httpClient.build();
        // Each call replaces the client on the shared Retrofit builder before building, so the new
        // service uses the client just built.
        Retrofit retrofit = builder.client(client).build();
        return retrofit.create(serviceClass);
    }
}
