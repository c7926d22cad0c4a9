package com.evvilio.libeskygo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * UI showing a progress dialog during fetching or processing information.
 * Calls to {@link #show()} and {@link #hide()} can be nested; the dialog is
 * shown on the first show() and hidden when the count drops back to zero.
 *
 */
public class LoadingDialog extends Dialog {

    int showCount;
    Context context;
    ImageView imageView;
    TextView textView;
    AnimationDrawable animation;


    public LoadingDialog(Context context) {
        this(context, R.style.axProgressDialog);
    }

    public LoadingDialog(Context context, int style) {
        super(context, style);
        this.context = context;
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.progress_dialog);

        imageView = (ImageView) findViewById(R.id.iv_loadingImage);
        textView = (TextView) findViewById(R.id.tv_loadingText);
        // The image view's background must be an AnimationDrawable, or the cast throws.
        animation = (AnimationDrawable) imageView.getBackground();
    }

    @Override
    public void show() {
        Logger.verbose(TAG, "+");
        // Post-increment means only the step from 0 to 1 shows the dialog. Example: show, show,
        // hide keeps it visible; a second hide closes it.
        if (showCount++ == 0) {
            super.show();
            animation.start();
        }
    }

    // Hides when no show() is left outstanding
    @Override
    public void hide() {
        Logger.verbose(TAG, "+");
        // At a count of 0 or below it closes at once without decrementing; otherwise the count is
        // decremented and the dialog closes when it reaches 0. This uses cancel, so cancel
        // listeners run.
        if (showCount <= 0 || --showCount <= 0) {
            super.cancel();
            animation.stop();
        }
    }

    // Dismisses regardless of nesting and resets the count.
    public void forceDismiss() {
        super.dismiss();
        showCount = 0;
    }

    final String TAG = "axProgressDialog";
}
