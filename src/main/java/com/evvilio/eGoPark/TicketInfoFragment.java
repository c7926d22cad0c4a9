package com.evvilio.eGoPark;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.CustomArrayAdapter;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.UiUtil;

import java.util.ArrayList;

/**
 * Shows one parking order in one of four layouts picked by type. Judging by the layout names, 0 is
 * pay, 1 is history, 2 is overstay pay and 3 is overstay history. type indexes both TITLE_IDS and
 * LAYOUT_IDS, so it must be 0 to 3.
 */
public class TicketInfoFragment extends Fragment implements View.OnClickListener
{
    // Current parking order details, and the fragment type and ticket ID.
    ParkData.ParkingOrder ticket;
    /**
     * The ticket is looked up in list type & 1, so types 0 and 2 share one list and types 1 and 3
     * share another.
     */
    int type, ticketId;
    /**
     * Copied from the ticket's paid flag when the view is created.
     */
    boolean hist;

    // List of coupons and current selection.
    ArrayList<ParkData.Coupon> coupons;
    /**
     * Alias of the chosen coupon, or null when no coupon is applied.
     */
    String couponId;

    // History list.
    CustomArrayAdapter overAdapter;

    // Main parent, and our root view.
    MainActivity activity;
    View rootView;

    // Fragment UI types.
    static int[] TITLE_IDS =
    {
        R.string.head_ticket_pay,
        R.string.head_ticket_hist,
        R.string.head_ticket_pay,
        R.string.head_ticket_hist
    };
    /**
     * Must stay the same length and order as TITLE_IDS, because both are indexed by type.
     */
    static int[] LAYOUT_IDS =
    {
        R.layout.ticketinfo_fragment,
        R.layout.tickethist_fragment,
        R.layout.ticketoverinfo_fragment,
        R.layout.ticketoverhist_fragment
    };

    //
    // Support functions.
    //

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Get our parent.
        activity = MainActivity.instance;

        // Log the fact.
        Logger.info("TicketInfoFragment", "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis(TimeUtil.markStart()));

        // Get the incoming arguments, if any.
        Bundle  args = getArguments();
        // Without arguments, type and ticketId stay 0, which means the pay layout for ticket 0.
        if (args != null)
        {
            // Grab the state data from it.
            type     = args.getInt("type");
            ticketId = args.getInt("tid");

            // Log an event.
            Logger.info("TicketInfoFragment", "type=%d, tid=%d", type, ticketId);
        }

        // Prepare the card layout.
        rootView = inflater.inflate(LAYOUT_IDS[type], container, false);

        // Set all controls to call us.
        AppUtil.setClickListenersByNames((ViewGroup) rootView.findViewById(R.id.ll_layout), new String[]{"ViewGroup", "Button", "ImageButton"}, this);

        // Get the current order. We assume it's already loaded.
        ticket = ParkData.getTicket(type & 1, ticketId);

        // Set history mode from the paid flag.
        hist = ticket.paid;
        // An unpaid ticket starts with no discount; a coupon applies one later. A paid ticket
        // keeps its stored discount.
        if (!hist) ticket.discount = 0;

        // Log an event.
        Logger.info("TicketInfoFragment", "Ticket: type=%d, tid=%d, hist=%s", type, ticketId, hist);

        // The title caption is common for all layouts.
        ((TextView)rootView.findViewById(R.id.tv_head_text)).setText(getString(TITLE_IDS[type]));

        // Show the current summary data.
        refreshAmounts();

        // Load current account and coupons.
        switch (type)
        {
            // Only the pay view loads both the wallet and the coupons.
            case 0:
                // Allow use of real wallet.
                loadWallet();

                // Load the coupon list.
                loadCoupons();
                break;

            // History views get a back button in the title bar and load nothing else.
            case 1:
                // Just show the 'back' button on the title bar.
                activity.setBackButton(rootView);
                break;

            // Overstay payment shows the wallet but offers no coupons.
            case 2:
                // Allow use of real wallet.
                loadWallet();
                break;

            // The overstay history view also gets the list of other overstay tickets.
            case 3:
                // Show the 'back' button on the title bar.
                activity.setBackButton(rootView);
                // Setup the list of pending tickets.
                setupOverList();
                break;
        }

        // Log the end.
        Logger.info("TicketInfoFragment", "-: time=%d ms", TimeUtil.lapMillis(false));

        // Return our root view.
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // Forward the call.
        super.onDestroyView();

        // Log a message.
        Logger.info("TicketInfoFragment", "+");
    }

