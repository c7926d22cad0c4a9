/*
 * Shows the coupon screen for one parking lot. onCreateView reads the lot id from the pid
 * argument, looks the lot up in ParkData and shows its name under a fixed street picture and
 * header. When the navigation button is pressed, the same parkId is packed into a new Bundle and
 * passed to MainActivity's navigation chooser. Clicks on ids that the switch does not list are
 * handed to activity.onHeadClick instead of being logged.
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

public class CouponTakeFragment extends Fragment implements View.OnClickListener {

    public CouponTakeFragment() {
    }

    MainActivity activity;
    int logPid;
    /**
     * Set from the pid argument in onCreateView and reused by the navigation button.
     */
    int parkId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = MainActivity.instance;
		Logger.info("CouponTakeFragment", "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis(TimeUtil.markStart()));
		Bundle args = getArguments();
		// Without arguments parkId stays 0, so parking lot 0 is looked up.
		if (args != null) {
			// getInt also returns 0 when the bundle exists but has no pid key.
			parkId = args.getInt("pid");
			Logger.info("CouponTakeFragment", "pid=%d", parkId);
		}
        View view = inflater.inflate(R.layout.coupontake_fragment, container, false);
    	// This list leaves out ImageView, which the account and coupon list screens include.
    	AppUtil.setClickListenersByNames((ViewGroup)view.findViewById(R.id.ll_layout), new String[] {"ViewGroup", "Button", "ImageButton"}, this);
    	ParkData.ParkingLot parkingLot = ParkData.getParkingLot(parkId);
		Logger.info("CouponTakeFragment", "pid=%d", parkId);
    	((ImageView)view.findViewById(R.id.iv_park_view)).setImageResource(R.drawable.street01);
        ((TextView)view.findViewById(R.id.tv_head_text)).setText("優惠券資訊");
    	((TextView)view.findViewById(R.id.tv_park_name)).setText(parkingLot.name);
		Logger.info("CouponTakeFragment", "-: time=%d ms", TimeUtil.lapMillis(false));
    	return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
		Logger.info("CouponTakeFragment", "+");
    }

    /**
     * Click event handler.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
		Logger.info("CouponTakeFragment", "<CLICK> id=0x%x", viewId);
        switch (viewId) {
        case R.id.btn_navi:
            Logger.info("CouponTakeFragment", "<btn_navi>");
            Bundle args = new Bundle();
            // The chooser receives the lot id under the same pid key that this fragment reads.
            args.putInt("pid", parkId);
    		activity.showNaviChooser(args);
            break;
        case R.id.btn_cancel:
            cancel();
            break;
        case R.id.iv_head_menu:
            Logger.info("CouponTakeFragment", "<iv_head_menu>");
            activity.openMenu();
            break;
        case R.id.iv_head_back:
        case R.id.bn_head_back:
            Logger.info("CouponTakeFragment", "<tv_head_back>");
            activity.navigateBack();
            break;
        default:
        	// Unhandled ids go to MainActivity.onHeadClick with the raw id, while the other
        	// fragments only log them.
        	activity.onHeadClick(viewId);
        	break;
        }
    }

    /**
     * Handles the cancel button; only logs.
     */
	public void cancel() {
		Logger.info("CouponTakeFragment", "+");
	}
}
