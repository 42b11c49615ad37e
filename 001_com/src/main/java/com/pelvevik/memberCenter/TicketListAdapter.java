/*
 * List adapter that shows one of three ticket kinds (coupons, promotions or breakfast tickets),
 * chosen by the kind code given to its constructor. Each constructor stores only the list for its
 * kind, and FromKind then decides which list getCount, getItem and getView read. The trailing
 * String parameters let the three constructors coexist, since all three List parameters erase to
 * plain List and would otherwise clash. getView recycles rows through a TicketViewHolder kept in
 * each row's tag and fills the row differently per kind.
 */
package com.pelvevik.memberCenter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.pelvevik.entity.BreakfastInfo;
import com.pelvevik.entity.EcouponInfo;
import com.pelvevik.entity.PromotionInfo;
import com.pelvevik.widget.DashedLine;

import java.util.List;

/**
 * @Description: 优惠券/早餐券 适配类
 * @FileName: com.pelvevik.memberCenter.TicketListAdapter.java
 */
public class TicketListAdapter extends BaseAdapter {

	/**
	 * Kind codes passed as the constructor's first argument and matched in getCount, getItem and
	 * getView; any other value falls to the default branches.
	 */
	public static final int EcouponKind = 1;
	public static final int PromotionKind = 2;
	public static final int BreakfastKind = 3;

	/**
	 * A constructor sets only one of these lists and the others stay null, so the kind passed must
	 * match the constructor used.
	 */
	public List<EcouponInfo> listEcoupon = null;
	public List<PromotionInfo> listPromotion = null;
	public List<BreakfastInfo> listBreakfast = null;
	LayoutInflater inflater;

	/**
	 * Scratch fields overwritten by each getView call with the item of the row being bound.
	 */
	private EcouponInfo ecoupon = null;
	private PromotionInfo promotion = null;
	private BreakfastInfo breakfast = null;

