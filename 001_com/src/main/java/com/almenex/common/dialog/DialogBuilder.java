/*
 * Maps dozens of caller-facing method names onto three private builders, twoButtons, oneButton and
 * noButtons, and each of these makes a new CommonDialog per call. A public method either calls one
 * of them directly or calls another public method. It may then add a key listener, cancel
 * settings, a message colour, a window background, or show(). Resource-id overloads resolve their
 * ids through text() and then follow the string path. The builder holds no fields, so getInstance,
 * create() and Builder() all hand out one shared object, and the static forms need no instance at
 * all. Only the showDialog methods show what they build.
 */
package com.almenex.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

/**
 * Builds the app's dialogs (CommonDialog). Every form comes down to one of three:
 * <ul>
 * <li>two buttons: context, content view, title, message, left text + listener, right text + listener
 * (texts as strings or string resource ids; an empty text gets the default label);</li>
 * <li>one button: context, title, message (or a content view), button text + listener;</li>
 * <li>no buttons: context, content view, title, message, title and message gravity (-1: default).</li>
 * </ul>
 * The callers use many names for these forms; each name below hands over to them.
 */
public class DialogBuilder {
    /**
     * These are passed to setButton as the fallback labels. DEFAULT_LEFT goes with the left
     * (negative) button and DEFAULT_RIGHT with the right (positive) one, including the single
     * button of the one-button forms.
     */
    private static final String DEFAULT_LEFT = "取消";
    private static final String DEFAULT_RIGHT = "确定";
    /**
     * Created lazily and shared by every caller. It carries no fields, so sharing it never carries
     * anything from one dialog to the next.
     */
    private static DialogBuilder instance;

    /**
     * synchronized so that two threads making the first call at once cannot each create an
     * instance. After the first call this always returns the same object.
     */
    public static synchronized DialogBuilder getInstance() {
        if (instance == null) {
            instance = new DialogBuilder();
        }
        return instance;
    }

    /**
     * Does not make a new builder; it returns the same shared object as getInstance() and
     * Builder().
     */
    public static DialogBuilder create() {
        return getInstance();
    }

    /**
     * Despite the capitalised name this is an ordinary static method and returns the singleton,
     * not a fresh builder.
     */
    public static DialogBuilder Builder() {
        return getInstance();
    }

    /**
     * Resolves a string resource id. A 0 is taken as no text and returns "" without any lookup,
     * since Context.getString(0) would throw Resources.NotFoundException. Any other id must exist
     * in the context's resources. Example: text(ctx, 0) gives "", which then reaches setButton as
     * an empty text.
     */
    protected static String text(Context context, int resId) {
        return resId == 0 ? "" : context.getString(resId);
    }

    // ---- the three forms ----

    private static CommonDialog twoButtons(Context context, View contentView, String title, String message,
                                           String leftText, DialogInterface.OnClickListener leftListener,
                                           String rightText, DialogInterface.OnClickListener rightListener) {
        // Base of every two-button form. It makes a fresh CommonDialog on each call, fills it
        // through fill, and never shows it here.
        return fill(new CommonDialog(context), contentView, title, message, leftText, leftListener,
                rightText, rightListener);
    }

    /** Puts the texts, the content view and the two buttons into the dialog. */
    protected static <T extends CommonDialog> T fill(T dialog, View contentView, String title, String message,
                                                     String leftText, DialogInterface.OnClickListener leftListener,
                                                     String rightText, DialogInterface.OnClickListener rightListener) {
        // The order is texts, then body view, then buttons. fill is generic, so a CommonDialog
        // subclass passed in comes back typed as itself for further calls.
        dialog.setTexts(title, message);
        dialog.setBodyView(contentView);
        // The left button is always set up with BUTTON_NEGATIVE and DEFAULT_LEFT, and the right
        // with BUTTON_POSITIVE and DEFAULT_RIGHT. The caller's texts change only the labels, never
        // which code each side gets.
        dialog.setButton(dialog.leftButton, leftText, DEFAULT_LEFT, leftListener, DialogInterface.BUTTON_NEGATIVE);
        dialog.setButton(dialog.rightButton, rightText, DEFAULT_RIGHT, rightListener, DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }

    /**
     * Only the right button is set up; this method never touches the left button. contentView may
     * be null, which is what every text-only form passes.
     */
    private static CommonDialog oneButton(Context context, View contentView, String title, String message,
                                          String buttonText, DialogInterface.OnClickListener listener) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setTexts(title, message);
        dialog.setBodyView(contentView);
        // A null text becomes "" before setButton, so it is handled like an empty text. Compare
        // the coloured createDialog further down, which passes null through unchanged.
        dialog.setButton(dialog.rightButton, buttonText == null ? "" : buttonText, DEFAULT_RIGHT, listener,
                DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }

    /**
     * Makes no setButton calls, so neither button gets a text or a listener from this builder.
     */
    private static CommonDialog noButtons(Context context, View contentView, String title, String message,
                                          int titleGravity, int messageGravity) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setTexts(title, message);
        // Gravities are set before the body view. A -1 for either one is handed to setGravities
        // unchanged.
        dialog.setGravities(titleGravity, messageGravity);
        dialog.setBodyView(contentView);
        return dialog;
    }

