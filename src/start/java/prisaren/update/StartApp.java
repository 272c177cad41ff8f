/*
 * Runs the app's launcher screen under Robolectric with native graphics and reports what it shows
 * to a person rather than through assertions. Printing and drawing wait until the country list has
 * rows, so the output shows loaded data instead of an empty screen.
 */
package prisaren.update;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The start command (mvn -q -Pstart test): plays the Android host. It starts the stand-in API
 * server on the port the build chose for "vendorfinder.url", launches the app's LAUNCHER activity,
 * waits for its data, prints the visible texts and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Gets the server from TestSupport before the activity is built and prints the base URL it
        // listens on.
        System.out.println("Stand-in API server at " + TestSupport.server().baseUrl());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("prisaren.update");
        // The activity class is read from the manifest's launch intent, so this keeps working if
        // the LAUNCHER entry moves to another activity.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // visible() attaches the window, so the decor view is laid out and has the width and
        // height the bitmap below needs.
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = activity.findViewById(R.id.countryList);
                // Done once the adapter is set and at least one row view exists, which means the
                // countries have arrived and been laid out.
                return list.getAdapter() != null && list.getChildCount() > 0;
            }
        });
        View screen = activity.getWindow().getDecorView();
        System.out.print(visibleTexts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start-screen.png");
    }

    /**
     * Depth-first walk in child order. A view that is not VISIBLE hides its whole subtree, and a
     * TextView with empty text adds no line.
     */
    private static String visibleTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
