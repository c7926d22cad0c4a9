/*
 * Click handler for a car row's delete button. It opens the removal confirmation for that car,
 * then tells the adapter to redraw.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.ArrayAdapter;

import com.evvilio.libeskygo.Logger;

class CarDeleteClickListener implements View.OnClickListener {

    final CarRowBinder binder;
    final ParkData.CarInfo car;
    final ArrayAdapter adapter;
    CarDeleteClickListener(CarRowBinder binder, ParkData.CarInfo item, ArrayAdapter adapter) {
        this.binder = binder;
        this.car = item;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Logger.info("CaridFragment", "delete car id, id=%s, cid=%s", car.carId, car.name);
        // car.name, not car.carId, is what later goes to the server as the car to delete.
        binder.fragment.confirmRemoveCar(car.name);
        adapter.notifyDataSetChanged();
    }
}
