/*
 * Tests VendorDetailActivity against the VendorApiServer: how it shows shop and mobile vendors,
 * the error dialogs, and the actions it starts for a vendor. shown waits until the vendor name is
 * filled in, and click performs a click and returns the next started intent. The last test goes
 * through VendorFavActivity and shares state with the detail screen through Cache. Saved vendors
 * and the network state set with setOnline both carry over between steps within a test, so the
 * order of steps matters.
 */
package prisaren.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prisaren.update.TestSupport.await;
import static prisaren.update.TestSupport.awaitDialogMessage;
import static prisaren.update.TestSupport.awaitStarted;
import static prisaren.update.TestSupport.setOnline;
import static prisaren.update.TestSupport.text;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import prisaren.update.main.api.response.Vendor;
import prisaren.update.main.ui.activitys.ComplaintListing;
import prisaren.update.main.ui.activitys.SelectMapLocationActivity;
import prisaren.update.main.ui.activitys.VendorDetailActivity;
import prisaren.update.main.ui.activitys.VendorFavActivity;
import prisaren.update.main.utils.Cache;

@RunWith(RobolectricTestRunner.class)
public class VendorDetailTest {

    private static Activity start(Intent intent) {
        TestSupport.server();
        // The server is started first, so the detail request made during setup() can be answered.
        return Robolectric.buildActivity(VendorDetailActivity.class, intent).setup().get();
    }

    private static Activity start(String id) {
        return start(new Intent(RuntimeEnvironment.getApplication(), VendorDetailActivity.class).putExtra("selectedId", id));
    }

    /** Waits until the screen shows a vendor's name. */
    private static Activity shown(final Activity activity) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty name means the vendor data has not yet been bound to the views.
                return text(activity, R.id.vname).length() > 0;
            }
        });
        return activity;
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The intent comes from awaitStarted, so each call consumes the next activity started by
        // this screen.
        return awaitStarted(activity);
    }

    @Test
    public void detailsFromServerShowPhonesAddressAndAllDayMark() {
        Activity shop = shown(start("101"));
        assertEquals("Capital City Truck Repair", text(shop, R.id.vname));
        assertEquals("(512) 555-0101", text(shop, R.id.vphone));
        // Vendor 101 has only a home phone, so the mobile row is hidden, and it is the one with
        // the 24-hour mark.
        assertEquals(View.GONE, visibility(shop, R.id.mobile_ll));
        assertEquals("4501 N Interstate 35, Austin", text(shop, R.id.streetaddress));
        assertEquals(View.VISIBLE, visibility(shop, R.id.is24hour));

        Activity mobileUnit = shown(start("102"));
        assertEquals("Lone Star Mobile Diesel", text(mobileUnit, R.id.vname));
        // Vendor 102 is the reverse case: its mobile row is shown with its own number, and the
        // 24-hour mark is hidden.
        assertEquals(View.VISIBLE, visibility(mobileUnit, R.id.mobile_ll));
        assertEquals("(512) 555-0119", text(mobileUnit, R.id.mobile));
        assertEquals("Mobile unit, Austin", text(mobileUnit, R.id.streetaddress));
        assertEquals(View.GONE, visibility(mobileUnit, R.id.is24hour));
    }

    @Test
    public void unknownVendorAndOfflineShowErrors() {
        start("999");
        // The dialog shows the server's not-found message as it is.
        assertEquals("Vendor not found", awaitDialogMessage());

        // Connectivity is switched off before the activity starts, so it shows the no-connection
        // text instead of asking the server; awaitDialogMessage reads the latest dialog, not the
        // earlier one.
        setOnline(false);
        start("101");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_internet_connection), awaitDialogMessage());
    }

    @Test
    public void saveCallShareMapAndReportActOnTheVendor() {
        Activity activity = shown(start("101"));
        // Saving writes the vendor to Cache, which Cache.load reads back, and the button is then
        // disabled.
        activity.findViewById(R.id.savetofav).performClick();
        List<Vendor> saved = Cache.load(activity).getVendors();
        assertEquals(1, saved.size());
        assertEquals("101", saved.get(0).getId());
        assertFalse(activity.findViewById(R.id.savetofav).isEnabled());

        // An activity that answers ACTION_CALL, so that resolveActivity finds one.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.example.dialer";
        dialer.activityInfo.name = "Dialer";
        // addResolveInfoForIntent matches this intent exactly, so its URI must equal the one the
        // activity builds, spaces and parentheses included.
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:(512) 555-0101"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(call, dialer);
        Intent dialed = click(activity, R.id.phone_home_layout);
        assertEquals(Intent.ACTION_CALL, dialed.getAction());
        assertEquals("tel:(512) 555-0101", dialed.getData().toString());

        // The share action wraps its text intent in a chooser, and the inner intent is held in
        // EXTRA_INTENT.
        Intent chooser = click(activity, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // startsWith checks only the name, address and phone; any text after the period is not
        // checked.
        assertTrue(shared, shared.startsWith("Capital City Truck Repair\n4501 N Interstate 35, Austin, TX , ph:(512) 555-0101."));

        Intent map = click(activity, R.id.openmap);
        assertEquals(SelectMapLocationActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("onlylocation", false));
        // The coordinates are passed as strings, so the exact four-decimal form is part of what is
        // checked.
        assertEquals("30.3030", map.getStringExtra("lat"));
        assertEquals("-97.7080", map.getStringExtra("long"));

        Intent report = click(activity, R.id.report_listing);
        assertEquals(ComplaintListing.class.getName(), report.getComponent().getClassName());
        assertEquals("101", report.getStringExtra("selectedId"));
    }

    @Test
    public void favouritesListSavedVendorsAndOpenThemOffline() {
        // With nothing saved yet, the favourites screen shows the no_favorite_saved text and hides
        // the list.
        Activity empty = Robolectric.buildActivity(VendorFavActivity.class).setup().get();
        assertEquals(View.VISIBLE, visibility(empty, R.id.noresults));
        assertEquals(empty.getString(R.string.no_favorite_saved), text(empty, R.id.noresults));
        assertEquals(View.GONE, visibility(empty, R.id.lview));

        // Vendors are saved in the order 101 then 102, and the rows below are expected in that
        // order.
        shown(start("101")).findViewById(R.id.savetofav).performClick();
        shown(start("102")).findViewById(R.id.savetofav).performClick(); // 102 has no logo
        Activity favourites = Robolectric.buildActivity(VendorFavActivity.class).setup().get();
        ListView list = favourites.findViewById(R.id.lview);
        // populateItems lays out the adapter's rows, so getChildAt can return them.
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Capital City Truck Repair", ((TextView) list.getChildAt(0).findViewById(R.id.vname)).getText().toString());
        // The first row, vendor 101, shows its logo; the second row hides the image view.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.vimage).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.vimage).getVisibility());
        shadowOf(list).performItemClick(0);
        Intent open = awaitStarted(favourites);
        assertEquals(VendorDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("101", open.getStringExtra("selectedId"));
        // A vendor opened from favourites carries favorite=true.
        assertTrue(open.getBooleanExtra("favorite", false));

        // Offline and started with the same intent, the screen still shows the phone number, which
        // must come from the saved copy rather than the server; saving stays disabled.
        setOnline(false);
        Activity offline = shown(start(open));
        assertEquals("(512) 555-0101", text(offline, R.id.vphone));
        assertFalse(offline.findViewById(R.id.savetofav).isEnabled());
    }
}
