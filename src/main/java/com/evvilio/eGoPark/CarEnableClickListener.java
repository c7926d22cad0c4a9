/*
 * Toggles a car's autoBind flag when its row switch is tapped, redraws the list right away, then
 * sends the new flag through the setup fragment's updateCar with the car's name and plate and no
 * follow-up callback.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.ArrayAdapter;

import com.evvilio.eGoPark.ParkData.CarInfo;

class CarEnableClickListener implements View.OnClickListener {
	final CarRowFactory rowFactory;
	final CarInfo car;
	final ArrayAdapter adapter;
	CarEnableClickListener(CarRowFactory rowFactory, CarInfo carInfo, ArrayAdapter adapter){
		this.rowFactory = rowFactory;
		car = carInfo;
		this.adapter = adapter;
	}
	@Override public void onClick(View v) {
		car.autoBind = !car.autoBind;
		adapter.notifyDataSetChanged();
		rowFactory.fragment.updateCar( car.name, car.carId, car.autoBind, null );
	}
}
