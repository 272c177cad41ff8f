/*
 * Lists the vendors saved in the local Cache and opens a tapped one in VendorDetailActivity. The
 * list is read once in onCreate, so vendors saved elsewhere appear only when the screen is created
 * again.
 */
package prisaren.update.main.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import prisaren.update.R;
import prisaren.update.main.api.response.Vendor;
import prisaren.update.main.ui.adapters.FavAdapter;
import prisaren.update.main.utils.Cache;
import prisaren.update.main.utils.Utilities;

public class VendorFavActivity extends Activity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private FavAdapter adapter;
    private TextView noResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vendor_list);
        Utilities.setHeader(this, getString(R.string.fav_header), true);

        // Reuses the vendor list layout and hides its map_list view.
        findViewById(R.id.map_list).setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.lview);
        noResults = (TextView) findViewById(R.id.noresults);


        listView.setOnItemClickListener(this);

        // The list from Cache feeds the adapter directly and is read on the main thread.
        List<Vendor> vendors = Cache.load(this).getVendors();

        adapter = new FavAdapter(this, vendors);
        listView.setAdapter(adapter);

        // A null or empty list hides the list view and shows the no-favorites text in its place.
        if (vendors == null || vendors.size() == 0) {
            noResults.setVisibility(View.VISIBLE);
            noResults.setText(R.string.no_favorite_saved);
            listView.setVisibility(View.GONE);
        } else {
            noResults.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        Intent intent = new Intent(this, VendorDetailActivity.class);

        intent.putExtra(VendorDetailActivity.SELECTED_ID, adapter.getItem(position).getId());
        // Marks the vendor as a favorite, so the detail screen looks it up in the cache by id
        // instead of requesting it online.
        intent.putExtra(VendorDetailActivity.IS_IN_FAVORITE, true);
        startActivity(intent);
    }
}
