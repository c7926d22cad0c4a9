/*
 * Shows the login form. It inflates the layout and wires views of the listed class names under
 * ll_layout to its own click handler. Clicks are forwarded to the LoginActivity instance. The OTP
 * button sends the phone number with a listener that focuses the OTP field, the login button sends
 * the phone and OTP, and the register button switches to page 1.
 */
package com.evvilio.eGoPark;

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
import com.evvilio.libeskygo.UiUtil;
import com.evvilio.libeskygo.WeakHandler;

public class LoginFragment extends Fragment implements View.OnClickListener {
	View rootView = null;
	WeakHandler handler;
	LoginActivity loginActivity = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
		// The activity comes from the static LoginActivity.instance, not from getActivity(), so
		// that field must already be set when this view is created.
		loginActivity = LoginActivity.instance;
		Logger.info("LoginFragment", "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis(TimeUtil.markStart()));
		if(getArguments() != null) {
			Logger.info("LoginFragment", "+");
		}
		
		// The handler is built here, before any click can arrive, and receives the same activity
		// reference.
		handler = new LoginFragmentHandler(this, loginActivity);

		rootView = inflater.inflate(R.layout.login_fragment, container, false);
		ViewGroup group = (ViewGroup) rootView.findViewById(R.id.ll_layout);
		String[] classNames = new String[] {"ViewGroup", "Button", "ImageButton", "ImageView"};
		AppUtil.setClickListenersByNames(group, classNames, this);
		
		// INVISIBLE hides the header menu icon while keeping its space in the layout, unlike GONE.
		rootView.findViewById(R.id.iv_head_menu).setVisibility(View.INVISIBLE);
		TextView titleView = (TextView) rootView.findViewById(R.id.tv_head_text);
		titleView.setText(getString(R.string.head_login));
		Logger.info("LoginFragment", "-: time=%d ms", TimeUtil.lapMillis(false));
		return rootView;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.info("LoginFragment", "+");
	}
	
	@Override
	public void onClick(View v) {
		// When throttleClick returns false, the click is ignored entirely, with no logging.
		if(UiUtil.throttleClick(v)) {
			int vid = v.getId();
			Logger.info("LoginFragment", "<CLICK> id=0x%x", vid);
			switch(vid) {
			// Both back views only log; no navigation happens here.
			case R.id.iv_head_back:
			case R.id.bn_head_back:
				Logger.info("LoginFragment", "<tv_head_back>");
				break;
			
			case R.id.btn_otp:
			{
				// The phone number is read at click time, so whatever is in the field is sent as
				// typed, even when empty.
				EditText text = (EditText) rootView.findViewById(R.id.et_cell);
				String phone = text.getText().toString();
				loginActivity.requestOtp(phone, new OtpFieldFocusListener(this));
				break;
			}
			case R.id.btn_login:
			{
				EditText text = (EditText) rootView.findViewById(R.id.et_cell);
				String cell = text.getText().toString();
				text = (EditText) rootView.findViewById(R.id.et_otp);
				String otp = text.getText().toString();
				loginActivity.login(cell, otp, false);
				break;
			}
				
			case R.id.btn_register:		// 註冊
				loginActivity.showPage(1);
				break;
			
			default:
				Logger.error("LoginFragment", "Unknown id, id=0x%x", vid);
				break;
			}
		}
	}

}
