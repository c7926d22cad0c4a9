/*
 * Opens page 6 for a tapped parking lot row, passing the row position as pid in a Bundle, and asks
 * ParkData for the lot at that position.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvilio.libeskygo.Logger;

class ParkItemClickListener implements AdapterView.OnItemClickListener {
	final ParkListFragment owner;
	ParkItemClickListener(ParkListFragment owner){
		this.owner = owner;
	}
	@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.info("ParkListFragment", "pos=%d, id=%d, prev/select=%d/%d", 
				position, id, owner.selectedPid, position); 
		Bundle b = new Bundle();
		// The list position doubles as the lot id here and in getParkingLot, so list order must
		// match ParkData's lot indexing.
		b.putInt("pid", position);
		owner.activity.navigateTo(6, b);
		ParkData.getParkingLot(position);
		MapFragment mapFragment = (MapFragment)owner.activity.getFragment(1);
	} 
}
