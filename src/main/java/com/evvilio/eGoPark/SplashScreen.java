/*
 * Shows the splash screen with the app version, then after one second runs SplashTimeoutTask when
 * the launch intent carries test=true, or SplashCompleteTask otherwise. onCreate calls
 * ParkData.initConfig before it reads the intro flag, and it keeps that flag and the intent extras
 * in fields on this activity.
 */
package com.evvilio.eGoPark;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.ContextHolder;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.UiUtil;
import com.evvilio.libeskygo.WeakHandler;

public class SplashScreen extends FragmentActivity
{
	public static final String TAG = SplashScreen.class.getSimpleName();
	
	Context context;

	TextView progressMessage;
	ProgressBar progressBar;

	WeakHandler handler;
	Bundle extras;
	boolean introSeen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		
		ContextHolder.init(getApplicationContext(), Log.INFO, false);
		ParkData.initConfig();

		Logger.info(TAG, "+: atx=%s, time=%s", context.toString(), TimeUtil.formatMillis(TimeUtil.markStart()));
		
		UiUtil.requestFeature(this, android.view.Window.FEATURE_NO_TITLE);
		UiUtil.setWindowFlags(this, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Depends on ParkData.initConfig() having run above.
		introSeen = ParkData.getConfig().intro;
		Logger.info(TAG, "intro=%s", introSeen);

        setContentView(R.layout.splash);

		TextView tv = (TextView)findViewById(R.id.tv_pkg);
		tv.setText(FormatUtil.format("v%s", AppUtil.getVersionName()));

		progressMessage = (TextView)findViewById(R.id.tv_progmsg);
		progressMessage.setText("");
		
		progressBar = (ProgressBar)findViewById(R.id.pb_progbar);
		// The progress bar starts hidden at 0, and the message starts empty.
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.setProgress(0);

		handler = new SplashHandler(this, this);

		extras = getIntent().getExtras();
		// A missing extras bundle or a missing test key both take the normal path.
		if (extras != null
			&& extras.getBoolean("test", false))
			handler.postDelayed(new SplashTimeoutTask(this), 1000);
		else
		{
			handler.postDelayed(new SplashCompleteTask(this), 1000);

			// The closing timing log is written only on the normal path.
			Logger.info(TAG, "-: time=%d ms", TimeUtil.lapMillis(false));
		}
	}
	
	@Override
	protected void onDestroy()
	{
		Logger.info(TAG, "+");
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
	{
		// super.onBackPressed is not called, so back is ignored on the splash screen.
		Logger.debug(TAG, "+: <BACK_BUTTON>");
	}
}
