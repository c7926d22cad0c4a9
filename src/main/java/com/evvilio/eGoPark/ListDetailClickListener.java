/*
 * Switches a PlateKeypadBuilder panel from its list table to its detail table on click. The
 * panel's callback, if set, first receives result code 0 with the clicked view's tag; then the
 * list is hidden and the detail shown.
 */
package com.evvilio.eGoPark;

import android.view.View;
import android.widget.TableLayout;

//---------------------------------------------------------------------------------
// ListDetailClickListener
//---------------------------------------------------------------------------------
//*********************************************************************************

// User clicked item, toggle view to detail layout
class ListDetailClickListener implements View.OnClickListener {
    // Fields
    final PlateKeypadBuilder panel;
    final TableLayout listLayout;
    final TableLayout detailLayout;

    // Methods
    //---------------------------------------------------------------------------------
    ListDetailClickListener(PlateKeypadBuilder panel, TableLayout list, TableLayout detail) {
        this.panel = panel;
        listLayout = list;
        detailLayout = detail;
    }

    @Override
    public void onClick(View v) {
        if (panel.callback != null) {
            panel.callback.onResult(0, v.getTag());
        }
        // Toggle view
        listLayout.setVisibility(View.INVISIBLE);
        detailLayout.setVisibility(View.VISIBLE);
    }

}
