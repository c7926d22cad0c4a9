/*
 * Builds one row per car for the setup list, showing the formatted plate. The plate image and
 * switch background both depend on autoBind. The switch is wired to a CarEnableClickListener that
 * flips the flag and pushes it to the server.
 */
package com.evvilio.eGoPark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.eGoPark.ParkData.CarInfo;
import com.evvilio.libeskygo.CustomArrayAdapter;

class CarRowFactory implements CustomArrayAdapter.ViewProvider {
	final CarSetupFragment fragment;
	CarRowFactory(CarSetupFragment fragment){
		this.fragment = fragment;
	}
	@Override public View provideView(ArrayAdapter adapter, int pos, View convert, ViewGroup parent){
		View row = LayoutInflater.from(fragment.activity).inflate( R.layout.carid_row2, null);
		CarInfo ci = (CarInfo)adapter.getItem(pos);
		((TextView)row.findViewById(R.id.tv_carid)).setText( ParkData.formatCarNumber(ci.carId));
		((ImageView)row.findViewById(R.id.iv_plate)).setImageResource( ci.autoBind?
				R.drawable.empty_plate : R.drawable.disable_mask);
		
		ImageButton bn = (ImageButton)row.findViewById(R.id.ib_enable);
		bn.setBackgroundResource( ci.autoBind ? R.drawable.switch_on :R.drawable.switch_off);
		// A new listener per row binds it to this exact CarInfo and adapter, so tapping one switch
		// changes only that car and redraws the whole list.
		bn.setOnClickListener( new CarEnableClickListener(this, ci, adapter) );
	    return row;
	}
}
