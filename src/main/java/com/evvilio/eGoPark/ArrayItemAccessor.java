/*
 * Supplies each list row to a CustomArrayAdapter straight from the activity's menuItems array, so
 * the adapter shows whatever that array holds when the row is requested.
 */
package com.evvilio.eGoPark;

import android.widget.ArrayAdapter;

import com.evvilio.libeskygo.CustomArrayAdapter;

class ArrayItemAccessor implements CustomArrayAdapter.ItemGetter {
    final MainActivity activity;

    ArrayItemAccessor(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object provideItem(ArrayAdapter adapter, int idx) {
        // --- Supply the menu item at the index ---
        return activity.menuItems[idx];
    }
}
