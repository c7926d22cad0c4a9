/*
 * Sleeps the calling thread for the given milliseconds, ignoring any exception, interruption
 * included.
 */
package com.evvilio.libeskygo;

public class ThreadUtils extends Thread {

	public static void sleepQuietly(int millis) {
		try {
			Thread.sleep(millis, 0);
		} catch (Exception e) {
		}
	}
}
