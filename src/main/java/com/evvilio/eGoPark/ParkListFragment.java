/*
 * Lists parking lots from ParkData in a ListView whose rows come from ParkRowFactory, and sends
 * header, main and per-row button clicks to MainActivity. onCreateView builds the adapter over
 * this fragment's own parkings list and fills it through filterByTab(0). When a "pid" argument is
 * given, it then scrolls to that position. onClick reads the lot id of a row button from the
 * Bundle in the view's tag.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.CustomArrayAdapter;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.UiUtil;

import java.util.ArrayList;

public class ParkListFragment extends Fragment implements View.OnClickListener {
    MainActivity      activity;
    View              rootView;
    CustomArrayAdapter adapter;
    ArrayList<ParkData.ParkingLot> parkings;
    /**
     * -1 means no row to scroll to. Only a "pid" argument of 0 or more triggers setSelection.
     */
    int                 selectedPid = -1;

    ////////////////////////////////////////////////////////////////
    // Overrides (Fragment)
    ////////////////////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity comes from MainActivity.instance, so it must exist before this view is
        // built; every click branch depends on it.
        activity = MainActivity.instance;
        Logger.info(TAG, "+: atx=%s, time=%s", this.getActivity().toString(), TimeUtil.formatMillis(TimeUtil.markStart()));
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("pid")) {
                selectedPid = args.getInt("pid");
                Logger.info(TAG, "_select=%d", selectedPid);
            }
        }
        rootView = inflater.inflate(R.layout.parklist_fragment, container, false);
        AppUtil.setClickListenersByNames((ViewGroup) rootView.findViewById(R.id.ll_layout), new String[] { "ViewGroup", "FrameLayout", "Button", "ImageButton", "ImageView" }, this);

        // The adapter is created over this list, and filterByTab clears and refills this same
        // object before handing it to setItems.
        this.parkings = new ArrayList<>();
        this.adapter = new CustomArrayAdapter(activity, R.layout.park_row2, parkings);
        this.adapter.setViewProvider(new ParkRowFactory(this));

        ListView list = (ListView) rootView.findViewById(R.id.mi_list);
        list.setAdapter(this.adapter);
        // The empty view shows whenever filtering leaves no rows, for example tab 1 when no lot
        // has a coupon.
        list.setEmptyView(rootView.findViewById(android.R.id.empty));
        list.setOnItemClickListener(new ParkItemClickListener(this));

        // The list is filled before setSelection; otherwise there would be no row at the requested
        // position.
        filterByTab(0);
        if (selectedPid >= 0) {
            Logger.info(TAG, "scroll, _select=%d", selectedPid);
            // setSelection treats the value as a row position. Under tab 0 that is the lot at the
            // same index of ParkData.getParkingLots().
            list.setSelection(selectedPid);
        }
        Logger.info(TAG, "-: time=%d ms", TimeUtil.lapMillis(false));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info(TAG, "+");
        release();
    }

    @Override
    public void onClick(View v) {
        // When UiUtil.throttleClick returns false, the click is dropped before any logging or
        // action.
        if (!UiUtil.throttleClick(v))
            return;

        int id = v.getId();
        Logger.info(TAG, "<CLICK> id=0x%x", id);
        switch (id) {
        case R.id.iv_head_menu:
            Logger.info(TAG, "<iv_head_menu>");
            activity.openMenu();
            break;

        // The header text is logged but has no action.
        case R.id.tv_head_text:
            Logger.info(TAG, "<tv_head_text>");
            break;

        case R.id.bn_head_back:
            Logger.info(TAG, "<bn_head_back>");
            activity.navigateBack();
            break;

        case R.id.btn_main_shake:
            Logger.info(TAG, "<btn_main_shake>");
            // The main shake button passes -1 instead of a lot id.
            activity.shakeCoupon(-1);
            break;

        case R.id.btn_main_pay:
            Logger.info(TAG, "<btn_main_pay>");
            activity.requestInvoice();
            break;

        case R.id.bn_coupon:
            Logger.info(TAG, "<bn_coupon>");
            // Row buttons must carry a Bundle tag holding "pid". A null tag makes this throw
            // NullPointerException, and a non-Bundle tag throws ClassCastException.
            activity.shakeCoupon(((Bundle) v.getTag()).getInt("pid"));
            break;

        case R.id.bn_book:
            Logger.info(TAG, "<bn_book>");
            activity.book(((Bundle) v.getTag()).getInt("pid"));
            break;

        case R.id.bn_navi:
            Logger.info(TAG, "<bn_navi>");
            // The whole tag Bundle is passed on, just as ParkInfoFragment passes a Bundle holding
            // "pid".
            activity.showNaviChooser((Bundle) v.getTag());
            break;

        default:
            Logger.error(TAG, "Unknown id, id=0x%x", id);
        }
    }


    ////////////////////////////////////////////////////////////////
    // Methods
    ////////////////////////////////////////////////////////////////


    public void release() {
    }

    // Tab 0 lists all lots, tab 1 only lots with coupons
    public void filterByTab(int tab) {
        // Each call rebuilds parkings from ParkData's current lots, so it reflects the latest
        // park-list reply. Any tab other than 0 or 1 leaves the list empty.
        ArrayList<ParkData.ParkingLot> lots = ParkData.getParkingLots();
        parkings.clear();
        for (int i = 0; i < lots.size(); ++i) {
            ParkData.ParkingLot p = lots.get(i);
            switch (tab) {
            case 0:
                parkings.add(p);
                break;

            case 1:
                if (p.hasCoupon)
                    parkings.add(p);
                break;

            default:
                break;
            }
        }
        adapter.setItems(parkings);
        // notifyDataSetChanged makes the ListView redraw from the refilled list.
        adapter.notifyDataSetChanged();
        Logger.info(TAG, "+: tab=%d, count=%d", tab, parkings.size());
    }

    private final static String TAG = "ParkListFragment";
}
