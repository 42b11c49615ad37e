/*
 * A payment method chooser with six rows, each mapped to a type code from 1 to 6. Tapping a row
 * runs selectPayType with its code and then reports the code to the PayTypeChangeListener.
 * selectPayType turns every row's icon off and clears the radio group, then marks the chosen row
 * and checks its radio button. For codes 1, 3 and 6 it also shows one of three text views filled
 * with the amount from setAmount. Other methods hide rows and fill the two deduction-row texts
 * with a formatted money hint.
 */
package com.na517.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.na517.util.ResourceUtil;

public class PayTypeSelectView extends LinearLayout implements
		android.view.View.OnClickListener {
	private Context context;
	private RadioGroup methodGroup;
	private TextView zhiDkTv;
	private TextView weiDkTv;
	private RelativeLayout zhiDkLayout;
	private RelativeLayout weiDkLayout;
	private RelativeLayout zhiLayout;
	private RelativeLayout weiLayout;
	private RelativeLayout creditLayout;
	private RelativeLayout yinLayout;
	private ImageView dkAlipayIcon;
	private ImageView dkTencentIcon;
	private ImageView alipayIcon;
	private ImageView weiIcon;
	private ImageView cardIcon;
	private ImageView bankIcon;
	private PayTypeChangeListener listener;
	/**
	 * This is the text selectPayType shows for codes 1, 3 and 6, and it stays "123" until
	 * setAmount is called.
	 */
	private String amount = "123";
	private TextView zhifuShouxu;
	private TextView creditShouxu;
	private TextView yinShouxu;

	public PayTypeSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi = inflater.inflate(
				ResourceUtil.getResId(context, "layout", "pay_type_select"),
				this);
		methodGroup = (RadioGroup) vi.findViewById(ResourceUtil.getResId(
				context, "id", "pay_method_rg"));
		zhiDkTv = (TextView) vi.findViewById(ResourceUtil.getResId(context,
				"id", "pay_zhi_dk_tv"));
		weiDkTv = (TextView) vi.findViewById(ResourceUtil.getResId(context,
				"id", "pay_wei_dk_tv"));
		zhiDkLayout = (RelativeLayout) vi.findViewById(ResourceUtil
				.getResId(context, "id", "pay_zhi_dk_layout"));
		zhiDkLayout.setOnClickListener(this);
		weiDkLayout = (RelativeLayout) vi.findViewById(ResourceUtil.getResId(
				context, "id", "pay_wei_dk_layout"));
		weiDkLayout.setOnClickListener(this);
		zhiLayout = (RelativeLayout) vi.findViewById(ResourceUtil.getResId(
				context, "id", "pay_zhi_layout"));
		zhiLayout.setOnClickListener(this);
		weiLayout = (RelativeLayout) vi.findViewById(ResourceUtil.getResId(
				context, "id", "pay_wei_layout"));
		weiLayout.setOnClickListener(this);
		// The pay_wei_layout row starts hidden and no method here shows it again, so code 2 is
		// normally reached only through a direct selectPayType(2) call.
		weiLayout.setVisibility(View.GONE);
		creditLayout = (RelativeLayout) vi.findViewById(ResourceUtil.getResId(
				context, "id", "pay_credit_layout"));
		creditLayout.setOnClickListener(this);
		yinLayout = (RelativeLayout) vi.findViewById(ResourceUtil.getResId(
				context, "id", "pay_yin_layout"));
		yinLayout.setOnClickListener(this);
		dkAlipayIcon = (ImageView) vi.findViewById(ResourceUtil.getResId(
				context, "id", "dk_alipy_pay_type"));
		dkTencentIcon = (ImageView) vi.findViewById(ResourceUtil.getResId(
				context, "id", "dk_tencent_pay_type"));
		alipayIcon = (ImageView) vi.findViewById(ResourceUtil.getResId(context,
				"id", "alipy_pay_type"));
		weiIcon = (ImageView) vi.findViewById(ResourceUtil.getResId(context,
				"id", "wei_pay_type"));
		cardIcon = (ImageView) vi.findViewById(ResourceUtil.getResId(context,
				"id", "card_pay_type"));
		bankIcon = (ImageView) vi.findViewById(ResourceUtil.getResId(context,
				"id", "bank_pay_type"));
		zhifuShouxu = (TextView) vi.findViewById(ResourceUtil.getResId(context,
				"id", "pay_zhifu_shouxu"));
		creditShouxu = (TextView) vi.findViewById(ResourceUtil.getResId(
				context, "id", "pay_credit_shouxu"));
		yinShouxu = (TextView) vi.findViewById(ResourceUtil.getResId(context,
				"id", "pay_yin_shouxu"));

	}

	public final void setListener(PayTypeChangeListener listener) {
		this.listener = listener;
	}

	public final void selectPayType(int type) {
		// All six icons are reset to radiobutton_off and the group is cleared first, so at most
		// one row looks selected afterwards; an unknown code leaves none selected.
		dkAlipayIcon.setImageResource(ResourceUtil.getResId(context,
				"drawable", "radiobutton_off"));
		dkTencentIcon.setImageResource(ResourceUtil.getResId(context,
				"drawable", "radiobutton_off"));
		alipayIcon.setImageResource(ResourceUtil.getResId(context, "drawable",
				"radiobutton_off"));
		weiIcon.setImageResource(ResourceUtil.getResId(context, "drawable",
				"radiobutton_off"));
		cardIcon.setImageResource(ResourceUtil.getResId(context, "drawable",
				"radiobutton_off"));
		bankIcon.setImageResource(ResourceUtil.getResId(context, "drawable",
				"radiobutton_off"));
		methodGroup.clearCheck();

		switch (type) {
		// Code map: 1 pay_zhi, 2 pay_wei, 3 pay_yin, 4 pay_zhi_dk, 5 pay_wei_dk, 6 pay_credit.
		// Each code sets its row icon to pay_type_select and checks the matching _rb radio button.
		case 1:
			alipayIcon.setImageResource(ResourceUtil.getResId(context,
					"drawable", "pay_type_select"));
			this.methodGroup.check(ResourceUtil.getResId(context, "id",
					"pay_zhi_rb"));
			break;
		case 2:
			weiIcon.setImageResource(ResourceUtil.getResId(context, "drawable",
					"pay_type_select"));
			this.methodGroup.check(ResourceUtil.getResId(context, "id",
					"pay_wei_rb"));
			break;
		case 3:
			this.methodGroup.check(ResourceUtil.getResId(context, "id",
					"pay_yin_rb"));
			bankIcon.setImageResource(ResourceUtil.getResId(context, "drawable",
					"pay_type_select"));
			break;
		case 4:
			dkAlipayIcon.setImageResource(ResourceUtil.getResId(context,
					"drawable", "pay_type_select"));
			this.methodGroup.check(ResourceUtil.getResId(context, "id",
					"pay_zhi_dk_rb"));
			break;
		case 5:
			dkTencentIcon.setImageResource(ResourceUtil.getResId(context,
					"drawable", "pay_type_select"));
			this.methodGroup.check(ResourceUtil.getResId(context, "id",
					"pay_wei_dk_rb"));
			break;
		case 6:
			cardIcon.setImageResource(ResourceUtil.getResId(context, "drawable",
					"pay_type_select"));
			this.methodGroup.check(ResourceUtil.getResId(context, "id",
					"pay_credit_rb"));
			break;
		}
		// Only codes 1, 6 and 3 touch the three text views. For example, selectPayType(6) shows
		// creditShouxu with the current amount and hides the other two. Codes 2, 4 and 5 leave
		// whatever the previous call showed.
		switch (type) {
		case 1:
			this.zhifuShouxu.setVisibility(View.VISIBLE);
			this.creditShouxu.setVisibility(View.GONE);
			this.yinShouxu.setVisibility(View.GONE);
			this.zhifuShouxu.setText(amount);
			break;
		case 6:
			this.zhifuShouxu.setVisibility(View.GONE);
			this.creditShouxu.setVisibility(View.VISIBLE);
			this.yinShouxu.setVisibility(View.GONE);
			this.creditShouxu.setText(amount);
			break;
		case 3:
			this.zhifuShouxu.setVisibility(View.GONE);
			this.creditShouxu.setVisibility(View.GONE);
			this.yinShouxu.setVisibility(View.VISIBLE);
			this.yinShouxu.setText(amount);
			break;
		}
	}

	public final void hideWeiLayout() {
		// Hides only the pay_wei_dk_layout row; the pay_wei_layout row is already hidden by the
		// constructor.
		weiDkLayout.setVisibility(View.GONE);
	}

	/** The order takes no agent account: the two deduction (代扣) rows are hidden. */
	public final void hideReceiveAccount() {
		zhiDkLayout.setVisibility(View.GONE);
		weiDkLayout.setVisibility(View.GONE);
	}

	public final void setMoreMoneyHint(String money) {
		String str = this.context.getResources().getString(
				ResourceUtil.getResId(this.context, "string", "pay_more_money"));
		// The same money value fills both format strings: pay_more_money for the zhi deduction row
		// and pay_tencent_more_money for the wei row.
		this.zhiDkTv.setText(String.format(str, money));

		String wstr = this.context.getResources().getString(
				ResourceUtil.getResId(this.context, "string",
						"pay_tencent_more_money"));
		this.weiDkTv.setText(String.format(wstr, money));
	}

	@Override
	public void onClick(View v) {
		// Ids are resolved by name on each tap and compared with the tapped view's id, and the
		// first match wins.
		if (v.getId() == ResourceUtil.getResId(context, "id",
				"pay_zhi_dk_layout")) {
			// The row is updated before the listener is told, so the listener sees the new
			// selection already shown. With no listener set this throws a NullPointerException, so
			// setListener must be called before the rows can be tapped.
			this.selectPayType(4);
			this.listener.onPayTypeChanged(4);
		} else if (v.getId() == ResourceUtil.getResId(context, "id",
				"pay_wei_dk_layout")) {
			this.selectPayType(5);
			this.listener.onPayTypeChanged(5);
		} else if (v.getId() == ResourceUtil.getResId(context, "id",
				"pay_zhi_layout")) {
			this.selectPayType(1);
			this.listener.onPayTypeChanged(1);
		} else if (v.getId() == ResourceUtil.getResId(context, "id",
				"pay_wei_layout")) {
			this.selectPayType(2);
			this.listener.onPayTypeChanged(2);
		} else if (v.getId() == ResourceUtil.getResId(context, "id",
				"pay_credit_layout")) {
			this.selectPayType(6);
			this.listener.onPayTypeChanged(6);
		} else if (v.getId() == ResourceUtil.getResId(context, "id",
				"pay_yin_layout")) {
			this.selectPayType(3);
			this.listener.onPayTypeChanged(3);
		}
	}

	public final void setAmount(String totalAmount) {
		// Takes effect on the next selectPayType call; text already shown is not changed.
		amount = totalAmount;
	}
}
