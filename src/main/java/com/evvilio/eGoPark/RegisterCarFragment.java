/*
 * Second registration step: the user picks a plate prefix (province and letter) from a dialog and
 * types the rest of the plate. Mobile, otp and invitation code arrive as arguments and are read
 * when the view is created. Submitting a five-character number builds a full plate with
 * ParkData.formatPlate and asks the activity to register it. An empty field checks the account
 * instead, and any other length shows an error dialog.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.UiUtil;
import com.evvilio.libeskygo.WeakHandler;

public class RegisterCarFragment extends Fragment implements View.OnClickListener {
	LoginActivity activity;
	View rootView;
	/**
	 * Indices into ParkData's province and plate-letter lists; both start at 0 and are set by
	 * CarIdPickListener.
	 */
	int provinceIndex;
	int letterIndex;
	String mobile;
	String otp;
	String invitationCode;
	WeakHandler handler;
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = LoginActivity.instance;
		Logger.info("Register2Fragment", "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis( TimeUtil.markStart()));
		Bundle b = getArguments();
		if(b != null ){
			if(b.containsKey("mobile"))
				mobile = b.getString("mobile");
			if(b.containsKey("otp"))
				otp = b.getString("otp");
			if(b.containsKey("invitationCode"))
				invitationCode = b.getString("invitationCode");
			Logger.info("Register2Fragment","args: cell=%s, otp=%s, code=%s", mobile, (otp != null ? "***" : null), invitationCode);
		}
	    rootView = inflater.inflate(R.layout.register2_fragment, container, false);
	    AppUtil.setClickListenersByNames( 
	    		(ViewGroup)rootView.findViewById(R.id.ll_layout), 
	    		new String[]{"ViewGroup", "Button", "ImageButton", "ImageView"},
	    		this);
	    rootView.findViewById(R.id.iv_head_menu).setVisibility(View.INVISIBLE);
	    ((TextView)rootView.findViewById(R.id.tv_head_text)).setText( getString( R.string.head_register));
	    // Called before any pick so the picker button already shows the prefix for index 0 of each
	    // list.
	    updateCarIdText();
	    Logger.info("Register2Fragment", "-: time=%d ms", TimeUtil.lapMillis(false));
	    return rootView;
	}
	@Override public void onDestroyView (){
		super.onDestroyView ();
		Logger.info("Register2Fragment", "+");
	}
	@Override public void onClick(View v) {
		if( !UiUtil.throttleClick(v) )
			return;
		int id = v.getId();
		Logger.info("Register2Fragment", "<CLICK> id=0x%x", id);
		switch (id){
			case R.id.iv_head_back:
			case R.id.bn_head_back:
				Logger.info("Register2Fragment", "<tv_head_back>");
				activity.goBack();
				break;
				
			case R.id.btn_carid:
				showCarIdPicker();
				break;				
				
			case R.id.btn_submit:
				// Trimmed and upper-cased before the length check, so " ab12c " becomes "AB12C",
				// length 5, and is accepted.
				String carid = ((EditText)rootView.findViewById(R.id.et_carno)).getText().toString().trim().toUpperCase();
				if( carid.length() > 0 ){
					if( carid.length() == 5 ){
						carid = ParkData.formatPlate( provinceIndex, letterIndex, carid);
						activity.registerCar(carid, true, null);
					}else{
						ButtonDialog d = ButtonDialog.createDialog(activity, handler ,
								getString(R.string.dlg_register_err), getString(R.string.msg_carid_err),
								0, R.style.MyDialog, 
								new int[]{2}, new int[]{R.string.btn_yes}, 
								null, null);
						d.show();
						Logger.error("Register2Fragment", "Invalid parameters!");
					}
				}else {
					// With an empty plate field no car is registered; the account check runs with
					// the current user's uid.
					activity.checkAccount(ParkData.getUser().getUid());
				}
				break;
				
			default:
				Logger.error("Register2Fragment", "Unknown id, id=0x%x", id);
				break;
		}
	}
	/**
	 * Joins the province name and plate letter for the current indices into the picker button's
	 * label.
	 */
	public void updateCarIdText(){
		String text = FormatUtil.format("%s%s", 
				ParkData.getProvinceName(provinceIndex),
				ParkData.getPlateLetter(letterIndex) );
		((Button)rootView.findViewById(R.id.btn_carid)).setText(text);
	}
	public void showCarIdPicker(){
		// Picks from the dialog come back through CarIdPickListener, which updates the indices and
		// this label.
		ParkData.showCarIdDialog( activity, new CarIdPickListener(this)).show();
	}
}
