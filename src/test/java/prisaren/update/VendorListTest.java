/*
 * Tests VendorListActivity rows built from the VendorApiServer reply. start sets the category and
 * an optional place, and rows waits for the rows and lays them out. One table-driven test checks
 * each row's text, tier badge and colour, and 24-hour mark, then makes a serialization round trip
 * of a row's VendorModel. Other tests cover the intents started from a row and from the footer,
 * the empty result, and the server's error when no place is given.
 */
package prisaren.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static prisaren.update.TestSupport.await;
import static prisaren.update.TestSupport.awaitVendorRows;
import static prisaren.update.TestSupport.awaitDialogMessage;
import static prisaren.update.TestSupport.awaitStarted;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.Callable;

import prisaren.update.main.api.response.VendorModel;
import prisaren.update.main.ui.activitys.SuggestVendor;
import prisaren.update.main.ui.activitys.VendorDetailActivity;
import prisaren.update.main.ui.activitys.VendorListActivity;

@RunWith(RobolectricTestRunner.class)
public class VendorListTest {

    /** Started as HomeActivity does; a null place leaves both place extras out. */
    private static Activity start(String place) {
        TestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VendorListActivity.class)
                .putExtra("selectedCategoryText", "Truck Repair");
        // Leaving the place extra out makes the server reply with "Location is required".
        if (place != null) {
            intent.putExtra("selectedCityStateId", place);
        }
        return Robolectric.buildActivity(VendorListActivity.class, intent).setup().get();
    }

    /** Waits for the server's rows (the footer alone counts as one) and lays them out. */
    private static ListView rows(Activity activity) {
        ListView list = awaitVendorRows(activity);
        // populateItems lays out the rows, so getChildAt(i) returns row i in adapter order.
        shadowOf(list).populateItems();
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowServerVendorsWithTierBadgesAndAllDayMark() throws Exception {
        Activity activity = start("Austin,TX");
        ListView list = rows(activity);
        // Five rows are four vendors plus the footer.
        assertEquals(5, list.getAdapter().getCount());
        // name, phone, distance, badge (null: none), badge colour, 24-hour mark
        Object[][] expected = {
                {"Capital City Truck Repair", "(512) 555-0101", "3.2", "Gold Provider", R.color.gold_pro_color, true},
                {"Lone Star Mobile Diesel", "(512) 555-0111", "4.3", "Silver Provider", R.color.silver_pro_color, false},
                {"Bluebonnet Fleet Service", "(512) 555-0121", "6.5", "Platinum Provider", R.color.platinum_pro_color, false},
                {"Hill Country Tire & Auto", "(512) 555-0131", "2.7", null, 0, false}};
        // Row i is expected to hold vendor i of the server's reply. The colour in e[4] is read
        // only when e[3] is not null, so the 0 placeholder in the last entry is never resolved.
        for (int i = 0; i < expected.length; i++) {
            Object[] e = expected[i];
            View row = list.getChildAt(i);
            assertEquals(e[0], text(row, R.id.item_name));
            assertEquals("Austin, TX", text(row, R.id.item_address));
            assertEquals(e[1], text(row, R.id.item_phone));
            // The distance is shown as its value followed by " miles away"; for example 3.2
            // becomes "3.2 miles away".
            assertEquals(e[2] + " miles away", text(row, R.id.item_distance));
            View badge = row.findViewById(R.id.vtype);
            assertEquals(e[3] == null ? View.GONE : View.VISIBLE, badge.getVisibility());
            if (e[3] != null) {
                assertEquals(e[3], text(row, R.id.vtype));
                // The resolved colour int is compared with the badge's background colour; the cast
                // fails if that background is not a ColorDrawable.
                assertEquals(activity.getColor((Integer) e[4]), ((ColorDrawable) badge.getBackground()).getColor());
            }
            // Only the first vendor has the 24-hour mark visible; every other row hides it.
            assertEquals((Boolean) e[5] ? View.VISIBLE : View.GONE, row.findViewById(R.id.is24h_enabled).getVisibility());
        }

        // A row's vendor, with its location, geo, distance and logo, serializes whole.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeObject throws NotSerializableException if any object reachable from the VendorModel
        // is not Serializable.
        new ObjectOutputStream(bytes).writeObject(list.getAdapter().getItem(0));
        VendorModel copy = (VendorModel) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The copy keeps the formatted address and distance, not just the raw fields.
        assertEquals("Austin, TX", copy.getAddress());
        assertEquals("3.2 miles away", copy.getDistance());
    }

    @Test
    public void rowOpensItsVendorAndFooterSuggestsForThePlace() {
        Activity activity = start("Austin,TX");
        ListView list = rows(activity);
        // Position 1 is the second vendor, so the detail intent carries its id, 102.
        shadowOf(list).performItemClick(1);
        Intent detail = awaitStarted(activity);
        assertEquals(VendorDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("selectedId"));

        // Child 4 is the footer. Its suggest button passes the place as "Austin, TX", with a
        // space, while start passed "Austin,TX".
        list.getChildAt(4).findViewById(R.id.suggest_vendor).performClick();
        Intent suggest = awaitStarted(activity);
        assertEquals(SuggestVendor.class.getName(), suggest.getComponent().getClassName());
        assertEquals("Austin, TX", suggest.getStringExtra("selectedCityStateId"));
    }

    @Test
    public void noMatchShowsNoResultsAndMissingPlaceShowsServerMessage() {
        // No vendor matches Round Rock, so the test waits for the no-results view and then checks
        // that the list is hidden.
        final Activity activity = start("Round Rock,TX");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.noresults).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.lview).getVisibility());

        start(null);
        // The message comes from the server's reply.
        assertEquals("Location is required", awaitDialogMessage());
    }
}