    // ---- two buttons ----

    public CommonDialog createDialog(Context context, View contentView, String title, String message,
                                     String leftText, DialogInterface.OnClickListener leftListener,
                                     String rightText, DialogInterface.OnClickListener rightListener) {
        // The string texts go straight to twoButtons. Null or empty texts are passed on as they
        // are, with no conversion here.
        return twoButtons(context, contentView, title, message, leftText, leftListener, rightText, rightListener);
    }

    public CommonDialog createDialog(Context context, View contentView, String title, String message,
                                     int leftText, DialogInterface.OnClickListener leftListener,
                                     int rightText, DialogInterface.OnClickListener rightListener) {
        // Each id is resolved by text(), so 0 means no text. Example: leftText 0 with a real
        // rightText id gives "" on the left and the resolved string on the right.
        return twoButtons(context, contentView, title, message, text(context, leftText), leftListener,
                text(context, rightText), rightListener);
    }

    public CommonDialog createDialog(Context context, View contentView, String title, String message,
                                     int leftText, DialogInterface.OnClickListener leftListener,
                                     int rightText, DialogInterface.OnClickListener rightListener,
                                     DialogInterface.OnKeyListener keyListener) {
        // Builds through the int overload just above, so both ids are resolved the same way.
        CommonDialog dialog = createDialog(context, contentView, title, message, leftText, leftListener,
                rightText, rightListener);
        // The key listener is added only when one is given. A null leaves the dialog's key
        // handling as CommonDialog set it.
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        return dialog;
    }

