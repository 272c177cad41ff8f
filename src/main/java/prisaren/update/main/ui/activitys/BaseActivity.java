/*
 * Base screen that shows error alerts and a single reused progress dialog, but only while the
 * activity is between onResume and onStop. Calls made outside that window are dropped without any
 * effect.
 */
package prisaren.update.main.ui.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import prisaren.update.R;

public class BaseActivity extends Activity {

    private ProgressDialog pd;

    /**
     * Set in onResume and cleared in onStop, and every dialog method checks it first.
     */
    boolean isVisible = false;

    protected void showError(String message) {
        if (!isVisible) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, null);
        builder.create().show();
    }

    protected void showError(Throwable e) {
        showError(e.getMessage());
    }

    protected void showProgress(String message) {
        if (!isVisible) return;
        // Created lazily once and then reused, so later calls only change its message.
        if(pd == null) pd = new ProgressDialog(this);
        pd.setMessage(message);
        pd.show();
    }

    protected void hideProgress() {
        if (!isVisible) return;
        if(pd != null) {
            pd.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isVisible = false;
    }
}
