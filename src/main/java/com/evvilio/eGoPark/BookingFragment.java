/*
 * Shows a booking form for one parking lot and turns the user's choices into a booking request.
 * onCreateView loads the lot and the user's cars from ParkData, fills the car, arrival and
 * departure spinners with defaults one and two hours ahead, and wires their listeners. Pressing
 * btn_booking runs confirmBooking, which parses the four date/time spinners, rejects past or
 * reversed times with a warning dialog, and otherwise opens a confirm dialog whose listeners
 * receive the formatted times. submitBooking shows the loading indicator and sends the request
 * through ParkApi.createBooking, handing the reply to BookingRequestCallback.
 */
package com.evvilio.eGoPark;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.HtmlUtils;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.WeakHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

//---------------------------------------------------------------------------------
// BookingFragment
//---------------------------------------------------------------------------------
//*********************************************************************************

public class BookingFragment extends Fragment implements View.OnClickListener {
    // Fields
    MainActivity activity;
    View rootView;
    WeakHandler handler;
    /**
     * The user's cars, in the same order as the car spinner items, so the spinner's selected
     * position indexes this list in confirmBooking.
     */
    ArrayList<ParkData.CarInfo> cars;
    Spinner carSpinner;
    Spinner inDateSpinner;
    Spinner inTimeSpinner;
    Spinner outDateSpinner;
    Spinner outTimeSpinner;
    /**
     * Lot id from the "pid" argument; it stays 0 when the fragment has no arguments.
     */
    int parkId;
    ParkData.ParkingLot park;

