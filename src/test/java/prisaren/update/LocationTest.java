/*
 * Robolectric tests for how the home screen gets a place to search. Paths covered: a GPS location
 * from the current-location button, alerts when location is off or permission is refused, a point
 * picked on the map screen, and a deep link. Each successful path ends in a VendorListActivity
 * intent carrying either a latlong or a from_url extra. Locations are fed in through Robolectric's
 * shadow LocationManager.
 */
package prisaren.update;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prisaren.update.TestSupport.awaitVendorRows;
import static prisaren.update.TestSupport.awaitStarted;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;


import prisaren.update.main.api.response.VendorModel;
import prisaren.update.main.ui.activitys.HomeActivity;
import prisaren.update.main.ui.activitys.SelectMapLocationActivity;
import prisaren.update.main.ui.activitys.VendorListActivity;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private HomeActivity home(Intent intent) {
        TestSupport.server();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent.putExtra("selectedId", "US")).setup().get();
        // Idling after setup lets queued connection callbacks run before the test clicks anything.
        shadowOf(Looper.getMainLooper()).idle(); // onConnected
        return activity;
    }

    private ShadowLocationManager locations() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private static String alertTitle() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString();
    }

    @Test
    public void currentLocationFixOpensVendorListForIt() {
        // Both permissions are granted up front, so the click goes on to listen for a location
        // instead of asking for permission.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        HomeActivity activity = home(new Intent());
        activity.findViewById(R.id.currentlocation).performClick();
        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(30.2672);
        fix.setLongitude(-97.7431);
        fix.setTime(System.currentTimeMillis());
        // The simulated location is delivered through the shadow manager to listeners registered
        // for GPS.
        locations().simulateLocation(fix);

        Intent list = awaitStarted(activity);
        assertEquals(VendorListActivity.class.getName(), list.getComponent().getClassName());
        // latlong is latitude and longitude joined by a comma, using the values as given.
        assertEquals("30.2672,-97.7431", list.getStringExtra("latlong"));
    }

    @Test
    public void locationOffAndDeniedPermissionShowAlerts() {
        HomeActivity activity = home(new Intent());
        View button = activity.findViewById(R.id.currentlocation);
        locations().setProviderEnabled(GPS_PROVIDER, false);
        button.performClick();
        assertEquals(activity.getString(R.string.gps_settings), alertTitle());

        locations().setProviderEnabled(GPS_PROVIDER, true);
        // Without granted permissions the click requests them with request code 4.
        button.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4, asked.requestCode);
        // The denial is fed back by hand, because Robolectric only records permission requests and
        // does not answer them.
        activity.onRequestPermissionsResult(4, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The denial is stored in the "data" preferences, and the next click acts on it.
        assertTrue(activity.getSharedPreferences("data", 0).getBoolean("permission denied", false));
        assertEquals("GPS permission denied", alertTitle());

        Dialog first = ShadowDialog.getLatestDialog();
        button.performClick();
        // The same request object means the second click asked for nothing new; it shows a fresh
        // denied alert instead.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertEquals("GPS permission denied", alertTitle());
    }

    @Test
    public void pointPickedOnMapOpensVendorList() {
        HomeActivity activity = home(new Intent());
        activity.findViewById(R.id.pickonmap).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectMapLocationActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The map screen is started for a result under code 200, and receiveResult hands the reply
        // back to that request.
        assertEquals(200, pick.requestCode);

        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("latlong", "29.4241,-98.4936"));
        Intent list = awaitStarted(activity);
        assertEquals("29.4241,-98.4936", list.getStringExtra("latlong"));
        // No category was chosen, so the default first one is sent along with the point.
        assertEquals("Truck Repair", list.getStringExtra("selectedCategoryText"));
    }

    @Test
    public void deepLinkOpensVendorListWithItsVendors() {
        HomeActivity activity = home(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.vendorsearch.example/truck-repair/austin-tx")));
        Intent started = awaitStarted(activity);
        assertEquals("truck-repair/austin-tx", started.getStringExtra("from_url"));

        ListView list = awaitVendorRows(Robolectric.buildActivity(VendorListActivity.class, started).setup().get());
        // The list built from that intent shows five vendors, with ids 101 to 104 in the first
        // four rows.
        assertEquals(5, list.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(String.valueOf(101 + i), ((VendorModel) list.getAdapter().getItem(i)).getId());
        }
    }
}
