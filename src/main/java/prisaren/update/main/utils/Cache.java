/*
 * Keeps favourite vendors by serializing this whole object into one private app file and reading
 * it back. Callers load, change the list that getVendors returns, then commit to write it out.
 */
package prisaren.update.main.utils;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import prisaren.update.main.api.response.Vendor;

/**
 * The saved favourites, kept in the app's files with Java serialization.
 */
public class Cache implements Serializable {

    private static final String FILE_NAME = "favorites.cache";

    /**
     * Written along with this object, so each Vendor in it must be serializable for commit to
     * succeed.
     */
    private ArrayList<Vendor> vendors = new ArrayList<>();

    /**
     * A missing or unreadable file gives an empty cache.
     */
    public static Cache load(Context context) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(FILE_NAME))) {
            return (Cache) in.readObject();
        } catch (Exception e) {
            return new Cache();
        }
    }

    /**
     * Returns the live list, not a copy; edits reach the file only after commit.
     */
    public List<Vendor> getVendors() {
        return vendors;
    }

    public void commit(Context context) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE))) {
            out.writeObject(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
