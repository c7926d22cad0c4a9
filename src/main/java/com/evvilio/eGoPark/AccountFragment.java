/*
 * Shows the signed-in user's account page. onCreateView fills the cell number, name and email from
 * ParkData.getUser() and registers this fragment as click listener for the listed view types under
 * ll_layout. onClick sends the save button to saveAccount, which passes the edited name and email
 * to ParkApi.updateUser along with an UpdateUserCallback that holds this fragment and both values.
 * The header menu and back controls are passed to the shared MainActivity, which is read from
 * MainActivity.instance when the view is created.
 */
package com.evvilio.eGoPark;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.WeakHandler;

public class AccountFragment extends Fragment implements View.OnClickListener {

    public AccountFragment() {
    }

    /**
     * Read from MainActivity.instance in onCreateView, so it stays null until the view is first
     * created; onClick and saveAccount both call into it.
     */
    MainActivity activity;
    View rootView;
    WeakHandler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = MainActivity.instance;
		Logger.info("AccountFragment", "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis(TimeUtil.markStart()));
		Bundle args = getArguments();
		if (args != null)
			Logger.info("AccountFragment", "+");
		handler = new AccountFragmentHandler(this, activity);
        rootView = inflater.inflate(R.layout.account_fragment, container, false);
        // onClick only receives clicks from the views that AppUtil registers here under ll_layout,
        // matched by the listed class names.
        AppUtil.setClickListenersByNames((ViewGroup)rootView.findViewById(R.id.ll_layout), new String[] {"ViewGroup", "Button", "ImageView", "ImageButton"}, this);
        ((TextView)rootView.findViewById(R.id.tv_head_text)).setText(getString(R.string.menu_account));
        ((TextView)rootView.findViewById(R.id.tv_cell)).setText(ParkData.getUser().cell);
        ((EditText)rootView.findViewById(R.id.et_name)).setText(ParkData.getUser().fullName);
        ((EditText)rootView.findViewById(R.id.et_mail)).setText(ParkData.getUser().email);
		// The name saved on this page (UpdateUserCallback) is kept in the same field as the server's fullname.
		String name = ParkData.getUser().fullName;
		// Rewrites the field only for a non-empty value, so a null or empty fullName keeps
		// whatever the earlier setText left.
		if (name != null && name.length() > 0)
			((EditText)rootView.findViewById(R.id.et_name)).setText(name);
		String mail = ParkData.getUser().email;
		if (mail != null && mail.length() > 0)
			((EditText)rootView.findViewById(R.id.et_mail)).setText(mail);
		Logger.info("AccountFragment", "-: time=%d ms", TimeUtil.lapMillis(false));
    	return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
		Logger.info("AccountFragment", "+");
    }

    /**
     * Click event handler.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
		Logger.info("AccountFragment", "<CLICK> id=0x%x", viewId);
        // Both back ids share one branch, and any id not listed is only logged as an error.
        switch (viewId) {
        case R.id.btn_acc_set:
            Logger.info("AccountFragment", "<btn_acc_set>");
            saveAccount();
            break;
        case R.id.iv_head_menu:
            Logger.info("AccountFragment", "<iv_head_menu>");
            activity.openMenu();
            break;
        case R.id.iv_head_back:
        case R.id.bn_head_back:
            Logger.info("AccountFragment", "<tv_head_back>");
            activity.navigateBack();
            break;
        default:
        	Logger.error("AccountFragment", "Unknown id, id=0x%x", viewId);
        	break;
        }
    }

    /**
     * Save user's account.
     */
	public void saveAccount() {
		Logger.info("AccountFragment", "+");
		// Reads the field text at the moment of saving, so the current edits are sent. An empty
		// field is still sent, as an empty string.
		String name = ((EditText)rootView.findViewById(R.id.et_name)).getText().toString();
		String mail = ((EditText)rootView.findViewById(R.id.et_mail)).getText().toString();
		activity.showLoading();
		ContentValues values = new ContentValues();
		if (name != null)
			values.put("fullname", name);
		if (mail != null)
			values.put("email", mail);
		// UpdateUserCallback receives the same name and mail strings that were put into values
		// under the keys fullname and email.
		ParkApi.updateUser(values, new UpdateUserCallback(this, name, mail));
	}
}