    // Methods
    //---------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = MainActivity.instance;
        // markStart begins the timing that lapMillis reports at the end of this method.
        Logger.info("BookingFragment", "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis(TimeUtil.markStart()));
        Bundle args = getArguments();
        if (args != null) {
            parkId = args.getInt("pid");
            Logger.info("BookingFragment", "pid=%d", parkId);
        }
        handler = new BookingHandler(this, activity);
        rootView = inflater.inflate(R.layout.booking_fragment, container, false);
        // Set click listeners for Button/ImageView/ImageButton
        ViewGroup layout = (ViewGroup)rootView.findViewById(R.id.ll_layout);
        final String[] viewNames = new String[] {"ViewGroup", "Button", "ImageView", "ImageButton"};
        AppUtil.setClickListenersByNames(layout, viewNames, this);
        // Initialize UI
        park = ParkData.getParkingLot(parkId);
        TextView textView;
        textView = (TextView)rootView.findViewById(R.id.tv_head_text);
        textView.setText(getString(R.string.head_booking));
        // Initialize park info
        textView = (TextView)rootView.findViewById(R.id.tv_name);
        textView.setText(park.name);
        // Available in red with a leading space, then "/" and capacity; Html.fromHtml turns the font
        // markup into styled text.
        String text = HtmlUtils.colorFont(" " + park.available, AppUtil.getColor(R.color.RED)) + "/" + park.capacity;
        textView = (TextView)rootView.findViewById(R.id.tv_free);
        textView.setText(Html.fromHtml(text));
        // The int cast truncates the distance to whole metres, e.g. 123.9 becomes " 123" in red
        // followed by "m".
        text = HtmlUtils.colorFont(String.format(" %d", Integer.valueOf((int)park.distance)), AppUtil.getColor(R.color.RED)) + "m";
        textView = (TextView)rootView.findViewById(R.id.tv_dist);
        textView.setText(Html.fromHtml(text));
        // Populate car ids
        cars = ParkData.getUser().getCarIds();
        String car_id = ParkData.getUser().getCarId();
        // One display string per car, formatted by ParkData.formatCarNumber in list order.
        String[] items = new String[cars.size()];
        for (int i = 0; i < cars.size(); ++i) {
            items[i] = ParkData.formatCarNumber(cars.get(i).carId);
        }
        ArrayAdapter<String> id_adapter = new ArrayAdapter<String>(activity, R.layout.spin_carid, items);
        carSpinner = (Spinner)rootView.findViewById(R.id.sp_book_carid);
        carSpinner.setAdapter(id_adapter);
        carSpinner.setOnItemSelectedListener(new CarSelectListener(this));
        // Preselects the user's current car; its id is formatted the same way as the items so
        // getPosition can match it, and a null or empty id leaves the spinner's default first
        // item.
        if (car_id != null && car_id.length() > 0) {
            int pos = id_adapter.getPosition(ParkData.formatCarNumber(car_id));
            carSpinner.setSelection(pos);
        }
        // Default arrival in one hour, departure in two hours
        long curr = TimeUtil.currentTimeMillis();
        // Minutes are forced to 00, so a current time of 10:35 gives arrival 11:00 and departure
        // 12:00. The date part of the pattern is ten characters and index 10 is the space, so
        // substring(0, 10) is the date and substring(11) is "HH:00"; both match spinner entries
        // exactly, which the setSelection calls below rely on.
        text = TimeUtil.formatMillis("yyyy/MM/dd HH:00", curr + DateUtils.HOUR_IN_MILLIS);
        String in_date = text.substring(0, 10);
        String in_time = text.substring(11);
        text = TimeUtil.formatMillis("yyyy/MM/dd HH:00", curr + 2 * DateUtils.HOUR_IN_MILLIS);
        String out_date = text.substring(0, 10);
        String out_time = text.substring(11);
        Logger.debug("BookingFragment", "at_d=%s, at_t=%s, dt_d=%s, dt_t=%s", in_date, in_time, out_date, out_time);
        // Populate the next five dates
        String[] dates = new String[5];
        // Five entries starting today; arrival and departure are at most two hours ahead, so they
        // always fall among these even when the hour rolls past midnight.
        for (int d = 0; d < dates.length; ++d) {
            // Today plus four days.
            dates[d] = TimeUtil.formatMillis("yyyy/MM/dd", curr + DateUtils.DAY_IN_MILLIS * d);
        }
        // Create 24 hours for the day; the mask enables every hour
        ArrayList<String> booktimes = new ArrayList<String>(24);
        for (int i = 0; i < 24; ++i) {
            // 0xffffff sets bits 0 to 23, so each 1 << i for i from 0 to 23 hits a set bit and all
            // 24 slots from "00:00" to "23:00" are added. Clearing a bit would drop that hour from
            // both time spinners.
            if ((1 << i & 0xffffff) != 0) {
                booktimes.add(FormatUtil.format("%02d:00", Integer.valueOf(i)));
            }
        }
        String times[] = new String[booktimes.size()];
        booktimes.toArray(times);
        // Populate in/out dates
        ArrayAdapter<String> d_adapter = new ArrayAdapter<String>(activity, R.layout.spin_date, dates);
        inDateSpinner = (Spinner)rootView.findViewById(R.id.sp_book_idate);
        inDateSpinner.setAdapter(d_adapter);
        inDateSpinner.setSelection(d_adapter.getPosition(in_date));
        inDateSpinner.setOnItemSelectedListener(new InDateSelectListener(this));
        // Populate in/out times
        ArrayAdapter<String> t_adapter = new ArrayAdapter<String>(activity, R.layout.spin_date, times);
        inTimeSpinner = (Spinner)rootView.findViewById(R.id.sp_book_itime);
        inTimeSpinner.setAdapter(t_adapter);
        inTimeSpinner.setSelection(t_adapter.getPosition(in_time));
        inTimeSpinner.setOnItemSelectedListener(new InTimeSelectListener(this, d_adapter));
        // Populate out dates
        outDateSpinner = (Spinner)rootView.findViewById(R.id.sp_book_odate);
        outDateSpinner.setAdapter(d_adapter);
        outDateSpinner.setSelection(d_adapter.getPosition(out_date));
        outDateSpinner.setOnItemSelectedListener(new OutDateSelectListener(this));
        // Populate out times
        outTimeSpinner = (Spinner)rootView.findViewById(R.id.sp_book_otime);
        outTimeSpinner.setAdapter(t_adapter);
        outTimeSpinner.setSelection(t_adapter.getPosition(out_time));
        outTimeSpinner.setOnItemSelectedListener(new OutTimeSelectListener(this));
        // Measure
        long time = TimeUtil.lapMillis(false);
        Logger.info("BookingFragment", "-: time=%d ms", Long.valueOf(time));
        return rootView;
    }