    //
    // Callback listeners.
    //

    @Override
    public void onClick(View view)
    {
        // State vars.
        int     id;

        // Get the view ID and log it.
        id = view.getId();
        Logger.info("TicketInfoFragment", "<CLICK> id=0x%x", id);
        switch (id)
        {
            // Events on the head bar.
            case R.id.iv_head_menu:
                // In the history views (types 1 and 3) the menu icon acts as back.
                Logger.info("TicketInfoFragment", "<iv_head_menu>");
                // For history views, the 'menu' button acts like 'back'
                if (type == 1 || type == 3)
                    activity.navigateBack();
                else
                    activity.openMenu();
                break;

            case R.id.iv_head_back:
            // Both back controls behave the same.
            case R.id.bn_head_back:
                Logger.info("TicketInfoFragment", "<tv_head_back>");
                // Let the parent take care of it.
                activity.navigateBack();
                break;

            // Events on the content area.
            case R.id.bn_wall_delete:
                // Ask user to confirm first.
                showDeleteDialog();
                break;

            case R.id.bn_tick_coupon:
                // Let the user pick a coupon.
                showCouponDialog();
                break;

            // Saving to the wallet goes straight to the parent's payment flow with no confirmation
            // dialog.
            case R.id.bn_wall_save:
                // Let the parent start the payment.
                activity.startPayment(1, null);
                break;

            case R.id.bn_wall_pay:
                // Show a confirmation dialog.
                showPaymentDialog();
                break;

            // Clicks on any other id are forwarded to the parent's head-bar handler.
            default:
                // Let our parent handle it.
                activity.onHeadClick(id);
                break;
        }
    }

    //
    // Internal helper functions.
    //

