/*
 * Helpers shared by the Robolectric tests. server() starts one VendorApiServer when first called
 * and returns that same instance afterwards. await idles the main looper, then polls a condition
 * every 10 ms for up to about ten seconds. The other waits are built on await: for a started
 * activity, for an alert dialog, and for vendor rows. setOnline changes the connectivity the app
 * sees.
 */
package prisaren.update;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URI;
import java.util.concurrent.Callable;

import stubserver.VendorApiServer;

/**
 * Shared by the tests: the stand-in API server on the port that the build put into the
 * "vendorfinder.url" setting, and waiting for the app's background work.
 */
public final class TestSupport {

    /**
     * A static field, so every test class run in the same JVM shares one server and its port.
     */
    private static VendorApiServer server;

    /**
     * synchronized keeps two first callers from starting two servers. The port comes from the
     * vendorfinder.url system property, and without that property URI.create fails.
     */
    public static synchronized VendorApiServer server() {
        if (server == null) {
            server = VendorApiServer.start(URI.create(System.getProperty("vendorfinder.url")).getPort());
        }
        return server;
    }

    /**
     * Idles the main looper until the condition holds; requests and AsyncTasks run on real threads.
     */
    public static void await(Callable<Boolean> condition) {
        // An exception from the condition or from sleep is wrapped in an AssertionError, so the
        // test fails rather than erroring out.
        try {
            // 1000 polls with a 10 ms sleep make the roughly 10 s limit given in the failure
            // message. idle() runs the work that background threads have posted to the main thread
            // before each check, so their results become visible.
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // This is reached only when all 1000 polls returned false.
        fail("condition not met in 10 s");
    }

    public static Intent awaitStarted(final Activity activity) {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so successive calls on one
                // activity read started activities in order, once each.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    public static String awaitDialogMessage() {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // ProgressDialog is a subclass of AlertDialog, so it is excluded; otherwise a
                // loading spinner would count as the message dialog.
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            }
        });
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /**
     * Waits until a vendor list shows the server's rows (its footer alone counts as one).
     */
    public static ListView awaitVendorRows(Activity activity) {
        final ListView list = activity.findViewById(R.id.lview);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 1;
            }
        });
        return list;
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network means offline; online means a connected Wi-Fi network.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
