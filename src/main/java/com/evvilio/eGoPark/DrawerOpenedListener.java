/*
 * Logs the MapFragment's sliding-drawer top and bottom offsets each time the drawer finishes
 * opening. The listener keeps the fragment only to reach its slidingDrawer field and changes
 * nothing.
 */
package com.evvilio.eGoPark;

import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.axSlidingDrawer;

class DrawerOpenedListener implements axSlidingDrawer.OnDrawerOpenListener {
    final MapFragment fragment;

    //////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////

    DrawerOpenedListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    ////////////////////////////////////////////////////////////////
    // Overrides (OnDrawerOpenListener)
    ////////////////////////////////////////////////////////////////

    @Override
    public void onDrawerOpened() {
        // The offsets are read after opening, so the top offset is the one
        // MapDrawerCallback.onScrollStarted set on this drawer, if it ran for the same fragment.
        Logger.debug(TAG, "[+] ot=%d, ob=%d", this.fragment.slidingDrawer.getTopOffset(), this.fragment.slidingDrawer.getBottomOffset());
    }

    private final static String TAG = "MapFragment";

}
