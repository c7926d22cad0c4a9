/*
 * First registration step: the user enters a mobile number, requests an OTP, and submits number,
 * OTP and an optional invitation code. The request is built only when the number has 11
 * characters, the OTP 6, and the code is empty or has 5. Otherwise a dialog names the first
 * failing field. Registration goes through the activity, and RegisterDoneListener moves on to page
 * 2 when it answers.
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
import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.UiUtil;
import com.evvilio.libeskygo.WeakHandler;

public class RegisterPhoneFragment extends Fragment implements View.OnClickListener {
	LoginActivity activity;
	View rootView;
	WeakHandler handler;
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = LoginActivity.instance;
		Logger.info("RegisterFragment", "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis( TimeUtil.markStart()));
		if( getArguments() != null ){
			Logger.info("RegisterFragment", "+");
		}
	    rootView = inflater.inflate(R.layout.register_fragment, container, false);
	    AppUtil.setClickListenersByNames( 
	    		(ViewGroup)rootView.findViewById(R.id.ll_layout), 
	    		new String[]{"ViewGroup", "Button", "ImageButton", "ImageView"},
	    		this);
	    rootView.findViewById(R.id.iv_head_menu).setVisibility(View.INVISIBLE);
	    ((TextView)rootView.findViewById(R.id.tv_head_text)).setText( getString( R.string.head_register));
	    Logger.info("RegisterFragment", "-: time=%d ms", TimeUtil.lapMillis(false));
	    return rootView;
	}
	@Override public void onDestroyView (){
		super.onDestroyView ();
		Logger.info("RegisterFragment", "+");
	}
	@Override public void onClick(View v) {
		if( !UiUtil.throttleClick(v) )
			return;
		int id = v.getId();
		Logger.info("RegisterFragment", "<CLICK> id=0x%x", id);
		switch (id){
			case R.id.iv_head_back:
			case R.id.bn_head_back:
				Logger.info("RegisterFragment", "<tv_head_back>");
				activity.goBack();
				break;
				
			case R.id.btn_otp:
				String cell = ((EditText)rootView.findViewById(R.id.et_cell)).getText().toString();
				// OtpSentListener focuses the OTP field once the activity reports back.
				activity.requestOtp( cell, new OtpSentListener(this) );
				break;
				
			case R.id.btn_agree:
				activity.showPage(3);
				break;
				
			case R.id.btn_register:
				cell = ((EditText)rootView.findViewById(R.id.et_cell)).getText().toString();
				String otp = ((EditText)rootView.findViewById(R.id.et_otp)).getText().toString();
				String code = ((EditText)rootView.findViewById(R.id.et_code)).getText().toString();
				
				// Only lengths are checked, not characters: an 11-character cell, 6-character otp
				// and empty code pass, while the same with a 4-character code fails.
				if( (cell.length() == 11) && (otp.length() == 6) && 
						((code.length() <= 0) || (code.length() == 5)) ){
					ContentValues args = new ContentValues();
					args.put("type",  "android");
					// The device identity sent with the request comes from getMacAddress.
					args.put("identity", UiUtil.getMacAddress(activity));
					args.put("mobile", cell);
					args.put("otp", otp);
					
					// The invitationCode key is added only for a non-empty field, so an empty code
					// is left out of the request.
					if( code != null && code.length() > 0 )
						args.put( "invitationCode", code );
					
					activity.register( args, new RegisterDoneListener(this));
				}else{
					// Fields are checked in the order cell, otp, code, so a bad cell is reported
					// even when the otp is also wrong.
					int rid = (cell.length() != 11)? R.string.msg_cell_err:(
							(otp.length() != 6)? R.string.msg_otp_err : R.string.msg_invite_err);
					ButtonDialog d = ButtonDialog.createDialog(activity, handler ,
							getString(R.string.dlg_register_err), getString(rid),
							0, R.style.MyDialog, 
							new int[]{2}, new int[]{R.string.btn_yes}, 
							null, null);
					d.show();
					Logger.error("RegisterFragment", "Invalid parameters!");
				}
				break;
				
			default:
				Logger.error("RegisterFragment", "Unknown id, id=0x%x", id);
				break;
		}
	}
}
