/*
 * Turns the REST calls of MainApi into results shaped for the screens and delivers them through
 * MyCallBack. Each public method enqueues one Retrofit call on the provider's MainApi and passes a
 * RequestCallBack. Its onComplete converts the parsed body, and its onError prints and forwards
 * the failure. Besides the ApiProvider no state is kept, so calls are independent and may overlap.
 * A null callBack means the request still runs but its result is dropped.
 */
package prisaren.update.main.api;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import prisaren.update.main.api.response.Category;
import prisaren.update.main.api.response.FindCityResponse;
import prisaren.update.main.api.response.Vendor;
import prisaren.update.main.api.response.VendorModel;
import prisaren.update.main.api.response.main_response.CategoriesResponse;
import prisaren.update.main.api.response.main_response.VendorDetailResponse;
import prisaren.update.main.api.response.main_response.VendorsResponse;

public class DataManager {

    private ApiProvider apiProvider;

    public DataManager(ApiProvider apiProvider) {
        this.apiProvider = apiProvider;
    }

    /**
     * Produces one CharSequence per category name, in server order, URL-decoding each name; if
     * decoding throws, that slot is left null rather than the whole result failing.
     */
    public void getCategories(final MyCallBack<CharSequence[]> callBack) {
        apiProvider.getMainApi().getCategories().enqueue(new RequestCallBack<CategoriesResponse>() {

            @Override
            public void onComplete(CategoriesResponse response) {
                List<Category> sourceList = response.getCategoryList().getCategory();
                CharSequence[] charSequences = new CharSequence[sourceList.size()];
                for (int i = 0; i < sourceList.size(); i++) {
                    Category category = sourceList.get(i);
                    try {
                        // Names arrive URL-encoded, e.g. "Car%20Rental" decodes to "Car Rental"
                        // and "A+B" to "A B".
                        charSequences[i] = URLDecoder.decode(category.getName(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (callBack != null) {
                    callBack.onSuccess(charSequences);
                }
            }

            @Override
            public void onError(Throwable t) {
                // Transport errors and non-200 statuses both arrive here, already turned into
                // exceptions by RequestCallBack.
                t.printStackTrace();
                if (callBack != null) {
                    callBack.onError(t);
                }
            }
        });
    }

    /**
     * Converts the matching cities into Category objects. An entry that throws while being
     * converted, such as one with fewer than two strings, is skipped, so three results with one
     * short entry give a list of two.
     */
    public void searchCity(String query, final MyCallBack<List<Category>> callBack) {
        apiProvider.getMainApi().findCity(query).enqueue(new RequestCallBack<FindCityResponse>() {
            @Override
            public void onComplete(FindCityResponse response) {

                List<List<String>> sourceResults = response.getCities();
                List<Category> result = new ArrayList<>(sourceResults.size());
                for (List<String> sourceCity : sourceResults) {
                    try {
                        // Each city is a list of strings; element 1 is passed as the first
                        // Category argument and element 0 as the second, both URL-decoded.
                        result.add(new Category(URLDecoder.decode(sourceCity.get(1), "UTF-8"),
                                URLDecoder.decode(sourceCity.get(0), "UTF-8")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                if (callBack != null) {
                    callBack.onError(t);
                }
            }
        });
    }

    /**
     * Searches vendors by place and category. A body without vendor data is reported as an error
     * with "The data not found" instead of as an empty success; the null callBack check comes
     * first, so that case is silent too.
     */
    public void getVendorList(String where, String what, final MyCallBack<ArrayList<VendorModel>> callBack) {
        apiProvider.getMainApi().getVendorsList(where, what).enqueue(new RequestCallBack<VendorsResponse>() {
            @Override
            public void onComplete(VendorsResponse response) {
                if (callBack == null) {
                    return;
                }
                if (response.getVendorsData() == null) {
                    callBack.onError(new IllegalArgumentException("The data not found"));
                } else {
                    callBack.onSuccess(response.getVendorsData().getVendors());
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                if (callBack != null) {
                    callBack.onError(t);
                }
            }
        });
    }

    /**
     * Same as the two-argument search, but the free-text query goes in a single q parameter.
     */
    public void getVendorList(String queryString, final MyCallBack<ArrayList<VendorModel>> callBack) {
        apiProvider.getMainApi().getVendorsList(queryString).enqueue(new RequestCallBack<VendorsResponse>() {
            @Override
            public void onComplete(VendorsResponse response) {
                if (callBack == null) {
                    return;
                }
                if (response.getVendorsData() == null) {
                    callBack.onError(new IllegalArgumentException("The data not found"));
                } else {
                    callBack.onSuccess(response.getVendorsData().getVendors());
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                if (callBack != null) {
                    callBack.onError(t);
                }
            }
        });
    }

    /**
     * Fetches one vendor by id; a body with no vendor becomes the "The data not found" error.
     */
    public void getVendorDetail(String vendorId, final MyCallBack<Vendor> callBack) {
        apiProvider.getMainApi().getVendorDetail(vendorId).enqueue(new RequestCallBack<VendorDetailResponse>() {
            @Override
            public void onComplete(VendorDetailResponse response) {
                if (callBack == null) {
                    return;
                }
                if (response.getVendor() == null) {
                    callBack.onError(new IllegalArgumentException("The data not found"));
                } else {
                    callBack.onSuccess(response.getVendor());
                }
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                if (callBack != null) {
                    callBack.onError(t);
                }
            }
        });
    }
}
