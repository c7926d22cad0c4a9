/*
 * Runs the first-launch introduction in a title-less window that keeps the screen on. It shows
 * four IntroFragment pages in a ViewPager with a circle indicator. onCreate sets the static
 * instance, initializes ContextHolder, builds pages 0 to 3 and attaches the adapter before the
 * indicator, which needs a pager that already has one. goToMain starts MainActivity, and onDestroy
 * dismisses any dialog still held.
 */
package com.evvilio.eGoPark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.evvilio.libeskygo.ButtonDialog;
import com.evvilio.libeskygo.ContextHolder;
import com.evvilio.libeskygo.FragmentNavigator;
import com.evvilio.libeskygo.LoadingDialog;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TabPagerAdapter;
import com.evvilio.libeskygo.TimeUtil;
import com.evvilio.libeskygo.UiUtil;
import com.evvilio.libeskygo.WeakHandler;
import com.viewpagerindicator.CirclePageIndicator;

public class IntroActivity extends FragmentActivity implements OnClickListener
{
	private static final String	__kTag = "IntroActivity";

	/**
	 * Static reference set in onCreate; it is not cleared in onDestroy.
	 */
	static IntroActivity		instance;

	static final int[] __kIntroImages = new int[] {
		R.drawable.intro01, R.drawable.intro02, R.drawable.intro03, R.drawable.intro04
	};

	static final FragmentNavigator.FragmentEntry[] pages = new FragmentNavigator.FragmentEntry[] {
		new FragmentNavigator.FragmentEntry(0, "Intelli", IntroFragment.class, null),
		new FragmentNavigator.FragmentEntry(1, "Coupon", IntroFragment.class, null),
		new FragmentNavigator.FragmentEntry(2, "Reserve", IntroFragment.class, null),
		new FragmentNavigator.FragmentEntry(3, "Carid", IntroFragment.class, null)
	};
	
	WeakHandler controller;
	
	TabPagerAdapter pagerAdapter;
	ViewPager pager;
	CirclePageIndicator pageIndicator;

	LoadingDialog loadingDialog;
	ButtonDialog progressDialog;
	
	public IntroActivity()
	{
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		ContextHolder.init(getApplicationContext(), Log.INFO, false);
		
		Logger.info(__kTag, "+: atx=%s, time=%s", instance.toString(), TimeUtil.formatMillis(TimeUtil.markStart()));

		UiUtil.requestFeature(this, Window.FEATURE_NO_TITLE);
		UiUtil.setWindowFlags(this, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
        setContentView(R.layout.intro);

        controller = new IntroHandler(this, this);
        
        FragmentManager fm = getSupportFragmentManager();
        
        // Each fragment's index matches its pager position, 0 to 3, so swiping order follows this
        // array.
        Fragment[] fs = new Fragment[] {
        	new IntroFragment(0), new IntroFragment(1), new IntroFragment(2), new IntroFragment(3)
        };
        pagerAdapter = new TabPagerAdapter(fm, null, null, fs);
        
        pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        
        pageIndicator = (CirclePageIndicator)findViewById(R.id.circlePageIndicator);
        pageIndicator.setViewPager(pager);

		Logger.info(__kTag, "-: time=%d ms", TimeUtil.lapMillis(false));
	}
	
	@Override
	protected void onDestroy()
	{
		Logger.info(__kTag, "+");
		super.onDestroy();
		
		// The null checks let onDestroy run when no dialog was ever created, and clearing the
		// fields drops the references.
		if (loadingDialog != null)
		{
			loadingDialog.forceDismiss();
			loadingDialog = null;
		}
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	public void onBackPressed()
	{
		Logger.debug(__kTag, "+: <BACK_BUTTON>");

		// This activity keeps no fragment back stack, so default back handling finishes it.
		super.onBackPressed();
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		Logger.info(__kTag, "<CLICK> id=0x%x", id);

		// With only a default branch, every click ends up logged as an unknown id.
		switch (id)
		{
		default:
			Logger.error(__kTag, "Unknown id, id=0x%x", id);
			break;
		}
	}

	public void goToMain()
	{
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the intro from the task, so back from MainActivity does not return
		// here.
		finish();
	}
}
