/*
 * Wraps java.util.Timer as a one-shot or repeating timer that reports ticks and the finish to
 * listeners, on the activity's UI thread when an activity is given. state is shared with
 * TimerTick, UiTick and FinishNotifier: 0 means idle, 1 running and 2 paused. After a tick, state
 * drops to 0 when the timer is one-shot or a stop was requested. Each start builds a new Timer and
 * task from the saved delay and period.
 */
package com.evvilio.libeskygo;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

public class ScheduledTimer {

    private TimerTask task;
    private Timer timer;
         
    TickListener tickListener;
    public void setTickListener(TickListener listener, Object userData) {
    	this.tickListener = listener;
    	this.userData = userData;
    }
    
    FinishListener finishListener;

    private int delay;
    int period;   
    Activity activity;
    int state;
    Object userData;
    public ScheduledTimer(Activity activity) {
    	this(activity, 0, 0);
    }
    
    public ScheduledTimer(Activity activity, int delayMillis, int periodMillis) {
    	this.activity = activity;
    	this.delay = delayMillis;
    	this.period = periodMillis;
    }
    
    public static interface TickListener {
    	void onTick(Object userData);
    }
    public static interface FinishListener {
    	void onFinished(Object timer);
    }    
   
    public boolean isRunning() {
    	return state != 0;
    }    
    
    public void startAfter(int delayMillis) {  		
    	startWithPeriod(delayMillis, 0);
    }
    
    public void startWithPeriod(int delayMillis, int periodMillis) {
    	this.delay = delayMillis;
    	this.period = periodMillis;
    	start();
    }
    
    public void start() {
    	startTimer(false);
    }
    
    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so each start builds fresh ones.
     * fixedRate chooses fixed-rate scheduling, which catches up missed ticks, over fixed-delay.
     */
    public void startTimer(boolean fixedRate) {
    	// Starting while running stops the old run first, which also fires the finish listener for
    	// it.
    	if ( state == 1 ) {
    		stop();
    	}
    	
    	state = 1;
    	
    	stopRequested = false;    	
    	timer = new Timer();
    	task = new TimerTick(this);
    	
    	// A period of 0 or less schedules a single run after delay.
    	if (period > 0) {
	        if (fixedRate) {
	        	timer.scheduleAtFixedRate(task, delay, period);
	        } else {
	        	timer.schedule(task, delay, period);
	        }
    	} else {
        	timer.schedule(task, delay);
    	}
    }
    
    public void stop() {
    	stopTimer(false);
    }
    
    boolean stopRequested;
    public void stopTimer(boolean pause) {
    	
    	// A paused timer (state 2) still counts as running, so stopping it after a pause fires the
    	// finish notice; an idle timer returns here.
    	if (!isRunning()) return;
    	
    	if (timer != null) {				
    		task.cancel();
    		task = null;
    		
    		timer.cancel();
    		timer.purge();
    		timer = null;
    	}
    	
    	// A pause sets state 2 and skips the finish notice; a later start reschedules from the
    	// saved delay and period.
    	if ( pause ) {
    		state = 2;  // paused
    	} else {
	    	stopRequested = true;
			if (activity != null) {
				// With an activity, state stays 1 until FinishNotifier runs on the UI thread, so
				// isRunning can still be true just after stop returns.
				activity.runOnUiThread(new FinishNotifier(this));
			} else {
				if (finishListener != null) finishListener.onFinished(this);
				state = 0;
			}
    	}
    }
}
