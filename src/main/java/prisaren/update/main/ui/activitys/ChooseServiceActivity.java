/*
 * Screen that only inflates the activity_choose_service layout and adds no other behaviour.
 */
package prisaren.update.main.ui.activitys;

import android.app.Activity;
import android.os.Bundle;

import prisaren.update.R;

public class ChooseServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_service);

    }
}
