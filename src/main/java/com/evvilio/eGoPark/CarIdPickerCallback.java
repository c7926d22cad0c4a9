/*
 * Receives picks from the plate-prefix dialog. which 0 sets the province index; which 1 sets the
 * letter index and moves focus and the keyboard to the serial field; any other value changes no
 * index. In every case the prefix button text is then redrawn.
 */
package com.evvilio.eGoPark;

import android.widget.EditText;

import com.evvilio.libeskygo.Logger;
import com.evvilio.libeskygo.UiUtil;

class CarIdPickerCallback implements ParkData.ParkCallback {

    final CarIdFragment fragment;
    CarIdPickerCallback(CarIdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(int which, Object data) {
        // data must be a non-null Integer, because unboxing null throws NullPointerException.
        int val = (Integer)data;
        Logger.info("CaridFragment", "id=%d, val=%d", which, val);
        switch (which) {
            case 0 :
                fragment.provinceIndex = val;
                break;
            case 1 :
                fragment.letterIndex = val;
                EditText editor = (EditText)fragment.rootView.findViewById(R.id.et_license);
                editor.setSelection(editor.getText().length());
                editor.requestFocus();
                UiUtil.showKeyboard(fragment.activity, null);
                break;
            default:
                break;
        }
        fragment.updateCarIdText();
    }
}
