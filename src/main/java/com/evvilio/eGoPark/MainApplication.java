/*
 * Application object that stores itself in static fields and initializes ContextHolder at INFO log
 * level when the process starts.
 */
package com.evvilio.eGoPark;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.evvilio.libeskygo.ContextHolder;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;

public class MainApplication extends MultiDexApplication
{
	private static MainApplication instance = null;
	private static Context context = null;
	private static Context contextCopy = null;
	
	private static final String	__kTag = "MainApplication";

	public MainApplication()
	{
		super();
	}

	@Override
	public void onCreate()
	{
		// The static fields are set before super.onCreate runs.
		instance = this;
		context = instance;
		contextCopy = instance;
		
		super.onCreate();
		ContextHolder.init(instance, Log.INFO, false);

		Logger.info(__kTag, "+: app=%s, time=%s", instance.toString(), TimeUtil.formatMillis(TimeUtil.markStart()));
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
		// Android calls onTerminate only in emulated processes, so this log line does not appear
		// on real devices.
		Logger.info(__kTag, "+");
	}
}