    /**
     * An instance create with eight arguments gives two buttons. The six-argument create ending in
     * two ints gives no buttons, and the static six-argument create ends in text plus listener and
     * gives one button. The argument types alone pick the shape.
     */
    public CommonDialog create(Context context, View contentView, String title, String message,
                               String leftText, DialogInterface.OnClickListener leftListener,
                               String rightText, DialogInterface.OnClickListener rightListener) {
        return twoButtons(context, contentView, title, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * Eight arguments give two buttons here, while the five-argument static build gives a single
     * button.
     */
    public CommonDialog build(Context context, View contentView, String title, String message,
                              String leftText, DialogInterface.OnClickListener leftListener,
                              String rightText, DialogInterface.OnClickListener rightListener) {
        return twoButtons(context, contentView, title, message, leftText, leftListener, rightText, rightListener);
    }

    public CommonDialog build(Context context, View contentView, String title, String message,
                              int leftText, DialogInterface.OnClickListener leftListener,
                              int rightText, DialogInterface.OnClickListener rightListener) {
        // Int ids go through createDialog(int…) so that text() resolves them, with 0 meaning no
        // text.
        return createDialog(context, contentView, title, message, leftText, leftListener, rightText, rightListener);
    }

    public CommonDialog buildDialog(Context context, View contentView, String title, String message,
                                    String leftText, DialogInterface.OnClickListener leftListener,
                                    String rightText, DialogInterface.OnClickListener rightListener) {
        return twoButtons(context, contentView, title, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * Same as build with ids: the ids are resolved through the int createDialog.
     */
    public CommonDialog buildDialog(Context context, View contentView, String title, String message,
                                    int leftText, DialogInterface.OnClickListener leftListener,
                                    int rightText, DialogInterface.OnClickListener rightListener) {
        return createDialog(context, contentView, title, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * Adds nothing to the string two-button form; the name implies no separate text-only
     * behaviour.
     */
    public CommonDialog buildTextDialog(Context context, View contentView, String title, String message,
                                        String leftText, DialogInterface.OnClickListener leftListener,
                                        String rightText, DialogInterface.OnClickListener rightListener) {
        return twoButtons(context, contentView, title, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * Same dialog as createDialog with string texts.
     */
    public CommonDialog buildConfirm(Context context, View contentView, String title, String message,
                                     String leftText, DialogInterface.OnClickListener leftListener,
                                     String rightText, DialogInterface.OnClickListener rightListener) {
        return twoButtons(context, contentView, title, message, leftText, leftListener, rightText, rightListener);
    }

    public CommonDialog buildConfirmDialog(Context context, View contentView, String title, String message,
                                           String leftText, DialogInterface.OnClickListener leftListener,
                                           String rightText, DialogInterface.OnClickListener rightListener) {
        return twoButtons(context, contentView, title, message, leftText, leftListener, rightText, rightListener);
    }

    public CommonDialog createConfirmDialog(Context context, View contentView, String title, String message,
                                            String leftText, DialogInterface.OnClickListener leftListener,
                                            String rightText, DialogInterface.OnClickListener rightListener) {
        return twoButtons(context, contentView, title, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * This instance overload gives two buttons. The static createAlertDialog overloads with five
     * and eight arguments give one button, so the argument list decides the shape.
     */
    public CommonDialog createAlertDialog(Context context, View contentView, String title, String message,
                                          String leftText, DialogInterface.OnClickListener leftListener,
                                          String rightText, DialogInterface.OnClickListener rightListener) {
        return twoButtons(context, contentView, title, message, leftText, leftListener, rightText, rightListener);
    }

    public CommonDialog createTwoButtonDialog(Context context, View contentView, String title, String message,
                                              String leftText, DialogInterface.OnClickListener leftListener,
                                              String rightText, DialogInterface.OnClickListener rightListener) {
        return twoButtons(context, contentView, title, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * Only resolves ids through the int createDialog. The content view is used the same way as in
     * every other form.
     */
    public CommonDialog createCustomDialog(Context context, View contentView, String title, String message,
                                           int leftText, DialogInterface.OnClickListener leftListener,
                                           int rightText, DialogInterface.OnClickListener rightListener) {
        return createDialog(context, contentView, title, message, leftText, leftListener, rightText, rightListener);
    }

    public CommonDialog showDialog(Context context, View contentView, String title, String message,
                                   String leftText, DialogInterface.OnClickListener leftListener,
                                   String rightText, DialogInterface.OnClickListener rightListener) {
        CommonDialog dialog = twoButtons(context, contentView, title, message, leftText, leftListener,
                rightText, rightListener);
        // The dialog is already showing when returned, unlike the non-show two-button forms.
        dialog.show();
        return dialog;
    }

    public CommonDialog twoButton(Context context, View contentView, String title, String message,
                                  String leftText, DialogInterface.OnClickListener leftListener,
                                  String rightText, DialogInterface.OnClickListener rightListener) {
        return twoButtons(context, contentView, title, message, leftText, leftListener, rightText, rightListener);
    }

    /**
     * Resource-id twin of the string twoButton; ids are resolved by text().
     */
    public CommonDialog twoButton(Context context, View contentView, String title, String message,
                                  int leftText, DialogInterface.OnClickListener leftListener,
                                  int rightText, DialogInterface.OnClickListener rightListener) {
        return createDialog(context, contentView, title, message, leftText, leftListener, rightText, rightListener);
    }

    // ---- one button ----

    public static CommonDialog create(Context context, String title, String message, String buttonText,
                                      DialogInterface.OnClickListener listener) {
        // The static one-button forms from here on all pass a null content view, so only the
        // title, message and single right button are filled in.
        return oneButton(context, null, title, message, buttonText, listener);
    }

    public static CommonDialog build(Context context, String title, String message, String buttonText,
                                     DialogInterface.OnClickListener listener) {
        return oneButton(context, null, title, message, buttonText, listener);
    }

    public static CommonDialog buildAlert(Context context, String title, String message, String buttonText,
                                          DialogInterface.OnClickListener listener) {
        return oneButton(context, null, title, message, buttonText, listener);
    }

    public static CommonDialog buildAlertDialog(Context context, String title, String message, String buttonText,
                                                DialogInterface.OnClickListener listener) {
        return oneButton(context, null, title, message, buttonText, listener);
    }

    public static CommonDialog createAlert(Context context, String title, String message, String buttonText,
                                           DialogInterface.OnClickListener listener) {
        return oneButton(context, null, title, message, buttonText, listener);
    }

    public static CommonDialog createAlertDialog(Context context, String title, String message, String buttonText,
                                                 DialogInterface.OnClickListener listener) {
        return oneButton(context, null, title, message, buttonText, listener);
    }

    /**
     * DialogHelper hides this exact static signature and calls it by class name to reach it.
     */
    public static CommonDialog createDialog(Context context, String title, String message, String buttonText,
                                            DialogInterface.OnClickListener listener) {
        return oneButton(context, null, title, message, buttonText, listener);
    }

    public static CommonDialog createMessage(Context context, String title, String message, String buttonText,
                                             DialogInterface.OnClickListener listener) {
        return oneButton(context, null, title, message, buttonText, listener);
    }

    public static CommonDialog createMessageDialog(Context context, String title, String message, String buttonText,
                                                   DialogInterface.OnClickListener listener) {
        return oneButton(context, null, title, message, buttonText, listener);
    }

    public static CommonDialog createNoticeDialog(Context context, String title, String message, String buttonText,
                                                  DialogInterface.OnClickListener listener) {
        return oneButton(context, null, title, message, buttonText, listener);
    }

    public static CommonDialog createSimple(Context context, String title, String message, String buttonText,
                                            DialogInterface.OnClickListener listener) {
        return oneButton(context, null, title, message, buttonText, listener);
    }

    public static CommonDialog createSimpleDialog(Context context, String title, String message, String buttonText,
                                                  DialogInterface.OnClickListener listener) {
        return oneButton(context, null, title, message, buttonText, listener);
    }

    public static CommonDialog createSingleButton(Context context, String title, String message, String buttonText,
                                                  DialogInterface.OnClickListener listener) {
        return oneButton(context, null, title, message, buttonText, listener);
    }

    public static CommonDialog createTipDialog(Context context, String title, String message, String buttonText,
                                               DialogInterface.OnClickListener listener) {
        return oneButton(context, null, title, message, buttonText, listener);
    }

    public static CommonDialog showDialog(Context context, String title, String message, String buttonText,
                                          DialogInterface.OnClickListener listener) {
        // Same single-button dialog as the other static forms.
        CommonDialog dialog = oneButton(context, null, title, message, buttonText, listener);
        // Shown before returning, unlike the other one-button forms here.
        dialog.show();
        return dialog;
    }

    /** One button; a cancel listener and whether back/outside touches may close the dialog. */
    public static CommonDialog createAlertDialog(Context context, View contentView, String title, String message,
                                                 String buttonText, DialogInterface.OnClickListener listener,
                                                 DialogInterface.OnCancelListener cancelListener,
                                                 boolean cancelable) {
        // Built like the content-view one-button forms, then given cancel handling.
        CommonDialog dialog = oneButton(context, contentView, title, message, buttonText, listener);
        // The listener runs when the dialog is cancelled through Dialog.cancel(), for example by
        // the back key while cancelable.
        dialog.setOnCancelListener(cancelListener);
        // With false, Dialog ignores both the back key and outside touches for cancelling. Closing
        // is then up to the button listener or to code.
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** One button with the message aligned by the gravity. */
    public CommonDialog createDialog(Context context, String title, String message, String buttonText,
                                     DialogInterface.OnClickListener listener, int messageGravity) {
        CommonDialog dialog = oneButton(context, null, title, message, buttonText, listener);
        // A -1 keeps the title at its default alignment, so only the message moves. Example:
        // Gravity.LEFT puts a long message flush left while the title stays default.
        dialog.setGravities(-1, messageGravity);
        return dialog;
    }

    public CommonDialog createSingleButtonDialog(Context context, String title, String message, String buttonText,
                                                 DialogInterface.OnClickListener listener, int messageGravity) {
        // The trailing int makes this call the instance createDialog with a message gravity, not
        // the static five-argument one.
        return createDialog(context, title, message, buttonText, listener, messageGravity);
    }

    // ---- one button below a content view ----

    public static CommonDialog create(Context context, View contentView, String title, String message,
                                      String buttonText, DialogInterface.OnClickListener listener) {
        // Static one-button forms that keep the given content view. The forms from here to
        // createViewDialog all give the same result.
        return oneButton(context, contentView, title, message, buttonText, listener);
    }

    public static CommonDialog createDialog(Context context, View contentView, String title, String message,
                                            String buttonText, DialogInterface.OnClickListener listener) {
        return oneButton(context, contentView, title, message, buttonText, listener);
    }

    public static CommonDialog createContentDialog(Context context, View contentView, String title, String message,
                                                   String buttonText, DialogInterface.OnClickListener listener) {
        return oneButton(context, contentView, title, message, buttonText, listener);
    }

    public static CommonDialog createSimpleDialog(Context context, View contentView, String title, String message,
                                                  String buttonText, DialogInterface.OnClickListener listener) {
        return oneButton(context, contentView, title, message, buttonText, listener);
    }

    public static CommonDialog createViewDialog(Context context, View contentView, String title, String message,
                                                String buttonText, DialogInterface.OnClickListener listener) {
        return oneButton(context, contentView, title, message, buttonText, listener);
    }

    /**
     * One button below a content view on a background, the message in the given colour.
     * A null button text with no listener shows no button.
     */
    public CommonDialog createDialog(Context context, View contentView, String title, String message,
                                     int titleGravity, int messageGravity, String textColor, int backgroundRes,
                                     String buttonText, DialogInterface.OnClickListener listener) {
        // Starts from the coloured no-button form, so textColor only recolours the message. The
        // background and button are added afterwards.
        CommonDialog dialog = createMessageDialog(context, contentView, title, message, titleGravity,
                messageGravity, textColor);
        // 0 keeps the window's current background; any other value replaces the window's
        // background drawable with that resource.
        if (backgroundRes != 0) {
            dialog.getWindow().setBackgroundDrawableResource(backgroundRes);
        }
        // buttonText is passed as given, null included, unlike oneButton, which turns null into
        // "". That difference is what the method comment's null-text case depends on.
        dialog.setButton(dialog.rightButton, buttonText, DEFAULT_RIGHT, listener, DialogInterface.BUTTON_POSITIVE);
        return dialog;
    }

    // ---- no buttons ----

    public CommonDialog createDialog(Context context, View contentView, String title, String message,
                                     int titleGravity, int messageGravity) {
        // With two int gravities after the message, all of these names give the no-button form.
        return noButtons(context, contentView, title, message, titleGravity, messageGravity);
    }

    public CommonDialog create(Context context, View contentView, String title, String message,
                               int titleGravity, int messageGravity) {
        return noButtons(context, contentView, title, message, titleGravity, messageGravity);
    }

    public CommonDialog createMessageDialog(Context context, View contentView, String title, String message,
                                            int titleGravity, int messageGravity) {
        return noButtons(context, contentView, title, message, titleGravity, messageGravity);
    }

    public CommonDialog createViewDialog(Context context, View contentView, String title, String message,
                                         int titleGravity, int messageGravity) {
        return noButtons(context, contentView, title, message, titleGravity, messageGravity);
    }

    /** No buttons; the message in the given colour ("#666666"; empty: the default). */
    public CommonDialog createMessageDialog(Context context, View contentView, String title, String message,
                                            int titleGravity, int messageGravity, String messageColor) {
        // Built first, so the colour is applied on top of the default styling.
        CommonDialog dialog = noButtons(context, contentView, title, message, titleGravity, messageGravity);
        // null and "" both skip colouring and leave the message's current colour. Color.parseColor
        // takes #RRGGBB, #AARRGGBB or a named colour, and throws IllegalArgumentException for any
        // other non-empty string.
        if (!TextUtils.isEmpty(messageColor)) {
            dialog.messageView.setTextColor(Color.parseColor(messageColor));
        }
        return dialog;
    }

    public CommonDialog createDialog(Context context, View contentView, String title, String message,
                                     int titleGravity, int messageGravity, String messageColor) {
        // Same dialog as createMessageDialog with a colour, under another name.
        return createMessageDialog(context, contentView, title, message, titleGravity, messageGravity, messageColor);
    }

    /** A content view with no buttons; the key listener decides about the back key. */
    public CommonDialog createViewDialog(Context context, View contentView, String title, String message,
                                         DialogInterface.OnKeyListener keyListener) {
        // -1 and -1 keep the default gravities. No buttons are set, so the key listener is where a
        // back press can be handled.
        CommonDialog dialog = noButtons(context, contentView, title, message, -1, -1);
        // Set even when null, which clears any key listener. The key-listener overload of
        // createDialog, by contrast, skips a null.
        dialog.setOnKeyListener(keyListener);
        return dialog;
    }

    public WaitingDialog createWaitingDialog(Context context) {
        // Makes a new, unshown WaitingDialog on each call; it is a plain Dialog, not a
        // CommonDialog.
        return new WaitingDialog(context);
    }
}
