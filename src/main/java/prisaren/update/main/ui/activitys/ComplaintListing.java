/*
 * Collects a report against a listing and sends it to the server. onCreate reads the listing id
 * from the launching intent and wires up the submit button. submitProcess checks connectivity and
 * the required fields, builds a ComplaintBean from the form and passes it to ComManager along with
 * a callback. The callback closes the progress dialog and then shows either a thank-you alert that
 * closes the screen or an error alert that leaves the form open for another try.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import prisaren.update.R;
import prisaren.update.main.api.ComManager;
import prisaren.update.main.api.RequestDelegate;
import prisaren.update.main.model.ComplaintBean;
import prisaren.update.main.utils.Utilities;
import prisaren.update.main.utils.Utils;

public class ComplaintListing extends Activity implements View.OnClickListener {

    private CheckBox reasonPhone;
    private CheckBox reasonAddress;
    private EditText reasonDescription;
    private EditText submitterName;
    private EditText submitterEmail;
    private EditText submitterPhone;
    private EditText submitterCompany;

    private ProgressDialog pDialog;

    /**
     * Listing id taken from the launching intent. It is used only in the complaint subject.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_listing);
        Utilities.setHeader(this, getString(R.string.report_listing), true);
        id = getIntent().getStringExtra(VendorDetailActivity.SELECTED_ID);
        initViews();
    }

    private void initViews() {
        reasonPhone = (CheckBox) findViewById(R.id.reason_phone);
        reasonAddress = (CheckBox) findViewById(R.id.reason_wrong_address);
        reasonDescription = (EditText) findViewById(R.id.reason_description);
        submitterName = (EditText) findViewById(R.id.submitter_name);
        submitterCompany = (EditText) findViewById(R.id.submitter_company);
        submitterEmail = (EditText) findViewById(R.id.submitter_email);
        submitterPhone = (EditText) findViewById(R.id.submitter_phone);

        findViewById(R.id.submit_report).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_report:
                submitProcess();
                break;
        }

    }

    /**
     * Shows the generic required-field toast and moves focus to the empty field so the user lands
     * on it.
     */
    private void showToast(EditText editText) {
        Toast.makeText(this, R.string.required_field, Toast.LENGTH_LONG).show();
        editText.requestFocus();
    }

    /**
     * Checks run in order and the first failure stops submission: network first, then at least one
     * reason, then name, then e-mail. Company and phone are optional.
     */
    private void submitProcess() {
        if (!Utils.isOnline(this)) {
            showMessage(getString(R.string.internet_for_submit_report), true, false);
            return;
        }
        // A reason counts if either box is ticked or the description has text, so ticking only the
        // phone box passes.
        if (!reasonPhone.isChecked() && !reasonAddress.isChecked() && TextUtils.isEmpty(reasonDescription.getText())) {
            Toast.makeText(this, R.string.choose_minimum_one_reason, Toast.LENGTH_LONG).show();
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
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(reasonDescription.getWindowToken(), 0);

        ComManager manager = ComManager.getInstance();

        ComplaintBean complaintBean = new ComplaintBean();
        complaintBean.setSubmitterName(submitterName.getText().toString());
        complaintBean.setSubmitterCompany(submitterCompany.getText().toString());
        complaintBean.setSubmitterEmail(submitterEmail.getText().toString());
        complaintBean.setSubmitterPhone(submitterPhone.getText().toString());
        complaintBean.setSubject("Complaint about listing " + this.id);

        // Reason fields are set only when present, so unticked boxes and an empty description are
        // never written to the bean.
        if (!TextUtils.isEmpty(reasonDescription.getText())) {
            complaintBean.setReasonDescription(reasonDescription.getText().toString());
        }
        if (reasonPhone.isChecked()) {
            // The checkbox's own label text becomes the reason value.
            complaintBean.setReason1(reasonPhone.getText().toString());
        }
        if (reasonAddress.isChecked()) {
            complaintBean.setReason2(reasonAddress.getText().toString());
        }
        // Cancelable with a back press. Dismissing it does not stop the request, and its callback
        // still runs.
        pDialog = ProgressDialog.show(this, "", Html.fromHtml(getString(R.string.loading)), false, true);
        manager.submitComplaint(complaintBean, new RequestDelegate<String>() {
            @Override
            public void onResponseOk(String responseData) {
                super.onResponseOk(responseData);
                // A screen the user has left shows no answer.
                if (isFinishing()) return;
                if (pDialog != null) pDialog.cancel();
                showMessage(getString(R.string.thank_you), false, true);
            }

            @Override
            public void onResponseError(Exception e) {
                super.onResponseError(e);
                if (isFinishing()) return;
                if (pDialog != null) pDialog.cancel();
                // The exception message may be null or empty, in which case showMessage falls back
                // to a generic text.
                showMessage(e.getMessage(), true, false);
            }
        });
    }


    /**
     * error adds an Error title, and finish closes the activity once OK is pressed. Only the
     * successful-submit path passes true for finish.
     */
    public void showMessage(String message, boolean error, final boolean finish) {
        // A null or empty message, such as one from an exception without a message, is replaced by
        // the generic something_wrong text.
        if(TextUtils.isEmpty(message)) {
            message = getString(R.string.something_wrong);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (error) {
            builder.setTitle(R.string.error);
        }
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (finish) finish();
            }
        });

        builder.show();
    }

}
