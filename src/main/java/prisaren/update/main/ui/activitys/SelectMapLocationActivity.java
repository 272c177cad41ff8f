/*
 * Shows a Google map and returns a chosen point to its caller as a "latitude,longitude" string in
 * the result extra "latlong". With the ONLY_LOCATION extra set, it places a marker at the "lat"
 * and "long" string extras and the button reads as back. Otherwise it asks MyCurrentLocation for
 * the device position and lets a map tap replace it. init runs only once the map fragment delivers
 * its GoogleMap. All three sources write the static latLng field before calling addMarker, which
 * reads it.
 */
package prisaren.update.main.ui.activitys;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import prisaren.update.R;
import prisaren.update.main.utils.Utilities;

public class SelectMapLocationActivity extends FragmentActivity implements MyCurrentLocation.CurrentLocationCallback {
    /**
     * Intent extra key; when true, the screen only shows the passed point and map taps are not
     * wired.
     */
    public static final String ONLY_LOCATION = "onlylocation";

    /**
     * Static, so it is shared by every instance of this screen and keeps its last value between
     * launches; it starts at a fixed default point and is what the done button returns.
     */
    static LatLng latLng = new LatLng(53.558, 9.927);
    private GoogleMap map;
    Button doneBtn;
    private boolean onlyLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map);

        // getBoolean gives false when the key is absent, so a plain launch opens the picking mode.
        if (getIntent() != null && getIntent().getExtras() != null) {
            onlyLocation = getIntent().getExtras().getBoolean(ONLY_LOCATION);
        }
        // The header uses the location string in view-only mode and the literal "Select Location"
        // otherwise.
        Utilities.setHeader(this, onlyLocation ? getString(R.string.location) : "Select Location", true);

        ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
                // init needs map to be set, so it is called from here rather than from onCreate.
                init();
            }
        });
        doneBtn = (Button)findViewById(R.id.dontbtn);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Before the map is ready no result is set, so the caller receives
                // RESULT_CANCELED; the string is the latitude, a comma, then the longitude, e.g.
                // "53.558,9.927" for the default point.
                if ((map != null) && (latLng != null)) {
                    Intent intent = new Intent();
                    intent.putExtra("latlong", (latLng.latitude + "," + latLng.longitude));
                    setResult(RESULT_OK, intent);
                }


                // Finishes either way, so in view-only mode the button just goes back.
                finish();
            }
        });
    }


    private void init() {
        if (map == null) {
            return;
        }

        // A missing intent or missing extras return early, which also skips the Play Services
        // check below.
        if (onlyLocation) {
            Intent intent = getIntent();
            if (intent == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }

            try {
                // A missing or non-numeric "lat" or "long" makes parseDouble throw; the error is
                // only printed, no marker is added, latLng keeps its prior value and the button
                // keeps its text.
                latLng = new LatLng(Double.parseDouble(bundle.getString("lat")), Double.parseDouble(bundle.getString("long")));
                addMarker(getString(R.string.location));
                doneBtn.setText(R.string.back_text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The device position arrives later through setCurrentLocation on this activity.
            new MyCurrentLocation(this, this).connectToClient();
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Clearing first leaves a single marker on the map after each tap.
                    map.clear();
                    // Qualified because the parameter hides the static field of the same name.
                    SelectMapLocationActivity.latLng = latLng;
                    addMarker(getString(R.string.clicked_location));
                }
            });
        }

        // Only reports the state with a toast; any result not listed here, including success,
        // shows nothing.
        switch (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this)) {
            case ConnectionResult.SERVICE_MISSING:
                Toast.makeText(SelectMapLocationActivity.this, "Google Play Services are missing..", Toast.LENGTH_SHORT).show();
                break;

            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
            case ConnectionResult.SIGN_IN_REQUIRED:
                Toast.makeText(SelectMapLocationActivity.this, "Google Play Services are not correctly configured, Please check they are fully updated, not disabled and signed In", Toast.LENGTH_SHORT).show();
                break;

            case ConnectionResult.DEVELOPER_ERROR:
                Toast.makeText(SelectMapLocationActivity.this, "Developer Issue", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * Needs map to be non-null; each caller is reached only after init has checked that.
     */
    private void addMarker(String title) {
        map.addMarker(new MarkerOptions().position(latLng).title(title));
        // Jumps to zoom 25 at the point, then animates out to zoom 12 over 2000 ms with no
        // completion callback.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 25));
        map.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);
    }

    @Override
    public void setCurrentLocation(Location location) {
        // A null location leaves the current marker and latLng unchanged.
        if (location == null) {
            return;
        }

        // The map is not cleared here, so this marker is added alongside any earlier one.
        latLng = new LatLng(location.getLatitude(), location.getLongitude());
        addMarker("Current Location");
    }
}
