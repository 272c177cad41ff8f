/*
 * Shows vendors for a category near a place, both as a list and as map pins inside a sliding
 * layout that the map button toggles. The launch extras pick the query: a ready URL when FROM_URL
 * is set, otherwise a location string plus the category. The first result fills the list adapter
 * and the map. After that, panning the map more than 20 km from the last reference point fetches
 * vendors for the new centre and adds only pins not already shown, leaving the list as it is. The
 * marker-to-vendor map is shared by the pin click handler and the merge step, and the MapView
 * lifecycle is passed on once the map has been set up.
 */
package prisaren.update.main.ui.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import prisaren.update.R;
import prisaren.update.main.RoadApplication;
import prisaren.update.main.api.DataManager;
import prisaren.update.main.api.MyCallBack;
import prisaren.update.main.api.response.VendorModel;
import prisaren.update.main.ui.adapters.VendorsAdapter;
import prisaren.update.main.ui.dialogs.MapBottomMarkerInfo;
import prisaren.update.main.ui.widgets.SlideMenuLayout;
import prisaren.update.main.utils.Utilities;

public class VendorListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent extra keys read in initView. CITY_STATE_ID is also the key under which the location
     * is passed on to the suggest form.
     */
    public static final String LAT_LONG = "latlong";
    public static final String CATEGORY_TEXT = "selectedCategoryText";
    public static final String CITY_STATE_ID = "selectedCityStateId";
    public static final String FROM_URL = "from_url";
    private DataManager dataManager;
    private ListView listView;
    private VendorsAdapter adapter;
    private ImageView mapButton;
    private SlideMenuLayout slideMenuLayout;
    private TextView noResults;
    private MapView mapView;
    private String category, fromUrl;
    /**
     * Reference point for the 20 km re-request check. It is seeded from the last vendor in
     * addMarkers and moved to the camera centre each time a new request is sent.
     */
    private Location currentCameraLocation;
    /**
     * Scratch Location reused for the camera centre on every move, so no object is built per
     * camera event.
     */
    private Location tempLocation;
    /**
     * Location text sent with the category: the spaced city/state extra or, when that is absent,
     * the lat-long extra.
     */
    private String loc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tempLocation = new Location("temp");
        setContentView(R.layout.activity_vendor_list);
        Utilities.setHeader(this, getString(R.string.vendor_header), true);
        dataManager = RoadApplication.getDataManager();
        // initView must run first: it reads fromUrl, category and loc from the intent, and
        // requestVendors depends on all three.
        initView();
        requestVendors();
    }

    /**
     * Shows progress, then fetches by the ready URL if one was passed, else by location and
     * category. Both paths hide progress and then either show the results or the error.
     */
    private void requestVendors() {
        showProgress(getString(R.string.loading));
        if (!TextUtils.isEmpty(fromUrl)) {
            dataManager.getVendorList(fromUrl,
                    new MyCallBack<ArrayList<VendorModel>>() {
                        @Override
                        public void onSuccess(ArrayList<VendorModel> result) {
                            hideProgress();
                            performResult(result);
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgress();
                            showError(e);
                        }
                    });
        } else {
            RoadApplication
                    .getDataManager()
                    .getVendorList(
                            loc,
                            category,
                            new MyCallBack<ArrayList<VendorModel>>() {
                                @Override
                                public void onSuccess(ArrayList<VendorModel> result) {
                                    hideProgress();
                                    performResult(result);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    hideProgress();
                                    showError(e);
                                }
                            });
        }
    }

    private void initView() {
        mapButton = (ImageView) findViewById(R.id.map_list);
        slideMenuLayout = (SlideMenuLayout) findViewById(R.id.slidemenu);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is chosen before toggle(), from the state being left: expanded gives
                // map_state, collapsed gives state_list.
                if (slideMenuLayout.isExpanded()) {
                    mapButton.setImageResource(R.drawable.map_state);
                } else {
                    mapButton.setImageResource(R.drawable.state_list);
                }
                slideMenuLayout.toggle();
            }
        });
        listView = (ListView) findViewById(R.id.lview);
        listView.setOnItemClickListener(this);
        View footerView = LayoutInflater.from(this)
                .inflate(R.layout.footer_suggest_vendor, null, false);
        footerView.findViewById(R.id.suggest_vendor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSuggestForm();
            }
        });

        // Not selectable, so a tap beside its button gives no item click past the adapter's rows.
        listView.addFooterView(footerView, null, false);

        // Starts empty; performResult swaps in the fetched list.
        adapter = new VendorsAdapter(this, new ArrayList<VendorModel>(0));
        listView.setAdapter(adapter);
        noResults = (TextView) findViewById(R.id.noresults);
        fromUrl = getIntent().getStringExtra(FROM_URL);
        category = getIntent().getExtras().getString(CATEGORY_TEXT);
        loc = getIntent().getExtras().getString(CITY_STATE_ID);
        // A city/state id such as "City,ST" is spaced to "City, ST". Without it, the lat-long
        // extra is used unchanged.
        if (loc != null) {
            loc = loc.replace(",", ", ");
        } else {
            loc = getIntent().getExtras().getString(LAT_LONG);
        }
    }

    private void performResult(ArrayList<VendorModel> result) {
        // For null or empty results, the list is hidden and the no-results text shown. The map is
        // never set up, so mapView stays null and the lifecycle forwards skip it.
        if (result == null || result.isEmpty()) {
            listView.setVisibility(View.GONE);
            noResults.setVisibility(View.VISIBLE);
            return;
        }
        adapter.setVendorModels(result);
        adapter.notifyDataSetChanged();
        fillMap(result);
    }

    /**
     * Built in addMarkers. The marker click handler reads it by key, and mergeResult checks its
     * values to skip vendors already pinned.
     */
    private Map<Marker, VendorModel> markers;              // Maps each Marker instance to its corresponding vendor

    /**
     * The MapView is driven by hand here with a null bundle, so it gets onCreate and onResume at
     * this point; later pauses, resumes and the destroy are passed on by the activity.
     */
    private void fillMap(final ArrayList<VendorModel> result) {
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(null);
        mapView.onResume();
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {

                //Camera change listener for re-request when user moves to the another location
                googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                    @Override
                    public void onCameraMove() {
                        tempLocation.setLatitude(googleMap.getCameraPosition().target.latitude);
                        tempLocation.setLongitude(googleMap.getCameraPosition().target.longitude);
                        // distanceTo is in metres, so this fires past 20 km. For example, panning
                        // 25 km away sends a request for the new centre and makes that centre the
                        // reference, so a further 10 km pan sends nothing.
                        if (currentCameraLocation.distanceTo(tempLocation) > 20000) {
                            sendNewRequest(tempLocation);
                            currentCameraLocation.setLatitude(googleMap.getCameraPosition().target.latitude);
                            currentCameraLocation.setLongitude(googleMap.getCameraPosition().target.longitude);
                        }
                    }
                });
                // Called after the listener is set in the same callback; addMarkers is what first
                // sets currentCameraLocation, which the listener compares against.
                addMarkers(result, googleMap);
            }
        });
    }

    private void sendNewRequest(Location latLng) {
        // Coordinates become a "lat,lon" string, e.g. "40.5,-74.2", sent with the same category as
        // the first request. No progress is shown, and a failure leaves the map unchanged.
        String locationTxt = latLng.getLatitude() + "," + latLng.getLongitude();
        RoadApplication.getDataManager().getVendorList(locationTxt, category,
                new MyCallBack<ArrayList<VendorModel>>() {
                    @Override
                    public void onSuccess(ArrayList<VendorModel> result) {
                        mergeResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Adds pins from a later request to the existing map without touching the list. A vendor is
     * skipped when markers already holds an equal VendorModel, so the check relies on
     * VendorModel.equals and scans every stored value for each vendor.
     */
    private void mergeResult(final ArrayList<VendorModel> result) {
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                LatLng curlatlng;
                for (VendorModel v : result) {
                    if (!markers.containsValue(v)) {
                        curlatlng = createLatLng(v);
                        Marker m = prepareMarker(googleMap, v, curlatlng);
                        markers.put(m, v);
                    }
                }
            }
        });
    }

    private void addMarkers(ArrayList<VendorModel> list, GoogleMap googleMap) {
        LatLng lastVendorLatLng = null;
        // A fresh map, so pins from any earlier call are no longer found by the click handler.
        markers = new HashMap<>();
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                VendorModel clickedVendor = markers.get(marker);
                showBottomDialog(clickedVendor);
                // Returning false keeps the map's default marker-click behaviour alongside the
                // bottom dialog.
                return false;
            }
        });
        Marker m;
        for (int i = 0; i < list.size(); i++) {
            VendorModel vModel = list.get(i);
            LatLng curlatlng = createLatLng(vModel);
            m = prepareMarker(googleMap, vModel, curlatlng);
            markers.put(m, vModel);
            // Only the last vendor positions the camera, at zoom 10, and seeds the 20 km
            // reference; with three vendors this runs at i == 2.
            if (i == list.size() - 1) {
                lastVendorLatLng = curlatlng;
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastVendorLatLng, 10));
                currentCameraLocation = new Location("cc");
                currentCameraLocation.setLatitude(lastVendorLatLng.latitude);
                currentCameraLocation.setLongitude(lastVendorLatLng.longitude);
            }
        }
    }

    /**
     * Tapping inside the bottom sheet opens the detail screen for that vendor's id.
     */
    private void showBottomDialog(final VendorModel model) {
        MapBottomMarkerInfo markerInfo = new MapBottomMarkerInfo(this, R.style.DialogAnimationBottom, model,
                new MapBottomMarkerInfo.MarkerBottomCallback() {
                    @Override
                    public void onMarkerBottomClicked(VendorModel model) {
                        Intent in = new Intent(VendorListActivity.this, VendorDetailActivity.class);
                        in.putExtra(VendorDetailActivity.SELECTED_ID, model.getId());
                        startActivity(in);
                    }
                });
        markerInfo.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationBottom;
        markerInfo.show();
    }

    private Marker prepareMarker(GoogleMap googleMap, VendorModel vModel, LatLng curlatlng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(curlatlng);
        // 24-hour vendors get the clock pin; the rest get the plain pin.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(vModel.is24hour() ? R.drawable.pin_round_clock : R.drawable.pin_simple));
        return googleMap.addMarker(markerOptions);
    }

    /**
     * Turns a colour string into a default marker tinted by hue alone: "#FF0000" gives hue 0, and
     * saturation and brightness are dropped. Color.parseColor throws IllegalArgumentException for
     * an unrecognised string.
     */
    public BitmapDescriptor getMarkerIcon(String color) {
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);

        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    /**
     * A missing model or geo, or coordinates that fail to parse as doubles, all fall back to (0,
     * 0) instead of throwing.
     */
    private static LatLng createLatLng(VendorModel vModel) {
        if (vModel == null || vModel.getGeo() == null) {
            return new LatLng(0, 0);
        }
        LatLng curlatlng;
        try {
            curlatlng = new LatLng(Double.parseDouble(vModel.getGeo().getLat()), Double.parseDouble(vModel.getGeo().getLon()));
        } catch (Exception e) {
            curlatlng = new LatLng(0, 0);
            e.printStackTrace();
        }
        return curlatlng;
    }

    private void showSuggestForm() {
        Intent intent = new Intent(this, SuggestVendor.class);
        // Passes loc on under CITY_STATE_ID, whichever of the two extras it came from.
        intent.putExtra(CITY_STATE_ID, loc);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, VendorDetailActivity.class);
        // position is used directly as the adapter index.
        intent.putExtra(VendorDetailActivity.SELECTED_ID, adapter.getItem(position).getId());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mapView is null until results have been shown, so nothing is forwarded before then.
        if (mapView != null) mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused before super.onPause, matching onDestroy, which also forwards before
        // calling super.
        if (mapView != null) mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides any progress still showing when the screen leaves view, for instance while a
        // request is still running.
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) mapView.onDestroy();
        super.onDestroy();
    }
}
