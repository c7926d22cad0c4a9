/*
 * Runs on the Timer thread for ScheduledTimer. With an activity it posts the tick to the UI thread
 * through UiTick; otherwise it calls the tick listener here and updates state.
 */
package com.evvilio.libeskygo;

import java.util.TimerTask;

class TimerTick extends TimerTask {

	@Override
	public void run() {			
		if (owner.activity != null) {
			owner.activity.runOnUiThread(new UiTick(this));
		} else {
			if (owner.tickListener != null) owner.tickListener.onTick(owner.userData);
			owner.state = (owner.period > 0 && !owner.stopRequested)? 1 : 0;		
		}
	}

	final ScheduledTimer owner;
	TimerTick(ScheduledTimer timer) {
		this.owner = timer;			
	}  
}
