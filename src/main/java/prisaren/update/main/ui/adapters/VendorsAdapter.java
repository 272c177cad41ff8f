/*
 * List adapter for VendorModel rows, showing name, phone, address, distance, a provider-tier badge
 * and a 24-hour marker. Its list is replaced through setVendorModels, after which the caller calls
 * notifyDataSetChanged. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package prisaren.update.main.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import prisaren.update.R;
import prisaren.update.main.api.response.VendorModel;

public class VendorsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<VendorModel> vendorModels;
	private Context mContext;

	public VendorsAdapter(Context context, List<VendorModel> vendorModels) {
		this.vendorModels = vendorModels;
		inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	public List<VendorModel> getVendorModels() {
		return vendorModels;
	}

	/**
	 * Swaps in the list by reference, with no change notice.
	 */
	public void setVendorModels(List<VendorModel> vendorModels) {
		this.vendorModels = vendorModels;
	}

	@Override
	public int getCount() {
		return vendorModels.size();
	}

	@Override
	public VendorModel getItem(int i) {
		return vendorModels.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0; the vendor screen looks items up by position instead.
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.item_vendor, viewGroup, false);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) view.findViewById(R.id.item_name);
			viewHolder.address = (TextView) view.findViewById(R.id.item_address);
			viewHolder.phone = (TextView) view.findViewById(R.id.item_phone);
			viewHolder.distance = (TextView) view.findViewById(R.id.item_distance);
			viewHolder.vType = (TextView) view.findViewById(R.id.vtype);
			viewHolder.is24h = view.findViewById(R.id.is24h_enabled);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		VendorModel v = getItem(i);
		viewHolder.name.setText(v.getName());
		viewHolder.phone.setText(v.getPhone());
		viewHolder.address.setText(v.getAddress());
		viewHolder.distance.setText(v.getDistance());
		// Bronze vendors get no badge. Sponsor, Platinum, Gold and Silver get a coloured badge
		// reading, for example, "Gold Provider".
		if ("Bronze".equals(v.getVendorType())) {
			viewHolder.vType.setVisibility(View.GONE);
		} else {
			if ("Sponsor".equals(v.getVendorType())||
					"Platinum".equals(v.getVendorType())) {
				// Sponsor is rewritten on the model itself, so the badge reads "Platinum Provider"
				// and the model stays Platinum afterwards.
				v.setVendorType("Platinum");
				viewHolder.vType.setBackgroundColor(mContext.getResources().getColor(R.color.platinum_pro_color));
				viewHolder.vType.setTextColor(mContext.getResources().getColor(android.R.color.black));
			} else if("Gold".equals(v.getVendorType())) {
				viewHolder.vType.setBackgroundColor(mContext.getResources().getColor(R.color.gold_pro_color));
				viewHolder.vType.setTextColor(mContext.getResources().getColor(android.R.color.white));
			} else if("Silver".equals(v.getVendorType())) {
				viewHolder.vType.setBackgroundColor(mContext.getResources().getColor(R.color.silver_pro_color));
				viewHolder.vType.setTextColor(mContext.getResources().getColor(android.R.color.white));
			}
			// Set on every non-Bronze row, since a recycled view may have been hidden while
			// showing a Bronze vendor.
			viewHolder.vType.setVisibility(View.VISIBLE);
			viewHolder.vType.setText(String.format("%s Provider", v.getVendorType()));
		}
		// Both branches set visibility, so a recycled row never keeps the marker of the vendor it
		// showed before.
		if (v.is24hour()) {
			viewHolder.is24h.setVisibility(View.VISIBLE);
		} else {
			viewHolder.is24h.setVisibility(View.GONE);
		}
		return view;
	}

	private static class ViewHolder {
		private TextView name;
		private TextView phone;
		private TextView address;
		private TextView distance;
		private TextView vType;
		private View is24h;
	}
}
