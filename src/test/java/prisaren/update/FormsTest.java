/*
 * Robolectric tests for the complaint and suggest-vendor forms: required-field refusals, the
 * offline and error dialogs, the thank-you dialog that closes the screen, and leaving before the
 * answer arrives. Helpers click a submit button and then expect either a toast with focus on a
 * field, an answer dialog to confirm, or a progress dialog to cancel before leaving. sent() polls
 * the server's recorded forms until it finds one by subject and a piece of its message.
 */
package prisaren.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prisaren.update.TestSupport.await;
import static prisaren.update.TestSupport.awaitDialogMessage;
import static prisaren.update.TestSupport.setOnline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import prisaren.update.main.ui.activitys.ComplaintListing;
import prisaren.update.main.ui.activitys.SuggestVendor;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    /**
     * The order matters: the in-order test expects each submit to be refused on the next of these
     * fields, filling each one before trying again.
     */
    private static final int[] SUGGEST_REQUIRED = {R.id.new_vendor_name, R.id.new_vendor_phone,
            R.id.new_vendor_address, R.id.submitter_name, R.id.submitter_email};

    /**
     * Touches the server before building, and passes one string extra that later shows up in the
     * sent subject; for example selectedId 101 gives "Complaint about listing 101".
     */
    private static Activity start(Class<? extends Activity> type, String extra, String value) {
        TestSupport.server();
        Intent intent = new Intent().putExtra(extra, value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void fill(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Submits, expects the required-field toast and focus on the given field. */
    private static void refused(Activity a, int submit, int field) {
        a.findViewById(submit).performClick();
        assertEquals(a.getString(R.string.required_field), ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(field).isFocused());
    }

    /** Submits, waits for the answer dialog, checks its title and message, presses OK. */
    private static void answer(Activity a, int submit, String title, String message) {
        a.findViewById(submit).performClick();
        // The message is awaited before the latest dialog is read, because the answer dialog only
        // appears once the request is answered.
        assertEquals(message, awaitDialogMessage());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, String.valueOf(shadowOf(dialog).getTitle()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the OK click's follow-up run, such as finishing the screen
        // after the thank-you.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Submits, cancels the progress and leaves the screen; the answer that comes later shows nothing. */
    private static void leftBeforeAnswer(Activity a, int submit) {
        a.findViewById(submit).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.cancel();
        a.onBackPressed();
        final boolean[] answered = new boolean[1];
        // AsyncTask runs its tasks one after another, so the form's answer is in before this one.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                answered[0] = true;
            }
        }.execute();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answered[0];
            }
        });
        // Since nothing newer than the cancelled progress dialog exists, the late answer showed
        // neither an error nor thanks on the screen that was left.
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> sent(final String subject, final String part) {
        final Map<String, String>[] found = new Map[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Map<String, String> form : TestSupport.server().forms()) {
                    // Subject and message fragment together pick out one step, because the same
                    // subject is sent again after an error.
                    if (subject.equals(form.get("subject")) && form.get("message").contains(part)) {
                        found[0] = form;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    @Test
    public void complaintRefusesMissingReasonNameEmailAndOffline() {
        // A submit with no reason at all gets its own toast before any field is checked; a
        // description alone then counts as a reason.
        Activity a = start(ComplaintListing.class, "selectedId", "101");
        a.findViewById(R.id.submit_report).performClick();
        assertEquals(a.getString(R.string.choose_minimum_one_reason), ShadowToast.getTextOfLatestToast());
        fill(a, R.id.reason_description, "Closed");
        refused(a, R.id.submit_report, R.id.submitter_name);
        fill(a, R.id.submitter_name, "Ann");
        refused(a, R.id.submit_report, R.id.submitter_email);
        fill(a, R.id.submitter_email, "ann@example.com");
        // Being offline is checked only after the fields pass, and it gives an Error dialog that
        // leaves the screen open.
        setOnline(false);
        answer(a, R.id.submit_report, "Error", a.getString(R.string.internet_for_submit_report));
        assertFalse(a.isFinishing());
    }

    @Test
    public void complaintServerErrorKeepsFormThenSentFormThanksAndCloses() {
        Activity a = start(ComplaintListing.class, "selectedId", "101");
        ((CheckBox) a.findViewById(R.id.reason_phone)).setChecked(true);
        // A name of one space is not refused on the device; the answer is an Error dialog with the
        // message "error", and the form stays open for a retry.
        fill(a, R.id.submitter_name, " ");
        fill(a, R.id.submitter_email, "bob@example.com");
        answer(a, R.id.submit_report, "Error", "error");
        assertFalse(a.isFinishing());
        fill(a, R.id.submitter_name, "Bob");
        // Success shows a dialog with an empty title and the thank-you text, and OK finishes the
        // activity.
        answer(a, R.id.submit_report, "", a.getString(R.string.thank_you));
        assertTrue(a.isFinishing());
        // The checked phone box reaches the server as the Reason1 line of the message, while the
        // name is sent in its own submitter_name field.
        assertEquals("Bob", sent("Complaint about listing 101", "Reason1: Wrong phone number").get("submitter_name"));

        a = start(ComplaintListing.class, "selectedId", "102");
        fill(a, R.id.reason_description, "Moved");
        fill(a, R.id.submitter_name, "Dee");
        fill(a, R.id.submitter_email, "dee@example.com");
        leftBeforeAnswer(a, R.id.submit_report);
        sent("Complaint about listing 102", "Moved");
    }

    @Test
    public void suggestRefusesEachEmptyRequiredFieldInOrder() {
        Activity a = start(SuggestVendor.class, "selectedCityStateId", "Austin, TX");
        // Each pass submits while the current field is still empty, expects the refusal to focus
        // it, then fills it with x so that the next field is the one checked.
        for (int field : SUGGEST_REQUIRED) {
            refused(a, R.id.submit_new_vendor, field);
            fill(a, field, "x");
        }
    }

    @Test
    public void suggestServerErrorKeepsFormThenSentFormThanksAndCloses() {
        Activity a = start(SuggestVendor.class, "selectedCityStateId", "Austin, TX");
        fill(a, R.id.new_vendor_name, "Acme Tires");
        fill(a, R.id.new_vendor_phone, "555-0101");
        fill(a, R.id.new_vendor_address, "1 Main St");
        fill(a, R.id.submitter_name, "Cy");
        // A one-space email passes the device's check, so the rejection comes back as an Error
        // dialog.
        fill(a, R.id.submitter_email, " ");
        answer(a, R.id.submit_new_vendor, "Error", "error");
        assertFalse(a.isFinishing());
        fill(a, R.id.submitter_email, "cy@example.com");
        answer(a, R.id.submit_new_vendor, "", a.getString(R.string.thank_you));
        assertTrue(a.isFinishing());
        // Company name, phone and address each appear in the message as labelled lines.
        String message = sent("Report about listing Austin, TX", "Company Name: Acme Tires").get("message");
        assertTrue(message, message.contains("Phone Number: 555-0101") && message.contains("Address: 1 Main St"));

        a = start(SuggestVendor.class, "selectedCityStateId", "Dallas, TX");
        for (int field : SUGGEST_REQUIRED) {
            fill(a, field, "y");
        }
        leftBeforeAnswer(a, R.id.submit_new_vendor);
        sent("Report about listing Dallas, TX", "Company Name: y");
    }
}
