/*
 * Closes the menu dialog first. It then uses the clicked position as an index into items, whose
 * entries must be Integers, and starts navigation to that value with the stored args.
 */
package com.evvilio.eGoPark;

import android.content.DialogInterface;
import android.os.Bundle;

import com.evvilio.libeskygo.Logger;

import java.util.ArrayList;

class MenuClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	final ArrayList items;
	final Bundle args;
	
	MenuClickListener(MainActivity activity, ArrayList items, Bundle args) {
		this.activity = activity;
		this.items = items;
		this.args = args;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Logger.info("MainActivity", "which=%d", which);
		dialog.dismiss();
		activity.startNavi(((Integer)items.get(which)).intValue(), args);
	}
	
}
