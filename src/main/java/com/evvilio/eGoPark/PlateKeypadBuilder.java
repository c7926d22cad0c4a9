package com.evvilio.eGoPark;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.evvilio.libeskygo.ButtonDialog;

/**
 * DialogShowListener implementation to initialize the car plate entry keypad.
 */
final
class PlateKeypadBuilder implements ButtonDialog.DialogShowListener {

    /** The current running {@link Activity}. */
    final Activity activity;

    /** The result callback. */
    final ParkData.ParkCallback callback;

    /**
     * Each character becomes one button whose tag is its index in this string. The 31 characters
     * fill 6 rows as 6, 6, 6, 6, 6 and 1.
     */
    private final String provinceChars = "皖津冀晋蒙辽吉黑沪苏浙京闽赣鲁豫鄂湘粤桂琼渝川贵云藏陕甘青宁新";

    /**
     * The 26 letters fill 5 rows as 6, 6, 6, 6 and 2.
     */
    private final String letterChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Construct a {@link PlateKeypadBuilder} instance.
     *
     * @param activity The activity containing the dialog to setup.
     * @param callback The result callback.
     */
    PlateKeypadBuilder(Activity activity, ParkData.ParkCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onDialogShow(ButtonDialog dialog, View container) {
        // Put the restricted characters into the first table panel.
        TableLayout provinces = (TableLayout) dialog.findViewById(R.id.tl_layout1);
        TableLayout letters = (TableLayout) dialog.findViewById(R.id.tl_layout2);

        // INVISIBLE, unlike GONE, keeps the letter table's space in the layout while the first
        // table shows.
        provinces.setVisibility(View.VISIBLE);
        letters.setVisibility(View.INVISIBLE);

        // The grid holds at most 36 buttons; characters beyond that are silently left out, so the
        // row count must grow with provinceChars.
        for (int row = 0, i = 0; row < 6; row ++) {
            TableRow tbrow = new TableRow(activity);

            int column;
            for (column = 0; column < 6 && i < provinceChars.length(); column ++, i ++) {
                Button button = new Button(activity);
                TableRow.LayoutParams params = new TableRow.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT); // Width proportional.
                button.setLayoutParams(params);
                // The tag holds the index, not the character, so listeners have to read it against
                // the same string.
                button.setTag(Integer.valueOf(i));
                // Buttons in the first table get both tables; letter buttons get the dialog
                // instead.
                button.setOnClickListener(new ListDetailClickListener(this, provinces, letters));
                String prompt = String.valueOf(provinceChars.charAt(i));
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                button.setText(prompt);
                tbrow.addView(button);
            }

            TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            provinces.addView(tbrow, params);
        }

        // Initialize the second table panel for letters.
        for (int row = 0, i = 0; row < 5; row ++) {
            TableRow tbrow = new TableRow(activity);

            int column;
            for (column = 0; column < 6 && i < letterChars.length(); column ++, i ++) {
                Button button = new Button(activity);
                TableRow.LayoutParams params = new TableRow.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT); // Width proportional.
                button.setLayoutParams(params);
                button.setTag(Integer.valueOf(i));
                button.setOnClickListener(new DialogButtonListener(this, dialog));
                String prompt = String.valueOf(letterChars.charAt(i));
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                button.setText(prompt);
                tbrow.addView(button);
            }

            TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            letters.addView(tbrow, params);
        }
    }

}
