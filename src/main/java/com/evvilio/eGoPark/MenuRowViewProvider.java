package com.evvilio.eGoPark;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilio.libeskygo.CustomArrayAdapter;
import com.evvilio.libeskygo.Logger;

/**
 * Builds one drawer menu row from a MainActivity.MenuEntry.
 */
class MenuRowViewProvider implements CustomArrayAdapter.ViewProvider {
    final MainActivity activity;
    MenuRowViewProvider(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public View provideView(ArrayAdapter adapter, int position, View view, ViewGroup parent) {
        Logger.verbose("MainActivity", "count=%d, pos=%d", adapter.getCount(), position);
        // Reuses the recycled row when the list supplies one and inflates menu_row only when it is
        // null.
        View layout = view;
        if(layout == null) {
            layout = LayoutInflater.from(activity).inflate(R.layout.menu_row, null);
        }
        MainActivity.MenuEntry item = (MainActivity.MenuEntry) adapter.getItem(position);
        // A null item yields a null view instead of a filled row.
        if(item == null) {
            Logger.error("MainActivity", "Item is null!");
            layout = null;
        }
        else {
            // The item is kept as the tag so the row can be mapped back to its menu entry.
            layout.setTag(item);
            // An iconRes of zero or below means no icon, and a recycled row's icon is cleared.
            ImageView iv = (ImageView) layout.findViewById(R.id.row_icon);
            if(item.iconRes > 0) {
                iv.setImageResource(item.iconRes);
            }
            else iv.setImageDrawable(null);
            // The label is resolved from titleRes once and cached on the item for later rows.
            if(item.label == null) {
                item.label = activity.getString(item.titleRes);
            }
            TextView tv = (TextView) layout.findViewById(R.id.row_name);
            tv.setText(item.label);
            // row_info shows the subtitle, and is cleared on a recycled row when there is none.
            tv = (TextView) layout.findViewById(R.id.row_info);
            tv.setText(item.subtitle);
        }
        return layout;
    }
}
