/*
 * Invitation screen. When the view is built and the user is logged in, loadInviteCode calls
 * ParkApi.getInvitations, and the reply flows through InviteCodeCallback into InviteCodeReceiver,
 * which writes the code into the et_invite field. The loading indicator is shown in
 * fetchInviteCode and hidden in InviteCodeCallback on both outcomes. Header controls open the menu
 * or navigate back, and every click passes through UiUtil.throttleClick first.
 */
package com.evvilio.eGoPark;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.UiUtil;

//=============================================================================
// InviteFragment
//=============================================================================
public class InviteFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    View rootView;
    /**
     * Taken from MainActivity.instance, not from getActivity().
     */
    MainActivity activity;

//=============================================================================
// onCreateView
//=============================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = MainActivity.instance;
        long startMillis = TimeUtil.markStart();
        Logger.info("InviteFragment", "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis(startMillis));

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.invite_fragment, container, false);
        // Children of ll_layout of the four listed view kinds get this fragment as their click
        // listener.
        AppUtil.setClickListenersByNames((ViewGroup) rootView.findViewById(R.id.ll_layout),new String[] { "ViewGroup", "Button", "ImageButton", "ImageView" }, this);

        TextView headText = (TextView) rootView.findViewById(R.id.tv_head_text);
        headText.setText(getString(R.string.head_invite));

        // When the user is not logged in, no request is made and the field keeps its layout
        // content.
        if (ParkData.getUser().isLoggedIn() == true) {
            loadInviteCode();
        }

        Logger.info("InviteFragment", "-: time=%d ms", TimeUtil.lapMillis(false));
        return rootView;
    }

//=============================================================================
// onDestroyView
//=============================================================================
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info("InviteFragment", "+");
    }

//=============================================================================
// onClick
//=============================================================================
    @Override
    public void onClick(View v) {
        // Clicks that throttleClick rejects are dropped with no log.
        if( UiUtil.throttleClick(v) == true ) {
            int id = v.getId();
            Logger.info("InviteFragment", "<CLICK> id=0x%x", id);

            switch( id ) {
                case R.id.iv_head_menu:
                    Logger.info("InviteFragment", "<iv_head_menu>");
                    activity.openMenu();
                    break;

                // The image and the button both run the same back action.
                case R.id.iv_head_back:
                case R.id.bn_head_back:
                    Logger.info("InviteFragment", "<tv_head_back>");
                    activity.navigateBack();
                    break;

                default:
                    Logger.error("InviteFragment", "Unknown id, id=0x%x", id);
                    break;
            }
        }
    }

//=============================================================================
// fetchInviteCode
//=============================================================================
        public void fetchInviteCode(ParkData.ParkCallback callback) {
            // callback may be null; InviteCodeCallback checks for that, so loading is still hidden
            // and the code is only logged.
            Logger.info("InviteFragment", "+");

            activity.showLoading(); // Start the loading thrbbler.
            // The request carries no parameters.
            ContentValues params = new ContentValues();

            ParkApi.getInvitations(params, new InviteCodeCallback(this, callback));
        }

//=============================================================================
// loadInviteCode
//=============================================================================
    public void loadInviteCode() {
        Logger.info("InviteFragment", "+");
        // The receiver writes into rootView, so this must run only after rootView has been
        // inflated.
        fetchInviteCode(new InviteCodeReceiver(this));
    }
}
