package com.evvilio.eGoPark;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvilio.libeskygo.AppUtil;
import com.evvilio.libeskygo.FormatUtil;
import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.TimeUtil;

/**
 * Test page that shows one of four pages chosen by fid; the Next button opens the following page
 * by passing fid + 1.
 */
public class TestFragment extends Fragment implements View.OnClickListener
{
    // Main parent.
    MainActivity activity;

    // Current fragment ID.
    int fid;

    // Background colors, one per fragment.
    static int[] BG_COLORS = {
            R.color.WHITE,
            R.color.RED,
            R.color.GREEN,
            R.color.BLUE
    };

    //
    // Support functions.
    //

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // View handles.
        View mainView;
        ViewGroup llLayout;

        // Get our parent activity.
        activity = MainActivity.instance;

        // Log an event.
        Logger.info("TestFragment", "+: atx=%s, time=%s", getActivity().toString(), TimeUtil.formatMillis(TimeUtil.markStart()));

        // Inflate the main layout.
        mainView      = inflater.inflate(R.layout.test_fragment, container, false);

        // Get the inbound arguments, if any.
        Bundle  args  = getArguments();
        // Without arguments fid stays 0, so the page is white and labelled "Fragment #A". fid must
        // be 0 to 3 because it indexes BG_COLORS, and the label letter is fid + 'A' (fid 2 gives
        // "C").
        if (args != null)
        {
            // Get data from the arguments.
            fid = args.getInt("fid");

            // Log an event.
            Logger.info("TestFragment", "fid=%d", fid);
        }

        // Set all event handlers.
        llLayout = (ViewGroup) mainView.findViewById(R.id.ll_layout);
        // Only views of these type names inside ll_layout send clicks here, so a plain TextView is
        // not clickable.
        AppUtil.setClickListenersByNames(llLayout, new String[] {"ViewGroup", "Button", "ImageView", "ImageButton"}, this);

        // All set. Load defaults.
        llLayout.setBackgroundColor(AppUtil.getColor(BG_COLORS[fid]));
        ((TextView) mainView.findViewById(R.id.tv_frag)).append(FormatUtil.format("Fragment #%c", fid + 'A'));

        // Log an event.
        Logger.info("TestFragment", "-: time=%d ms", TimeUtil.lapMillis(false));

        // And return the main view.
        return mainView;
    }

    /**
     * Only logs; it keeps no view references that would need releasing.
     */
    @Override
    public void onDestroyView()
    {
        // Forward the call.
        super.onDestroyView();

        // Log a message.
        Logger.info("TestFragment", "+");
    }

    //
    // Callback listeners.
    //

    @Override
    public void onClick(View v)
    {
        // Local vars.
        int     id;

        // Get the view ID and log it.
        id = v.getId();
        // The id is logged in hex so it can be matched against the generated R.id values.
        Logger.verbose("TestFragment", "<CLICK> id=0x%x", id);
        switch (id)
        {
            // Navigation.
            case R.id.btn_home:
                // Let the parent take care of it.
                activity.clearFragments();
                // Home clears the parent's whole fragment stack instead of going to a single page.
                break;

            // Back returns to the previous page.
            case R.id.btn_back:
                // Let the parent take care of it.
                activity.navigateBack();
                break;

            // The next page gets its fid in the bundle. Its navigation id is fid + 21, so going
            // from fid 1 opens id 22 with fid 2.
            case R.id.btn_next:
                // Let the parent take care of it.
                Bundle args;

                // Create the arguments for the TestFragment.
                args = new Bundle();

                // Remember which fragment we're showing.
                args.putInt("fid", fid + 1);

                // Advance to next fragment.
                activity.navigateTo(fid + 20 + 1, args);
                break;

            // Unknown ID.
            default:
                // Any other registered view that is clicked ends up here and is only logged.
                Logger.error("TestFragment", "Unknown id, id=0x%x", id);
                break;
        }
    }
}
