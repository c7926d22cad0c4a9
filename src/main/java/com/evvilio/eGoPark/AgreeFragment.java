/*
 * Shows the user agreement inside the login flow. onCreateView inflates the layout, sends clicks
 * from the listed widget types to onClick, sets up the header and loads an HTML page bundled in
 * the app's assets into the WebView. Both header back buttons and the menu button return through
 * loginActivity.goBack(). loadAgreement looks up its WebView through rootView, so it works only
 * after onCreateView has inflated the view.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;

public class AgreeFragment extends Fragment implements View.OnClickListener {
    static final String TAG = "AgreeFragment";

    LoginActivity loginActivity;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Read from the static LoginActivity.instance each time the view is created; setBackButton
        // and every click handler below depend on it.
        loginActivity = LoginActivity.instance;
        // markStart here pairs with lapMillis at the end, so the closing log reports how long view
        // creation took.
        Logger.info(TAG, "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis(TimeUtil.markStart()));
        Bundle bundle = getArguments();
        // The arguments are checked but only logged; nothing in them changes the page.
        if(bundle != null) {
            Logger.info(TAG, "+");
        }
        rootView = inflater.inflate(R.layout.agree_fragment, container, false);
        // Do install click-listeners by widget types.
        ViewGroup layout = (ViewGroup) rootView.findViewById(R.id.ll_layout);
        AppUtil.setClickListenersByNames(layout, new String[]{"ViewGroup", "Button", "ImageView", "ImageButton", "TextView"}, this);

        // Setting for default buttons on the top bar.
        loginActivity.setBackButton(rootView);
        ImageView iv = (ImageView) rootView.findViewById(R.id.iv_head_back);
        // INVISIBLE hides the image arrow but keeps its space in the header; its id is still
        // handled in onClick.
        iv.setVisibility(View.INVISIBLE);
        TextView tv = (TextView) rootView.findViewById(R.id.tv_head_text);
        tv.setText(getString(R.string.head_agree));
        // Called last, once rootView is assigned, because loadAgreement finds the WebView through
        // rootView.
        loadAgreement();

        Logger.info(TAG, "-: time=%d ms", TimeUtil.lapMillis(false));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info(TAG, "+");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Logger.info(TAG, "<CLICK> id=0x%x", id);
        switch(id) {
        // Back and menu both return to the page that opened this one.
        case R.id.iv_head_back:
        case R.id.bn_head_back:
            Logger.info(TAG, "<tv_head_back>");
            loginActivity.goBack();
            break;
        case R.id.iv_head_menu: {
            Logger.info(TAG, "<iv_head_menu>");
            loginActivity.goBack();
            break;
        }
        // A title tap is ignored on purpose, so it is not logged as an unknown id by the default
        // case.
        case R.id.tv_head_text:
            break;
        default:
            Logger.error(TAG, "Unknown id, id=0x%x", id);
            break;
        }
    }

    public void loadAgreement() {
        WebView webView = (WebView) rootView.findViewById(R.id.wv_view);
        webView.loadUrl("file:///android_asset/agreement/index.html");
    }
}
