/*
 * Adapter for an auto-complete field of Category entries; each row shows the name and id joined by
 * a comma. The list comes in through setList, and the filter does no matching: it copies whatever
 * list is held and publishes that copy. Automatic change notices are switched off, so the publish
 * step is where notifyDataSetChanged or notifyDataSetInvalidated gets called.
 */
package prisaren.update.main.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import prisaren.update.R;
import prisaren.update.main.api.response.Category;

public class AutoCompleteCityAdapter extends ArrayAdapter<Category> {
    Context mContext;
    LayoutInflater mInflater;
    int viewLayout;
    List<Category> addressesList = new ArrayList<Category>();

    public AutoCompleteCityAdapter(Context context, int viewLayout) {
        super(context, viewLayout);
        this.mContext = context;
        setNotifyOnChange(false);
        this.viewLayout = viewLayout;
        mInflater = LayoutInflater.from(this.mContext);

        mFilter = new Filter() {
            private int requestId;

            {
                // The filter takes the next counter value when built. counter is raised nowhere
                // else, so the single filter's id matches and it publishes.
                requestId = ++counter;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A copy, so the clear() in publishResults does not empty the results it takes.
                filterResults.values = new ArrayList<Category>(addressesList);
                filterResults.count = addressesList.size();

                return filterResults;
            }


            @Override
            protected synchronized void publishResults(CharSequence constraint,
                                                       FilterResults results) {
                // Only the most recently created filter publishes results
                if (requestId == counter) {
                    // The old list is cleared before the copy replaces it. With an empty copy, the
                    // cleared list stays in place and the view is invalidated.
                    addressesList.clear();
                    if (results != null && results.count > 0) {
                        addressesList = (List<Category>) results.values;
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            }

        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = null;
        // The row's TextView is kept as the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(viewLayout, null);
            tv = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(tv);
        } else {
            tv = (TextView) convertView.getTag();
        }
        Category city = getItem(position);
        if (city != null) {
            // For example, name "Springfield" with id "IL" shows "Springfield, IL".
            tv.setText(city.getName() + ", " + city.getId());
        }
        return convertView;
    }

    @Override
    public int getCount() {

        return addressesList.size();
    }

    @Override
    public Category getItem(int position) {
        // Returns null for any position while the list is empty, which getView guards against.
        return addressesList.size() != 0 ? addressesList.get(position) : null;
    }

    private Filter mFilter;

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    int counter = 0;

    public void setList(List<Category> list) {
        // Replaces the list without notifying; the change shows once the filter runs and publishes
        // it.
        this.addressesList = list;
    }
}
