/*
 * Lets the user choose how much of a balance to apply and reports that choice through
 * OnPointChangedListener. The balance is points, red packet or stored-value card, depending on
 * type, and the choice is either the whole amount (option one) or a typed number (option two).
 * onCreateDialog inflates the layout and initViews wires it to static nested handlers, each
 * holding the fragment and reading or writing its package-private fields. rad1Selected,
 * rad2Selected, pointCount and amount are therefore the state all handlers share. Each edit
 * re-parses the typed number, confirm picks amount or pointCount by the selected option, and
 * onResume asks for the keyboard after a short delay.
 */
package com.pelvevik.UI.Order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.R;
import com.pelvevik.entity.PayMethodInfo;

import java.util.Timer;

public class ChangePointRedBagCreditDialogFragment extends BaseDialogFragment {

	/**
	 * Root of the inflated layout; it must be set before initViews, which looks up every view
	 * inside it.
	 */
	private View dialogView;
	private RelativeLayout rad1Layout;
	private RelativeLayout rad2Layout;
	private TextView beforeText;
	private TextView afterText;
	private ImageView tipImage;
	TextView tipsText;
	ImageView rad1Image;
	ImageView rad2Image;
	EditText inputEdit;
	private Button cancelButton;
	Button confirmButton;
	/**
	 * The two flags are kept opposite: every handler sets both, initViews starts on option one,
	 * and ConfirmClickListener reads only rad1Selected.
	 */
	boolean rad1Selected = false;
	boolean rad2Selected = false;

	public interface OnPointChangedListener {
		/**
		 * Receives amount when option one is chosen, otherwise the parsed typed number, which is 0
		 * when the input is empty or not a number.
		 */
		void onChanged(int point);
	}
	
	OnPointChangedListener listener;

	/**
	 * Picks the labels in initViews: 1 points, 2 red packet, 3 stored-value card. Any other value
	 * leaves the layout's own texts, and every type but 1 hides the tip icon.
	 */
	int type;
	/**
	 * The value reported when option one is chosen on confirm.
	 */
	int amount;
	String tips;
	PayMethodInfo payMethod;
	int selectedIndex = -1;
	/**
	 * Last value parsed from the input; stays 0 until a number is typed.
	 */
	int pointCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set in onCreate so the style is in place before onCreateDialog builds the dialog.
		setStyle(STYLE_NO_FRAME, R.style.PointDialogStyle);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		// Inflated with no parent because AlertDialog.Builder.setView supplies the container.
		dialogView = getActivity().getLayoutInflater().inflate(
				R.layout.alert_edit_point_dialog, null);
		alert.setView(dialogView);
		// initViews reads type and tips, so both must be set before the dialog is created.
		initViews();

