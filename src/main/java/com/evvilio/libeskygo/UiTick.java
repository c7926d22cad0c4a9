package com.evvilio.libeskygo;

class UiTick implements Runnable {

	final TimerTick tick;
	UiTick(TimerTick tick) {
		this.tick = tick;			
	}  
	
	@Override
	public void run() {
		// Runs on the UI thread, after a stop may already have been requested.
		if (tick.owner.tickListener != null) tick.owner.tickListener.onTick(tick.owner.userData);
		tick.owner.state = (tick.owner.period > 0 && !tick.owner.stopRequested)? 1 : 0;		// a one-shot timer stops running after its tick
	}
}
