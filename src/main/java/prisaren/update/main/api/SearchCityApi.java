/*
 * Retrofit interface with just the city lookup, using the same path and query as MainApi's
 * findCity.
 */
package prisaren.update.main.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import prisaren.update.main.api.response.FindCityResponse;

public interface SearchCityApi {

    @GET("apps/getcities.php?out=json&format=json")
    Call<FindCityResponse> findCity(@Query("q") String query);
}
