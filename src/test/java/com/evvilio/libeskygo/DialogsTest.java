/*
 * Checks two libeskygo dialogs on a bare Robolectric Activity. LoadingDialog keeps showing until
 * each show has been matched by a hide. ButtonDialog shows a real AlertDialog whose positive
 * button reports the button type given for it, and whose getButton, tint, outside-touch and cancel
 * behaviour all belong to that same shown dialog. Button and cancel listeners are reached through
 * the main looper, so each test idles the looper before it checks.
 */
package com.evvilio.libeskygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * libeskygo's dialogs over an activity, with the app's resources (aapt package) loaded by Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void loadingDialogShowsItsTextAndNestsShowAndHide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loading = new LoadingDialog(activity);

        loading.show();
        loading.show();
        assertTrue(loading.isShowing());
        assertEquals(activity.getString(R.string.lbl_loading),
                ((TextView) loading.findViewById(R.id.tv_loadingText)).getText().toString());

        loading.hide();
        // A count, not a flag: the first hide only undoes the second show.
        assertTrue("one show is still outstanding", loading.isShowing());
        loading.hide();
        assertFalse(loading.isShowing());
    }

    @Test
    public void buttonDialogReportsTheButtonTypeAsKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> keys = new ArrayList<Integer>();
        // Types {0, 2} pair with the labels {btn_close, btn_yes} by position, so the yes button
        // should report key 2.
        ButtonDialog dlg = ButtonDialog.createDialog(activity, null, "title", "message", 0, 0,
                new int[]{0, 2}, new int[]{R.string.btn_close, R.string.btn_yes}, null, null);
        dlg.setButtonListener(new ButtonDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(ButtonDialog dialog, int buttonKey, android.os.Bundle arguments) {
                keys.add(buttonKey);
            }
        });
        dlg.show();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertNotNull(shown);
        assertTrue(shown.isShowing());
        // The btn_yes label under BUTTON_POSITIVE ties type 2 to the positive slot.
        android.widget.Button yes = ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.btn_yes), yes.getText().toString());
        yes.performClick();
        // AlertDialog hands a button click to its listener through a Handler message, so the key
        // is recorded only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(2), keys);
    }

    @Test
    public void buttonDialogActsOnTheDialogItShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ButtonDialog dlg = ButtonDialog.createDialog(activity, null, "title", "message", 0, 0,
                new int[]{2}, new int[]{R.string.btn_yes}, null, null);
        final List<String> cancels = new ArrayList<String>();
        dlg.setOnCancelListener(d -> cancels.add("cancel"));
        dlg.show();

        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        // The same Button instance: dlg's getButton reaches into the dialog on screen, not into a
        // separate one.
        assertSame(shown.getButton(DialogInterface.BUTTON_POSITIVE), dlg.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotNull("tinted", shown.getWindow().getDecorView().getBackground().getColorFilter());
        assertFalse(shadowOf(shown).isCancelableOnTouchOutside());
        dlg.cancel();
        // Dialog.cancel also notifies its listener through a message, hence the idle before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), cancels);
    }
}
