/*
 * Maps one vendor's detail record from JSON through Gson into nested address, phone, location,
 * image, website and rating objects. Flat String getters such as getCity or getPhone walk those
 * nested objects, check them for null and return an empty string when a level is missing, so
 * display code needs no checks of its own. Most of these getters also URL-decode the value as
 * UTF-8, turning percent escapes and '+' into plain text. The coordinate, highway and image
 * getters return the stored text as received. Equality and hashing rest on the id alone, so
 * vendors can key sets and maps.
 */
package prisaren.update.main.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class Vendor implements Serializable {

    @SerializedName("ApiVersion")
    @Expose
    private Integer apiVersion;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("VendorName")
    @Expose
    private String vendorName;
    /**
     * A primitive boolean, so it reads as false when the key is absent and is never null.
     */
    @SerializedName("is24hour")
    @Expose
    private boolean is24hour;
    @SerializedName("AdTitle")
    @Expose
    private String adTitle;
    @SerializedName("VendorType")
    @Expose
    private String vendorType;
    @SerializedName("Address")
    @Expose
    private Address address;
    @SerializedName("Phones")
    @Expose
    private Phones phones;
    @SerializedName("Location")
    @Expose
    private Location location;
    @SerializedName("Images")
    @Expose
    private Images images;
    /**
     * Starts empty, so a record without Websites gives an empty list to callers.
     */
    @SerializedName("Websites")
    @Expose
    private List<Website> websites = new ArrayList<>();
    @SerializedName("Rating")
    @Expose
    private Rating rating;

    public Integer getApiVersion() {
        return apiVersion;
    }

    public String getId() {
        return id;
    }

    /**
     * Decodes the stored name as UTF-8 form encoding. For example, "Joe%27s+Diner" becomes "Joe's
     * Diner". If the charset is rejected, it returns an empty string rather than the raw name.
     */
    public String getVendorName() {
        String vendorNm = "";
        try {
            vendorNm = URLDecoder.decode(vendorName,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return vendorNm;
    }

    public boolean is24hour() {
        return is24hour;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getVendorType() {
        return vendorType;
    }

    public Address getAddress() {
        return address;
    }

    public Phones getPhones() {
        return phones;
    }

    /**
     * Reads Phones.phone only when both the Phones object and its phone are present, otherwise
     * starting from "". It then decodes that text, so "%28555%29+123-4567" becomes "(555)
     * 123-4567". Decoding "" leaves it empty.
     */
    public String getPhone(){
        String phone = "";
        if(getPhones()!=null && getPhones().getPhone()!=null){
            phone = getPhones().getPhone()+"";
        }
        try {
            phone = URLDecoder.decode(phone,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Resets to empty so a failed decode never returns the still-encoded text.
            phone = "";
        }
        return phone;
    }

    /**
     * Same null checks and decoding as getPhone, applied to the fax number.
     */
    public String getFax(){
        String fax = "";
        if(getPhones()!=null && getPhones().getFax()!=null){
            fax = getPhones().getFax()+"";
        }
        try {
            fax = URLDecoder.decode(fax,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            fax = "";
        }
        return fax;
    }

    /**
     * Same null checks and decoding as getPhone, applied to the mobile number.
     */
    public String getMobile(){
        String mobile = "";
        if(getPhones()!=null && getPhones().getMobile()!=null){
            mobile = getPhones().getMobile()+"";
        }
        try {
            mobile = URLDecoder.decode(mobile,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            mobile = "";
        }
        return mobile;
    }

    /**
     * Same null checks and decoding as getPhone, applied to the toll-free number.
     */
    public String getTollFree(){
        String tollFree = "";
        if(getPhones()!=null && getPhones().getTollFree()!=null){
            tollFree = getPhones().getTollFree()+"";
        }
        try {
            tollFree = URLDecoder.decode(tollFree,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            tollFree = "";
        }
        return tollFree;
    }

    /**
     * Reads Address.city, for example "San+Jose" becomes "San Jose". It gives "" when the address
     * or the city is absent, or when decoding fails.
     */
    public String getCity(){
        String city = "";
        if(getAddress()!=null && getAddress().getCity()!=null){
            city = getAddress().getCity()+"";
        }
        try {
            city = URLDecoder.decode(city,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            city = "";
        }
        return city;
    }

    /**
     * Same pattern as getCity, reading the postal code from Address.
     */
    public String getPostalCode(){
        String postalCode = "";
        if(getAddress()!=null && getAddress().getPostalCode()!=null){
            postalCode = getAddress().getPostalCode()+"";
        }
        try {
            postalCode = URLDecoder.decode(postalCode,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            postalCode = "";
        }
        return postalCode;
    }

    /**
     * Returns the state reference's id, not its name, after checking Address, StateRef and id for
     * null in turn. An id of "TX" comes back as "TX".
     */
    public String getState(){
        String state = "";
        if(getAddress()!=null && getAddress().getStateRef()!=null && getAddress().getStateRef().getId()!=null){
            state = getAddress().getStateRef().getId()+"";
        }
        try {
            state = URLDecoder.decode(state,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            state = "";
        }
        return state;
    }

    /**
     * Uses only the first street line and drops any later ones. For example, ["12+Main+St",
     * "Suite+4"] gives "12 Main St". An empty list gives "".
     */
    public String getStreetAddress(){
        String streetAddress = "";
        if(getAddress()!=null && getAddress().getStreetLine().size()>0){
            streetAddress = getAddress().getStreetLine().get(0)+"";
        }
        try {
            streetAddress = URLDecoder.decode(streetAddress,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            streetAddress = "";
        }
        return streetAddress;
    }

    /**
     * Highway text is returned as stored, without URL decoding, or "" when Address, HighwayInfo or
     * the highway is missing.
     */
    public String getHighWay(){
        String highWay = "";
        if(getAddress()!=null && getAddress().getHighwayInfo()!=null && getAddress().getHighwayInfo().getHighway()!=null){
            highWay = getAddress().getHighwayInfo().getHighway()+"";
        }
        return highWay;
    }

    /**
     * Like getHighWay, this returns the exit as stored with no decoding.
     */
    public String getHighwayExit(){
        String highwayExit = "";
        if(getAddress()!=null && getAddress().getHighwayInfo()!=null && getAddress().getHighwayInfo().getHighwayExit()!=null){
            highwayExit = getAddress().getHighwayInfo().getHighwayExit()+"";
        }
        return highwayExit;
    }

    /**
     * Latitude stays a string as received. It is neither parsed nor decoded, and it is "" when the
     * location or lat is missing.
     */
    public String getLatitude(){
        String lat = "";
        if(getLocation()!=null && getLocation().getLat()!=null){
            lat = getLocation().getLat()+"";
        }
        return lat;
    }

    /**
     * Same as getLatitude, reading the longitude.
     */
    public String getLongitude(){
        String log = "";
        if(getLocation()!=null && getLocation().getLon()!=null){
            log = getLocation().getLon()+"";
        }
        return log;
    }

    /**
     * Builds an absolute logo address by putting a fixed base URL in front of the logo href. An
     * href of "logos/42.png" yields the base URL followed by "logos/42.png". The href is appended
     * undecoded, and the result is "" if Images, Logo or href is missing.
     */
    public String getImageUrl(){
        String imgUrl = "";
        if(getImages()!=null && getImages().getLogo()!=null && getImages().getLogo().getHref()!=null){
            imgUrl = "http://www.vendors.example/" +getImages().getLogo().getHref();
        }
        return imgUrl;
    }
    public List<Website> getWebsites() {
        return websites;
    }

    public Location getLocation() {
        return location;
    }

    public Images getImages() {
        return images;
    }

    public Rating getRating() {
        return rating;
    }

    /**
     * Two vendors are equal when they are the same instance, or when the other is a Vendor and
     * this id is non-null and equal to its id. A vendor whose id is null therefore equals only
     * itself.
     */
    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Vendor && id != null && id.equals(((Vendor) o).id));
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id. This stays consistent with equals, because equal vendors always
        // share a non-null id.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Inner class for the JSON Address object. Vendor's flat address getters read it and decode
     * its values.
     */
    class Address implements Serializable{

        @SerializedName("City")
        @Expose
        private String city;
        @SerializedName("StateRef")
        @Expose
        private StateRef stateRef;
        @SerializedName("PostalCode")
        @Expose
        private String postalCode;
        /**
         * Holds the street lines in JSON order. getStreetAddress reads only index 0.
         */
        @SerializedName("StreetLine")
        @Expose
        private List<String> streetLine = new ArrayList<>();
        @SerializedName("HighwayInfo")
        @Expose
        private HighwayInfo highwayInfo;

        public List<String> getStreetLine() {
            return streetLine;
        }

        public String getCity() {
            return city;
        }

        public StateRef getStateRef() {
            return stateRef;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public HighwayInfo getHighwayInfo() {
            return highwayInfo;
        }

        /**
         * State reference with href, id and name. Vendor.getState exposes only the id.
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
         * Holds highway name and exit, which Vendor returns without decoding.
         */
        class HighwayInfo implements Serializable{

            @SerializedName("Highway")
            @Expose
            private String highway;
            @SerializedName("HighwayExit")
            @Expose
            private String highwayExit;

            public String getHighway() {
                return highway;
            }

            public String getHighwayExit() {
                return highwayExit;
            }
        }

    }

    /**
     * Holds the raw, possibly URL-encoded phone strings. Vendor's getPhone, getFax, getMobile and
     * getTollFree decode them.
     */
    class Phones implements Serializable{

        @SerializedName("Phone")
        @Expose
        private String phone;
        @SerializedName("Fax")
        @Expose
        private String fax;
        @SerializedName("Mobile")
        @Expose
        private String mobile;
        @SerializedName("TollFree")
        @Expose
        private String tollFree;

        public String getPhone() {
            return phone;
        }
        public String getFax() {
            return fax;
        }

        public String getMobile() {
            return mobile;
        }

        public String getTollFree() {
            return tollFree;
        }

    }

    /**
     * Coordinates and accuracy are kept as strings exactly as the JSON gives them.
     */
    class Location implements Serializable{

        @SerializedName("lat")
        @Expose
        private String lat;
        @SerializedName("lon")
        @Expose
        private String lon;
        @SerializedName("accuracy")
        @Expose
        private String accuracy;

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public String getAccuracy() {
            return accuracy;
        }

    }

    /**
     * Groups three image references that each wrap one href. Vendor.getImageUrl reads only the
     * logo.
     */
    class Images implements Serializable{

        @SerializedName("Logo")
        @Expose
        private Logo logo;
        @SerializedName("PromoImage")
        @Expose
        private PromoImage promoImage;
        @SerializedName("PromoImage2")
        @Expose
        private PromoImage2 promoImage2;

        public Logo getLogo() {
            return logo;
        }

        public PromoImage getPromoImage() {
            return promoImage;
        }

        public PromoImage2 getPromoImage2() {
            return promoImage2;
        }

        class Logo implements Serializable{

            @SerializedName("href")
            @Expose
            private String href;

            public String getHref() {
                return href;
            }
        }

        class PromoImage implements Serializable{

            @SerializedName("href")
            @Expose
            private String href;

            public String getHref() {
                return href;
            }
        }

        class PromoImage2 implements Serializable {

            @SerializedName("href")
            @Expose
            private String href;

            public String getHref() {
                return href;
            }
        }

    }

    /**
     * Gson fills these two private fields by reflection even though they have no accessors.
     */
    class Rating implements Serializable{

        @SerializedName("Rating")
        @Expose
        private String rating;
        @SerializedName("Reviews")
        @Expose
        private String reviews;

    }

    /**
     * One website entry with href and name, filled by Gson through reflection.
     */
    class Website implements Serializable{

        @SerializedName("href")
        @Expose
        private String href;
        @SerializedName("name")
        @Expose
        private String name;

    }

}
