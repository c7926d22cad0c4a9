/*
 * Shows a static About screen. onCreateView inflates the layout, sends header clicks to onClick,
 * hides the back icon, sets the title and loads a bundled HTML page into a WebView. onClick sends
 * the menu icon to MainActivity.openMenu and both back controls to navigateBack, through the
 * reference taken when the view was created.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;

public class AboutFragment extends Fragment implements OnClickListener
{
	View rootView;
	MainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The click handlers below rely on this reference to open the menu or go back.
		mainActivity = MainActivity.instance;
		Logger.info("AboutFragment", "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis(TimeUtil.markStart()));

		// Arguments are only tested for presence and logged; no value is read from them.
		Bundle args = getArguments();
		if (args != null)
			Logger.info("AboutFragment", "+");

		rootView = inflater.inflate(R.layout.about_fragment, container, false);

		// Makes this fragment the click listener for views under ll_layout, selected by the listed
		// type names, so header taps reach onClick.
		com.evvilio.libeskygo.AppUtil.setClickListenersByNames(
			(ViewGroup)rootView.findViewById(R.id.ll_layout),
			new String[] {
				"ViewGroup", "Button", "ImageView", "ImageButton", "TextView"
			}, this
		);
		
		ImageView iv = (ImageView)rootView.findViewById(R.id.iv_head_back);
		// The back icon is hidden, but bn_head_back still goes back.
		iv.setVisibility(View.INVISIBLE);

		TextView tv = (TextView)rootView.findViewById(R.id.tv_head_text);
		tv.setText(getString(R.string.head_about));

        loadAboutPage();
        
        Logger.info("AboutFragment", "-: time=%d ms", TimeUtil.lapMillis(false));

        return rootView;
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		Logger.info("AboutFragment", "+");
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		Logger.info("AboutFragment", "<CLICK> id=0x%x", id);

		switch (id)
		{
		case R.id.iv_head_menu:
			Logger.info("AboutFragment", "<iv_head_menu>");
			mainActivity.openMenu();
			break;
			
		// Falls through, so both back controls navigate back.
		case R.id.iv_head_back:
			
		case R.id.bn_head_back:
			Logger.info("AboutFragment", "<tv_head_back>");
			mainActivity.navigateBack();
			break;
			
		// Title taps are expected and ignored here, which keeps them out of the error log in the
		// default branch.
		case R.id.tv_head_text:
			break;

		default:
			Logger.error("AboutFragment", "Unknown id, id=0x%x", id);
			break;
		}
	}

	public void loadAboutPage()
	{
        // Needs rootView from onCreateView; if it runs before the view exists, rootView is null
        // and this throws NullPointerException.
        WebView webView = (WebView)rootView.findViewById(R.id.wv_view);
        webView.loadUrl("file:///android_asset/about/index.html");
	}
}
