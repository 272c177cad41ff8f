/*
 * Sends vendor suggestions and complaints to the feedback endpoint as URL-encoded POST forms, off
 * the main thread, and reports the outcome through a RequestDelegate. Each submit method starts an
 * AsyncTask whose doInBackground writes the form, reads the first line of the reply as JSON and
 * records any problem in a one-element array. Its onPostExecute then reads that array on the main
 * thread to pick the error or the success callback. The shared instance comes from getInstance.
 */
package prisaren.update.main.api;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import prisaren.update.main.model.ComplaintBean;
import prisaren.update.main.model.SuggestServiceBean;

public class ComManager
{
    /**
     * The host comes from the system property "vendorfinder.url" when it is set, else from the
     * default, with the feedback path appended; the value is fixed once the class loads.
     */
    public static final String FEED_BACK_URL = System.getProperty("vendorfinder.url", "https://www.vendorfinder.example") + "/apps/listing-feedback";

    public static ComManager getInstance()
    {
        return SingletonHolder.COM_MANAGER_INSTANCE;
    }

    public void submitNewVendor(final SuggestServiceBean reportBean, final RequestDelegate<String> delegate)
    {
        // A one-element array lets the background half and the main-thread half share the error,
        // since the anonymous class can only capture effectively final locals.
        final Exception[] exception = new Exception[1];
        new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... voids)
            {
                String result = null;
                HttpURLConnection connection = null;
                BufferedReader reader = null;
                try
                {
                    final URL url = new URL(FEED_BACK_URL);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.connect();
                    PrintWriter out = new PrintWriter(connection.getOutputStream());
                    // The body is a form: each pair is key=encoded value, joined by '&', with no
                    // '&' after the last pair. URLEncoder turns a space into '+', so a submitter
                    // name of "Ann Lee" is sent as submitter_name=Ann+Lee. A null field makes
                    // encoding throw, which ends up as the generic error below.
                    String message = "";
                    message += "submitter_name=" + URLEncoder.encode(reportBean.getSubmitterName(), "UTF-8") + "&";
                    message += "submitter_company=" + URLEncoder.encode(reportBean.getSubmitterCompany(), "UTF-8") + "&";
                    message += "submitter_email=" + URLEncoder.encode(reportBean.getSubmitterEmail(), "UTF-8") + "&";
                    message += "submitter_phone=" + URLEncoder.encode(reportBean.getSubmitterPhone(), "UTF-8") + "&";
                    message += "subject=" + URLEncoder.encode(reportBean.getSubject(), "UTF-8") + "&";
                    // The four company fields go into a single multi-line message value, one
                    // labelled line each; a null field prints as "null" through String.format.
                    message += "message=" + URLEncoder.encode(String.format("Company Name: %s \nPhone Number: %s \nAddress: %s \nDescription: %s",
                                    reportBean.getCompanyName(),
                                    reportBean.getCompanyPhone(),
                                    reportBean.getCompanyAddress(),
                                    reportBean.getCompanyDescription()),
                            "UTF-8");
                    out.print(message);
                    // Closing the writer flushes its buffered body to the connection; this has to
                    // happen before getInputStream, which completes the request and waits for the
                    // reply.
                    out.close();
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    // Only the first line of the reply is kept and parsed, so a JSON reply spread
                    // over several lines fails to parse and is reported as the generic error.
                    result = reader.readLine();
                    Log.d("TAG", String.format("response for checkUser login %s, response %s", "", result));
                    final JSONObject jsonObject = new JSONObject(result);
                    final String status = jsonObject.optString("status");
                    // A reply such as {"status":"Error"} matches case-insensitively; the
                    // exception's message is the status text itself and the result is cleared. Any
                    // other status, or none, counts as success and the raw first line is returned.
                    if ("error".equalsIgnoreCase(status))
                    {
                        exception[0] = new IllegalArgumentException(status);
                        result = null;
                    }
                }
                catch (Exception ex)
                {
                    // Any failure in opening, writing, reading or parsing is replaced by this one
                    // message. The result may still hold the line that was read, but onPostExecute
                    // checks the error first.
                    exception[0] = new IllegalArgumentException("something wrong");
                }
                finally
                {
                    if (connection != null)
                    {
                        connection.disconnect();
                    }
                    if (reader != null)
                    {
                        try
                        {
                            reader.close();
                        } catch (IOException e)
                        {
                        }
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                // Runs on the main thread after doInBackground. A null delegate means the request
                // is still sent but nothing is reported.
                if (delegate == null)
                {
                    return;
                }
                // The recorded error wins over the returned string, so exactly one callback fires
                // per submission.
                if (exception[0] != null)
                {
                    delegate.onResponseError(exception[0]);
                } else
                {
                    delegate.onResponseOk(s);
                }

            }
        }.execute();
    }

