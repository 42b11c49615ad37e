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
		return new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(ResourceUtil.getResId(context, "string", "dialog_ok"), null)
				.show();
	}

	public static AlertDialog showMessage(Context context, int messageId) {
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
		return new AlertDialog.Builder(context).setTitle(title)
				.setSingleChoiceItems(items, checkedItem, listener)
				.show();
	}
}
