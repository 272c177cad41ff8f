package prisaren.update.main.model;

/**
 * One country of the countries list, parsed by Gson from {"id","name"}.
 */
public class CountryObject {

    /**
     * Only Gson sets these. There are no setters or constructor, so a missing key leaves its field
     * null.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