		return alert.create();
	}

	private void initViews() {
		rad1Layout = (RelativeLayout) dialogView.findViewById(R.id.rad1_lay);
		rad2Layout = (RelativeLayout) dialogView.findViewById(R.id.rad2_lay);
		beforeText = (TextView) dialogView.findViewById(R.id.txtbefore_edit);
		afterText = (TextView) dialogView.findViewById(R.id.txtafter_edit);
		tipImage = (ImageView) dialogView.findViewById(R.id.tip_img);
		rad1Image = (ImageView) dialogView.findViewById(R.id.rad1);
		rad2Image = (ImageView) dialogView.findViewById(R.id.rad2);
		tipsText = (TextView) dialogView.findViewById(R.id.tips);
		inputEdit = (EditText) dialogView.findViewById(R.id.editinput);
		cancelButton = (Button) dialogView.findViewById(R.id.btnCancel);
		confirmButton = (Button) dialogView.findViewById(R.id.btnYes);
		
		// 按类型（积分、红包、储值卡）设置提示文字
		switch (type) {
		case 1:
			beforeText.setText("使用");
			afterText.setText("00积分");
			tipsText.setText(tips);
			break;
		case 2:
			beforeText.setText("使用￥");
			afterText.setText("红包");
			tipsText.setText(tips);
			break;
		case 3:
			beforeText.setText("使用￥");
			afterText.setText("储值卡余额");
			tipsText.setText(tips);
			break;
		default:
			break;
		}
		// The dialog always opens on option one, whatever was typed earlier.
		rad1Selected = true;
		rad2Selected = false;
		rad1Image.setImageResource(R.drawable.cardselect);
		rad2Image.setImageResource(R.drawable.cardnonselect);
		rad1Layout.setOnClickListener(new RadioOneClickListener(this));
		rad2Layout.setOnClickListener(new RadioTwoClickListener(this));
		// Only points get the tip toggle; for other types the icon is removed from the layout.
		if (type == 1)
			tipImage.setOnClickListener(new TipClickListener(this));
		else
			tipImage.setVisibility(View.GONE);
		inputEdit.addTextChangedListener(new PointInputWatcher(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}

	final void hideKeyboard(EditText editText) {
		// Uses the inherited activity; if there is no input method service, the call does nothing.
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	final void showKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, 0);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// A new Timer per resume runs the task once, 100 ms later, on the timer's thread, so the
		// keyboard request comes after resume has finished.
		Timer timer = new Timer();
		timer.schedule(new ShowKeyboardTask(this), 100);
	}


	/** Option one: the whole amount is used. */
	static class RadioOneClickListener implements View.OnClickListener {
		private final ChangePointRedBagCreditDialogFragment fragment;

		RadioOneClickListener(ChangePointRedBagCreditDialogFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.rad1Selected = true;
			fragment.rad2Selected = false;
			fragment.rad1Image.setImageResource(R.drawable.cardselect);
			fragment.rad2Image.setImageResource(R.drawable.cardnonselect);
			// Option one ignores the typed value, so the keyboard goes away. The text and
			// pointCount are kept, so switching back to option two still has them.
			fragment.hideKeyboard(fragment.inputEdit);
		}
	}

	/** Option two: the amount typed into the input is used. */
	static class RadioTwoClickListener implements View.OnClickListener {
		private final ChangePointRedBagCreditDialogFragment fragment;

		RadioTwoClickListener(ChangePointRedBagCreditDialogFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.rad1Selected = false;
			fragment.rad2Selected = true;
			fragment.rad1Image.setImageResource(R.drawable.cardnonselect);
			fragment.rad2Image.setImageResource(R.drawable.cardselect);
			// Focus is moved first because showSoftInput acts on the view that has focus.
			fragment.inputEdit.requestFocus();
			fragment.showKeyboard(fragment.inputEdit);
		}
	}

	/** The points tip icon shows or hides the tip text. */
	static class TipClickListener implements View.OnClickListener {
		private final ChangePointRedBagCreditDialogFragment fragment;

		TipClickListener(ChangePointRedBagCreditDialogFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			TextView tips = fragment.tipsText;
			// Toggles between VISIBLE and GONE; INVISIBLE counts as not visible, so it turns
			// VISIBLE.
			tips.setVisibility(tips.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	/** Typing an amount chooses option two and keeps the number typed (0 when it is not a number). */
	static class PointInputWatcher implements android.text.TextWatcher {
		private final ChangePointRedBagCreditDialogFragment fragment;

		PointInputWatcher(ChangePointRedBagCreditDialogFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(android.text.Editable s) {
			try {
				// Trimmed and parsed: "12" gives 12 and " 7 " gives 7. Empty text, "abc" or a
				// number too large for int throws NumberFormatException and gives 0.
				fragment.pointCount = Integer.parseInt(s.toString().trim());
			} catch (NumberFormatException e) {
				fragment.pointCount = 0;
			}
			// Only non-empty text switches to option two, by running the option-two handler
			// directly with a null view; clearing the field keeps the current option.
			if (s.length() > 0 && !fragment.rad2Selected) {
				new RadioTwoClickListener(fragment).onClick(null);
			}
		}
	}

	/** Cancel closes the dialog without a change. */
	static class CancelClickListener implements View.OnClickListener {
		private final ChangePointRedBagCreditDialogFragment fragment;

		CancelClickListener(ChangePointRedBagCreditDialogFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// The keyboard is hidden while the input still has its window, then the dialog closes
			// without calling the listener.
			fragment.hideKeyboard(fragment.inputEdit);
			fragment.dismiss();
		}
	}

	/** OK reports the chosen amount: the whole amount (option one) or the typed one (option two). */
	static class ConfirmClickListener implements View.OnClickListener {
		private final ChangePointRedBagCreditDialogFragment fragment;

		ConfirmClickListener(ChangePointRedBagCreditDialogFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Example: amount 500. Option one reports 500 whatever was typed; option two with
			// "120" reports 120; option two with an empty field reports 0.
			int value = fragment.rad1Selected ? fragment.amount : fragment.pointCount;
			fragment.hideKeyboard(fragment.inputEdit);
			// With no listener set, confirm just closes the dialog.
			if (fragment.listener != null) {
				fragment.listener.onChanged(value);
			}
			fragment.dismiss();
		}
	}

	/** Asks for the keyboard on the input once the dialog is shown. */
	static class ShowKeyboardTask extends java.util.TimerTask {
		private final ChangePointRedBagCreditDialogFragment fragment;

		ShowKeyboardTask(ChangePointRedBagCreditDialogFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// inputEdit is still null if the task runs before initViews has assigned it.
			if (fragment.inputEdit != null) {
				fragment.showKeyboard(fragment.inputEdit);
			}
		}
	}
}
