package com.evvilio.eGoPark;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;

/**
 * The suppression covers the constructor that takes an argument. It keeps position in the
 * arguments too, so that a fragment rebuilt through the empty constructor gets it back.
 */
@SuppressLint("ValidFragment")
public class IntroFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    /**
     * position indexes IntroActivity.__kIntroImages and must be in range; the last index is the only
     * page that shows Next.
     */
    int position;
    View rootView;
    IntroActivity activity;

//=============================================================================
// IntroFragment: Constructor
//=============================================================================
    public IntroFragment() {
    }

    public IntroFragment(int position) {
        this.position = position;
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);
    }

//=============================================================================
// onCreateView
//=============================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = IntroActivity.instance;
        position = getArguments().getInt("position");

        long tma = TimeUtil.markStart();
        Logger.info("IntroFragment", "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis(tma));

        rootView = inflater.inflate(R.layout.intro_fragment, container, false);
        // Listeners are attached by view type name; bn_next also gets one explicitly below.
        AppUtil.setClickListenersByNames((ViewGroup) rootView.findViewById(R.id.ll_layout),new String[] { "ViewGroup", "Button", "ImageView", "ImageButton" }, this);

        rootView.findViewById(R.id.ll_layout).setBackgroundResource(IntroActivity.__kIntroImages[position]);

        ImageButton bnNext = (ImageButton) rootView.findViewById(R.id.bn_next);
        bnNext.setOnClickListener(this);
        // Only the last page shows Next; with 4 images, only position 3 does.
        bnNext.setVisibility((position == IntroActivity.__kIntroImages.length - 1) ? View.VISIBLE : View.GONE);

        Logger.info("IntroFragment", "-: time=%d ms", TimeUtil.lapMillis(false));
        return rootView;
    }

//=============================================================================
// onDestroyView
//=============================================================================
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.info("IntroFragment", "+");
    }

//=============================================================================
// onClick
//=============================================================================
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Logger.info("IntroFragment", "<CLICK> id=0x%x", id);

        switch (id) {
            case R.id.bn_next:
                Logger.info("IntroFragment", "<bn_next>");
                // setIntro(true) runs only when Next is pressed, so the intro is not marked as
                // seen just because a page was viewed. It is saved at once: the process may end
                // without MainActivity.onDestroy, which saves the config otherwise.
                activity.goToMain();
                ParkData.getConfig().setIntro(true).save();
                break;

            default:
                Logger.error("IntroFragment", "Unknown id, id=0x%x", id);
                break;
        }
    }
}
