/*
 * Posted to the UI thread by stopTimer; it notifies the finish listener and then marks the timer
 * as not running.
 */
package com.evvilio.libeskygo;

class FinishNotifier implements Runnable {

	final ScheduledTimer owner;
	FinishNotifier(ScheduledTimer timer) {
		this.owner = timer;			
	}


	@Override
	public void run() {
		if (owner.finishListener != null) owner.finishListener.onFinished(owner);		
		owner.state = 0;
	}

}
