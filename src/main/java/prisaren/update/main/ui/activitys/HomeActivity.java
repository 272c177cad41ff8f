/*
 * Lets the user pick a service category and then search for vendors by typed city, by the device's
 * location, or by a point picked on a map. Each path ends in VendorListActivity with the category
 * plus either a city/state value or a "lat,long" string. onCreate fills the category spinner from
 * a fixed Spanish list or from the server, wires the city autocomplete and connects a
 * GoogleApiClient. onConnected then either continues a pending location search or checks
 * invitations and the launch deep link. The isVisible flag, true between onResume and onStop,
 * makes late async callbacks return early, and a broadcast receiver keeps the no-network label
 * current.
 */
package prisaren.update.main.ui.activitys;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import prisaren.update.R;
import prisaren.update.main.RoadApplication;
import prisaren.update.main.api.MyCallBack;
import prisaren.update.main.api.response.Category;
import prisaren.update.main.ui.adapters.AutoCompleteCityAdapter;
import prisaren.update.main.utils.Utilities;
import prisaren.update.main.utils.Utils;

public class HomeActivity extends FragmentActivity implements View.OnClickListener, LocationListener
        , GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static int REQUEST_LOCATION_PERMISSIONS = 4;
    /**
     * Request code for both settings screens; coming back from either runs findGPSLocation again.
     */
    public static final int LOCATION_REQ_CODE = 1000;
    private static final String DEEP_LINK_URL = "https://links.example/invite";
    /**
     * Category sent to the vendor list; it keeps this value until the spinner reports a selection,
     * and becomes null when a Spanish label has no mapping, which both search paths reject.
     */
    private String selectedCategoryText = "Truck Repair";
    private ProgressDialog categoryDialog;
    private Spinner spinnerCategories;
    /**
     * Reused holder for fused-provider fixes; onLocationChanged copies each fix into it.
     */
    private Location lastLocation = new Location("Tmp");
    private NetworkChangeReceiver receiver;
    /**
     * Set when the user asks for their location, so that onConnected continues the location search
     * instead of checking invites and the deep link.
     */
    private boolean tryGotLocation = false;
    private View noNetworkLabel;
    /**
     * "name,id" of the city picked from the suggestions; while null, the typed text is sent
     * instead.
     */
    private String selectedCityStateId;
    /**
     * Async callbacks check this and return early when false, so they don't show dialogs or change
     * views on a hidden screen.
     */
    boolean isVisible = false;
    private AutoCompleteCityAdapter cityAdapter;
    private AutoCompleteTextView cityEdit;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Static, so all instances share it; maps each Spanish spinner label to the English category
     * name sent to the vendor list, and re-putting the same keys in each onCreate just overwrites
     * them.
     */
    private static Map<String, String> spanishCategoryMapping = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_new);

        // monitor records this launch; showRateDialogIfMeetsConditions at the end of onCreate
        // shows the rating prompt once the install-day, launch-count and reminder thresholds set
        // here are met.
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(5)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                        Log.d(HomeActivity.class.getName(), Integer.toString(which));
                    }
                })
                .monitor();

        // Keys must match the namesES labels in onCreate exactly, or onItemSelected gets null for
        // that label.
        spanishCategoryMapping.put("Reparación de camión", "Truck repair");
        spanishCategoryMapping.put("Reparación de remolque", "Trailer repair");
        spanishCategoryMapping.put("Reparación de neumático y servicio", "Tire repair & service");
        spanishCategoryMapping.put("Remolque y recuperación", "Towing & recovery");
        spanishCategoryMapping.put("Báscula para camiones", "Scales");
        spanishCategoryMapping.put("Servicios de cerrajero", "Locksmith services");
        spanishCategoryMapping.put("Paradas de camiones", "Truck stops");
        spanishCategoryMapping.put("Distribuidores de casas rodantes", "RV dealers");
        spanishCategoryMapping.put("Reparación de automóvil", "Auto repair");
        spanishCategoryMapping.put("Remolque y recuperación de automóviles", "Auto towing & recovery");
        spanishCategoryMapping.put("Plataformas", "Pallets");
        spanishCategoryMapping.put("Concesionario de camiones", "Truck dealer");
        spanishCategoryMapping.put("Concesionario de remolque", "Trailer dealer");

        // This activity acts as both connection callback and failure listener; connect() at the
        // end of onCreate leads to onConnected.
        mGoogleApiClient = new GoogleApiClient.Builder(this, this, this)
                .addApi(AppInvite.API)
                .addApi(LocationServices.API)
                .build();

        Utilities.setHeader(this, getString(R.string.name), false);
        ImageView imageView = findViewById(R.id.share);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.fav_selector);
        imageView.setOnClickListener(this);
        findViewById(R.id.currentlocation).setOnClickListener(this);
        findViewById(R.id.pickonmap).setOnClickListener(this);

        spinnerCategories = (Spinner) findViewById(R.id.spinnercategories);

        cityEdit = (AutoCompleteTextView) findViewById(R.id.cityEditText);
        cityAdapter = new AutoCompleteCityAdapter(this, R.layout.list_item);
        cityEdit.setAdapter(cityAdapter);
        cityEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
                // getName and getId are joined without a space for the value sent to the vendor
                // list and with ", " for the shown text, e.g. "Austin" and "TX" give "Austin,TX"
                // and "Austin, TX".
                Category category = cityAdapter.getItem(pos);
                if (category == null) {
                    return;
                }
                selectedCityStateId = category.getName() + "," + category.getId();
                // Detaching the adapter while the text is set makes the watcher's null-adapter
                // check skip a lookup for it and keeps the dropdown from reopening; the adapter is
                // put back right after.
                cityEdit.setAdapter(null);
                cityEdit.setText(category.getName() + ", " + category.getId());
                cityEdit.setAdapter(cityAdapter);
                // Cursor goes to name length plus ", " plus a two-character id; for "Austin, TX"
                // that is 6 + 4 = 10, the end of the text.
                cityEdit.setSelection(category.getName().length() + 4);
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(cityEdit.getWindowToken(), 0);
            }
        });

        cityEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false leaves the
                // rest of the action's handling to the view.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    startSearch();
                }
                return false;
            }

        });

        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSearch();
            }
        });

        cityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Cities are only looked up from 3 typed characters. Each keystroke after that
                // starts a new request; the text a pick sets asks nothing, so the pick is kept.
                if (s.length() < 3 || cityEdit.isPerformingCompletion() || cityEdit.getAdapter() == null) {
                    return;
                }

                String cityFindText = s.toString();
                RoadApplication.getDataManager().searchCity(cityFindText, new MyCallBack<List<Category>>() {
                    @Override
                    public void onSuccess(List<Category> response) {
                        if (!isVisible) {
                            return;
                        }
                        if (cityAdapter == null) {
                            return;
                        }
                        cityAdapter.setList(response);
                        cityAdapter.notifyDataSetChanged();
                        // Fresh suggestions clear any earlier pick, so a search now sends the
                        // typed text unless another suggestion is picked.
                        selectedCityStateId = null;
                    }

                    // A failed lookup leaves the current suggestions and pick as they are.
                    @Override
                    public void onError(Throwable e) {
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        noNetworkLabel = findViewById(R.id.no_network_label);
        // Categories are loaded only when online at creation; offline, nothing fills the spinner
        // and selectedCategoryText keeps its default.
        if (Utils.isOnline(this)) {
            // Cancelable progress dialog, closed by hideDialog when categories arrive, or by
            // onStop or onDestroy.
            categoryDialog = ProgressDialog.show(this, "", Html.fromHtml(getString(R.string.loading)), false, true);
            // A Spanish locale uses the fixed label list with no server request, so the dialog is
            // closed at once; other locales fetch category names from the server.
            if (isES()) {
                CharSequence[] namesES = {"Reparación de camión", "Reparación de remolque", "Reparación de neumático y servicio", "Remolque y recuperación", "Báscula para camiones",
                        "Servicios de cerrajero", "Paradas de camiones", "Distribuidores de casas rodantes", "Reparación de automóvil", "Remolque y recuperación de automóviles",
                        "Plataformas", "Concesionario de camiones", "Concesionario de remolque"};
                hideDialog();
                updateSpinner(namesES);

            } else {
                RoadApplication.getDataManager().getCategories(new MyCallBack<CharSequence[]>() {
                    @Override
                    public void onSuccess(CharSequence[] res) {
                        if (!isVisible) {
                            return;
                        }
                        hideDialog();
                        updateSpinner(res);
                    }

                    // On failure the dialog closes, the error is shown (an empty message falls
                    // back to a generic text) and the no-network label is refreshed.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!isVisible) {
                            return;
                        }
                        hideDialog();
                        showErrorMessage(e.getMessage());
                        checkInternet();
                    }
                });
            }
        }

        // For a normal launch this leads to onConnected checking for an invitation and the launch
        // deep link.
        mGoogleApiClient.connect();
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Only the language part of the default locale is compared, so "es" counts for any region.
     */
    private boolean isES() {
        String language = Locale.getDefault().getLanguage();
        return language.equalsIgnoreCase("es");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set first so callbacks arriving while the screen is resumed are handled.
        isVisible = true;
        // Refreshes the label in case connectivity changed while the screen was hidden.
        checkInternet();

        // A new receiver is registered on a resume after onStop, which unregisters it; a resume
        // after a pause alone keeps the one registered. Exceptions are caught so a failed
        // registration or a double unregister does not crash the screen.
        try {
            if (receiver == null) {
                receiver = new NetworkChangeReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                registerReceiver(receiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (categoryDialog != null && categoryDialog.isShowing())
            categoryDialog.cancel();
        try {
            // Wrapped because the receiver may be null or already unregistered; nulling it
            // afterwards makes the next onResume register a fresh one.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        receiver = null;
        // The client is disconnected only here; a later location request reconnects it through
        // findGPSLocation.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        isVisible = false;
    }

    @SuppressWarnings("deprecation")
    private void checkInternet() {
        noNetworkLabel.setVisibility(Utils.isOnline(getApplicationContext())
                ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the vendor list straight from a launch link whose authority contains the vendor search
     * domain; the first two path segments are joined with "/", e.g. /a/b gives "a/b" and /a gives
     * "a", deeper segments are dropped, and an empty path opens nothing.
     */
    private void checkUrl(Intent intent) {
        // Deep link from the launching intent (may be null)
        Uri mDeepLink = intent.getData();
        String url = "";
        if (mDeepLink != null) {
            if (mDeepLink.getAuthority().toLowerCase().contains("vendorsearch.example")) {
                if (mDeepLink.getPathSegments().size() > 0)
                    url += mDeepLink.getPathSegments().get(0);
                if (mDeepLink.getPathSegments().size() > 1)
                    url += "/";
                if (mDeepLink.getPathSegments().size() > 1)
                    url += mDeepLink.getPathSegments().get(1);

                if (!TextUtils.isEmpty(url)) {
                    Intent intent1 = new Intent(this, VendorListActivity.class);
                    intent1.putExtra(VendorListActivity.FROM_URL, url);
                    startActivity(intent1);
                }
            }
        }
    }

    /**
     * The null check covers a launch while offline, when no dialog was created.
     */
    private void hideDialog() {
        if (categoryDialog != null)
            categoryDialog.cancel();
    }

    /**
     * Each call installs a new adapter and listener; the listener stores the chosen category,
     * translating Spanish labels to their English names through spanishCategoryMapping.
     */
    private void updateSpinner(CharSequence[] res) {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, R.layout.layout_spinner_item, res);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategories.setAdapter(adapter);
        spinnerCategories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                if (isES()) {
                    // A label missing from the map yields null, which startSearch and
                    // setCurrentLocation answer with the select-category error.
                    selectedCategoryText = spanishCategoryMapping.get(spinnerCategories.getAdapter().getItem(position).toString());
                } else {
                    selectedCategoryText = spinnerCategories.getAdapter().getItem(position).toString();
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Ends the current-location path: a null fix is ignored, otherwise the category and "lat,long"
     * (e.g. "40.7,-74.0") go to the vendor list; onActivityResult does nothing for request code
     * 100.
     */
    public void setCurrentLocation(Location loc) {
        if (loc == null)
            return;

        if (selectedCategoryText == null) {
            showErrorMessage(getString(R.string.need_select_category));
            return;
        }

        Intent intent = new Intent(this, VendorListActivity.class);
        intent.putExtra(VendorListActivity.CATEGORY_TEXT, selectedCategoryText);
        intent.putExtra(VendorListActivity.LAT_LONG, loc.getLatitude() + "," + loc.getLongitude());
        startActivityForResult(intent, 100);
    }


    /**
     * Checks run in order (network, non-empty city text, category) and the first failure shows its
     * message and stops the search.
     */
    private void startSearch() {
        if (!Utils.isOnline(getApplicationContext())) {
            showErrorMessage(getString(R.string.network_required));
            checkInternet();
            return;
        }
        if (TextUtils.isEmpty(cityEdit.getText())) {
            cityEdit.setError(getString(R.string.please_enter_city));
            return;
        }

        if (selectedCategoryText == null) {
            showErrorMessage(getString(R.string.need_select_category));
            return;
        }
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(cityEdit.getWindowToken(), 0);
        Intent intent = new Intent(this, VendorListActivity.class);
        intent.putExtra(VendorListActivity.CATEGORY_TEXT, selectedCategoryText);
        // A picked "name,id" is preferred; the raw text is sent when nothing was picked or new
        // suggestions arrived after the pick.
        intent.putExtra(VendorListActivity.CITY_STATE_ID, selectedCityStateId == null ? cityEdit.getText().toString() : selectedCityStateId);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onClick(View v) {
        // The search button has its own listener in onCreate; the map picker's result comes back
        // in onActivityResult with code 200.
        switch (v.getId()) {
            case R.id.search:
                break;
            case R.id.currentlocation:
                findGPSLocation();
                break;
            case R.id.share:
                startActivity(new Intent(this, VendorFavActivity.class));
                break;
            case R.id.pickonmap:
                startActivityForResult(new Intent(this, SelectMapLocationActivity.class), 200);
                break;
        }
    }

    /**
     * Needs network, then enabled location services (otherwise it offers the settings screen);
     * when the client is not connected, the tryGotLocation flag lets onConnected continue after
     * connect().
     */
    private void findGPSLocation() {
        if (!Utils.isOnline(getApplicationContext())) {
            showErrorMessage(getString(R.string.network_required));
            checkInternet();
            return;
        }
        if (Utils.isLocationEnabled(this)) {
            tryGotLocation = true;
            if (mGoogleApiClient.isConnected()) {
                tryGotLocation();
            } else {
                mGoogleApiClient.connect();
            }


        } else {
            showGpsSettingsAlert();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Coming back from location or app settings repeats the whole check, so the search
            // goes on once the user has enabled location or granted permission.
            case LOCATION_REQ_CODE:
                findGPSLocation();
                break;
            case 200:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(this, VendorListActivity.class);
                    // The map picker returns its point as a "latlong" string extra, which is
                    // forwarded unchanged.
                    intent.putExtra(VendorListActivity.LAT_LONG, data.getStringExtra("latlong"));
                    intent.putExtra(VendorListActivity.CATEGORY_TEXT, selectedCategoryText);
                    startActivityForResult(intent, 100);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideDialog();
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is copied into the reused field, and updates are removed so only the first fix
        // starts a search.
        lastLocation.set(location);
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        setCurrentLocation(lastLocation);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e("HomeActivity", "onConnectionFailed " + connectionResult);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // A pending location request takes precedence; invitation and deep link checks run only
        // when none is pending.
        if (tryGotLocation) {
            tryGotLocation();
        } else {
            checkAppInvite();
            checkUrl(getIntent());
        }
    }


    private void checkAppInvite() {
        // Passing false keeps the invite API from launching the invitation's deep link by itself.
        AppInvite.AppInviteApi.getInvitation(mGoogleApiClient, this, false).setResultCallback(new ResultCallback<AppInviteInvitationResult>() {
            @Override
            public void onResult(@NonNull AppInviteInvitationResult result) {
                if (result.getStatus().isSuccess()) {

                    // Extract information from the intent
                    Intent intent = result.getInvitationIntent();
                    String deepLink = AppInviteReferral.getDeepLink(intent);
                } else {
                    Log.d("HomeActivity", "getInvitation: no deep link found.");
                }
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void tryGotLocation() {
        // Fine and coarse location are both checked; any not granted are requested, and the
        // location is read only when both are held.
        ArrayList<String> permissionsList = new ArrayList<>(2);
        permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        ArrayList<String> permissionsNeeded = new ArrayList<>(2);
        for (String p : permissionsList) {
            if (ActivityCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(p);
            }
        }
        if (permissionsNeeded.size() > 0) {
            requestPermission(permissionsNeeded, REQUEST_LOCATION_PERMISSIONS);
        } else {
            obtainLastLocation();
        }
    }

    private void obtainLastLocation() {
        // A last known fix is used at once; when there is none, updates are requested and the
        // first one arrives in onLocationChanged.
        Location lastLoc = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (lastLoc != null) {
            setCurrentLocation(lastLoc);
        } else {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, Utils.buildLocationRequest(50000, 30000, LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, 5), this);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void requestPermission(ArrayList<String> permissionsNeeded, final int requestcode) {
        // Once a denial has been stored under "permission denied" in the "data" preferences, the
        // system dialog is skipped and the settings alert shows instead; this class only ever sets
        // the flag to true.
        SharedPreferences prefs = getSharedPreferences("data", MODE_PRIVATE);
        boolean denied = prefs.getBoolean("permission denied", false);
        if (!denied) {
            ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), requestcode);
        } else {
            showGpsPermissionAlert();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Requires two results, both granted; a single granted entry matches neither branch, and
        // an empty result, as when the request is interrupted, also does nothing.
        if (requestCode == REQUEST_LOCATION_PERMISSIONS
                && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            obtainLastLocation();

        } else if (requestCode == REQUEST_LOCATION_PERMISSIONS
                && ((grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) || (grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED))) {
            if (!isVisible) {
                return;
            }
            SharedPreferences prefs = getSharedPreferences("data", MODE_PRIVATE);
            prefs.edit().putBoolean("permission denied", true).apply();
            showGpsPermissionAlert();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e("HomeActivity", "onConnectionSuspended " + i);
    }

    /**
     * A null or empty message falls back to the generic something_wrong text.
     */
    public void showErrorMessage(String message) {
        if (TextUtils.isEmpty(message))
            message = getString(R.string.something_wrong);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.error);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * "Yes" opens the location source settings with LOCATION_REQ_CODE, so returning from them
     * retries the location search.
     */
    public void showGpsSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.gps_settings);
        alertDialog.setMessage(R.string.enable_gps);
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, LOCATION_REQ_CODE);
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }


    /**
     * "Yes" opens this app's details screen through a "package" URI; returning also retries
     * through onActivityResult.
     */
    public void showGpsPermissionAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("GPS permission denied");
        alertDialog.setMessage("App does not have access to your location. To enable access, tap Settings, then Permissions and turn on Location.");
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, LOCATION_REQ_CODE);
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Registered in onResume for connectivity and Wi-Fi state broadcasts; each one only refreshes
     * the no-network label.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            checkInternet();
        }
    }

}
