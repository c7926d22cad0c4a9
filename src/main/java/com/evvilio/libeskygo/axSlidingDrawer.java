/*
 * Lets callers read and change SlidingDrawer's top and bottom offsets, which the platform class
 * keeps in private fields, by reaching those fields through reflection. Each getter or setter goes
 * through getOffset or setOffset, which look the field up by name on every call. Any reflective
 * failure is rethrown as an IllegalStateException, and every write is followed by a layout
 * request.
 */
package com.evvilio.libeskygo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

import java.lang.reflect.Field;

/**
 * A SlidingDrawer whose top and bottom offsets (android:topOffset, android:bottomOffset) can be
 * read and changed after inflation, e.g. to let an opened drawer show only part of its content.
 */
public class axSlidingDrawer extends SlidingDrawer {

    /**
     * These subtypes of the platform listener interfaces add no methods, so their instances are
     * accepted wherever SlidingDrawer expects its own listener types.
     */
    public interface OnDrawerScrollListener extends SlidingDrawer.OnDrawerScrollListener {
    }

    public interface OnDrawerOpenListener extends SlidingDrawer.OnDrawerOpenListener {
    }

    public interface OnDrawerCloseListener extends SlidingDrawer.OnDrawerCloseListener {
    }

    public axSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public axSlidingDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getTopOffset() {
        return getOffset("mTopOffset");
    }

    public int getBottomOffset() {
        return getOffset("mBottomOffset");
    }

    // The new offset applies from the next layout, which this requests.
    public void setTopOffset(int offset) {
        setOffset("mTopOffset", offset);
    }

    // SlidingDrawer keeps the offsets in private fields and offers no accessors for them.
    private static Field offsetField(String name) throws NoSuchFieldException {
        // The lookup is made on SlidingDrawer itself, because getDeclaredField does not search
        // superclasses. A platform build without the named field throws NoSuchFieldException,
        // which the callers turn into IllegalStateException.
        Field field = SlidingDrawer.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private int getOffset(String name) {
        try {
            return offsetField(name).getInt(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setOffset(String name, int offset) {
        try {
            offsetField(name).setInt(this, offset);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The layout request comes after the write, so the next layout uses the new offset.
        requestLayout();
    }
}
