/*
 * Robolectric tests for the vendor map in VendorListActivity and for the point picker in
 * SelectMapLocationActivity. Each test builds an activity, waits with TestSupport.await until
 * marker views show up as MapView children tagged with a Marker, and then checks icons, content
 * descriptions, positions and the camera target. Gestures go to the MapView as raw MotionEvents,
 * to drag the camera or tap a point. The vendor helpers start the shared VendorApiServer before
 * the activity, so the activity's first vendor request has something to answer.
 */
package prisaren.update;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prisaren.update.TestSupport.await;
import static prisaren.update.TestSupport.awaitStarted;
import static prisaren.update.TestSupport.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import prisaren.update.main.ui.activitys.SelectMapLocationActivity;
import prisaren.update.main.ui.activitys.VendorDetailActivity;
import prisaren.update.main.ui.activitys.VendorListActivity;
import prisaren.update.main.ui.dialogs.MapBottomMarkerInfo;
import prisaren.update.main.ui.widgets.SlideMenuLayout;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * The server must be running before setup(), because the activity asks for Truck Repair
     * vendors in Austin,TX as soon as it is created. visible() attaches the window so the views
     * are laid out, and the drag test needs a map with a real width.
     */
    private static Activity austinTruckRepair() {
        TestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VendorListActivity.class)
                .putExtra("selectedCategoryText", "Truck Repair").putExtra("selectedCityStateId", "Austin,TX");
        return Robolectric.buildActivity(VendorListActivity.class, intent).setup().visible().get();
    }

    /**
     * Unlike austinTruckRepair, this does not start the server; the picker tests read only the
     * intent and the simulated location.
     */
    private static Activity selectMap(Intent intent) {
        return Robolectric.buildActivity(SelectMapLocationActivity.class, intent).setup().visible().get();
    }

    private static MapView mapOf(SelectMapLocationActivity activity) {
        // The cast assumes that the fragment with id map has a MapView as its root view.
        return (MapView) activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
    }

    /** Waits for more than `after` marker views and returns them in the order added. */
    private static List<View> pins(final MapView map, final int after) {
        final List<View> pins = new ArrayList<View>();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is rebuilt on every poll, so markers counted on an earlier pass are not
                // added twice.
                pins.clear();
                for (int i = 0; i < map.getChildCount(); i++) {
                    // Only children tagged with a Marker count as pins; any other child of the map
                    // view is ignored.
                    if (map.getChildAt(i).getTag() instanceof Marker) {
                        pins.add(map.getChildAt(i));
                    }
                }
                return pins.size() > after;
            }
        });
        return pins;
    }

    private static GoogleMap googleMap(MapView view) {
        // A one-element array lets the anonymous callback hand the map back, because it can only
        // capture final locals.
        final GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // getMapAsync can deliver its map later through the main looper, so await idles the looper
        // until the callback has stored it.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map[0] != null;
            }
        });
        return map[0];
    }

    private static void touch(MapView map, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and the meta state is 0, so each
        // event stands alone.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static int icon(View pin) {
        // This reads, through the Robolectric shadow, the resource id the pin's drawable was
        // created from; it assumes every pin view is an ImageView.
        return shadowOf(((ImageView) pin).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void vendorPinsCameraAndMapListToggle() {
        Activity activity = austinTruckRepair();
        MapView map = activity.findViewById(R.id.map);
        // pins(map, 3) returns once there are at least four markers; the next line then requires
        // exactly four, so an extra marker also fails.
        List<View> pins = pins(map, 3);
        assertEquals(4, pins.size());
        assertEquals(R.drawable.pin_round_clock, icon(pins.get(0))); // 101 is open 24 hours
        for (int i = 1; i < 4; i++) {
            assertEquals(R.drawable.pin_simple, icon(pins.get(i)));
        }
        // LatLng equality is exact, so the camera must sit precisely on that vendor's coordinates,
        // with no rounding.
        assertEquals(new LatLng(30.248, -97.783), googleMap(map).getCameraPosition().target); // 104, the last

        ImageView button = activity.findViewById(R.id.map_list);
        SlideMenuLayout slide = activity.findViewById(R.id.slidemenu);
        // The toggle alternates, so the order matters: the first click collapses the slide menu
        // and shows the map_state icon, and the second click expands it again with the state_list
        // icon.
        button.performClick();
        assertFalse(slide.isExpanded());
        assertEquals(R.drawable.map_state, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertTrue(slide.isExpanded());
        assertEquals(R.drawable.state_list, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pinShowsCardThatOpensDetailAndCloses() {
        Activity activity = austinTruckRepair();
        // Index 1 is the second marker in the order they were added; the card's name and the later
        // selectedId 102 tie that order to the server's vendor order.
        pins(activity.<MapView>findViewById(R.id.map), 3).get(1).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof MapBottomMarkerInfo && card.isShowing());
        assertEquals("Lone Star Mobile Diesel", ((TextView) card.findViewById(R.id.item_name)).getText().toString());

        // The card stays open while VendorDetailActivity starts, which is why closer can still be
        // clicked afterwards to dismiss it.
        card.findViewById(R.id.showDetail).performClick();
        Intent detail = awaitStarted(activity);
        assertEquals(VendorDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("selectedId"));
        card.findViewById(R.id.closer).performClick();
        assertFalse(card.isShowing());
    }

    @Test
    public void draggingOver20KmAddsVendorsAtNewCentre() {
        MapView map = austinTruckRepair().findViewById(R.id.map);
        pins(map, 3);
        assertTrue(map.getWidth() > 0);
        float y = map.getHeight() - 5; // away from the pins around the centre
        // A 500 px drag to the right moves the map content east, so the camera target moves west.
        // The test expects it past longitude -98.4, well west of the starting centre at -97.783.
        touch(map, MotionEvent.ACTION_DOWN, 5, y);
        touch(map, MotionEvent.ACTION_MOVE, 505, y);
        touch(map, MotionEvent.ACTION_UP, 505, y);
        assertTrue(googleMap(map).getCameraPosition().target.longitude < -98.4);

        boolean sanAntonio = false;
        Set<LatLng> pinned = new HashSet<LatLng>();
        // pins(map, 4) waits for at least five markers, one more than the first load, which shows
        // that vendors were fetched for the new centre.
        for (View pin : pins(map, 4)) {
            LatLng position = ((Marker) pin.getTag()).getPosition();
            // The |= keeps the flag true once any marker matches, whatever the order the markers
            // come in.
            sanAntonio |= new LatLng(29.405, -98.485).equals(position); // 107
            // HashSet.add returns false for a position already seen, so a vendor that was reloaded
            // and pinned again fails here.
            assertTrue("vendor pinned twice at " + position, pinned.add(position));
        }
        assertTrue(sanAntonio);
    }

    @Test
    public void pickingShowsCurrentLocationAndReturnsTappedPoint() {
        // Permissions are granted before the activity is built, so it can ask the LocationManager
        // for updates during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        SelectMapLocationActivity activity = (SelectMapLocationActivity) selectMap(
                new Intent(RuntimeEnvironment.getApplication(), SelectMapLocationActivity.class));
        MapView map = mapOf(activity);
        GoogleMap googleMap = googleMap(map);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2672);
        fix.setLongitude(-97.7431);
        fix.setTime(System.currentTimeMillis());
        // The Robolectric LocationManager shadow passes this fix to the activity's listeners; the
        // fix carries the current time and a GPS provider.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // pins(map, 0) returns once any marker exists; the first should be the current-location
        // marker, with the camera centred on the fix.
        assertEquals("Current Location", pins(map, 0).get(0).getContentDescription());
        assertEquals(new LatLng(30.2672, -97.7431), googleMap.getCameraPosition().target);

        touch(map, MotionEvent.ACTION_DOWN, map.getWidth() / 4f, map.getHeight() * 3 / 4f);
        touch(map, MotionEvent.ACTION_UP, map.getWidth() / 4f, map.getHeight() * 3 / 4f);
        List<View> pins = pins(map, 0);
        // Exactly one marker is left after the tap, so the tapped-point marker replaces the
        // current-location marker rather than joining it.
        assertEquals(1, pins.size());
        assertEquals(activity.getString(R.string.clicked_location), pins.get(0).getContentDescription());
        LatLng tapped = ((Marker) pins.get(0).getTag()).getPosition();
        assertTrue(tapped.latitude < 30.2672 && tapped.longitude < -97.7431);

        activity.findViewById(R.id.dontbtn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The expected result joins the two doubles with a comma, using Java's default
        // double-to-string form, so the activity must format them the same way.
        assertEquals(tapped.latitude + "," + tapped.longitude, shadowOf(activity).getResultIntent().getStringExtra("latlong"));
    }

    @Test
    public void viewOnlyModeShowsGivenPointAndBackButton() {
        // With onlylocation set, lat and long are passed as strings and the activity pins that
        // point instead of tracking the device.
        SelectMapLocationActivity activity = (SelectMapLocationActivity) selectMap(
                new Intent(RuntimeEnvironment.getApplication(), SelectMapLocationActivity.class)
                        .putExtra("onlylocation", true).putExtra("lat", "29.4241").putExtra("long", "-98.4936"));
        List<View> pins = pins(mapOf(activity), 0);
        assertEquals(1, pins.size());
        assertEquals(activity.getString(R.string.location), pins.get(0).getContentDescription());
        assertEquals(new LatLng(29.4241, -98.4936), ((Marker) pins.get(0).getTag()).getPosition());
        // In this mode the button that returns the picked point is labelled with back_text.
        assertEquals(activity.getString(R.string.back_text), text(activity, R.id.dontbtn));
    }
}
