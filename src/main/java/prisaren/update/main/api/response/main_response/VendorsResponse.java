/*
 * Wraps the JSON "Vendors" member as VendorsData, which is read through one getter.
 */
package prisaren.update.main.api.response.main_response;

import com.google.gson.annotations.SerializedName;

import prisaren.update.main.api.response.VendorsData;

public class VendorsResponse {
    @SerializedName("Vendors")
    private VendorsData vendorsData;

    public VendorsData getVendorsData() {
        return vendorsData;
    }
}
