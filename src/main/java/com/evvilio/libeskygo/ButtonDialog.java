/*
 * Wraps an AlertDialog built from integer-coded button specs and sends each button click to a
 * ButtonClickListener, a Handler, or both. ButtonDialogBuilder creates the ButtonDialog wrapper
 * first, copies the button arrays and the handler into it, sets the title and either a message or
 * an inflated layout, and attaches one click listener per button entry. build() then creates the
 * real AlertDialog from the builder's settings and stores it in the wrapper, which passes show,
 * cancel, dismiss and related calls on to it. The required order is: construct the builder, make
 * any with* calls, call build(), then call show(). The button listeners look up the wrapper's
 * ButtonClickListener only when clicked, so it may be set after build().
 */
package com.evvilio.libeskygo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;

/**
 * A dialog container. It supports upto three buttons: positive, negative and neutral.
 * It can handle button clicking event in two manners: using Message Handler or using OnClickListener.
 * It also supports tinting dialog background using {@link #setTintColor(int)} method.
 * {@link ButtonDialogBuilder} is used to create {@link ButtonDialog} instances.
 * It provides similar interfaces to those of {@link AlertDialog.Builder}.
 */
public class ButtonDialog extends AlertDialog {

    /**
     * Log tag shared with the positive, negative and neutral button listeners.
     */
    public static final String TAG = ButtonDialog.class.getSimpleName();
    /**
     * Holds an inflater only when the builder inflated a layout id; otherwise it is null.
     */
    LayoutInflater inflater;

    /**
     * Context the int-based with*Button methods use to turn text resource ids into strings.
     */
    Context context;
    /**
     * Custom content view, either inflated from the layout id or passed to withView; null for a
     * message dialog. It is handed to DialogShowListener and searched by findViewById.
     */
    View view;

    /**
     * Handler given to the builder; each button listener receives the same handler directly and
     * posts its button key to it on click.
     */
    Handler handler;
    /**
     * Read through builder.dialog on every click, so assigning it after build() still takes
     * effect.
     */
    ButtonClickListener buttonListener;
    /**
     * Called from show() before the inner dialog is shown.
     */
    DialogShowListener showListener;

    /**
     * Matches buttonTypes and buttonTextIds index for index; when null, each button reports its
     * type code (0, 1 or 2) as its key.
     */
    int[] buttonKeys;
    /**
     * Type code per entry: 0 neutral, 1 negative, 2 positive; any other value adds no button.
     */
    int[] buttonTypes;
    /**
     * String resource ids; the constructor reads entry i for button i, while the int-based
     * with*Button methods treat their argument as an index into this array.
     */
    int[] buttonTextIds;

    /**
     * The AlertDialog made by ButtonDialogBuilder.build(); show, cancel, dismiss, getButton,
     * setOnCancelListener, setOnDismissListener, setTintColor and findViewById act on it rather
     * than on this wrapper. It stays null until build() runs.
     */
    AlertDialog dialog;
    /**
     * Defaults to white and is applied again on every show(), so a color set before show() is
     * kept.
     */
    private int tintColor = Color.WHITE;

    public interface ButtonClickListener {
        /**
         * buttonKey is the entry's key or its type code; arguments is the single Bundle given to
         * the builder, shared by all buttons of the dialog.
         */
        void onButtonClick(ButtonDialog dialog, int buttonKey, Bundle arguments);
    }

    public interface DialogShowListener {
        /**
         * view is the custom content view, or null when the dialog shows a message.
         */
        void onDialogShow(ButtonDialog dialog, View view);
    }

    public void setShowListener(DialogShowListener listener) {
        this.showListener = listener;
    }

    public void setButtonListener(ButtonClickListener listener) {
        this.buttonListener = listener;
    }

    /**
     * Protected so that instances come from ButtonDialogBuilder, whose build() also fills the
     * inner dialog that most overrides pass calls to.
     */
    protected ButtonDialog(Context context) {
        super(context);
    }

    /**
     * Example: buttonTypes {2, 1}, buttonTextIds {ok, cancel} and buttonKeys null give a positive
     * button with key 2 and a negative one with key 1. The result does not cancel on an outside
     * touch.
     */
    public static ButtonDialog createDialog(Context context, Handler handler,
              String title, String message, int layoutId, int selectionMode,
              int[] buttonTypes, int[] buttonTextIds, int[] buttonKeys, Bundle arguments) {

        return new ButtonDialogBuilder(context, handler, title, message, layoutId, selectionMode,
            buttonTypes, buttonTextIds, buttonKeys, arguments).withCanceledOnTouchOutside(false).build();
    }

