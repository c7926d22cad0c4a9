/*
 * Wraps Android's CountDownTimer with a running flag, the last remaining time and an optional
 * listener that gets each tick together with a fixed argument.
 */
package com.evvilio.libeskygo;

import android.os.CountDownTimer;

public class CountdownTimer extends CountDownTimer
{
    boolean running;
    Object listenerArg;
    TickListener tickListener;
    long millisLeft;


    public interface TickListener {
        void onTick(int millisUntilFinished, Object arg);
    }


    public CountdownTimer( int millisSec) {
        // 每1秒调用一次 onTick(millisUntilFinished)
        super(millisSec, 1000);
    }


    @Override
    public final void onTick(long millisUntilFinished) {
        // 保存剩余毫秒数
        millisLeft = millisUntilFinished;

        if (null != tickListener) {
            tickListener.onTick((int)millisUntilFinished, listenerArg);
        }
    }

    /**
     * Reports 0 as a final tick, then clears running so that startTimer can start the countdown
     * again.
     */
    @Override
    public final void onFinish() {
        // 现在是完了
        if (tickListener != null) {
            tickListener.onTick(0, listenerArg);
        }

        ThreadUtils.sleepQuietly(200);
        cancelTimer();
    }


    ///////////////////////////////////////////
    // Countdown timer 设置

    public boolean isRunning() {
        return running;
    }

    /**
     * The flag keeps a second call from restarting a countdown that is still running.
     */
    public void startTimer() {
        if (!isRunning()) {
            running = true;
            this.start();
        }
    }

    public void cancelTimer() {
        if (isRunning()) {
            this.cancel();
            running = false;
        }
    }


    /**
     * Truncates toward zero, so 2500 ms left gives 2.
     */
    public int getSecondsLeft() {
        return (int)(millisLeft/1000);
    }

}