    public void refreshAmounts()
    {
        // Log an event.
        Logger.info("TicketInfoFragment", "+: carid=%s, time=%s(%d), fee=%d, off=%d, delay=%d, total=%d",
                    ticket.carNumber, TimeUtil.formatDuration((int)(ticket.endTime - ticket.startTime) / 1000, null),
                    (int)(ticket.endTime - ticket.startTime) / 1000, ticket.price, ticket.discount, ticket.status, ticket.originalPrice);

        // Recompute the total, never below zero.
        ticket.originalPrice = ticket.price - Math.abs(ticket.discount);
        // The total is the price minus the size of the discount, with a floor of zero. With price
        // 500 and discount 800 it is 0, and a discount of -200 is still subtracted as 200. The log
        // line above shows the total from before this step.
        if (ticket.originalPrice < 0) ticket.originalPrice = 0;

        // Refresh the total amounts displayed.
        switch (type)
        {
            // Amounts are in cents and shown with two decimals, so 1250 shows as "12.50". The stay
            // is measured from check-in to now. The warning sign appears only when the wallet
            // balance is below the total.
            case 0:
                // Fill in the ticket details.
                ((TextView)rootView.findViewById(R.id.tv_tick_park)).setText((ticket.lotName != null && ticket.lotName.length() > 0)? ticket.lotName : getString(R.string.guogou_name));
                ((TextView)rootView.findViewById(R.id.tv_tick_carid)).setText(ticket.carNumber);
                ((TextView)rootView.findViewById(R.id.tv_tick_idate)).setText(TimeUtil.formatMillis("yyyy/MM/dd HH:mm", ticket.startTime));
                ((TextView)rootView.findViewById(R.id.tv_tick_stay)).setText(TimeUtil.formatDurationUnits(((int) (TimeUtil.currentTimeMillis() - ticket.startTime)) / 1000, "秒分时天月年"));

                // And the payment info.
                ((TextView)rootView.findViewById(R.id.tv_tick_fee)).setText(FormatUtil.format("%.2f", ticket.price / 100.0f));
                ((TextView)rootView.findViewById(R.id.tv_tick_off)).setText(FormatUtil.format("%.2f", ticket.discount / 100.0f));
                ((TextView)rootView.findViewById(R.id.tv_tick_total)).setText(FormatUtil.format("%s %.2f", "¥", ticket.originalPrice / 100.0f));

                // Sync the wallet balance.
                ((TextView) rootView.findViewById(R.id.tv_wall_info)).setText(FormatUtil.format("%s %.2f", "¥", ParkData.getUser().balance / 100.0f));
                ((ImageView) rootView.findViewById(R.id.bn_wall_sign)).setVisibility((ParkData.getUser().balance < ticket.originalPrice)? View.VISIBLE : View.INVISIBLE);
                break;

            case 1:
                // Show the parking record.
                ((TextView)rootView.findViewById(R.id.tv_tick_park)).setText(ticket.carNumber);
                ((TextView)rootView.findViewById(R.id.tv_hist_carid)).setText(ticket.lotName);
                ((TextView)rootView.findViewById(R.id.tv_hist_idate)).setText(TimeUtil.formatMillis("yyyy/MM/dd HH:mm", ticket.startTime));
                // If the car hasn't left yet, show 'not out' and the stay so far.
                TextView odate = (TextView)rootView.findViewById(R.id.tv_hist_odate);
                // An endTime of 0 means the car has not left yet.
                if (ticket.endTime == 0) {
                    odate.setText(getString(R.string.text_tick_notout));
                } else {
                    odate.setText(TimeUtil.formatMillis("yyyy/MM/dd HH:mm", ticket.endTime));
                }
                TextView stay = (TextView)rootView.findViewById(R.id.tv_hist_stay);
                // While the car is still inside, the stay runs from startTime to now instead of to
                // endTime.
                if (ticket.endTime == 0) {
                    stay.setText(TimeUtil.formatDurationUnits(((int)(TimeUtil.currentTimeMillis() - ticket.startTime)) / 1000, "秒分时天月年"));
                } else {
                    stay.setText(TimeUtil.formatDurationUnits((int)(ticket.endTime - ticket.startTime) / 1000, "秒分时天月年"));
                }

                // Show current payment info.
                ((TextView)rootView.findViewById(R.id.tv_hist_fee)).setText(FormatUtil.format("%s %.2f", "¥", ticket.price / 100.0f));
                ((TextView)rootView.findViewById(R.id.tv_hist_off)).setText(FormatUtil.format("%s %.2f", "¥", ticket.discount / 100.0f));
                ((TextView)rootView.findViewById(R.id.tv_hist_total)).setText(FormatUtil.format("%s %.2f", "¥", ticket.originalPrice / 100.0f));
                break;

            // The overstay runs from checkOutTime to now. Only the fee is shown; there is no
            // discount or total.
            case 2:
                // Show overstay payment info.
                ((TextView)rootView.findViewById(R.id.tv_tick_park)).setText((ticket.lotName != null && ticket.lotName.length() > 0)? ticket.lotName : getString(R.string.guogou_name));
                ((TextView)rootView.findViewById(R.id.tv_tick_carid)).setText(ticket.carNumber);
                ((TextView)rootView.findViewById(R.id.tv_tick_olast)).setText(TimeUtil.formatMillis("yyyy/MM/dd HH:mm", ticket.checkInTime));
                ((TextView)rootView.findViewById(R.id.tv_tick_ostart)).setText(TimeUtil.formatMillis("yyyy/MM/dd HH:mm", ticket.checkOutTime));
                ((TextView)rootView.findViewById(R.id.tv_tick_otime)).setText(TimeUtil.formatDurationUnits(((int)(TimeUtil.currentTimeMillis() - ticket.checkOutTime)) / 1000, "秒分时天月年"));
                ((TextView)rootView.findViewById(R.id.tv_tick_ofee)).setText(FormatUtil.format("%s %.2f", "¥", ticket.price / 100.0f));
                break;

            // Same fields as the history case; only the layout differs.
            case 3:
                // Show the parking record.
                ((TextView)rootView.findViewById(R.id.tv_tick_park)).setText(ticket.carNumber);
                ((TextView)rootView.findViewById(R.id.tv_hist_carid)).setText(ticket.lotName);
                ((TextView)rootView.findViewById(R.id.tv_hist_idate)).setText(TimeUtil.formatMillis("yyyy/MM/dd HH:mm", ticket.startTime));
                // If the car hasn't left yet, show 'not out' and the stay so far.
                TextView odate2 = (TextView)rootView.findViewById(R.id.tv_hist_odate);
                if (ticket.endTime == 0) {
                    odate2.setText(getString(R.string.text_tick_notout));
                } else {
                    odate2.setText(TimeUtil.formatMillis("yyyy/MM/dd HH:mm", ticket.endTime));
                }
                TextView stay2 = (TextView)rootView.findViewById(R.id.tv_hist_stay);
                if (ticket.endTime == 0) {
                    stay2.setText(TimeUtil.formatDurationUnits(((int)(TimeUtil.currentTimeMillis() - ticket.startTime)) / 1000, "秒分时天月年"));
                } else {
                    stay2.setText(TimeUtil.formatDurationUnits((int)(ticket.endTime - ticket.startTime) / 1000, "秒分时天月年"));
                }

                // Show current payment info.
                ((TextView)rootView.findViewById(R.id.tv_hist_fee)).setText(FormatUtil.format("%s %.2f", "¥", ticket.price / 100.0f));
                ((TextView)rootView.findViewById(R.id.tv_hist_off)).setText(FormatUtil.format("%s %.2f", "¥", ticket.discount / 100.0f));
                ((TextView)rootView.findViewById(R.id.tv_hist_total)).setText(FormatUtil.format("%s %.2f", "¥", ticket.originalPrice / 100.0f));
                break;
        }
    }

