/*
 * An item-click listener tied to a CarSetupFragment. pos is the row's adapter position and id is
 * the adapter's row id, and both are logged under the "SetupFragment" tag.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvilio.libeskygo.Logger;

class CarSetupItemClickListener implements AdapterView.OnItemClickListener {
	final CarSetupFragment fragment;
	CarSetupItemClickListener(CarSetupFragment fragment){
		this.fragment = fragment;
	}
	/**
	 * Logs the tapped car row's position and id.
	 */
	@Override public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Logger.info("SetupFragment", "pos=%d, id=%d", pos, id); 
		Bundle b = new Bundle();
		b.putInt("pid", pos);
	} 
}
