package com.evvilio.eGoPark;

import android.widget.EditText;

class OtpFieldFocusListener implements LoginActivity.OtpCallback {
	final LoginFragment frag;

	OtpFieldFocusListener(LoginFragment fragment) {
		this.frag = fragment;
	}

	@Override
	public void onResult(String act) {
		EditText text = (EditText) frag.rootView.findViewById(R.id.et_otp);
		text.setSelection(text.getText().length());
		text.requestFocus();
		
	}
	
}
