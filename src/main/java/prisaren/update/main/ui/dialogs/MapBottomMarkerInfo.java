/*
 * Shows a dialog that summarizes one vendor: name, address, phone, distance, a 24-hour badge, a
 * tier label and a logo. A tap on the detail button passes that vendor back to a callback supplied
 * by the caller. onCreate needs the vendor model, and only the four-argument constructor sets it.
 * The close button clears the callback before dismissing, so that later detail taps reach nothing.
 */
package prisaren.update.main.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import prisaren.update.R;
import prisaren.update.main.api.response.VendorModel;

public class MapBottomMarkerInfo extends Dialog {

    /**
     * Implemented by the caller to receive the shown vendor when its detail button is tapped.
     */
    public interface MarkerBottomCallback{
        void onMarkerBottomClicked(VendorModel model);
    }
    private VendorModel vendorModel;
    private MarkerBottomCallback markerBottomCallback;

    public MapBottomMarkerInfo(Context context) {
        super(context);
    }

    public MapBottomMarkerInfo(Context context, int themeResId, VendorModel vendorModel, MarkerBottomCallback markerBottomCallback) {
        super(context, themeResId);
        this.vendorModel = vendorModel;
        this.markerBottomCallback = markerBottomCallback;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the layout's own shape show in place of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        setContentView(R.layout.bottom_marker_view);

        findViewById(R.id.closer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the callback first means the null check in the detail listener ignores
                // any later click.
                markerBottomCallback = null;
                dismiss();
            }
        });

        ((TextView)findViewById(R.id.item_name)).setText(vendorModel.getName());
        ((TextView)findViewById(R.id.item_address)).setText(vendorModel.getAddress());
        ((TextView)findViewById(R.id.item_phone)).setText(vendorModel.getPhone());
        ((TextView)findViewById(R.id.item_distance)).setText(vendorModel.getDistance());

        findViewById(R.id.is24h_enabled).setVisibility(vendorModel.is24hour()?View.VISIBLE: View.GONE);
        TextView vtypeView = findViewById(R.id.vtype);
        // Bronze vendors get no tier label at all.
        if("Bronze".equals(vendorModel.getVendorType())){
            vtypeView.setVisibility(View.GONE);
        }else{
            // Sponsor is displayed as Platinum, and the model's type is overwritten. The callback
            // therefore later receives "Platinum" too; "Sponsor" ends up labelled "Platinum
            // Provider".
            if("Sponsor".equals(vendorModel.getVendorType()) || "Platinum".equals(vendorModel.getVendorType())){
                vendorModel.setVendorType("Platinum");
                vtypeView.setBackgroundColor(getContext().getResources().getColor(R.color.platinum_pro_color));
                vtypeView.setTextColor(getContext().getResources().getColor(android.R.color.black));
            }else if("Gold".equals(vendorModel.getVendorType())){
                vtypeView.setBackgroundColor(getContext().getResources().getColor(R.color.gold_pro_color));
                vtypeView.setTextColor(getContext().getResources().getColor(android.R.color.white));
            }else if("Silver".equals(vendorModel.getVendorType())){
                vtypeView.setBackgroundColor(getContext().getResources().getColor(R.color.silver_pro_color));
                vtypeView.setTextColor(getContext().getResources().getColor(android.R.color.white));
            }
            // A type other than Bronze, Sponsor, Platinum, Gold or Silver keeps the view's layout
            // colors but is still shown with the " Provider" suffix.
            vtypeView.setVisibility(View.VISIBLE);
            vtypeView.setText(String.format("%s Provider", vendorModel.getVendorType()));
        }


        ImageView logoView = findViewById(R.id.logo);
        // The logo loads only when an image href exists. That href is a path appended to a fixed
        // host; otherwise the layout's default image stays.
        if(vendorModel.getVendorSearchImage() != null && !TextUtils.isEmpty(vendorModel.getVendorSearchImage().getHref())) {
            Glide.with(getContext()).load("https://www.provider-listing.example" + vendorModel.getVendorSearchImage().getHref()).into(logoView);
        }

        findViewById(R.id.showDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is null once the dialog has been closed through the closer button.
                if(markerBottomCallback != null){
                    markerBottomCallback.onMarkerBottomClicked(vendorModel);
                }
            }
        });

    }
}
