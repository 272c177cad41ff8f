package prisaren.update.main.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson item of a category list; a city from the city lookup is also held as one, with the state
 * id as id.
 */
public class Category implements Serializable {

    /**
     * Changing a serialized name leaves that field null for any response that still uses the old
     * key.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