	/** 优惠券 */
	public TicketListAdapter(int kind, List<EcouponInfo> listEcoupon,
			Context context) {
		this.listEcoupon = listEcoupon;
		this.FromKind = kind;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/** 消费券 */
	public TicketListAdapter(int kind, List<PromotionInfo> listPromotion,
			Context context, String emptyString) {
		// emptyString is never read; it only makes this signature differ from the coupon
		// constructor.
		this.listPromotion = listPromotion;
		this.FromKind = kind;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/** 早餐券 */
	public TicketListAdapter(int kind, List<BreakfastInfo> listBreakfast,
			Context context, String emptyString, String emptyString2) {
		// Both String parameters are never read; they only make this signature differ from the
		// other two constructors.
		this.listBreakfast = listBreakfast;
		this.FromKind = kind;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Starts at -1, but every constructor overwrites it with its kind argument.
	 */
	private int FromKind = -1;
	private Context context;

	@Override
	public int getCount() {
		switch (FromKind) {
		case EcouponKind:
			return listEcoupon.size();
		case PromotionKind:
			return listPromotion.size();
		case BreakfastKind:
			return listBreakfast.size();
		default:
			break;
		}
		// Reached only for a kind outside the three codes.
		return -1;
	}

	@Override
	public Object getItem(int position) {
		switch (FromKind) {
		case EcouponKind:
			return listEcoupon.get(position);
		case PromotionKind:
			return listPromotion.get(position);
		case BreakfastKind:
			return listBreakfast.get(position);
		default:
			break;
		}
		// For an unknown kind this returns the boxed Integer -1 instead of a list item.
		return -1;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups.
	 */
	public class TicketViewHolder {
		private RelativeLayout itemBgLayout;
		private TextView titleText;
		private TextView typeText;
		private TextView canUseTimeText;
		private TextView kindText;
		private TextView numText;
		private TextView statusText;
		private TextView useText;
		private DashedLine dashedLine;

		private ImageView pressImg;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		TicketViewHolder holder;
		// A null convertView means there is no row to recycle: inflate my_ticket_item and store
		// the looked-up views as its tag; otherwise reuse the holder from the tag.
		if (null == arg1) {
			holder = new TicketViewHolder();
			arg1 = inflater.inflate(R.layout.my_ticket_item, null);
			holder.itemBgLayout = (RelativeLayout) arg1.findViewById(R.id.itembg);
			holder.numText = (TextView) arg1.findViewById(R.id.ticketNum);
			holder.kindText =
					(TextView) arg1.findViewById(R.id.ticketKind);
			holder.canUseTimeText =
					(TextView) arg1.findViewById(R.id.ticketCanUseTime);
			holder.titleText =
					(TextView) arg1.findViewById(R.id.ticketTitle);
			holder.typeText =
					(TextView) arg1.findViewById(R.id.ticketTypeTv);
			holder.dashedLine = (DashedLine) arg1.findViewById(R.id.dashline);
			holder.useText =
					(TextView) arg1.findViewById(R.id.ticketUse);
			holder.statusText =
					(TextView) arg1.findViewById(R.id.ticketStatus);
			holder.pressImg = (ImageView) arg1.findViewById(R.id.img_press);
			arg1.setTag(holder);
		} else {
			holder = (TicketViewHolder) arg1.getTag();
		}

		// Rows are recycled across positions, so a view property that one branch sets stays in
		// place on a later row bound by a branch that does not set it.
		switch (FromKind) {
		case EcouponKind:
			ecoupon = listEcoupon.get(position);
			holder.dashedLine.setColor(R.color.color_7c3567);
			holder.itemBgLayout.setBackgroundResource(R.drawable.ticket_item_youhui);
			// ticketNo holds comma-separated numbers and the count shown is the number of pieces,
			// e.g. "A1,A2,A3" gives "3张".
			String[] result = ecoupon.ticketNo.split(",");
			holder.numText.setText(result.length + "张");
			holder.useText.setText("查看所有");
			// substring(0, 10) keeps only the first ten characters of endDate, which therefore
			// must be at least that long.
			holder.canUseTimeText.setText("有效期至:" + ecoupon.endDate.substring(0, 10));
			holder.kindText.setText(ecoupon.name);
			// RF and C both show the amount after a yuan sign, RF adding a label; DR shows a
			// discount; any other type leaves title and type text unchanged.
			if (ecoupon.ticketType.equals("RF")) {
				String txt = "￥" + ecoupon.amount;
				holder.titleText.setText(txt);
				holder.typeText.setText("一口价");
			} else if (ecoupon.ticketType.equals("C")) {
				String txt = "￥" + ecoupon.amount;
				holder.titleText.setText(txt);
				holder.typeText.setText("");
			} else if (ecoupon.ticketType.equals("DR")) {
				// The amount is scaled by ten to a 折 figure: 0.85 becomes 8.5 and shows as "8.5",
				// while 0.8 becomes 8.0 and, having no fraction, shows as "8".
				float discount = ecoupon.amount * 10;
				String txt = "";
				if(discount - (int)discount == 0){//判断是否包含小数位,如果没有则取整数
					txt = (int)discount + "";
				} else {//保留小数位
					txt =  discount + "";
				}
				holder.titleText.setText(txt);
				holder.typeText.setText("折");
			}
			break;
		case PromotionKind:
			promotion = listPromotion.get(position);
			holder.dashedLine.setColor(R.color.color_4d5d98);
			// Promotion rows hide the use text and press image, and nothing in this branch shows
			// them again.
			holder.useText.setVisibility(View.INVISIBLE);
			holder.pressImg.setVisibility(View.INVISIBLE);
			holder.kindText.setText(promotion.PromotionName);
			holder.itemBgLayout.setBackgroundResource(R.drawable.my_ticket_item_bg);
			// The count comes from the data here, while breakfast rows always show one ticket.
			holder.numText.setText(promotion.Count+ "张");
			holder.titleText.setText(promotion.Amount+ "元");
			holder.canUseTimeText.setText("有效期至:" + promotion.PromotionEndDate);
			break;
		case BreakfastKind:
			breakfast = listBreakfast.get(position);
			holder.dashedLine.setColor(R.color.color_7c3567);
			holder.itemBgLayout.setBackgroundResource(R.drawable.ticket_item_breakfast_bg);
			holder.kindText.setText(breakfast.ActivityCode);
			holder.titleText.setText("早餐券");
			holder.numText.setText("1张");
			// Same ten-character rule as for coupons: EndDate must be at least ten characters
			// long.
			holder.canUseTimeText.setText("有效期至:" + breakfast.EndDate.substring(0, 10));
			// Status codes: T used, F unused, P consumed, X voided, L temporary; only F and L show
			// the use controls, and an unknown code hides them without setting statusText.
			if (breakfast.StatusCode.equals("T")) {
				holder.statusText.setText("状态:已使用");
				holder.useText.setVisibility(View.GONE);
				holder.pressImg.setVisibility(View.GONE);
			} else if (breakfast.StatusCode.equals("F")) {
				holder.statusText.setText("状态:未使用");
				holder.useText.setVisibility(View.VISIBLE);
				holder.pressImg.setVisibility(View.VISIBLE);
			} else if (breakfast.StatusCode.equals("P")) {
				holder.statusText.setText("状态:已消费");
				holder.useText.setVisibility(View.GONE);
				holder.pressImg.setVisibility(View.GONE);
			} else if (breakfast.StatusCode.equals("X")) {
				holder.statusText.setText("状态:已作废");
				holder.useText.setVisibility(View.GONE);
				holder.pressImg.setVisibility(View.GONE);
			} else if (breakfast.StatusCode.equals("L")) {
				holder.statusText.setText("状态:临时券");
				holder.useText.setVisibility(View.VISIBLE);
				holder.pressImg.setVisibility(View.VISIBLE);
			} else {
				holder.useText.setVisibility(View.GONE);
				holder.pressImg.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return arg1;
	}

	/**
	 * 抵用券/优惠券 一口价SpannableString设置
	 * @param str
	 * @param start
	 * @param end
	 */
	private CharSequence EcouponRFSpannableStr(String str, int start, int end) {
		// Sets characters start to end to 17 dp, converted to pixels by CommonUtil2.dip2px;
		// EXCLUSIVE_INCLUSIVE makes the span grow if text is inserted at its end.
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new AbsoluteSizeSpan(CommonUtil2.dip2px(context.getResources(), 17)), start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return ss;
	}

	private CharSequence EcouponRFSpannableStr(String str) {
		// Two 17 dp spans, one on the first character and one from index 3 to the end, so str
		// needs at least three characters for the second range to be valid.
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new AbsoluteSizeSpan(CommonUtil2.dip2px(context.getResources(), 17)), 0, 1,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(CommonUtil2.dip2px(context.getResources(), 17)), 3, str.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return ss;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver arg0) {
		// Delegates to BaseAdapter only for a non-null observer; null is ignored.
		if (arg0 != null) {
			super.unregisterDataSetObserver(arg0);
		}
	}
}
