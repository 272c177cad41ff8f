/*
 * List adapter for favourite Vendor objects. Each row shows the name, the street address with
 * city, the phone and an optional image loaded with Glide. Rows are recycled through a ViewHolder
 * kept as the view's tag, and the item id is just the position.
 */
package prisaren.update.main.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import prisaren.update.R;
import prisaren.update.main.api.response.Vendor;

public class FavAdapter extends BaseAdapter {
    private Context mContext;
    private List<Vendor> vList;

    public FavAdapter(Context context, List<Vendor> vendors) {
        this.mContext = context;
        // Keeps the caller's list by reference, so changes to it show after notifyDataSetChanged.
        this.vList = vendors;
    }

    @Override
    public int getCount() {
        return vList.size();
    }

    @Override
    public Vendor getItem(int i) {
        return vList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_favorite, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.vName = (TextView) convertView.findViewById(R.id.vname);
            viewHolder.vImage = (ImageView) convertView.findViewById(R.id.vimage);
            viewHolder.vLoc = (TextView) convertView.findViewById(R.id.vloc);
            viewHolder.vPhone = (TextView) convertView.findViewById(R.id.vphone);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Vendor v = getItem(position);
        if (v != null) {
            viewHolder.vName.setText(v.getVendorName());
            // For example, "12 Main St" and "Springfield" become "12 Main St, Springfield".
            viewHolder.vLoc.setText(v.getStreetAddress() + ", " + v.getCity());
            viewHolder.vPhone.setText(v.getPhone());
            // Keeps the phone text from taking focus, so the row itself still gets the list's item
            // clicks.
            viewHolder.vPhone.setFocusable(false);
            viewHolder.vPhone.setFocusableInTouchMode(false);
            // An empty image URL hides the image view; otherwise the view is made visible again,
            // which matters when a recycled row was hidden, and Glide loads into it.
            if (!v.getImageUrl().isEmpty()) {
                viewHolder.vImage.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(v.getImageUrl()).into(viewHolder.vImage);
            } else {
                viewHolder.vImage.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        private TextView vName;
        private ImageView vImage;
        private TextView vLoc;
        private TextView vPhone;
    }
}
