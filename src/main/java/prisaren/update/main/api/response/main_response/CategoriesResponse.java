/*
 * Holds a JSON response body whose "CategoryList" member Gson maps into a CategoryList, which is
 * read back through its only getter.
 */
package prisaren.update.main.api.response.main_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import prisaren.update.main.api.response.CategoryList;

public class CategoriesResponse implements Serializable {
    @Expose
    @SerializedName("CategoryList")
    private CategoryList categoryList;

    public CategoryList getCategoryList() {
        return categoryList;
    }
}