    /**
     * Asks the parent for the account; the callback then redraws the balance and the totals.
     */
    public void loadWallet()
    {
        // Log an event.
        Logger.info("TicketInfoFragment", "+");

        // And go get the current account.
        activity.getWalletInfo(new WalletRefreshCallback(this));
    }

    /**
     * Fetches coupons only on the first call. The list is created before the request goes out, so
     * later calls do nothing, even while the first request is still pending.
     */
    public void loadCoupons()
    {
        // If this is the first time, create our list.
        if (coupons == null)
        {
            // Create an empty list.
            coupons = new ArrayList<>();

            // Log an event.
            Logger.info("TicketInfoFragment", "+");

            // Go get the list of coupons.
            TicketCouponListCallback       callback  = new TicketCouponListCallback(this);

            // Create the arguments, and make the call.
            activity.showLoading();
            // Coupons are requested for this device, identified by the MAC address helper, and
            // sorted by expiry date.
            ContentValues values = new ContentValues();
            values.put("type", "android");
            values.put("identity", UiUtil.getMacAddress(activity));
            values.put("sorts", "expiredAt");
            // Asks the server to include each coupon's effects, which the callback reads to get
            // the discount value.
            values.put("show_effects", true);
            ParkApi.listUserCoupons(values, callback);
        }
    }

    /**
     * Shows the cached overstay tickets at once, then refreshes the list when loadTicketInfo
     * returns.
     */
    public void setupOverList()
    {
        // Log an event.
        Logger.info("TicketInfoFragment", "+");

        // Get the list of ongoing tickets
        ArrayList<ParkData.ParkingOrder> list = ParkData.getTickets(3);

        // Setup the list adapter to populate list dynamically
        overAdapter = new CustomArrayAdapter(activity, R.layout.ticketover_row, list);
        overAdapter.setViewProvider(new OverRowViewProvider(this));
        ListView overLv = (ListView) rootView.findViewById(R.id.lv_list);
        overLv.setAdapter(overAdapter);
        // The empty view shows in place of the list when there are no rows.
        overLv.setEmptyView(rootView.findViewById(android.R.id.empty));

        // Reload the ticket info, then refresh the list.
        activity.loadTicketInfo(ticket.orderNo, new OverListRefresher(this));
    }

