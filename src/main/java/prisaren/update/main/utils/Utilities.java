package prisaren.update.main.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import prisaren.update.R;

/**
 * Fills the header that each screen's layout includes.
 */
public class Utilities {

    /**
     * Sets the title; the back arrow finishes the screen when shown. The share image starts hidden.
     */
    public static void setHeader(final Activity activity, String title, boolean showBack) {
        ((TextView) activity.findViewById(R.id.header_title)).setText(title);
        // Every layout passed in must include header_back and share, or findViewById returns null
        // and this throws.
        View back = activity.findViewById(R.id.header_back);
        back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        // The listener is set even when the arrow is GONE. A GONE view gets no clicks.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        activity.findViewById(R.id.share).setVisibility(View.GONE);
    }
}