    /**
     * @see android.app.Dialog#findViewById(int)
     */
    @Override
    public View findViewById(int id) {
        // When a custom view was set, lookups search inside it; otherwise they fall back to the
        // window of the dialog that is shown.
        return view != null ? view.findViewById(id) : dialog.findViewById(id);
    }

    /**
     * The show listener runs first so it can fill the view before it appears. The remembered tint
     * is then applied to the inner dialog's window, and only the inner dialog is shown, never this
     * wrapper. build() must have run, since every step after the listener uses the inner dialog.
     */
    @Override
    public void show() {
        if (showListener != null) showListener.onDialogShow(this, view);
        setTintColor(tintColor);
        dialog.show();
    }

    /**
     * cancel, dismiss, getButton and the listener setters all act on the inner dialog, the one
     * actually on screen.
     */
    @Override
    public void cancel() {
        dialog.cancel();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public Button getButton(int whichButton) {
        return dialog.getButton(whichButton);
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        // The listener goes on the inner dialog, because cancel() above cancels that one.
        dialog.setOnCancelListener(listener);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }


    /**
     * Tints the window background of the inner dialog and remembers the color for the next show().
     * The decor view must already have a background drawable.
     */
    public void setTintColor(int tintColor) {
        // Stored first so the next show() applies the same color again.
        this.tintColor = tintColor;
        View backView = dialog.getWindow().getDecorView();
        // mutate() gives this window its own drawable state, so the filter does not spread to
        // other drawables loaded from the same resource. SRC_ATOP paints the color over the
        // background while keeping its alpha, so transparent edges stay as they were.
        backView.getBackground().mutate().setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Similar to {@link AlertDialog.Builder} except that
     * the message handler and button event is internally handled in the dialog.
     * So {@link ButtonClickListener} and a message handler should be set in this class.
     *
     */
    public static class ButtonDialogBuilder extends AlertDialog.Builder {

        /**
         * The wrapper made in the constructor; every build() returns this same instance.
         */
        ButtonDialog dialog;
        /**
         * Applied by build() to the AlertDialog it makes, which the builder itself cannot set.
         */
        boolean canceledOnTouchOutside;
        /**
         * Set only below API level 17, where build() applies it; otherwise it stays null.
         */
        OnDismissListener onDismissListener;

        /**
         * message takes precedence over layoutId: a non-null message ignores the layout, and with
         * a null message a layoutId of 0 or less leaves the content empty. buttonTextIds must be
         * at least as long as buttonTypes, and so must buttonKeys when it is given.
         */
        public ButtonDialogBuilder(Context context, Handler handler,
            String title, String message, int layoutId, int selectionMode,
            int[] buttonTypes, int[] buttonTextIds, int[] buttonKeys, Bundle arguments) {

            super(context);
            dialog = new ButtonDialog(context);
            dialog.context = context;
            dialog.handler = handler;
            dialog.buttonTypes = buttonTypes;
            dialog.buttonTextIds = buttonTextIds;
            dialog.buttonKeys = buttonKeys;

            withTitle(title);

            if (message != null) {
                withMessage(message);
            }
            else if (layoutId > 0) {
                // Inflated with a null root, so the layout's root element gets no parent layout
                // params from here.
                dialog.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                dialog.view = dialog.inflater.inflate(layoutId, null);
                withView(dialog.view);
            }

            // Default parameters
            withCancelable(true);
            // The builder's own flag already starts false; createDialog sets it again.
            withCanceledOnTouchOutside(false);

            // Example: buttonTypes {2, 0} with buttonKeys {10, 11} adds a positive button that
            // reports key 10 and a neutral one that reports 11. AlertDialog keeps one button per
            // slot, so a repeated type keeps only its last entry.
            if (buttonTypes != null) {
                for (int i = 0; i < buttonTypes.length; i++) {
                    switch (buttonTypes[i]) {
                    case 0: // neutral
                        int neutralKey = (buttonKeys != null) ? buttonKeys[i] : buttonTypes[i];
                        withNeutralButton(context.getString(buttonTextIds[i]),
                                new NeutralButtonListener(this, neutralKey, arguments, handler));
                        break;
                    case 1: // negative
                        int negativeKey = (buttonKeys != null) ? buttonKeys[i] : buttonTypes[i];
                        withNegativeButton(context.getString(buttonTextIds[i]),
                                new NegativeButtonListener(this, negativeKey, arguments, handler));
                        break;
                    case 2: // positive
                        int positiveKey = (buttonKeys != null) ? buttonKeys[i] : buttonTypes[i];
                        withPositiveButton(context.getString(buttonTextIds[i]),
                                new PositiveButtonListener(this, positiveKey, arguments, handler));
                        break;
                    default:
                        break;
                    }
                }
            }
        }

        /**
         * Each call creates a new AlertDialog from the builder's current settings and makes it the
         * wrapper's inner dialog, replacing any earlier one.
         */
        public ButtonDialog build() {
            dialog.dialog = super.create();
            dialog.dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (onDismissListener != null) dialog.dialog.setOnDismissListener(onDismissListener);
            return dialog;
        }

        @Override
        public ButtonDialog create() {
            // Sends the standard create() through build(), so callers always get the wrapper with
            // its inner dialog set.
            return build();
        }

        @Override
        public ButtonDialogBuilder setIcon(int iconId) {
            // Each set* override here delegates to its with* twin and returns ButtonDialogBuilder,
            // so a chain started with either name keeps the subclass type.
            return withIcon(iconId);
        }

        public ButtonDialogBuilder withIcon(int iconId) {
            super.setIcon(iconId);
            return this;
        }

        @Override
        public ButtonDialogBuilder setIcon(Drawable iconDrawable) {
            return withIcon(iconDrawable);
        }

        public ButtonDialogBuilder withIcon(Drawable iconDrawable) {
            super.setIcon(iconDrawable);
            return this;
        }

        @Override
        public ButtonDialogBuilder setTitle(CharSequence title) {
            return withTitle(title);
        }

        public ButtonDialogBuilder withTitle(CharSequence title) {
            super.setTitle(title);
            return this;
        }

        @Override
        public ButtonDialogBuilder setMessage(CharSequence message) {
            return withMessage(message);
        }

        public ButtonDialogBuilder withMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public ButtonDialogBuilder setView(View view) {
            return withView(view);
        }

        public ButtonDialogBuilder withView(View view) {
            // Recorded on the wrapper so findViewById and the show listener see the same view the
            // dialog displays.
            dialog.view = view;
            super.setView(view);
            return this;
        }

        @Override
        public ButtonDialogBuilder setCancelable(boolean cancelable) {
            return withCancelable(cancelable);
        }

        public ButtonDialogBuilder withCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        public ButtonDialogBuilder withCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            // AlertDialog.Builder has no such setting; build() applies it to the AlertDialog.
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        @Override
        public ButtonDialogBuilder setPositiveButton(CharSequence text,
                                                     OnClickListener listener) {
            return withPositiveButton(text, listener);
        }

        public ButtonDialogBuilder withPositiveButton(CharSequence text,
                                                      OnClickListener listener) {
            super.setPositiveButton(text, listener);
            return this;
        }

        /**
         * @param buttonType index into the button text ids
         */
        @Override
        public ButtonDialogBuilder setPositiveButton(int buttonType,
                                                     OnClickListener listener) {
            // Unlike AlertDialog.Builder, the int here is an index into buttonTextIds, not a
            // string resource id.
            return withPositiveButton(buttonType, listener);
        }

        public ButtonDialogBuilder withPositiveButton(int buttonType,
                                                      OnClickListener listener) {
            // Example: buttonTextIds {a, b, c} and buttonType 2 give the text of resource c. The
            // constructor's buttonTextIds must be non-null and long enough for the index.
            int textId = dialog.buttonTextIds[buttonType];
            super.setPositiveButton(dialog.context.getString(textId), listener);
            return this;
        }

        @Override
        public ButtonDialogBuilder setNegativeButton(CharSequence text,
                                                     OnClickListener listener) {
            return withNegativeButton(text, listener);
        }

        public ButtonDialogBuilder withNegativeButton(CharSequence text,
                                                      OnClickListener listener) {
            super.setNegativeButton(text, listener);
            return this;
        }

        @Override
        public ButtonDialogBuilder setNegativeButton(int buttonType, OnClickListener listener) {
            return withNegativeButton(buttonType, listener);
        }

        public ButtonDialogBuilder withNegativeButton(int buttonType, OnClickListener listener) {
            // Uses the same index lookup into buttonTextIds as the positive variant.
            int textId = dialog.buttonTextIds[buttonType];
            super.setNegativeButton(dialog.context.getString(textId), listener);
            return this;
        }

        @Override
        public ButtonDialogBuilder setNeutralButton(CharSequence text,
                                                    OnClickListener listener) {
            return withNeutralButton(text, listener);
        }

        public ButtonDialogBuilder withNeutralButton(CharSequence text,
                                                     OnClickListener listener) {
            super.setNeutralButton(text, listener);
            return this;
        }

        @Override
        public ButtonDialogBuilder setNeutralButton(int buttonType, OnClickListener listener) {
            return withNeutralButton(buttonType, listener);
        }

        public ButtonDialogBuilder withNeutralButton(int buttonType, OnClickListener listener) {
            int textId = dialog.buttonTextIds[buttonType];
            super.setNeutralButton(dialog.context.getString(textId), listener);
            return this;
        }

        @Override
        public ButtonDialogBuilder setOnCancelListener(
                OnCancelListener onCancelListener) {
            return withOnCancelListener(onCancelListener);
        }

        public ButtonDialogBuilder withOnCancelListener(
                OnCancelListener onCancelListener) {
            // AlertDialog.Builder keeps this and applies it in create(); a later
            // ButtonDialog.setOnCancelListener replaces it on the inner dialog.
            super.setOnCancelListener(onCancelListener);
            return this;
        }

        @Override
        public ButtonDialogBuilder setOnDismissListener(
                OnDismissListener onDismissListener) {
            return withOnDismissListener(onDismissListener);
        }

        public ButtonDialogBuilder withOnDismissListener(
                OnDismissListener onDismissListener) {
            // AlertDialog.Builder.setOnDismissListener exists only from API level 17; below that
            // build() sets the listener on the AlertDialog it makes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                super.setOnDismissListener(onDismissListener);
            }
            else {
                this.onDismissListener = onDismissListener;
            }
            return this;
        }

        @Override
        public ButtonDialogBuilder setOnKeyListener(
                OnKeyListener onKeyListener) {
            return withOnKeyListener(onKeyListener);
        }

        public ButtonDialogBuilder withOnKeyListener(
                OnKeyListener onKeyListener) {
            super.setOnKeyListener(onKeyListener);
            return this;
        }

        @Override
        public ButtonDialogBuilder setAdapter(ListAdapter adapter,
                                              OnClickListener listener) {
            return withAdapter(adapter, listener);
        }

        public ButtonDialogBuilder withAdapter(ListAdapter adapter,
                                               OnClickListener listener) {
            // The list and choice methods pass straight to AlertDialog.Builder. Their item clicks
            // go only to the given listener, not to ButtonClickListener or the handler.
            super.setAdapter(adapter, listener);
            return this;
        }

        @Override
        public ButtonDialogBuilder setSingleChoiceItems(int itemArrayId,
                                                        int checkedId, OnClickListener listener) {
            return withSingleChoiceItems(itemArrayId, checkedId, listener);
        }

        public ButtonDialogBuilder withSingleChoiceItems(int itemArrayId,
                                                         int checkedId, OnClickListener listener) {
            super.setSingleChoiceItems(itemArrayId, checkedId, listener);
            return this;
        }

        @Override
        public ButtonDialogBuilder setSingleChoiceItems(CharSequence[] items,
                                                        int checkedItem, OnClickListener listener) {
            return withSingleChoiceItems(items, checkedItem, listener);
        }

        public ButtonDialogBuilder withSingleChoiceItems(CharSequence[] items,
                                                         int checkedItem, OnClickListener listener) {
            super.setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        @Override
        public ButtonDialogBuilder setMultiChoiceItems(CharSequence[] items,
                                                       boolean[] checkedItems, OnMultiChoiceClickListener listener) {
            return withMultiChoiceItems(items, checkedItems, listener);
        }

        public ButtonDialogBuilder withMultiChoiceItems(CharSequence[] items,
                                                        boolean[] checkedItems, OnMultiChoiceClickListener listener) {
            super.setMultiChoiceItems(items, checkedItems, listener);
            return this;
        }

        @Override
        public ButtonDialogBuilder setMultiChoiceItems(int itemArrayId,
                                                       boolean[] checkedItems, OnMultiChoiceClickListener listener) {
            return withMultiChoiceItems(itemArrayId, checkedItems, listener);
        }

        public ButtonDialogBuilder withMultiChoiceItems(int itemArrayId,
                                                        boolean[] checkedItems, OnMultiChoiceClickListener listener) {
            super.setMultiChoiceItems(itemArrayId, checkedItems, listener);
            return this;
        }
    }
}
