/*
 * Shows one parking lot and handles its buttons. onCreateView reads the int lot id from the "pid"
 * argument and looks the lot up in ParkData. It then fills the coupon icon and the name,
 * free-space, capacity, rate and address fields. Clicks on the registered children of ll_layout
 * come back to onClick, which passes back, coupon, booking and navigation actions to MainActivity
 * along with that id.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;

public class ParkInfoFragment extends Fragment implements View.OnClickListener {
    MainActivity activity;
    int          parkId;

    ////////////////////////////////////////////////////////////////
    // Overrides (Fragment)
    ////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity comes from MainActivity.instance, not getActivity(). It must be set before
        // this view is created, because every click branch uses it.
        activity = MainActivity.instance;
        Logger.info(TAG, "+: atx=%s, time=%s", this.getActivity().toString(), TimeUtil.formatMillis(TimeUtil.markStart()));
        Bundle args = getArguments();
        // With no arguments, parkId keeps its default of 0. A Bundle without a "pid" key also
        // gives 0 from getInt, so lot 0 is shown in both cases.
        if (args != null) {
            parkId = args.getInt("pid");
            Logger.info(TAG, "pid=%d", parkId);
        }
        View view = inflater.inflate(R.layout.parkinfo_fragment, container, false);
        AppUtil.setClickListenersByNames((ViewGroup) view.findViewById(R.id.ll_layout), new String[] { "ViewGroup", "Button", "ImageButton", "ImageView" }, this);

        // ParkData is looked up by an int. ParkListCallback gives each lot its position in the
        // reply as that int and keeps the server's pid string separately through setPid. The lot
        // must exist when this view is built, because pi is used directly.
        ParkData.ParkingLot pi = ParkData.getParkingLot(parkId);
        Logger.info(TAG, "Park: pid=%d, name=%s", parkId, pi.name);
        activity.setBackButton(view);

        //// Park photo
        ImageView iv_pview = (ImageView) view.findViewById(R.id.iv_park_view);
        ImageView iv_pcpn  = (ImageView) view.findViewById(R.id.iv_park_coupon);
        // hasCoupon carries the coupon flag set by ParkListCallback. INVISIBLE keeps the icon's space
        // in the layout.
        iv_pcpn.setVisibility(pi.hasCoupon ? View.VISIBLE : View.INVISIBLE);

        //// Park name
        TextView tv_hdtext = (TextView) view.findViewById(R.id.tv_head_text);
        TextView tv_pname = (TextView) view.findViewById(R.id.tv_park_name);
        tv_pname.setText(pi.name);

        TextView tv_fdata = (TextView) view.findViewById(R.id.tv_free_data);
        // available is the number of free spaces.
        tv_fdata.setText("" + pi.available);

        TextView tv_tdata = (TextView) view.findViewById(R.id.tv_total_data);
        // For the one pid that ParkListCallback special-cases, both capacity and the free count
        // shown here equal its max_book value.
        tv_tdata.setText("" + pi.capacity);

        TextView tv_rdata = (TextView) view.findViewById(R.id.tv_rate_data);
        // Without a price text the no-info string shows.
        tv_rdata.setText(pi.priceText != null ? pi.priceText : getString(R.string.park_no_info));

        TextView tv_ddata = (TextView) view.findViewById(R.id.tv_addr_data);
        tv_ddata.setText(pi.address != null ? pi.address : getString(R.string.park_no_info));

        // lapMillis measures from the markStart call at the top, so it gives the time spent
        // building this view.
        Logger.info(TAG, "-: time=%d ms", TimeUtil.lapMillis(false));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info(TAG, "+");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Logger.info(TAG, "<CLICK> id=0x%x", id);
        switch (id) {
        // The menu icon goes back here, whereas in ParkListFragment it opens the menu.
        case R.id.iv_head_menu:
            Logger.info(TAG, "<iv_head_menu>");
            activity.navigateBack();
            break;

        case R.id.bn_head_back:
        // Back and menu both go back.
        case R.id.iv_head_back:
            Logger.info(TAG, "<tv_head_back>");
            activity.navigateBack();
            break;

        // The coupon button and the coupon icon share one action, which passes this lot's int id.
        case R.id.bn_coupon:
        case R.id.iv_park_coupon:
            Logger.info(TAG, "<btn_coupon>");
            activity.shakeCoupon(parkId);
            break;

        case R.id.bn_book:
            Logger.info(TAG, "<btn_book>");
            activity.book(parkId);
            break;

        case R.id.bn_navi:
            Logger.info(TAG, "<btn_navi>");
            // A new Bundle holds only the "pid" key, the same key that ParkListFragment reads from
            // its row buttons' tag Bundles before calling showNaviChooser.
            Bundle args = new Bundle();
            args.putInt("pid", parkId);
            activity.showNaviChooser(args);
            break;

        default:
            // A view that setClickListenersByNames registered but no case handles ends here and is
            // only logged.
            Logger.error(TAG, "Unknown id, id=0x%x", id);
        }
    }

    private final static String TAG = "ParkInfoFragment";
}
