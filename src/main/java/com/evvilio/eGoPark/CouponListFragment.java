/*
 * Shows coupons in a two-tab list, with usable coupons on tab 0 and history on tab 1. onCreateView
 * picks guest or user mode from the login state, creates both lists and binds a single
 * CustomArrayAdapter, which draws rows with CouponRowFactory, to the ListView. It then selects the
 * stored tab and starts loadCoupons. CouponListCallback later refills couponLists and calls
 * showTab, which swaps the adapter's items to the chosen list; selectTab also updates the two tab
 * button images. couponLists and the adapter must exist before selectTab or showTab runs, and the
 * order of steps in onCreateView ensures this.
 */
package com.evvilio.eGoPark;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.CustomArrayAdapter;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.UiUtil;
import com.evvilio.libeskygo.WeakHandler;

import java.util.ArrayList;

public class CouponListFragment extends Fragment implements View.OnClickListener {

    public CouponListFragment() {
    }

    MainActivity activity;
    WeakHandler handler;
    View rootView;
    int mode;		// 0: guest, 1: user
    /**
     * Index into couponLists of the tab on screen, 0 or 1. It starts at 0 and is not reset in
     * onCreateView, so a recreated view of the same instance reopens the last tab.
     */
    int tabIndex;
    /**
     * Two lists rebuilt by CouponListCallback: index 0 for coupons that are active and neither
     * used nor expired, index 1 for all the rest.
     */
    ArrayList<ParkData.Coupon>[] couponLists;
    /**
     * One adapter serves both tabs; showTab swaps its backing list instead of creating a new
     * adapter.
     */
    CustomArrayAdapter adapter;

    /**
     * Placeholder artwork for locked rows, which CouponRowFactory indexes with position & 3, so
     * the array must keep four entries.
     */
    static int[] couponImages = new int[] {
        R.drawable.coupon01_mono,
        R.drawable.coupon02_mono,
        R.drawable.coupon03_mono,
        R.drawable.coupon04_mono,
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = MainActivity.instance;
		Logger.info("CouponListFragment", "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis(TimeUtil.markStart()));
		Bundle args = getArguments();
		if (args != null)
			Logger.info("CouponListFragment", "+");
		handler = new CouponListHandler(this, activity);
        rootView = inflater.inflate(R.layout.couponlist_fragment, container, false);
        AppUtil.setClickListenersByNames((ViewGroup)rootView.findViewById(R.id.ll_layout), new String[] {"ViewGroup", "Button", "ImageView", "ImageButton"}, this);
        mode = ParkData.getUser().isLoggedIn()? 1: 0;
        // Created anew for each view, so every new view starts with empty lists until the reply
        // refills them.
        couponLists = new ArrayList[2];
        for (int i = 0; i < couponLists.length; i++)
        	couponLists[i] = new ArrayList<ParkData.Coupon>();
		((TextView)rootView.findViewById(R.id.tv_head_text)).setText(getString(R.string.head_coupon));
		// Starts bound to list 0; selectTab below switches it to the stored tab.
		adapter = new CustomArrayAdapter(activity, R.layout.coupon_row, couponLists[0]);
		adapter.setViewProvider(new CouponRowFactory(this));
        ListView listView = (ListView)rootView.findViewById(R.id.lv_list);
        listView.setAdapter(adapter);
        // The ListView shows this empty view while the current list has no rows, for example
        // before the reply arrives.
        listView.setEmptyView(rootView.findViewById(android.R.id.empty));
        listView.setOnItemClickListener(new CouponItemClickListener(this));
        // Must run after couponLists and adapter exist, because showTab reads both; loadCoupons
        // then refills the lists through CouponListCallback.
        selectTab(tabIndex);
        loadCoupons(mode);
		Logger.info("CouponListFragment", "-: time=%d ms", TimeUtil.lapMillis(false));
    	return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
		Logger.info("CouponListFragment", "+");
    }

    /**
     * Click event handler.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
		Logger.info("CouponListFragment", "<CLICK> id=0x%x", viewId);
        // The two tab buttons switch between list 0 and history list 1; other unlisted ids are
        // only logged.
        switch (viewId) {
        case R.id.btn_tab_list:
        	selectTab(0);
        	break;
        case R.id.btn_tab_hist:
        	selectTab(1);
        	break;
        case R.id.iv_head_menu:
            Logger.info("CouponListFragment", "<iv_head_menu>");
            activity.openMenu();
            break;
        case R.id.iv_head_back:
        case R.id.bn_head_back:
            Logger.info("CouponListFragment", "<tv_head_back>");
            activity.navigateBack();
            break;
        default:
        	Logger.error("CouponListFragment", "Unknown id, id=0x%x", viewId);
        	break;
        }
    }

    /**
     * Load coupon list from server.
     */
	public void loadCoupons(int mode) {
		// A mode above 0 uses the user endpoint and anything else uses the guest one. The device
		// is identified by the value from getMacAddress.
		Logger.info("CouponListFragment", "mode=%d", mode);
		CouponListCallback callback = new CouponListCallback(this, mode);
		activity.showLoading();
		ContentValues values = new ContentValues();
		values.put("type", "android");
		values.put("identity", UiUtil.getMacAddress(activity));
		values.put("sorts", "expiredAt");
		// The callback reads an optional effects array on each instance to set the coupon's level.
		values.put("show_effects", true);
		if (mode > 0)
			ParkApi.listUserCoupons(values, callback);
		else
			ParkApi.listGuestCoupons(values, callback);
	}

	/**
	 * Show a specific tab's content.
	 */
    public void showTab(int tab) {
		Logger.info("CouponListFragment", "tab=%d", tab);
	    // tab must be 0 or 1; any other value is out of range for couponLists.
	    adapter.setItems(couponLists[tab]);
	    adapter.notifyDataSetChanged();
    }

	/**
	 * Select a specific tab.
	 */
	public void selectTab(int tab) {
		// A tab other than 0 or 1 matches no case, so the button images stay as they are before
		// showTab runs.
		switch (tab) {
        case 0:
        	((ImageButton)rootView.findViewById(R.id.btn_tab_list)).setImageResource(R.drawable.couponlist_selected);
        	((ImageButton)rootView.findViewById(R.id.btn_tab_hist)).setImageResource(R.drawable.couponhistory);
        	break;
        case 1:
        	((ImageButton)rootView.findViewById(R.id.btn_tab_list)).setImageResource(R.drawable.couponlist);
        	((ImageButton)rootView.findViewById(R.id.btn_tab_hist)).setImageResource(R.drawable.couponhistory_selected);
        	break;
		}
		showTab(tab);
		// Stored after showTab, so a reply that arrives later redraws this same tab.
		tabIndex = tab;
    }
}
