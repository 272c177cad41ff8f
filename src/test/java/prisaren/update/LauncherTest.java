/*
 * Robolectric tests for the first screens. The launcher, found through the manifest, shows its
 * header without a back arrow, lists three countries from the server, opens the home screen with
 * the picked country's id, and opens favourites from its button. The state and service screens are
 * only checked to inflate with their labels.
 */
package prisaren.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prisaren.update.TestSupport.await;
import static prisaren.update.TestSupport.awaitStarted;
import static prisaren.update.TestSupport.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import prisaren.update.main.ui.activitys.ChooseServiceActivity;
import prisaren.update.main.ui.activitys.ChooseStateActivity;
import prisaren.update.main.ui.activitys.HomeActivity;
import prisaren.update.main.ui.activitys.VendorFavActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @SuppressWarnings("unchecked")
    private Activity startLauncher() throws Exception {
        TestSupport.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("prisaren.update");
        // Resolving the class from the launch intent tests the manifest entry rather than a fixed
        // activity.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    @Test
    public void launcherFromManifestShowsItsHeader() throws Exception {
        Activity activity = startLauncher();
        assertEquals("Choose a country", text(activity, R.id.header_title));
        // Checks for not VISIBLE rather than GONE, so either hidden state passes.
        assertTrue(activity.findViewById(R.id.header_back).getVisibility() != View.VISIBLE);
    }

    @Test
    public void countriesFromServerOpenHomeAndFavouritesOpen() throws Exception {
        Activity activity = startLauncher();
        final ListView list = activity.findViewById(R.id.countryList);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        assertEquals(3, list.getAdapter().getCount());
        // populateItems creates the row views; without it, getChildAt(0) has no row to read.
        shadowOf(list).populateItems();
        assertEquals("United States", ((TextView) list.getChildAt(0)).getText().toString());

        // Row 1 is the second country, and its id, CA, becomes the home screen's selectedId extra.
        shadowOf(list).performItemClick(1);
        Intent home = awaitStarted(activity);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("CA", home.getStringExtra("selectedId"));

        activity.findViewById(R.id.showFav).performClick();
        assertEquals(VendorFavActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void stateAndServiceScreensOpenWithTheirLayouts() {
        // Built without a server or extras; only the inflated layout is checked.
        Activity state = Robolectric.buildActivity(ChooseStateActivity.class).setup().get();
        assertEquals("Choose a state", label(state));
        Activity service = Robolectric.buildActivity(ChooseServiceActivity.class).setup().get();
        assertEquals("Choose a service", label(service));
    }

    /**
     * Reads the second child of the layout's root, so it relies on each of these layouts putting
     * its label at index 1.
     */
    private static String label(Activity activity) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) layout.getChildAt(1)).getText().toString();
    }
}
