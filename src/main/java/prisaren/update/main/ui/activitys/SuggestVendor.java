/*
 * Collects a suggested vendor and the submitter's details, checks them and sends them to the
 * server through ComManager.submitNewVendor. The submit button drives submitProcess, which checks
 * connectivity, then the required fields, then builds a SuggestServiceBean and shows a progress
 * dialog while the request runs. The delegate callbacks close that dialog and hand the outcome to
 * showMessage, whose OK button closes the screen only after a success.
 */
package prisaren.update.main.ui.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import prisaren.update.R;
import prisaren.update.main.api.ComManager;
import prisaren.update.main.api.RequestDelegate;
import prisaren.update.main.model.SuggestServiceBean;
import prisaren.update.main.utils.Utilities;
import prisaren.update.main.utils.Utils;

public class SuggestVendor extends Activity implements View.OnClickListener {
    /**
     * Submitter company, submitter phone and vendor description are optional; the other five
     * fields are required by submitProcess.
     */
    private EditText vendorName, vendorPhone, vendorAddress, submitterName, submitterCompany, submitterEmail,
            submitterPhone, vendorDescription;
    private ProgressDialog pDialog;
    /**
     * Location id passed in by the vendor list; it is only used in the subject line.
     */
    private String loc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_vendor);
        Utilities.setHeader(this, getString(R.string.suggest_vendor), true);
        // Null if the caller passed no such extra.
        loc = getIntent().getStringExtra(VendorListActivity.CITY_STATE_ID);
        initView();
    }

    private void initView() {
        submitterName = (EditText) findViewById(R.id.submitter_name);
        submitterCompany = (EditText) findViewById(R.id.submitter_company);
        submitterEmail = (EditText) findViewById(R.id.submitter_email);
        submitterPhone = (EditText) findViewById(R.id.submitter_phone);
        vendorName = (EditText) findViewById(R.id.new_vendor_name);
        vendorPhone = (EditText) findViewById(R.id.new_vendor_phone);
        vendorAddress = (EditText) findViewById(R.id.new_vendor_address);
        vendorDescription = (EditText) findViewById(R.id.new_vendor_description);

        findViewById(R.id.submit_new_vendor).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_new_vendor:
                submitProcess();
                break;
        }
    }

    private void submitProcess() {
        // Being offline is reported as an error dialog that keeps the screen open, and no field is
        // checked.
        if (!Utils.isOnline(this)) {
            showMessage(getString(R.string.internet_for_suggest), true, false);
            return;
        }

        // Required fields are checked in this order and only the first empty one is reported; e.g.
        // with both vendor phone and submitter email empty, only the phone field gets the toast
        // and focus.
        if (TextUtils.isEmpty(vendorName.getText())) {
            showToast(vendorName);
            return;
        }

        if (TextUtils.isEmpty(vendorPhone.getText())) {
            showToast(vendorPhone);
            return;
        }

        if (TextUtils.isEmpty(vendorAddress.getText())) {
            showToast(vendorAddress);
            return;
        }

        if (TextUtils.isEmpty(submitterName.getText())) {
            showToast(submitterName);
            return;
        }

        if (TextUtils.isEmpty(submitterEmail.getText())) {
            showToast(submitterEmail);
            return;
        }

        // Hides the keyboard before the progress dialog appears; the window token comes from the
        // address field.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(vendorAddress.getWindowToken(), 0);

        ComManager manager = ComManager.getInstance();

        SuggestServiceBean suggestServiceBean = new SuggestServiceBean();
        suggestServiceBean.setSubmitterName(submitterName.getText().toString());
        suggestServiceBean.setSubmitterCompany(submitterCompany.getText().toString());
        suggestServiceBean.setSubmitterEmail(submitterEmail.getText().toString());
        suggestServiceBean.setSubmitterPhone(submitterPhone.getText().toString());
        // The subject is built from the location id, e.g. an id of 12 gives "Report about listing
        // 12".
        suggestServiceBean.setSubject("Report about listing " + loc);
        suggestServiceBean.setCompanyName(vendorName.getText().toString());
        suggestServiceBean.setCompanyAddress(vendorAddress.getText().toString());
        suggestServiceBean.setCompanyPhone(vendorPhone.getText().toString());
        suggestServiceBean.setCompanyDescription(vendorDescription.getText().toString());

        // The dialog can be cancelled by the user, and that does not cancel the request; the
        // callbacks still run and show their message while the screen is open.
        pDialog = ProgressDialog.show(this, "", Html.fromHtml(getString(R.string.loading)), false, true);
        // The reply body is not used; success only shows the thank-you message.
        manager.submitNewVendor(suggestServiceBean, new RequestDelegate<String>() {
            @Override
            public void onResponseOk(String s) {
                super.onResponseOk(s);
                // A screen the user has left shows no answer.
                if (isFinishing()) {
                    return;
                }
                if (pDialog != null) {
                    pDialog.cancel();
                }
                showMessage(getString(R.string.thank_you), false, true);
            }

            @Override
            public void onResponseError(Exception e) {
                super.onResponseError(e);
                if (isFinishing()) {
                    return;
                }
                if (pDialog != null) {
                    pDialog.cancel();
                }
                // An exception with a null or empty message falls back to the generic error text
                // in showMessage.
                showMessage(e.getMessage(), true, false);
            }
        });
    }

    /**
     * Every required field shares one generic message; focus moves to the failing field so the
     * user can see which one it is.
     */
    private void showToast(EditText editText) {
        Toast.makeText(SuggestVendor.this, getString(R.string.required_field), Toast.LENGTH_LONG).show();
        editText.requestFocus();
    }

    public void showMessage(final String message, boolean error, final boolean success) {
        // A null or empty message is replaced by the something_wrong string.
        String res = TextUtils.isEmpty(message) ? getString(R.string.something_wrong) : message;
        AlertDialog.Builder b = new AlertDialog.Builder(SuggestVendor.this);
        // Error dialogs get a title; the success dialog has only the message.
        if (error) {
            b.setTitle(R.string.error);
        }
        b.setMessage(res);
        b.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only the success dialog closes the screen; after an error the form stays filled
                // for another try.
                if (success) {
                    finish();
                }
            }
        });
        b.show();
    }
}
