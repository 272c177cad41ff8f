/*
 * Holds a category listing that Gson maps from JSON, with the API version, a length count and the
 * list of Category entries, each read from its named JSON key.
 */
package prisaren.update.main.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryList implements Serializable {

    @SerializedName("ApiVersion")
    @Expose
    private Integer apiVersion;
    @SerializedName("Length")
    @Expose
    private Integer length;
    @SerializedName("Category")
    @Expose
    private List<Category> category = new ArrayList<>();

    public Integer getApiVersion() {
        return apiVersion;
    }

    public Integer getLength() {
        return length;
    }

    public List<Category> getCategory() {
        return category;
    }
}
