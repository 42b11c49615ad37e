/*
 * Static helpers for three jobs: reading connectivity and location state, deciding whether a
 * context still has a live screen, and building the app's dialogs. Most dialog builders first pass
 * canShow, which needs an unfinished activity reached by unwrapping the context, and return null
 * otherwise, so callers must check the result for null. The dialogs that replace a button's click
 * listener after show() stay open until the code dismisses them; this is how the input dialogs
 * check what was typed before closing.
 */
package com.pelvevik.Common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;

/**
 * Network state, whether a screen is still there, and the app's loading, alert and confirm
 * dialogs. (Short messages: {@link ToastUtil}, reached through this class too.)
 */
public class NetworkUtil extends ToastUtil {

    /** The setting of the "save data" switch: false = no pictures on a mobile network. */
    static final String KEY_SHOW_IMAGE = "SHOW_IMAGE";

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Connected, not merely connecting: a network that is still coming up counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE" or "NONE".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected())
            return "NONE";
        // Any connected type other than Wi-Fi, Ethernet included, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public static boolean isWifi(Context context) {
        return "WIFI".equals(getNetworkType(context));
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null)
            return null;
        // Looked up through the application context; a null context and a missing service both end
        // as null, which the callers read as no network.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Pictures are not loaded when the user turned on "save data" and the phone is not on Wi-Fi.
     */
    public static boolean isImageLoadDisabled(Context context) {
        // The switch defaults to true, so pictures load unless the user turned it off. Example:
        // switch off on mobile gives true (no pictures); switch off on Wi-Fi gives false.
        return !PreferenceUtils.getBoolean(KEY_SHOW_IMAGE, true) && !isWifi(context);
    }

    /** Whether a location source (GPS or network) is on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough; a null manager counts as off.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed;
            // flags 0 asks for no extra package details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * False for a missing context and for an activity that is finishing or destroyed; any other
     * context is alive.
     */
    public static boolean isContextAlive(Context context) {
        if (context == null)
            return false;
        Activity activity = activityOf(context);
        // No activity in the wrapper chain, as with the application context, counts as alive.
        if (activity == null)
            return true;
        // An activity that has begun finishing but is not yet destroyed already counts as gone.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /** The opposite of {@link #isContextAlive}: no screen to show anything on. */
    public static boolean isActivityFinishing(Context context) {
        // Also true for a null context, not only for a closing activity.
        return !isContextAlive(context);
    }

    static Activity activityOf(Context context) {
        // Unwraps one wrapper after another until an Activity appears; the chain ends at a base
        // context that is not a ContextWrapper, which gives null. Example: the application context
        // is a wrapper but not an activity, and its base ends the loop, so the result is null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static boolean canShow(Context context) {
        // Dialogs need an activity window, so unlike isContextAlive an application context fails
        // here, and the dialog helpers return null for it.
        return isContextAlive(context) && activityOf(context) != null;
    }

    /**
     * Shows and returns the loading dialog; null when the screen is gone.
     */
    public static Dialog createLoadingDialog(Context context) {
        return createLoadingDialog(context, "");
    }

    public static Dialog createLoadingDialog(Context context, int msgResId) {
        // Checked here because getString below needs the context; the next call repeats the
        // liveness check.
        if (context == null)
            return null;
        return createLoadingDialog(context, context.getString(msgResId));
    }

    public static Dialog createLoadingDialog(Context context, CharSequence msg) {
        // Back closes it and a touch outside does not, through the full form's flags true and
        // false.
        return createLoadingDialog(context, msg, true, false);
    }

    /**
     * @param cancelable             whether Back closes it
     * @param canceledOnTouchOutside whether a touch outside closes it
     */
    public static Dialog createLoadingDialog(Context context, CharSequence msg, boolean cancelable, boolean canceledOnTouchOutside) {
        if (!canShow(context))
            return null;
        ProgressDialog dialog = new ProgressDialog(context);
        // An empty message, as the one-argument form passes, falls back to the default loading
        // text.
        dialog.setMessage(msg == null || msg.length() == 0 ? "加载中..." : msg);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        return dialog;
    }

    /** A "提示" box with the message and one OK button; null when the screen is gone. */
    public static Dialog ShowDialog(Context context, CharSequence msg) {
        return alert(context, "提示", msg, null, null);
    }

    public static Dialog ShowDialog(Context context, int msgResId) {
        // getText keeps any styling of the string resource, unlike getString.
        return context == null ? null : ShowDialog(context, context.getText(msgResId));
    }

    /** A box with a title, the message and one OK button. */
    public static Dialog showAlert(Context context, CharSequence title, CharSequence msg) {
        return alert(context, title, msg, null, null);
    }

    /** Like ShowDialog; closing it closes the screen too. */
    public static Dialog ShowDialogWithFinish(final Context context, CharSequence msg) {
        // The dismiss listener fires on every close, whether OK, Back or a touch outside, so every
        // way of closing the box also finishes the screen.
        return alert(context, "提示", msg, null, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Activity activity = activityOf(context);
                if (activity != null)
                    activity.finish();
            }
        });
    }

    public static Dialog ShowDialogWithFinish(Context context, int msgResId) {
        return context == null ? null : ShowDialogWithFinish(context, context.getText(msgResId));
    }

    /** Like ShowDialogWithFinish, and OK also runs the action. */
    public static Dialog ShowDialogWithFinishAndAction(Context context, CharSequence msg, DialogInterface.OnClickListener onOk) {
        return ShowDialogWithFinishAndAction(context, msg, onOk, null);
    }

    public static Dialog ShowDialogWithFinishAndAction(final Context context, CharSequence msg, DialogInterface.OnClickListener onOk,
                                                      final DialogInterface.OnDismissListener onDismiss) {
        // Order on OK: onOk runs from the button, the box closes, then the caller's onDismiss runs
        // before the screen finishes.
        return alert(context, "提示", msg, onOk, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismiss != null)
                    onDismiss.onDismiss(dialog);
                Activity activity = activityOf(context);
                if (activity != null)
                    activity.finish();
            }
        });
    }

    /** The "no network" box. */
    public static Dialog ShowNetWorkErrorDialog(Context context) {
        return ShowDialog(context, "当前网络不可用，请检查您的网络设置！");
    }

    /** Says that the scanned code is on the list of unsafe codes and is not opened. */
    public static Dialog showBlacklistWarning(Context context, String scanned) {
        return ShowDialog(context, "该二维码存在安全风险，已为您拦截");
    }

    private static Dialog alert(Context context, CharSequence title, CharSequence msg, DialogInterface.OnClickListener onOk,
                                DialogInterface.OnDismissListener onDismiss) {
        // Returns null without showing anything when the screen is gone or the context has no
        // activity.
        if (!canShow(context))
            return null;
        // A null onOk still gives the OK button, and AlertDialog closes the box after a click
        // either way.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", onOk)
                .create();
        if (onDismiss != null)
            dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }

    /**
     * A box with the message and two buttons; each button closes it and then tells its listener
     * (a null text leaves that button out).
     */
    public static Dialog showConfirmDialog(Context context, CharSequence msg, CharSequence leftText, final View.OnClickListener left,
                                           CharSequence rightText, final View.OnClickListener right) {
        if (!canShow(context))
            return null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg);
        if (leftText != null)
            builder.setNegativeButton(leftText, null);
        if (rightText != null)
            builder.setPositiveButton(rightText, null);
        final AlertDialog dialog = builder.create();
        // Shown before binding because the dialog's buttons exist only after show(). The builder
        // got null listeners; bind replaces the click handler, which also removes the automatic
        // close, so bind closes the box itself.
        dialog.show();
        bind(dialog, dialog.getButton(DialogInterface.BUTTON_NEGATIVE), left);
        bind(dialog, dialog.getButton(DialogInterface.BUTTON_POSITIVE), right);
        return dialog;
    }

    /**
     * The same box with a title (null for none); cancelable says whether Back and a touch outside
     * close it.
     */
    public static Dialog showConfirmDialog(Context context, CharSequence msg, CharSequence leftText, final View.OnClickListener left,
                                           CharSequence rightText, final View.OnClickListener right, boolean cancelable, CharSequence title) {
        if (!canShow(context))
            return null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg).setCancelable(cancelable);
        if (title != null)
            builder.setTitle(title);
        if (leftText != null)
            builder.setNegativeButton(leftText, null);
        if (rightText != null)
            builder.setPositiveButton(rightText, null);
        final AlertDialog dialog = builder.create();
        // Together with setCancelable, false here leaves the buttons as the only way to close the
        // box.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        bind(dialog, dialog.getButton(DialogInterface.BUTTON_NEGATIVE), left);
        bind(dialog, dialog.getButton(DialogInterface.BUTTON_POSITIVE), right);
        return dialog;
    }

    /**
     * A button listener of the confirm boxes that is told which dialog the button belonged to (the
     * box is closed already when it hears of it).
     */
    public abstract static class OnDefineClickListener implements View.OnClickListener {
        /**
         * Confirm boxes call this form with the dialog; onClick(View) is left empty and bind never
         * calls it for this type, so overriding it has no effect.
         */
        public abstract void onClick(Dialog dialog);

        @Override
        public void onClick(View v) {
        }
    }

    private static void bind(final Dialog dialog, Button button, final View.OnClickListener listener) {
        if (button == null)
            return;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An OnDefineClickListener gets the dialog, any other listener gets the button
                // view, and a null listener leaves only the close.
                dialog.dismiss();
                if (listener instanceof OnDefineClickListener)
                    ((OnDefineClickListener) listener).onClick(dialog);
                else if (listener != null)
                    listener.onClick(v);
            }
        });
    }

    /**
     * The loading dialog as createLoadingDialog builds it ("加载中...", Back closes it), not shown
     * yet: the page's requests show and close it; null when the screen is gone.
     */
    public static Dialog createDialog(Context context) {
        if (!canShow(context))
            return null;
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** A dialog that shows the view (not yet shown). */
    public static Dialog createDialog(Context context, View view) {
        // Unlike the other builders, no liveness check runs here, and the dialog is always built.
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        return dialog;
    }

    /** Answer of {@link #showNumberInputDialog}. */
    public interface OnNumberInputListener {
        void onOKClick(Dialog dialog, int number);
    }

    /**
     * Asks for a whole number between 0 and max (points or wallet money to use): title, a hint
     * line, a number field holding initial. OK hands the number (capped at max) to the listener,
     * which closes the dialog.
     *
     * @param type the caller's kind of number (1 points, 2 wallet); not used for the dialog
     */
    public static Dialog showNumberInputDialog(Context context, int type, double max, String hint, String title,
                                               double initial, final OnNumberInputListener listener) {
        // Example: max 120.7 gives limit 120, and a negative max gives 0; with limit 120, initial
        // 200 fills in 120 and initial -3 fills in 0.
        final int limit = (int) Math.max(0, Math.floor(max));
        final android.widget.EditText input = new android.widget.EditText(context);
        // The soft keyboard offers digits only, so a minus sign or a decimal point cannot be typed
        // there.
        input.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf((int) Math.max(0, Math.min(limit, Math.floor(initial)))));
        input.setSelection(input.getText().length());
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null);
        if (hint != null)
            builder.setMessage(hint);
        final AlertDialog dialog = builder.create();
        // The OK listener is set once the dialog shows, when its button exists; replacing it keeps
        // the dialog open after the click, so closing is left to the listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int number = 0;
                        try {
                            // Empty text, or more digits than an int holds, fails to parse and
                            // counts as 0.
                            number = Integer.parseInt(input.getText().toString().trim());
                        } catch (NumberFormatException ignored) {
                        }
                        // Clamped again because typed text may pass the limit: with limit 120,
                        // typing 500 hands 120 to the listener.
                        number = Math.max(0, Math.min(limit, number));
                        if (listener != null)
                            listener.onOKClick(dialog, number);
                        else
                            dialog.dismiss();
                    }
                });
            }
        });
        // Built either way; when the context is not alive, the dialog is returned without being
        // shown.
        if (isContextAlive(context))
            dialog.show();
        return dialog;
    }

    /** Hears the amount chosen in the mixed-payment dialog. */
    public interface MixPayCallback {
        void onPriceChanged(float price);
    }

    /**
     * Asks how much of the order to pay with one of the member's own means (payType 1 points,
     * 2 red-bag wallet, 3 stored-value card), as money: a field holding current, the hint line under
     * the title. The amount may not pass maxPrice, nor the order's limits for points (min/maxPointPrice)
     * or the stored-value card (min/maxCrm) where they are set (above 0); an amount out of bounds
     * shows limitMsg and keeps the dialog open, else the callback gets it and the dialog closes.
     *
     * @param pointRate points per unit of money of the order (the hint already names the points)
     */
    public static Dialog showMixPayDialog(final Context context, int payType, float maxPrice, String hint, final String limitMsg,
                                          float current, final MixPayCallback callback, float maxCrm, float minCrm,
                                          float maxPointPrice, float minPointPrice, float pointRate) {
        // Worked example: points (payType 1), maxPrice 50, maxPointPrice 30 and minPointPrice 5
        // give the range 5 to 30; payType 2 keeps 0 to maxPrice, and a limit of 0 or less leaves
        // maxPrice in force.
        float upper = Math.max(0f, maxPrice);
        float lower = 0f;
        if (payType == 1) {
            if (maxPointPrice > 0)
                upper = Math.min(upper, maxPointPrice);
            lower = Math.max(0f, minPointPrice);
        } else if (payType == 3) {
            if (maxCrm > 0)
                upper = Math.min(upper, maxCrm);
            lower = Math.max(0f, minCrm);
        }
        // Final copies let the click listener below read the bounds.
        final float max = upper;
        final float min = lower;
        final android.widget.EditText input = new android.widget.EditText(context);
        // Allows a decimal point, unlike the whole-number dialog.
        input.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Shows current clamped to 0 and max, rounded half up to two places with trailing zeros
        // dropped: 10f shows as 10, 12.5f as 12.5, and 60f with max 30 as 30.
        input.setText(new java.math.BigDecimal(Math.max(0f, Math.min(max, current))).setScale(2, java.math.BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString());
        input.setSelection(input.getText().length());
        // Any payType other than 1 to 3 gets the generic title.
        String title = payType == 1 ? "使用积分" : payType == 2 ? "使用红包" : payType == 3 ? "使用储值卡" : "使用金额";
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null);
        // The hint shows as the dialog's message, above the input field.
        if (hint != null)
            builder.setMessage(hint);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        float price;
                        try {
                            price = Float.parseFloat(input.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            // Unparseable or empty text counts as 0, which passes the check below.
                            price = 0f;
                        }
                        // Zero always passes, even below min, so the deduction can be dropped.
                        // With range 5 to 30, 0 and 12 pass, while 3 and 31 show limitMsg and the
                        // dialog stays open.
                        if (price < 0 || price > max || (price > 0 && price < min)) {
                            if (limitMsg != null && limitMsg.length() > 0)
                                show(context, limitMsg);
                            return;
                        }
                        if (callback != null)
                            callback.onPriceChanged(price);
                        dialog.dismiss();
                    }
                });
            }
        });
        if (isContextAlive(context))
            dialog.show();
        return dialog;
    }

    /** Whether the device speaks English (its language is "en"). */
    public static boolean isEnglishLocale(Context context) {
        // A null context falls back to the JVM default locale. Example: en_US and en_GB both give
        // true, zh_CN gives false.
        java.util.Locale locale = context != null ? context.getResources().getConfiguration().locale : java.util.Locale.getDefault();
        return locale != null && "en".equalsIgnoreCase(locale.getLanguage());
    }

    /**
     * The pay screen's notice that a deduction (points, red-bag wallet, stored-value card) changed:
     * the paid text, the line "抵扣金额已由¥old调整为¥new" when the amount changed, and the time-out
     * text, with one confirm button that closes the box and tells onConfirm. It cannot be cancelled.
     *
     * @param dialogStyle the caller's kind of notice (not used by the box)
     */
    public static Dialog createPayConfirmDialog(Activity activity, int dialogStyle, int oldValue, String didPay, String timeOut,
                                                int newValue, OnDefineClickListener onConfirm) {
        // An activity is required, so a finished pay screen gets null and no notice.
        if (!canShow(activity))
            return null;
        StringBuilder msg = new StringBuilder();
        if (didPay != null && didPay.length() > 0)
            msg.append(didPay);
        // Worked example: didPay "A", oldValue 10, newValue 8 and an empty timeOut give the two
        // lines "A" and "抵扣金额已由¥10调整为¥8"; equal values leave the middle line out.
        if (oldValue != newValue) {
            if (msg.length() > 0)
                msg.append('\n');
            msg.append("抵扣金额已由¥").append(oldValue).append("调整为¥").append(newValue);
        }
        if (timeOut != null && timeOut.length() > 0) {
            if (msg.length() > 0)
                msg.append('\n');
            msg.append(timeOut);
        }
        // No left text gives a single button; false means Back and a touch outside are ignored,
        // and onConfirm gets the dialog through bind.
        return showConfirmDialog(activity, msg, null, null, "确定", onConfirm, false, "提示");
    }

    /** A "提示" box with the message and one OK button that closes it and tells onOk (null: only closes). */
    public static Dialog showMessage(Context context, CharSequence msg, DialogInterface.OnClickListener onOk) {
        return alert(context, "提示", msg, onOk, null);
    }

    /**
     * A box with the message, a positive and a negative button (an empty or null text gives
     * "确定" / "取消"); a button closes the box and tells its listener (null: only closes).
     */
    public static Dialog showConfirm(Context context, CharSequence msg, CharSequence positiveText, DialogInterface.OnClickListener positive,
                                     CharSequence negativeText, DialogInterface.OnClickListener negative) {
        if (!canShow(context))
            return null;
        // Standard builder listeners are used, so AlertDialog closes the box after either button,
        // even with a null listener.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(positiveText == null || positiveText.length() == 0 ? "确定" : positiveText, positive)
                .setNegativeButton(negativeText == null || negativeText.length() == 0 ? "取消" : negativeText, negative)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Asks the member for the name and resident ID number the member data lacks (filled with what
     * it has). "保存" checks them (a name; an ID number GB 11643 accepts) and sends them to
     * /local/guest/UpdateGuest/ under requestCode, answering to callback; "以后再说" closes the box
     * and the booking pages ask no more ("should_alert_editperson" false).
     */
    public static Dialog showGuestInfoDialog(final Activity activity, final int requestCode, final com.pelvevik.entity.GuestDetailInfo detail,
                                             final com.pelvevik.biz.RequestCallback callback) {
        if (!canShow(activity))
            return null;
        android.widget.LinearLayout form = new android.widget.LinearLayout(activity);
        form.setOrientation(android.widget.LinearLayout.VERTICAL);
        // 16 dp of side padding, converted to pixels for this screen, and half that at the top.
        int pad = StringUtil.dip2px(activity, 16f);
        form.setPadding(pad, pad / 2, pad, 0);
        final android.widget.EditText name = new android.widget.EditText(activity);
        name.setHint("姓名");
        name.setSingleLine(true);
        final android.widget.EditText idCode = new android.widget.EditText(activity);
        idCode.setHint("身份证号");
        idCode.setSingleLine(true);
        // A missing detail leaves both fields empty; a present one fills them with its Name and
        // idCode.
        if (detail != null) {
            name.setText(detail.Name);
            idCode.setText(detail.idCode);
        }
        form.addView(name);
        form.addView(idCode);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("完善会员信息")
                .setView(form)
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // AlertDialog closes the box after this listener, so no dismiss call is
                        // needed here.
                        PreferenceUtils.putBoolean("should_alert_editperson", false);
                    }
                })
                .setPositiveButton("保存", null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // Replacing the positive listener after show keeps the box open while the input is
                // wrong; only a request that was sent reaches the dismiss at the end.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both fields are trimmed before they are checked and sent, so surrounding
                        // spaces never reach the server.
                        String n = name.getText().toString().trim();
                        String id = idCode.getText().toString().trim();
                        if (n.length() == 0) {
                            // Each failed check shows a short message and returns, leaving the box
                            // open for correction.
                            show(activity, "请输入姓名");
                            return;
                        }
                        if (!AppUtils.CheckIDNumber(id)) {
                            show(activity, "请输入正确的身份证号");
                            return;
                        }
                        try {
                            // A null sex, when detail is missing, makes org.json drop the key
                            // instead of storing a null; the ID is upper-cased with the fixed US
                            // locale, so a lower-case x check character becomes X whatever the
                            // device language.
                            org.json.JSONObject params = new org.json.JSONObject()
                                    .put("sex", detail != null ? detail.sex : null)
                                    .put("idNo", id.toUpperCase(java.util.Locale.US))
                                    .put("name", n)
                                    .put("idType", "1");
                            com.pelvevik.biz.RequestSender.send(activity, new com.pelvevik.biz.RequestInfo(requestCode,
                                    "/local/guest/UpdateGuest/", params, new com.pelvevik.biz.ResponsePaser.ResponseResult(), callback, true));
                        } catch (org.json.JSONException e) {
                            // A JSON failure returns before the dismiss, leaving the box open with
                            // the entered values.
                            return;
                        }
                        // Closes once RequestSender.send returns.
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.show();
        return dialog;
    }
}
