/*
 * A Button subclass whose three constructors pass their arguments straight to Button, so layouts
 * can inflate it with no attributes, with attributes, or with a default style attribute.
 */
package com.evvilio.libeskygo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The library's button, used in layouts where pages change its compound drawables (e.g. a back
 * arrow on the header's menu button).
 */
public class axButton extends Button {

    public axButton(Context context) {
        super(context);
    }

    public axButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public axButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
