package com.evvilio.eGoPark;

import android.view.View;

import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.axSlidingDrawer;

class MapDrawerCallback implements axSlidingDrawer.OnDrawerScrollListener {
    final MapFragment fragment;

    //////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////

    MapDrawerCallback(MapFragment fragment) {
        this.fragment = fragment;
    }

    ////////////////////////////////////////////////////////////////
    // Overrides (OnDrawerScrollListener)
    ////////////////////////////////////////////////////////////////

    @Override
    public void onScrollStarted() {
        View        c = fragment.slidingDrawer.getContent();
        View        h = fragment.slidingDrawer.getHandle();
        View        p = fragment.rootView.findViewById(R.id.content_p);

        // Leaves room for content_p and the handle, e.g. a drawer 800 px high with content_p 300
        // and handle 60 gives 440.
        int         offset = fragment.slidingDrawer.getHeight() - p.getHeight() - h.getHeight();

        Logger.debug(TAG, "[+] D(x/y/w/h)=%d/%d/%d/%d, C(x/y/w/h)=%d/%d/%d/%d, H(x/y/w/h)=%d/%d/%d/%d, L(x/y/w/h)=%d/%d/%d/%d, O=%d",
                fragment.slidingDrawer.getLeft(), fragment.slidingDrawer.getTop(), fragment.slidingDrawer.getWidth(), fragment.slidingDrawer.getHeight(),
                c.getLeft(), c.getTop(), c.getWidth(), c.getHeight(),
                h.getLeft(), h.getTop(), h.getWidth(), h.getHeight(),
                p.getLeft(), p.getTop(), p.getWidth(), p.getHeight(), offset
        );

        // Recomputed at every scroll start, so a new content_p or handle height takes effect on
        // the next drag.
        fragment.slidingDrawer.setTopOffset(offset);
    }

    @Override
    public void onScrollEnded() {
        Logger.debug(TAG, "[-]");
    }

    private final static String TAG = "MapFragment";
}
