/*
 * Message handler bound to the activity through WeakHandler and used by MapFragment. For
 * MsgAutoSearch it reads the fragment's current fields: searchMode 2 runs a nearby search, and any
 * other mode runs a keyword search in city. Other messages are ignored.
 */
package com.evvilio.eGoPark;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.evvilio.libeskygo.WeakHandler;

class MapHandler extends WeakHandler {
    final MapFragment mapFragment;
    MapHandler(MapFragment mapFragment, Activity activity) {
        super(activity);
        this.mapFragment = mapFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        switch(msg.what) {
        case MapFragment.MsgAutoSearch:
            // searchMode starts at 2, so the nearby search runs unless the mode has been changed.
            if(mapFragment.searchMode == 2) {
                mapFragment.searchParks(null, mapFragment.keyword, 0, mapFragment.searchRadius, false, null);
            }
            else {
                mapFragment.searchByKeyword(mapFragment.keyword, mapFragment.city);
            }
            break;
        default:
            break;
        }
    }
}
