// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu, not served by any
// registry): a small working side menu. attachToActivity moves the activity's content into this view and
// setMenu puts the menu layout beside it, so both are found through the activity's findViewById. The menu
// lies behind the content; showMenu slides the content aside (leaving behindOffset px of it visible),
// showContent slides it back. There is no swipe or touch-to-close handling.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_CONTENT = 1;
    static final int LEFT = 0;

    final FrameLayout menuFrame;
    final FrameLayout contentFrame;
    int mode = LEFT;
    int touchModeAbove;
    int shadowWidth;
    int shadowDrawableRes;
    int behindOffset;
    float fadeDegree;
    boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
        menuFrame = new FrameLayout(context);
        menuFrame.setVisibility(INVISIBLE);
        contentFrame = new FrameLayout(context);
        addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public void setShadowWidth(int width) {
        // Shadow and fade settings are only stored; no shadow is drawn and the menu never fades,
        // unlike the real library.
        this.shadowWidth = width;
    }

    public void setShadowDrawable(int resId) {
        this.shadowDrawableRes = resId;
    }

    public void setBehindOffset(int offset) {
        this.behindOffset = offset;
        LayoutParams params = (LayoutParams) menuFrame.getLayoutParams();
        // Any mode but LEFT is laid out as a right menu; the real library also has LEFT_RIGHT,
        // menus on both sides.
        params.leftMargin = mode == LEFT ? 0 : offset;
        params.rightMargin = mode == LEFT ? offset : 0;
        menuFrame.setLayoutParams(params);
    }

    public void setFadeDegree(float degree) {
        this.fadeDegree = degree;
    }

    /** Puts this menu around the activity's content (the views set by setContentView). */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored: the content is always moved, as the real SLIDING_CONTENT does;
        // real SLIDING_WINDOW moves the window decor.
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (contentParent.getChildCount() > 0) {
            View content = contentParent.getChildAt(0);
            contentParent.removeViewAt(0);
            contentFrame.addView(content);
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutRes) {
        menuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, menuFrame, true);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        menuShowing = true;
        menuFrame.setVisibility(VISIBLE);
        int shift = Math.max(0, getWidth() - behindOffset);
        slideContentTo(mode == LEFT ? shift : -shift, true);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        menuShowing = false;
        slideContentTo(0, animate);
    }

    void slideContentTo(float x, boolean animate) {
        contentFrame.animate().cancel();
        if (animate && contentFrame.getTranslationX() != x) {
            contentFrame.animate().translationX(x).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (!menuShowing) menuFrame.setVisibility(INVISIBLE);
                }
            });
        } else {
            contentFrame.setTranslationX(x);
            if (!menuShowing) menuFrame.setVisibility(INVISIBLE);
        }
    }
}