    /**
     * An index outside the list removes the coupon. Calling it with 0 on an empty list therefore
     * means no coupon. After either case the totals are recomputed.
     */
    public void selectCoupon(int which)
    {
        // State vars.
        ParkData.Coupon    sel = null;

        // Log an event.
        Logger.info("TicketInfoFragment", "idx=%d, count=%s", which, coupons.size());

        // Grab the selected item.
        if (which >= 0 && which < coupons.size())
            sel       = coupons.get(which);

        // Set the display value for the selection.
        Button      bn  = (Button) rootView.findViewById(R.id.bn_tick_coupon);
        if (sel != null)
        {
            // Note the selected coupon.
            couponId  = sel.alias;
            // The coupon's level becomes the ticket discount, which refreshAmounts subtracts from
            // the price.
            ticket.discount = sel.level;
            bn.setText(sel.validity + " - " + sel.code);

            // Log an event.
            Logger.info("TicketInfoFragment", "pick coupon: cid=%s, msg='%s - %s', off=%d", couponId, sel.validity, sel.code, ticket.discount);
        }
        else
        {
            // Reset the coupon to 'no coupon'.
            Logger.info("TicketInfoFragment", "No coupon.");
            couponId  = null;
            ticket.discount = 0;
            bn.setText(getString(R.string.text_tick_select));
        }

        // Refresh the UI.
        refreshAmounts();
    }

    /**
     * The dialog's content is filled in by CouponPickerSetup when it is shown; its buttons go to
     * DialogDismissCallback.
     */
    public void showCouponDialog()
    {
        // Log an event.
        Logger.info("TicketInfoFragment", "+");

        // Create and show the button dialog.
        ButtonDialog   dlg = ButtonDialog.createDialog(activity, null, null, null, R.layout.dlg_couponselect, R.style.MyDialog, null, null, null, null);
        dlg.setShowListener(new CouponPickerSetup(this));
        dlg.setButtonListener(new DialogDismissCallback(this));
        dlg.show();
    }

    /**
     * The free check looks at the price, not the total. A coupon that brings the total to 0 still
     * opens the payment dialog.
     */
    public void showPaymentDialog()
    {
        // Log an event.
        Logger.info("TicketInfoFragment", "+: fee=%d, total=%d", ticket.price, ticket.originalPrice);

        // Check for zero price tickets/payments.
        if (ticket.price <= 0)
        {
            // No payment necessary. Ticket is free.
            ButtonDialog.createDialog(activity, null, getString(R.string.dlg_coupon_one), getString(R.string.text_tick_free), 0, R.style.MyDialog,
                                      new int[] {2}, new int[] {R.string.btn_yes}, null, null).show();
        }
        else
        {
            // Create and show the button dialog.
            ButtonDialog   dlg = ButtonDialog.createDialog(activity, null, null, null, R.layout.dlg_payment, R.style.MyDialog,
                                                           new int[] {0, 2},
                                                           new int[] {R.string.btn_cancel, R.string.btn_yes}, null, null);
            // Fills in the ticket details when the dialog appears; the buttons are handled by
            // PayDialogCallback.
            dlg.setShowListener(new TicketInfoBinder(this));
            dlg.setButtonListener(new PayDialogCallback(this));
            dlg.show();
        }
    }

    /**
     * Asks for confirmation before deleting. The order number is read now and handed to the
     * listener.
     */
    public void showDeleteDialog()
    {
        // Get the current order.
        ParkData.ParkingOrder  curr = ParkData.getTicket(type & 1, ticketId);
        String tid = curr.orderNo;

        // Log an event.
        Logger.info("TicketInfoFragment", "+: tid=%s", tid);

        // Create and show the confirmation dialog.
        ButtonDialog        dlg = ButtonDialog.createDialog(activity, null, getString(R.string.head_tick_delete),
                                                            getString(R.string.text_tick_delete), 0, R.style.MyDialog,
                                                            new int[]{0, 2},
                                                            new int[]{R.string.btn_cancel, R.string.btn_yes}, null, null);
        // Button id 2 is "yes"; the listener acts only on that id.
        dlg.setButtonListener(new DeleteConfirmListener(this, tid));
        dlg.show();
    }
}
