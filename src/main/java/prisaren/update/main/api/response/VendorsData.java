/*
 * Wraps a response whose VendorList JSON array Gson maps into VendorModel entries. The list starts
 * empty when the key is absent.
 */
package prisaren.update.main.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VendorsData {

    @SerializedName("VendorList")
    private ArrayList<VendorModel> vendors = new ArrayList<>();

    public ArrayList<VendorModel> getVendors() {
        return vendors;
    }
}
