/*
 * Checks how DataManager.getVendorDetail turns failed server replies into error messages. errorFor
 * starts the server, records the message from whichever callback runs, and waits until one has
 * run. The first case expects the server's own message and the second a generic message with the
 * status code.
 */
package prisaren.update;

import static org.junit.Assert.assertEquals;
import static prisaren.update.TestSupport.await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import prisaren.update.main.RoadApplication;
import prisaren.update.main.api.MyCallBack;
import prisaren.update.main.api.response.Vendor;

@RunWith(RobolectricTestRunner.class)
public class RequestCallBackTest {

    /** Asks the app's DataManager for a vendor and returns the message it fails with. */
    private static String errorFor(String vendorId) {
        TestSupport.server();
        // The slot stays null until a callback runs. onSuccess stores "no error", so an unexpected
        // success still ends the wait and then fails the equality check.
        final String[] error = new String[1];
        RoadApplication.getDataManager().getVendorDetail(vendorId, new MyCallBack<Vendor>() {
            @Override
            public void onSuccess(Vendor response) {
                error[0] = "no error";
            }

            @Override
            public void onError(Throwable t) {
                error[0] = t.getMessage();
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error[0] != null;
            }
        });
        return error[0];
    }

    @Test
    public void notFoundWithCodeTwoGivesServerMessageOtherStatusGivesCode() {
        assertEquals("Vendor not found", errorFor("999"));
        // An id of "[" gets a 400 reply, and the expected message carries that code after a fixed
        // prefix.
        assertEquals("Some problem on server, 400", errorFor("["));
    }
}
