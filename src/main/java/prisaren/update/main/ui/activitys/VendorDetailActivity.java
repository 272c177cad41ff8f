/*
 * Shows one vendor's details and a small map with its marker, with actions to call, share, report,
 * open a larger map and save the vendor as a favorite. The IS_IN_FAVORITE extra chooses where the
 * vendor comes from: the data manager over the network, or the local Cache read on a background
 * thread. Either path sets the vendor field and calls fillData on the UI thread. Until then vendor
 * is null, and the share, map and favorite actions do nothing.
 */
package prisaren.update.main.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import prisaren.update.R;
import prisaren.update.main.RoadApplication;
import prisaren.update.main.api.MyCallBack;
import prisaren.update.main.api.response.Vendor;
import prisaren.update.main.utils.Cache;
import prisaren.update.main.utils.Utilities;
import prisaren.update.main.utils.Utils;

public class VendorDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the id of the vendor to show; the same id is forwarded to the report screen.
     */
    public static final String SELECTED_ID = "selectedId";
    /**
     * When true, the vendor is read from the favorites cache and no network request is made.
     */
    public static final String IS_IN_FAVORITE = "favorite";
    private TextView name, phone, mobile, streetAddress;
    private ImageView share;
    private String id;
    private MapView map;
    private Vendor vendor;
    private TextView saveToFav;
    private LinearLayout mobLayout;
    /**
     * Taken from IS_IN_FAVORITE; false when the extra is missing.
     */
    private boolean alreadyFav = false;
    private View is24hour;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.item_vendor_detail);
        Utilities.setHeader(this, getString(R.string.provider_details), true);

        saveToFav = (TextView) findViewById(R.id.savetofav);
        saveToFav.setOnClickListener(this);
        // Enabled at start; it is turned off once the vendor is known to be saved, or after
        // saving.
        saveToFav.setEnabled(true);
        findViewById(R.id.openmap).setOnClickListener(this);
        name = (TextView) findViewById(R.id.vname);
        is24hour = findViewById(R.id.is24hour);
        phone = (TextView) findViewById(R.id.vphone);
        findViewById(R.id.phone_home_layout).setOnClickListener(this);
        mobile = (TextView) findViewById(R.id.mobile);

        streetAddress = (TextView) findViewById(R.id.streetaddress);

        mobLayout = ((LinearLayout) findViewById(R.id.mobile_ll));

        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(this);

        findViewById(R.id.report_listing).setOnClickListener(this);

        try {
            // A failure to initialize maps is only printed, and the screen still loads.
            MapsInitializer.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        map = (MapView) findViewById(R.id.detail_map);
        // The MapView is driven by hand here, created and resumed at once; onDestroy releases it.
        map.onCreate(null);
        map.onResume();


        id = getIntent().getExtras().getString(SELECTED_ID);
        alreadyFav = getIntent().getExtras().getBoolean(IS_IN_FAVORITE);

        // The network path runs only when online; otherwise only the error dialog is shown and the
        // views stay empty.
        if (!alreadyFav) {
            if (Utils.isOnline(this)) {
                showProgress(getString(R.string.loading));
                RoadApplication.getDataManager().getVendorDetail(id, new MyCallBack<Vendor>() {
                    @Override
                    public void onSuccess(Vendor data) {
                        // Both callbacks hide the progress first, then either fill the views or
                        // show the error.
                        hideProgress();
                        vendor = data;
                        fillData(vendor);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideProgress();
                        showError(throwable);
                    }
                });
            } else {
                // Posted to run once the screen is shown; BaseActivity drops dialogs before onResume.
                saveToFav.post(new Runnable() {
                    @Override
                    public void run() {
                        showError(getString(R.string.not_internet_connection));
                    }
                });
            }
        } else {
            // Cache loading runs off the main thread; only the view updates are posted back with
            // runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each saved vendor with a matching id fills the screen; if none matches, the
                    // views stay empty and the favorite button stays enabled.
                    List<Vendor> vendors = Cache.load(VendorDetailActivity.this).getVendors();
                    for (final Vendor saved : vendors) {
                        if (saved != null && saved.getId().equals(id)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Disabled because this vendor is already among the favorites.
                                    saveToFav.setEnabled(false);
                                    vendor = saved;
                                    fillData(vendor);
                                }
                            });

                        }
                    }
                }
            }).start();

        }
    }

    /**
     * Runs on the UI thread; the map marker is placed later, once the MapView hands over its
     * GoogleMap.
     */
    private void fillData(final Vendor vendor) {
        share.setVisibility(View.VISIBLE);
        name.setText(vendor.getVendorName());
        // The 24-hour badge is shown only for vendors flagged as such.
        is24hour.setVisibility(vendor.is24hour() ? View.VISIBLE : View.GONE);
        phone.setText(vendor.getPhone());
        streetAddress.setText(buildAddress(vendor));

        // The mobile row and its click handler are set up only when a mobile number is present;
        // the home phone row is always clickable.
        if (!TextUtils.isEmpty(vendor.getMobile())) {
            mobile.setVisibility(View.VISIBLE);
            mobLayout.setVisibility(View.VISIBLE);
            mobile.setText(vendor.getMobile());
            mobile.setOnClickListener(this);
        } else {
            mobile.setVisibility(View.GONE);
            mobLayout.setVisibility(View.GONE);
        }

        map.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                try {

                    // Latitude and longitude are strings; a null or unparsable value throws, is
                    // printed, and leaves the map with no marker or camera move.
                    LatLng l = new LatLng(Double.parseDouble(vendor.getLatitude()), Double.parseDouble(vendor.getLongitude()));
                    googleMap.addMarker(new MarkerOptions().position(l));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(l, 10));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uses the street address, or the mobile_unit string when it is empty, then a comma and the
     * city; e.g. an empty street with city C gives the mobile_unit text followed by ", C".
     */
    private String buildAddress(Vendor vendor) {
        return (TextUtils.isEmpty(vendor.getStreetAddress()) ? getString(R.string.mobile_unit) : vendor.getStreetAddress()) + ", " + vendor.getCity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each case returns, so one action runs per click, and ids not listed are ignored.
            case R.id.mobile:

                actionCall(mobile.getText().toString());
                return;
            case R.id.phone_home_layout:

                actionCall(phone.getText().toString());
                return;
            case R.id.share:

                actionShare();

                return;
            case R.id.report_listing:
                openReportListing();
                return;
            case R.id.openmap:
                if (vendor == null) {
                    return;
                }
                Intent intent = new Intent(this, SelectMapLocationActivity.class);
                // Opens the map screen in view-only mode, passing the coordinates as the strings
                // the vendor holds, under request code 200.
                intent.putExtra(SelectMapLocationActivity.ONLY_LOCATION, true);
                intent.putExtra("lat", vendor.getLatitude());
                intent.putExtra("long", vendor.getLongitude());

                startActivityForResult(intent, 200);
                return;
            case R.id.savetofav:

                // Appends the vendor unless a copy with its id is saved already. Nothing is saved
                // or reported before the vendor has loaded.
                if (vendor != null) {
                    Cache cache = Cache.load(VendorDetailActivity.this);
                    List<Vendor> vendors = cache.getVendors();
                    // The duplicate check goes through List.contains and so through Vendor's
                    // equals.
                    if (!vendors.contains(vendor)) vendors.add(vendor);

                    // Writes the whole list back, so the favorites screen sees the change.
                    cache.commit(VendorDetailActivity.this);
                    Toast.makeText(VendorDetailActivity.this, R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
                    // Disabled so the same vendor is not appended again from this screen.
                    saveToFav.setEnabled(false);
                }
                return;

        }
    }

    /**
     * Passes the id from the launching intent, which is available even before the vendor has
     * loaded.
     */
    private void openReportListing() {
        Intent intent = new Intent(VendorDetailActivity.this, ComplaintListing.class);
        intent.putExtra(SELECTED_ID, id);
        startActivity(intent);
    }

    private void actionShare() {
        if (vendor == null) {
            return;
        }
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TITLE, "Service provider");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "4RoadService");
        // The text is built as HTML and converted with Html.fromHtml, so the shared extra is
        // styled text with the name, address, state and phone, followed by a site link.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>" + vendor.getVendorName() + "<br>"
                + buildAddress(vendor) + ", " + vendor.getState()
                + " , ph:" + vendor.getPhone() + ". </p><br>"
                + "https://www.4roadservice.com/"));

        // If the chooser cannot be started, the failure is shown as a toast.
        try {
            startActivity(Intent.createChooser(sharingIntent, "Sharing Options"));
        } catch (Exception e) {
            Toast.makeText(VendorDetailActivity.this, "Can't start share", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Places the call directly with ACTION_CALL; a missing handler and any exception from
     * startActivity, such as a refused call permission, both end in the same toast.
     */
    private void actionCall(String phone) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phone));
        if (callIntent.resolveActivity(getPackageManager()) != null) {
            try {
                startActivity(callIntent);
            } catch (Exception e) {
                Toast.makeText(VendorDetailActivity.this, "Can't do call", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(VendorDetailActivity.this, "Can't do call", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any open progress dialog when the screen leaves the foreground.
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        // The MapView is released before the activity's own teardown, matching the manual onCreate
        // call.
        map.onDestroy();
        super.onDestroy();
    }
}
