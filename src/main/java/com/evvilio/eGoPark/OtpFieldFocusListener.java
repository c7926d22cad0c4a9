/*
 * Called with the OTP request's result; it puts the cursor at the end of the login fragment's OTP
 * field and gives that field focus.
 */
package com.evvilio.eGoPark;

import android.widget.EditText;

class OtpFieldFocusListener implements LoginActivity.OtpCallback {
	final LoginFragment fragment;

	OtpFieldFocusListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(String otp) {
		EditText text = (EditText) fragment.rootView.findViewById(R.id.et_otp);
		text.setSelection(text.getText().length());
		text.requestFocus();
		
	}
	
}
