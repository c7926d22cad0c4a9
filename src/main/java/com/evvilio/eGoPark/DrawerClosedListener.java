/*
 * Logs the MapFragment's sliding-drawer top and bottom offsets each time the drawer finishes
 * closing. The listener keeps the fragment only to reach its slidingDrawer field and changes
 * nothing.
 */
package com.evvilio.eGoPark;

import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.axSlidingDrawer;

class DrawerClosedListener implements axSlidingDrawer.OnDrawerCloseListener {
    final MapFragment fragment;

    //////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////

    DrawerClosedListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    ////////////////////////////////////////////////////////////////
    // Overrides (OnDrawerCloseListener)
    ////////////////////////////////////////////////////////////////

    @Override
    public void onDrawerClosed() {
        // The offsets are read at close time, so they show whatever was last set on this drawer,
        // such as the top offset MapDrawerCallback sets when a drag starts.
        Logger.debug(TAG, "[+] ot=%d, ob=%d", this.fragment.slidingDrawer.getTopOffset(), this.fragment.slidingDrawer.getBottomOffset());
    }

    private final static String TAG = "MapFragment";
}
