/*
 * Receives picks from the plate-prefix dialog for the register screen: id 0 stores a province
 * index, and id 1 stores a letter index and moves focus to the end of the plate field with the
 * keyboard shown.
 */
package com.evvilio.eGoPark;

import android.widget.EditText;

import com.evvilio.eGoPark.ParkData.ParkCallback;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.UiUtil;

class CarIdPickListener implements ParkCallback {
	final RegisterCarFragment fragment;
	CarIdPickListener(RegisterCarFragment fragment){
		this.fragment = fragment;
	}
	@Override public void onResult(int id, Object arg) {
		// The dialog must pass an Integer; any other payload type throws ClassCastException here.
		int val = (Integer)arg;
		Logger.info("Register2Fragment", "id=%d, val=%d", id, val);
		switch ( id){
			case 0:
				fragment.provinceIndex = val;
				break;
			case 1:
				fragment.letterIndex = val;
				EditText et = (EditText)fragment.rootView.findViewById(R.id.et_carno);
				et.setSelection( et.getText().length() );
				et.requestFocus();
				UiUtil.showKeyboard(fragment.activity, null);
				break;
		}
		// Runs for every id, including unknown ones, so the picker button label tracks both
		// indices.
		fragment.updateCarIdText();
	}
}
