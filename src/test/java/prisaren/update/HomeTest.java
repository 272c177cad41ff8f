/*
 * Robolectric tests for the home screen. They cover categories loaded from the server and shown in
 * Spanish under a Spanish locale while the search still carries the English name, and city
 * suggestions that appear from three typed letters. They also cover search refused for an empty
 * city or no network, a no-network label that tracks connectivity broadcasts, and the rate prompt
 * on the fifth launch. Each test builds HomeActivity for country US and reads the intent it starts
 * for VendorListActivity.
 */
package prisaren.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prisaren.update.TestSupport.await;
import static prisaren.update.TestSupport.awaitVendorRows;
import static prisaren.update.TestSupport.awaitDialogMessage;
import static prisaren.update.TestSupport.setOnline;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;
import java.util.concurrent.Callable;

import hotchemi.android.rate.AppRate;
import prisaren.update.main.api.response.VendorModel;
import prisaren.update.main.ui.activitys.HomeActivity;
import prisaren.update.main.ui.activitys.VendorListActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** AppRate keeps a static singleton with the first test's context, so its launch count spans tests. */
    @Before
    @After
    public void forgetLaunches() {
        // Clearing both before and after each test keeps launches from one test out of the count
        // that the fifth-launch check relies on.
        AppRate.with(RuntimeEnvironment.getApplication()).clearSettingsParam();
    }

    private static Activity home() {
        TestSupport.server();
        // selectedId is the country the home screen searches in; every test here uses US.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("selectedId", "US");
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static Spinner spinner(Activity a) {
        final Spinner s = a.findViewById(R.id.spinnercategories);
        // Waits until the spinner gets an adapter. Tests also call this on a fresh screen only to
        // let another server round trip finish.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return s.getAdapter() != null;
            }
        });
        return s;
    }

    private static Intent search(Activity a) {
        a.findViewById(R.id.search).performClick();
        // getNextStartedActivity removes the intent it returns, so each search can be read only
        // once.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(VendorListActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoriesFromServerOrSpanishListSearchedInEnglish() {
        Spinner s = spinner(home());
        // There are 13 categories in both languages. Item 0 is the default that other tests see as
        // selectedCategoryText.
        assertEquals(13, s.getAdapter().getCount());
        assertEquals("Truck Repair", s.getAdapter().getItem(0).toString());
        assertEquals("Tire Repair & Service", s.getAdapter().getItem(2).toString());

        Locale locale = Locale.getDefault();
        // The default locale is changed before the screen is built so that it loads the Spanish
        // list; finally restores it for the other tests.
        Locale.setDefault(new Locale("es"));
        try {
            Activity a = home();
            s = spinner(a);
            assertEquals(13, s.getAdapter().getCount());
            s.setSelection(7);
            idle();
            assertEquals("Distribuidores de casas rodantes", s.getSelectedItem().toString());
            ((TextView) a.findViewById(R.id.cityEditText)).setText("Dallas");
            Intent intent = search(a);
            // The Spanish choice is mapped back to its English category in the intent, and the
            // vendor list built from that intent puts vendor 108 first.
            assertEquals("RV dealers", intent.getStringExtra("selectedCategoryText"));
            ListView list = awaitVendorRows(Robolectric.buildActivity(VendorListActivity.class, intent).setup().get());
            assertEquals("108", ((VendorModel) list.getAdapter().getItem(0)).getId());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void cityLookedUpFromThreeLettersAndPickedCitySearched() {
        Activity a = home();
        final AutoCompleteTextView city = a.findViewById(R.id.cityEditText);
        // Two letters leave the suggestions empty, even after another request has had time to
        // return.
        city.setText("Ro");
        spinner(home()); // a later request to the server has come back
        assertEquals(0, city.getAdapter().getCount());

        // Three letters start a lookup that fills the adapter.
        city.setText("Aus");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return city.getAdapter().getCount() > 0;
            }
        });
        // Filtering again, as the view does while the user types, keeps the suggestions.
        final boolean[] filtered = new boolean[1];
        ((Filterable) city.getAdapter()).getFilter().filter("Aus", new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                filtered[0] = true;
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return filtered[0];
            }
        });
        assertEquals(1, city.getAdapter().getCount());
        city.showDropDown(); // Robolectric's window stays GONE, so the adapter's change cannot open it
        ListView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().getListView();
        // populateItems makes the popup's list create its row views so that row 0 can be read.
        shadowOf(rows).populateItems();
        assertEquals(1, rows.getCount());
        assertEquals("Austin, TX", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        shadowOf(rows).performItemClick(0);
        assertEquals("Austin, TX", city.getText().toString());

        spinner(home()); // lets any lookup started by the pick come back
        Intent intent = search(a);
        // The city goes out as city and state joined without a space, unlike the label shown in
        // the field. A typed city is sent as typed, as the next test shows.
        assertEquals("Austin,TX", intent.getStringExtra("selectedCityStateId"));
        assertEquals("Truck Repair", intent.getStringExtra("selectedCategoryText"));
    }

    @Test
    public void searchRefusesEmptyCityAndOfflineAndKeyboardSearchSendsTypedCity() {
        Activity a = home();
        spinner(a);
        AutoCompleteTextView city = a.findViewById(R.id.cityEditText);
        a.findViewById(R.id.search).performClick();
        // An empty city is refused with an error set on the field itself rather than a dialog.
        assertEquals("Please enter a city.", city.getError().toString());

        city.setText("Austin");
        setOnline(false);
        a.findViewById(R.id.search).performClick();
        assertEquals("A network connection is required.", awaitDialogMessage());
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_network_label).getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());

        setOnline(true);
        // The keyboard's search action runs the same search as the button and sends the typed text
        // as it is.
        city.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("Austin", intent.getStringExtra("selectedCityStateId"));
        assertEquals("Truck Repair", intent.getStringExtra("selectedCategoryText"));
    }

    @Test
    public void noNetworkLabelFollowsConnectivityAndRatePromptShowsOnFifthLaunch() {
        Activity a = home();
        View label = a.findViewById(R.id.no_network_label);
        assertEquals(View.GONE, label.getVisibility());
        setOnline(false);
        // The label is updated on the CONNECTIVITY_ACTION broadcast, which connectivityChanged
        // sends and then delivers.
        connectivityChanged();
        assertEquals(View.VISIBLE, label.getVisibility());
        setOnline(true);
        connectivityChanged();
        assertEquals(View.GONE, label.getVisibility());

        // Launches two to four show only the progress dialog. The screen built at the start of the
        // test was launch one, so the home() below is the fifth and brings the AppRate prompt.
        for (int launch = 2; launch < 5; launch++) {
            home();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        }
        assertEquals(home().getString(hotchemi.android.rate.R.string.rate_dialog_message), awaitDialogMessage());
    }

    private static void connectivityChanged() {
        // Idling right after sending lets the receiver run before the test reads the label.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }
}
