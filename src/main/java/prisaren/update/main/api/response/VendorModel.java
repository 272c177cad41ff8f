/*
 * Maps one entry of the VendorList read into VendorsData, a lighter record than Vendor with name,
 * phone, location, geo point, distance, type and search image. getName and getAddress URL-decode
 * text for display. They catch any exception and fall back to raw or partial text instead of
 * failing. getDistance turns the distance into a ready-made phrase. Unlike Vendor, vendorType can
 * be changed after parsing, and equality and hashing again use only the id.
 */
package prisaren.update.main.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.net.URLDecoder;

public class VendorModel implements Serializable {

    @SerializedName("VendorName")
    @Expose
    private String name;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("Phone")
    @Expose
    private String phone;
    @SerializedName("Location")
    @Expose
    private Location location;
    @SerializedName("href")
    @Expose
    private String href;
    @SerializedName("Geo")
    @Expose
    private Geo geo;
    @SerializedName("Distance")
    @Expose
    private Distance distance;
    /**
     * A primitive boolean, so a missing key reads as false.
     */
    @SerializedName("is24hour")
    @Expose
    private boolean is24hour;
    @SerializedName("VendorType")
    @Expose
    private String vendorType;
    @SerializedName("VendorSearchImage")
    @Expose
    private VendorSearchImage vendorSearchImage;

    public String getId() {
        return id;
    }

    /**
     * Decodes the stored name, so "Corner+Caf%C3%A9" gives "Corner Café". Any exception, for
     * example from a malformed escape such as "100%", falls back to returning the stored name
     * unchanged.
     */
    public String getName() {
        try {
            return URLDecoder.decode(name,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Joins the decoded city name and state id as "City, ST", so "San+Jose" and "CA" give "San
     * Jose, CA". It returns "" when there is no location at all.
     */
    public String getAddress(){
        String add = "";
        if(location!=null){
            try {
                add = add + URLDecoder.decode(location.getCityName(),"UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The separator is added whenever a location exists. With no state reference the
            // result ends in a comma, as in "San Jose, ".
            add = add +", ";
            if(location.getStateRef()!=null){
                // A failed state decode is swallowed and leaves the text ending after the comma.
                try {
                    add = add +URLDecoder.decode(location.getStateRef().getId(),"UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return add;
    }

    public boolean is24hour() {
        return is24hour;
    }

    public Geo getGeo() {
        return geo;
    }

    /**
     * Appends " miles away" to the distance value, so "2.4" gives "2.4 miles away". It returns ""
     * when no Distance object was parsed.
     */
    public String getDistance() {
        String miles = "";
        if (distance != null) {
            miles = distance.getDistance()+" miles away";
        }
        return miles;
    }

    public String getVendorType() {
        return vendorType;
    }

    /**
     * Lets callers overwrite the parsed type after deserialization.
     */
    public void setVendorType(String vendorType) {
        this.vendorType = vendorType;
    }

    public VendorSearchImage getVendorSearchImage() {
        return vendorSearchImage;
    }

    @Override
    public boolean equals(Object o) {
        // Same identity rule as Vendor: either the same instance, or both ids are non-null and
        // equal. A null-id model equals only itself.
        return this == o || (o instanceof VendorModel && id != null && id.equals(((VendorModel) o).id));
    }

    @Override
    public int hashCode() {
        // Uses 0 for a null id, in line with equals.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Inner class for the JSON Location object. It carries a city name, a state reference and its
     * own Geo_ point, which is separate from the top-level Geo field.
     */
    class Location implements Serializable {

        @SerializedName("CityName")
        @Expose
        private String cityName;
        @SerializedName("StateRef")
        @Expose
        private StateRef stateRef;
        @SerializedName("Geo")
        @Expose
        private Geo_ geo;

        public String getCityName() {
            return cityName;
        }

        public StateRef getStateRef() {
            return stateRef;
        }

        public Geo_ getGeo() {
            return geo;
        }

        /**
         * getAddress reads only the id of this state reference.
         */
        class StateRef implements Serializable {

            @SerializedName("href")
            @Expose
            private String href;
            @SerializedName("id")
            @Expose
            private String id;
            @SerializedName("name")
            @Expose
            private String name;

            public String getId() {
                return id;
            }

            public String getHref() {
                return href;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * Has no accessors. Gson fills its three string fields by reflection.
         */
        class Geo_ implements Serializable {

            @SerializedName("lat")
            @Expose
            private String lat;
            @SerializedName("lon")
            @Expose
            private String lon;
            @SerializedName("accuracy")
            @Expose
            private String accuracy;

        }

    }

    /**
     * Public and mutable through setters, unlike the other nested types. Its fields start as empty
     * strings.
     */
    public class Geo implements Serializable {

        @SerializedName("lat")
        @Expose
        private String lat = "";
        @SerializedName("lon")
        @Expose
        private String lon = "";
        @SerializedName("accuracy")
        @Expose
        private String accuracy = "";

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(String accuracy) {
            this.accuracy = accuracy;
        }

    }

    /**
     * Holds the distance value and its units as strings. VendorModel.getDistance reads only the
     * value.
     */
    class Distance implements Serializable {

        @SerializedName("Distance")
        @Expose
        private String distance;
        @SerializedName("Units")
        @Expose
        private String units;

        public String getUnits() {
            return units;
        }

        public String getDistance() {
            return distance;
        }
    }

    /**
     * Holds the search image href exactly as received, with no base URL added.
     */
    public class VendorSearchImage implements Serializable {

        @SerializedName("href")
        @Expose
        private String href;

        public String getHref() {
            return href;
        }
    }
}
