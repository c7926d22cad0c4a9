package com.evvilio.eGoPark;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.CustomArrayAdapter;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.WeakHandler;

import java.util.ArrayList;

/**
 * The fragment for the "Ticket List" page.
 */
public class TicketListFragment extends Fragment implements View.OnClickListener {

    /** The parent activity hosting the fragment. */
    MainActivity activity;

    /** The inflated root view of the fragment. */
    View rootView;

    /** The tab type, {@code 0} - Recent, {@code 1} - History. */
    int tabType;

    /** The current cached ticket data list. */
    ArrayList<ParkData.ParkingOrder> tickets;

    /** The current ticket list data adapter. */
    CustomArrayAdapter adapter;

    /** The async message handler. */
    WeakHandler handler;

    /**
     * Called to have the fragment instantiate its user interface view.
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state){
        // Initialize the fragment attributes.
        activity = MainActivity.instance;
        // markStart starts the timer that lapMillis reads at the end, so the last log gives the
        // creation time in ms.
        String startTime = TimeUtil.formatMillis(TimeUtil.markStart());
        Logger.info(LOG_TAG, "+: atx=%s, time=%s", getActivity().toString(), startTime);

        // Initialize the fragment from arguments
        if (getArguments() != null) {
            Logger.info(LOG_TAG, "+");
        }

        // Initialize the message handler.
        handler = new TicketListHandler(this, activity);

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.ticketlist_fragment, container, false);
        // Every view of these types under ll_layout routes its clicks here. Ids that onClick does
        // not handle go to its default branch and are logged as errors.
        AppUtil.setClickListenersByNames(
            (ViewGroup) rootView.findViewById(R.id.ll_layout),
            new String[] { "ViewGroup", "Button", "ImageView", "ImageButton" }, this
        );

        // Set the header title.
        TextView view = (TextView) rootView.findViewById(R.id.tv_head_text);
        view.setText(getString(R.string.head_ticket));

        // Bind the ticket data to the list.
        adapter = new CustomArrayAdapter(activity, R.layout.ticket_row, tickets);
        // tickets is still null on first creation. loadTickets later hands the data to the adapter
        // through setItems.
        adapter.setViewProvider(new TicketRowBinder(this));
        ListView list = (ListView) rootView.findViewById(R.id.lv_list);
        list.setAdapter(adapter);
        list.setEmptyView(rootView.findViewById(android.R.id.empty));
        // A short click opens the details page. A long press offers deletion, but only in the
        // history tab.
        list.setOnItemClickListener(new TicketItemClickListener(this));
        list.setOnItemLongClickListener(new TicketItemLongClickListener(this));

        // Switch to the default tab
        selectTab(0);
        // selectTab has already filled tab 0 from cached data. The sync refreshes the wallet and
        // bookings, then reloads whichever tab is current.
        if (ParkData.getUser().isLoggedIn()) {
            syncTickets();
        }

        Logger.info(LOG_TAG, "-: time=%d ms", TimeUtil.lapMillis(false));
        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info(LOG_TAG, "+");
    }

    /**
     * Handler for UI elements' click events.
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // Ids are logged in hex to match the generated R values.
        Logger.info(LOG_TAG, "<CLICK> id=0x%x", vid);
        switch (vid) {
            case R.id.iv_head_menu:
                Logger.info(LOG_TAG, "<iv_head_menu>");
                activity.openMenu();
                break;
            case R.id.iv_head_back:
            case R.id.bn_head_back:
                Logger.info(LOG_TAG, "<tv_head_back>");
                activity.navigateBack();
                break;
            case R.id.btn_tab_list:
                selectTab(0);
                break;
            case R.id.btn_tab_hist:
                selectTab(1);
                break;
            default:
                Logger.error(LOG_TAG, "Unknown id, id=0x%x", vid);
                break;
        }
    }

    /**
     * Load the fee list, then reload the tickets.
     */
    public void syncTickets() {
        Logger.info(LOG_TAG, "+");
        // Chain: getFeeList, then TicketRefreshCallback, then reloadTickets, then getTicketList,
        // then TicketReloadCallback, then loadTickets(tabType). No step checks errno.
        activity.getFeeList(new TicketRefreshCallback(this));
    }

    /**
     * Reload the ticket history, then refresh the ticket list view.
     */
    public void reloadTickets() {
        Logger.info(LOG_TAG, "+");
        activity.getTicketList(new TicketReloadCallback(this));
    }

    /**
     * Refresh the ticket list view with the tickets of the given type.
     */
    public void loadTickets(int type) {
        Logger.info(LOG_TAG, "+");
        // When logged out, both the list and the cached tickets stay unchanged.
        if (ParkData.getUser().isLoggedIn()) {
            tickets = ParkData.getTickets(type);
            adapter.setItems(tickets);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Select/Switch to the tab indicated by the given type.
     *
     * @param type The tab type, {@code 0} - Recent tickets, {@code 1} - Ticket history.
     */
    public void selectTab(int type) {

        // Other type values leave the tab images untouched, but they are still loaded and stored
        // as tabType.
        switch (type) {
            case 0:
                ((ImageButton)
                        rootView.findViewById(R.id.btn_tab_list)).setImageResource(R.drawable.recentpass_selected);
                ((ImageButton)
                        rootView.findViewById(R.id.btn_tab_hist)).setImageResource(R.drawable.history);
                break;
            case 1:
                ((ImageButton)
                        rootView.findViewById(R.id.btn_tab_list)).setImageResource(R.drawable.recentpass);
                ((ImageButton)
                        rootView.findViewById(R.id.btn_tab_hist)).setImageResource(R.drawable.history_selected);
                break;
            default:
                break;
        }
        loadTickets(type);
        tabType = type;
    }

    /**
     * Show the deletion confirmation dialog for the ticket indicated by the given position.
     *
     * @param pos The ticket position in the list to be deleted.
     */
    public void showDeleteDialog(int pos) {
        // pos is the row position; the delete callback looks it up in the history list, tab 1.
        Logger.info(LOG_TAG, "+: pos=%d", pos);
        Context context = activity;

        String title = getString(R.string.head_tick_delete);
        String message = getString(R.string.text_tick_delete);
        int layoutId = 0;
        int theme = R.style.MyDialog;
        // Button ids 0 and 2 go with the cancel and yes labels; TicketDeleteDialogCallback acts
        // only on 2.
        int[] buttonTypes = new int[] { 0, 2 };
        int[] buttonTextIds = new int[] { R.string.btn_cancel, R.string.btn_yes };
        int[] buttonKeys = null;

        ButtonDialog dialog = ButtonDialog.createDialog(context, null, title, message, layoutId, theme,
                                                        buttonTypes, buttonTextIds, buttonKeys, null);
        ButtonDialog.ButtonClickListener listener = new TicketDeleteDialogCallback(this, pos);
        dialog.setButtonListener(listener);
        dialog.show();
    }

    private static final String LOG_TAG = "TicketListFragment";

}