    //---------------------------------------------------------------------------------
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info("BookingFragment", "+");
    }

    //---------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        // Dispatches clicks from the views registered by setClickListenersByNames; ids without a
        // case here are only logged as errors.
        int id = v.getId();
        Logger.info("BookingFragment", "<CLICK> id=0x%x", id);
        switch (id) {
            case R.id.iv_head_menu:
                Logger.info("BookingFragment", "<iv_head_menu>");
                activity.openMenu();
                break;
            case R.id.bn_head_back:
            case R.id.iv_head_back:
                Logger.info("BookingFragment", "<tv_head_back>");
                activity.navigateBack();
                break;
            case R.id.btn_booking:
                // Confirm the booking
                Logger.info("BookingFragment", "<btn_booking>");
                confirmBooking();
                break;
            default:
                Logger.error("BookingFragment", "Unknown id, id=0x%x", id);
                break;
        }
    }

    //---------------------------------------------------------------------------------
    public void submitBooking(String pid, String cid, String idate, String odate,
                              ParkData.ParkCallback listener) {
        Logger.info("BookingFragment", "+");
        // The loading indicator is shown before the request; the four string parameters are sent
        // unchanged and the reply, with the caller's listener, goes to BookingRequestCallback.
        activity.showLoading();
        // Call to remote server to set booking
        ContentValues reqValues = new ContentValues();
        reqValues.put("pid", pid);
        reqValues.put("cid", cid);
        reqValues.put("arrival", idate);
        reqValues.put("departure", odate);
        ParkApi.createBooking(reqValues, new BookingRequestCallback(this, listener));
    }

    //---------------------------------------------------------------------------------
    public void confirmBooking() {
        Logger.info("BookingFragment", "+");
        // Get input values
        String car_id = (String)carSpinner.getSelectedItem();
        // The display string comes from the spinner, but the value passed on is the name of the
        // car at the same position in cars.
        String car_num = cars.get(carSpinner.getSelectedItemPosition()).name;
        String pid = park.pid;
        // Extract input dates - local time
        String id = (String)inDateSpinner.getSelectedItem();
        String it = (String)inTimeSpinner.getSelectedItem();
        String od = (String)outDateSpinner.getSelectedItem();
        String ot = (String)outTimeSpinner.getSelectedItem();
        Logger.info("BookingFragment", "id=%s, i=%s %s, o=%s %s", car_id, id, it, od, ot);
        // Validate input
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // Both stay 0 if parsing fails; a failure on the arrival string also skips the departure,
        // and since 0 is before now the warning dialog below is shown.
        long in = 0, out = 0;
        try {
            in = sdf.parse(id + " " + it).getTime();
            out = sdf.parse(od + " " + ot).getTime();
        } catch (ParseException ex) {
            Logger.error("BookingFragment", "Exception: ex=%s", ex.toString());
        }
        long now = TimeUtil.currentTimeMillis();
        // Rejects an arrival or departure already past and a departure not after arrival: with now
        // at 10:35, arrival 10:00 fails, and arrival 11:00 with departure 11:00 fails because out
        // equals in.
        if (in < now || out < now || out <= in) {
            Logger.info("BookingFragment", "i=%d, o=%d, nt=%d", Long.valueOf(in), Long.valueOf(out), Long.valueOf(now));
            // Show warning message via dialog
            ButtonDialog dlg_wrong = ButtonDialog.createDialog(activity, null, getString(R.string.head_booking),
                    getString(R.string.text_book_wrong), 0, R.style.MyDialog, new int[]{2},
                    new int[]{R.string.btn_yes}, null, null);
            dlg_wrong.show();
            return;
        }
        // Format times
        String idate = TimeUtil.formatMillis("yyyy-MM-dd HH:mm:ss", in);
        String odate = TimeUtil.formatMillis("yyyy-MM-dd HH:mm:ss", out);
        // Format times with zone
        String i_date = TimeUtil.formatMillis("yyyy-MM-dd HH:mm:ss Z", in);
        String o_date = TimeUtil.formatMillis("yyyy-MM-dd HH:mm:ss Z", out);
        Logger.info("BookingFragment", "pid=%s, cid=%s, i=%s, o=%s", park.pid, car_num, i_date, o_date);
        // Show confirm dialog
        ButtonDialog dlg_confirm = ButtonDialog.createDialog(activity, null, null, null,
                R.layout.dlg_booking, R.style.MyDialog,
                new int[]{0, 2},
                new int[]{R.string.btn_cancel, R.string.btn_yes},
                null, null);
        // Both listeners are set before show() so they are in place when the dialog appears.
        dlg_confirm.setShowListener(new BookingDialogBinder(this, car_id, idate, odate));
        dlg_confirm.setButtonListener(new BookingConfirmListener(this, car_num, i_date, o_date));
        dlg_confirm.show();
    }

}