    /**
     * Same request, reply handling and error rules as submitNewVendor; only the message value
     * differs, built from the two reasons and their description.
     */
    public void submitComplaint(final ComplaintBean complaintBean, final RequestDelegate<String> delegate)
    {
        final Exception[] exception = new Exception[1];
        new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... voids)
            {
                String result = null;
                HttpURLConnection connection = null;
                BufferedReader reader = null;
                try
                {
                    final URL url = new URL(FEED_BACK_URL);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.connect();
                    PrintWriter out = new PrintWriter(connection.getOutputStream());
                    String message = "";
                    message += "submitter_name=" + URLEncoder.encode(complaintBean.getSubmitterName(), "UTF-8") + "&";
                    message += "submitter_company=" + URLEncoder.encode(complaintBean.getSubmitterCompany(), "UTF-8") + "&";
                    message += "submitter_email=" + URLEncoder.encode(complaintBean.getSubmitterEmail(), "UTF-8") + "&";
                    message += "submitter_phone=" + URLEncoder.encode(complaintBean.getSubmitterPhone(), "UTF-8") + "&";
                    message += "subject=" + URLEncoder.encode(complaintBean.getSubject(), "UTF-8") + "&";
                    // Example: reasons "Late" and "Rude" with description "x" yield three lines,
                    // Reason1: Late, Reason2: Rude and Description: x, encoded as one value.
                    message += "message=" + URLEncoder.encode(String.format("Reason1: %s \nReason2: %s \nDescription: %s",
                                    complaintBean.getReason1(),
                                    complaintBean.getReason2(),
                                    complaintBean.getReasonDescription()),
                            "UTF-8");
                    out.print(message);
                    out.close();
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    result = reader.readLine();
                    Log.d("TAG", String.format("response for checkUser login %s, response %s", "", result));
                    final JSONObject jsonObject = new JSONObject(result);
                    final String status = jsonObject.optString("status");
                    if ("error".equalsIgnoreCase(status))
                    {
                        exception[0] = new IllegalArgumentException(status);
                        result = null;
                    }
                }
                catch (Exception ex)
                {
                    exception[0] = new IllegalArgumentException("something wrong");
                }
                finally
                {
                    if (connection != null)
                    {
                        connection.disconnect();
                    }
                    if (reader != null)
                    {
                        try
                        {
                            reader.close();
                        } catch (IOException e)
                        {
                        }
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s)
            {
                super.onPostExecute(s);
                if (delegate == null)
                {
                    return;
                }
                if (exception[0] != null)
                {
                    delegate.onResponseError(exception[0]);
                } else
                {
                    delegate.onResponseOk(s);
                }

            }
        }.execute();
    }

    /**
     * Loaded only when getInstance first touches it, which defers creation of the single
     * ComManager until then and lets JVM class initialisation make it happen once.
     */
    private static class SingletonHolder
    {
        private static final ComManager COM_MANAGER_INSTANCE = new ComManager();
    }
}
