/*
 * Maps taps in the drawer menu to pages. It looks up the MenuEntry at the tapped position and
 * sends message 1 with its id to the activity's handler. It then switches on that id, usually
 * closing the menu, clearing the back history and navigating to a page number. Items 0 and 1 first
 * pass through requireLogin. Item 2 only closes the menu and clears history. Unknown ids are
 * logged.
 */
package com.evvilio.eGoPark;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.UiUtil;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;
    MenuItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item is cast to MenuEntry; a null entry is logged, and no message is sent.
        MainActivity.MenuEntry item = (MainActivity.MenuEntry) parent.getAdapter().getItem(position);
        if(item == null) {
            Logger.error("MainActivity", "MenuItem is null, position=%d", position);
        }
        else {
            Logger.info("MainActivity", "pos=%d, id=%d", position, item.id);
            Bundle bundle = new Bundle();
            // Message 1 carries item_id to the handler for every tapped item, known or not, before
            // any navigation.
            bundle.putInt("item_id", item.id);
            UiUtil.sendMessage(activity.handler, 1, bundle);
            switch(item.id) {
            case 0:
                // Check login.
                if(activity.requireLogin(2))
                {
                    activity.closeMenu();
                    // Clear back history.
                    activity.clearFragments();
                    activity.navigate(2);
                }
                break;
            case 1:
                // Check login.
                if(activity.requireLogin(3))
                {
                    activity.closeMenu();
                    // Clear back history.
                    activity.clearFragments();
                    activity.navigate(3);
                }
                break;
            case 2:
                // Item 2 clears the back history without navigating, so the menu closes on
                // whatever remains after clearFragments.
                activity.closeMenu();
                activity.clearFragments();
                break;
            case 3:
                activity.closeMenu();
                // Clear back history.
                activity.clearFragments();
                // From item 3 on, menu ids do not equal page numbers: id 3 opens page 13, and id
                // 10 opens page 4.
                activity.navigate(13);
                break;
            case 4:
                activity.closeMenu();
                // Clear back history.
                activity.clearFragments();
                activity.navigate(7);
                break;
            case 5:
                activity.closeMenu();
                // Clear back history.
                activity.clearFragments();
                activity.navigate(10);
                break;
            case 6:
                activity.closeMenu();
                // Clear back history.
                activity.clearFragments();
                activity.navigate(14);
                break;
            case 7:
                activity.closeMenu();
                // Clear back history.
                activity.clearFragments();
                activity.navigate(17);
                break;
            case 8:
                activity.closeMenu();
                // Clear back history.
                activity.clearFragments();
                activity.navigate(16);
                break;
            case 9:
                activity.closeMenu();
                // Clear back history.
                activity.clearFragments();
                activity.navigate(19);
                break;
            case 10:
                activity.closeMenu();
                // Clear back history.
                activity.clearFragments();
                activity.navigate(4);
                break;
            default:
                // Logged in hex after message 1 has already gone out for this id.
                Logger.error("MainActivity", "Unknown menu id, id=0x%x", item.id);
                break;
            }
        }
    }
}
