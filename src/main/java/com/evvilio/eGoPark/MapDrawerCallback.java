/*
 * Limits how far the MapFragment's sliding drawer can open each time a drag begins. The top offset
 * is set so that the content_p panel plus the handle fill the bottom of the drawer. When the
 * scroll ends, it only logs. All three views are measured at that moment, so they must already be
 * laid out.
 */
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
        View        content = fragment.slidingDrawer.getContent();
        View        handle = fragment.slidingDrawer.getHandle();
        // The panel is found in the fragment's rootView, not inside the drawer. If R.id.content_p
        // is absent, findViewById returns null and the getHeight call below throws.
        View        panel = fragment.rootView.findViewById(R.id.content_p);

        // Example: a drawer 1200 px tall, a panel of 500 and a handle of 100 give an offset of
        // 600. If the panel and handle are taller than the drawer, the offset is negative.
        int         offset = fragment.slidingDrawer.getHeight() - panel.getHeight() - handle.getHeight();

        Logger.debug(TAG, "[+] D(x/y/w/h)=%d/%d/%d/%d, C(x/y/w/h)=%d/%d/%d/%d, H(x/y/w/h)=%d/%d/%d/%d, L(x/y/w/h)=%d/%d/%d/%d, O=%d",
                fragment.slidingDrawer.getLeft(), fragment.slidingDrawer.getTop(), fragment.slidingDrawer.getWidth(), fragment.slidingDrawer.getHeight(),
                content.getLeft(), content.getTop(), content.getWidth(), content.getHeight(),
                handle.getLeft(), handle.getTop(), handle.getWidth(), handle.getHeight(),
                panel.getLeft(), panel.getTop(), panel.getWidth(), panel.getHeight(), offset
        );

        // The offset is recomputed on every drag, so it follows the panel's current height.
        fragment.slidingDrawer.setTopOffset(offset);
    }

    @Override
    public void onScrollEnded() {
        Logger.debug(TAG, "[-]");
    }

    private final static String TAG = "MapFragment";
}
