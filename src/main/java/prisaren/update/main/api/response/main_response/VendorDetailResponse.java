/*
 * Holds a JSON response body whose "Vendor" member Gson maps into a Vendor, which is exposed
 * read-only through its getter.
 */
package prisaren.update.main.api.response.main_response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import prisaren.update.main.api.response.Vendor;

public class VendorDetailResponse implements Serializable {
    @Expose
    @SerializedName("Vendor")
    private Vendor vendor;

    public Vendor getVendor() {
        return vendor;
    }
}
