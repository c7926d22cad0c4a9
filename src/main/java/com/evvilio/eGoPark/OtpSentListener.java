/*
 * After the activity answers an OTP request, moves the cursor to the end of the register screen's
 * OTP field and focuses it.
 */
package com.evvilio.eGoPark;

import android.widget.EditText;

class OtpSentListener implements LoginActivity.OtpCallback {
	final RegisterPhoneFragment fragment;
	OtpSentListener(RegisterPhoneFragment fragment){
		this.fragment = fragment;
	}
	@Override public void onResult(String otp) {
		EditText et = (EditText)fragment.rootView.findViewById(R.id.et_otp);
		et.setSelection( et.getText().length() );
		et.requestFocus();
	}
}
