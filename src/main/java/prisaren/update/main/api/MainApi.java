/*
 * Declares the REST endpoints as Retrofit calls. Paths are relative to ServiceGenerator's base
 * address, and each path's fixed query string is followed by the @Query values.
 */
package prisaren.update.main.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import prisaren.update.main.api.response.FindCityResponse;
import prisaren.update.main.api.response.main_response.CategoriesResponse;
import prisaren.update.main.api.response.main_response.VendorDetailResponse;
import prisaren.update.main.api.response.main_response.VendorsResponse;

public interface MainApi {

    @GET("api/1/rest/countries?output=json")
    Call<String> getCountries();

    @GET("api/1/rest/categories?output=json")
    Call<CategoriesResponse> getCategories();

    @GET("apps/getcities.php?out=json&format=json")
    Call<FindCityResponse> findCity(@Query("q") String query);

    @GET("api/1/rest/vendors?output=json")
    Call<VendorsResponse> getVendorsList(@Query("where") String where,
                                         @Query("what") String category);

    @GET("api/1/rest/vendors?output=json")
    Call<VendorsResponse> getVendorsList(@Query("q") String queryString);

    /**
     * The id replaces {id}, so "42" gives api/1/rest/vendor/42?output=json.
     */
    @GET("api/1/rest/vendor/{id}?output=json")
    Call<VendorDetailResponse> getVendorDetail(@Path("id") String id);
}
