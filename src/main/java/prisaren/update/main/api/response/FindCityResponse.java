/*
 * Holds a city lookup result that Gson maps from JSON: a city count plus the cities, each given as
 * an inner list of strings.
 */
package prisaren.update.main.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FindCityResponse {

    @SerializedName("numcities")
    @Expose
    private Integer numcities;
    @SerializedName("cities")
    @Expose
    private List<List<String>> cities = new ArrayList<>();

    public Integer getNumcities() {
        return numcities;
    }

    public List<List<String>> getCities() {
        return cities;
    }
}
