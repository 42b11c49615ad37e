/*
 * Every method builds an AlertDialog or PopupWindow, shows it at once and returns it, so callers
 * can keep it and dismiss it later. Button texts that are not passed in come from string resources
 * looked up by name through ResourceUtil.getResId. Only showPriceDetail has logic of its own: it
 * turns a PriceInfo into lines of text inside a popup.
 */
package com.na517.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Message dialogs of the flight module.
 */
public class DialogUtil {

	/** A message with one button that only closes the dialog. */
	public static AlertDialog showMessage(Context context, String message) {
		// A button with a null listener still closes the dialog when tapped, as Android's
		// AlertDialog handles it.
		return new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(ResourceUtil.getResId(context, "string", "dialog_ok"), null)
				.show();
	}

	public static AlertDialog showMessage(Context context, int messageId) {
		// The resource id is turned into text here, so the String overload builds the dialog.
		return showMessage(context, context.getString(messageId));
	}

	/** A titled message with one button that only closes the dialog. */
	public static AlertDialog showMessage(Context context, String title, String message) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(ResourceUtil.getResId(context, "string", "dialog_ok"), null)
				.show();
	}

	public static AlertDialog showMessage(Context context, int titleId, int messageId) {
		return showMessage(context, context.getString(titleId), context.getString(messageId));
	}

	/** A titled message with an OK button (its listener) and a cancel button (its listener). */
	public static AlertDialog showDialog(Context context, int titleId, int messageId,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		// The two button labels are looked up by the names dialog_ok and cancel; either listener
		// may be null, and that button then only closes the dialog.
		return new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageId)
				.setPositiveButton(ResourceUtil.getResId(context, "string", "dialog_ok"), okListener)
				.setNegativeButton(ResourceUtil.getResId(context, "string", "cancel"), cancelListener)
				.show();
	}

	/** A titled dialog showing the view, with an OK button (its listener) and a cancel button. */
	public static AlertDialog showDialog(Context context, String title, View view,
			DialogInterface.OnClickListener okListener) {
		return new AlertDialog.Builder(context).setTitle(title).setView(view)
				.setPositiveButton(ResourceUtil.getResId(context, "string", "dialog_ok"), okListener)
				.setNegativeButton(ResourceUtil.getResId(context, "string", "cancel"), null)
				.show();
	}

	/** A titled list of choices, the checked one marked; a tap tells the listener (which = index). */
	public static AlertDialog showSingleChoiceDialog(Context context, String title, int checkedItem,
			String[] items, DialogInterface.OnClickListener listener) {
		// No OK button is added, so the listener is the only way to react to a choice; a
		// checkedItem of -1 marks no item.
		return new AlertDialog.Builder(context).setTitle(title)
				.setSingleChoiceItems(items, checkedItem, listener)
				.show();
	}

	/** A titled message with an OK button and a cancel button, texts and listeners as given. */
	public static AlertDialog showConfirm(Context context, String title, String message, String okText,
			String cancelText, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		// Button texts come from the caller rather than from resources, unlike the other
		// two-button dialogs.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, okListener).setNegativeButton(cancelText, cancelListener)
				.show();
	}

	/** A titled message with one button (its listener). */
	public static AlertDialog showAlert(Context context, int titleId, int messageId, int buttonId,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageId)
				.setPositiveButton(buttonId, listener).show();
	}

	/** A titled message with two buttons, each with its text and listener. */
	public static AlertDialog showChoice(Context context, int titleId, String message, int firstId,
			DialogInterface.OnClickListener firstListener, int secondId,
			DialogInterface.OnClickListener secondListener) {
		return new AlertDialog.Builder(context).setTitle(titleId).setMessage(message)
				.setPositiveButton(firstId, firstListener).setNegativeButton(secondId, secondListener)
				.show();
	}

	/** The price lines of the payment, in a window just above the pay bar (anchor). */
	public static android.widget.PopupWindow showPriceDetail(android.app.Activity activity,
			com.na517.model.PriceInfo info, View anchor) {
		// Each amount is turned into text with + "" before PriceFormatter.format, and the lines
		// are joined with \n.
		StringBuilder sb = new StringBuilder();
		// With children, adult and child prices are listed separately, and both ticket lines give
		// a count (AdultNumber, ChildNumber); without children, only the adult fields are shown,
		// with no count.
		if (info.isIncludeChild) {
			sb.append("成人票价 ￥").append(PriceFormatter.format(info.ticketPrice + "")).append(" x ").append(info.AdultNumber);
			sb.append("\n成人机建 ￥").append(PriceFormatter.format(info.taxPrice + ""));
			sb.append("\n成人燃油 ￥").append(PriceFormatter.format(info.oilPirce + ""));
			sb.append("\n儿童票价 ￥").append(PriceFormatter.format(info.ticketPriceChd + "")).append(" x ").append(info.ChildNumber);
			sb.append("\n儿童机建 ￥").append(PriceFormatter.format(info.taxPriceChd + ""));
			sb.append("\n儿童燃油 ￥").append(PriceFormatter.format(info.oilPirceChd + ""));
		} else {
			sb.append("票价 ￥").append(PriceFormatter.format(info.ticketPrice + ""));
			sb.append("\n机建 ￥").append(PriceFormatter.format(info.taxPrice + ""));
			sb.append("\n燃油 ￥").append(PriceFormatter.format(info.oilPirce + ""));
		}
		// The insurance, delivery, fee and cash-back lines appear only when their amount is above
		// zero.
		if (info.insuancePrice > 0) {
			sb.append("\n保险 ￥").append(PriceFormatter.format(info.insuancePrice + ""));
		}
		if (info.mailPrice > 0) {
			sb.append("\n快递 ￥").append(PriceFormatter.format(info.mailPrice + ""));
		}
		if (info.tipPrice > 0) {
			sb.append("\n手续费 ￥").append(PriceFormatter.format(info.tipPrice + ""));
		}
		if (info.returnMoney > 0) {
			sb.append("\n返现 ￥").append(PriceFormatter.format(info.returnMoney + ""));
		}
		android.widget.TextView text = new android.widget.TextView(activity);
		text.setText(sb);
		text.setBackgroundColor(0xFFFFFFFF);
		// Converts 12 density-independent pixels to screen pixels; for example, 24 at a density of
		// 2.0.
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		// Full width and as tall as the text; the last argument, true, makes the window focusable
		// so that it receives touches and the back key.
		android.widget.PopupWindow window = new android.widget.PopupWindow(text,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setOutsideTouchable(true);
		// A transparent background, together with setOutsideTouchable, lets a touch outside the
		// window close it.
		window.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
		// With Gravity.BOTTOM, the y offset is measured up from the bottom of the anchor's window,
		// so the popup's lower edge sits one anchor height above that bottom; the anchor also
		// supplies the window token.
		window.showAtLocation(anchor, android.view.Gravity.BOTTOM, 0, anchor.getHeight());
		return window;
	}
}
