/*
 * Shows a list of countries fetched from a server and opens the home screen for the one picked.
 * onCreate shows a progress dialog and starts CountriesHttpCall, whose background step downloads
 * the JSON and parses it into CountryObject entries. onPostExecute then closes the dialog, fills
 * the ListView through an ArrayAdapter and wires item clicks so the chosen country's id goes to
 * HomeActivity as "selectedId". The task, onStop and onDestroy all cancel the shared progress
 * dialog, and a separate button opens the favourites screen.
 */
package prisaren.update.main.ui.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import prisaren.update.R;
import prisaren.update.main.api.Constants;
import prisaren.update.main.model.CountryObject;
import prisaren.update.main.utils.Utilities;

public class ChooseCountryActivity extends Activity {
    ListView countryListView;
    ProgressDialog pDialog;
    Button showFav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country);
        Utilities.setHeader(this, getString(R.string.choose_country_title), false);

        countryListView = (ListView) findViewById(R.id.countryList);

        showFav = (Button) findViewById(R.id.showFav);
        showFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChooseCountryActivity.this, VendorFavActivity.class));
            }
        });

        // Shown before the task starts so the user sees progress during the download. It is
        // cancelable, so a back press dismisses it, but the task keeps running.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(Html.fromHtml(getString(R.string.loading)));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();
        // The arguments are passed as URL, user name and password in that order, and
        // doInBackground reads them by these positions.
        new CountriesHttpCall().execute(new String[]{Constants.COUNTRIES_URL, Constants.DIGEST_USERNAME, Constants.DIGEST_PWD});

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here as well as in onDestroy keeps the dialog from outliving a screen the
        // user has left.
        if (pDialog != null && pDialog.isShowing()) pDialog.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pDialog != null && pDialog.isShowing()) pDialog.cancel();
    }

    /**
     * Caches the row's TextView on the recycled view so getView does not need to search for it
     * again.
     */
    private static class ViewHolder {
        private TextView itemView;
    }

    private class CountriesHttpCall extends AsyncTask<String, Void, CountryObject[]> {

        @Override
        protected void onPostExecute(CountryObject[] result) {
            // Closed on both success and failure, before the list is filled.
            if (pDialog != null) {
                pDialog.cancel();
            }
            // A null result, which any fetch or parse failure produces, leaves the list empty and
            // shows no message.
            if (result != null) {
                final ArrayAdapter<CountryObject> adapter = new ArrayAdapter<CountryObject>(ChooseCountryActivity.this, android.R.layout.simple_list_item_1, result) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        final ViewHolder holder;
                        // New rows are inflated once, and recycled rows reuse the holder stored in
                        // their tag.
                        if (convertView == null) {
                            convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
                            holder = new ViewHolder();
                            holder.itemView = (TextView) convertView.findViewById(android.R.id.text1);
                            convertView.setTag(holder);
                        } else {
                            holder = (ViewHolder) convertView.getTag();
                        }
                        CountryObject item = getItem(position);
                        if (item != null) {
                            holder.itemView.setText(item.getName());
                        }
                        return convertView;
                    }
                };
                countryListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent homeIntent = new Intent(ChooseCountryActivity.this, HomeActivity.class);
                        // The id is read from the adapter item at the clicked position, so
                        // position 2 gives the third country's id.
                        homeIntent.putExtra("selectedId", ((CountryObject) countryListView.getAdapter().getItem(position)).getId());
                        startActivity(homeIntent);
                    }
                });

            }

        }

        @Override
        protected CountryObject[] doInBackground(String... arg) {
            // Fetches the list with basic authentication; any failure returns null.
            if (arg.length > 0) {

                String hitUrl = arg[0];
                String username = arg[1];
                String password = arg[2];
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(hitUrl).openConnection();
                    // The header value is "Basic " followed by the Base64 of "user:password" with
                    // no line breaks. For example, user "a" and password "b" give "Basic YTpi".
                    connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP));
                    // try-with-resources closes the reader and the finally block disconnects,
                    // whether parsing succeeds or throws. Any exception then reaches the outer
                    // catch.
                    try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                        return new Gson().fromJson(reader, CountryObject[].class);
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


    }
}
