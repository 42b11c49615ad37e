/*
 * Builds the gift bag picker for the order form. setData inflates one card per bag with content
 * into a horizontal strip, and plus, minus and count taps on a card change how many copies of that
 * bag are chosen. Each chosen bag gets a tag TextView, kept in selectedTVMap under the card's
 * index and carrying a SelectedGift; getSelectedSum and getSelectedGiftBags read these tags. After
 * each change the plus buttons are enabled or disabled so the chosen nights (copies times nights
 * per bag) stay within the maximum set by setMaxSum. A Handler polls the scroll position to snap
 * the strip and to move the highlight and the dot indicator.
 */
package com.almenex.hotel.order.createorder.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.widget.flow.FlowLayout;
import com.almenex.common.TrackUtil;
import com.almenex.home.entity.GiftBag;
import com.almenex.home.entity.GiftBagInfo;
import com.almenex.home.entity.GiftBagPopupWindow;

import java.util.HashMap;
import java.util.List;

/**
 * Description (填写订单礼包选择View)
 */
public class CVGiftBagOrder extends LinearLayout
{
	/**
	 * Right margin, in dp, between selected tags in the flow layout; updateViewSelectedGfTip
	 * converts it to pixels.
	 */
	private static final int TAGSMARGIN = 10;
    private static final int TAGSCHECKMARGIN = 20;
	/**
	 * Dot indicator; changeColorByX checks the dot at the highlighted card's index.
	 */
	private RadioGroup gift_position_sign_rg;
	private GiftBagInfo gfbagInfo;
	private HorizontalScrollView giftbagHScroll;
	private LinearLayout giftbagHScrollLL;

	private ImageView giftbagInfoIV;
	private LinearLayout placeorderGiftbagContentRL;
	private LinearLayout placeorderGiftbagSelectedLL;
	private TextView giftbagSelectTipTV;
	private FlowLayout gitbagSelectedFL;
	private View giftbagSelectedLine;
	/**
	 * Tag views of chosen bags, keyed by card index (ItemHolder.position). A tag stays in the map,
	 * hidden, after its count drops back to zero, so readers check the count.
	 */
	private HashMap<Integer, TextView> selectedTVMap;
	/**
	 * Add, decrease and setMaxSum compare getSelectedSum against this limit.
	 */
	private int dataSum = 1;//最大晚数
	private Context ctx;

    /**
     * Message codes for handler: the first starts stop-polling after a finger lift, the second
     * refreshes the highlight while the finger moves.
     */
    private int touchEventId = 100, touchEventId2 = 101;
	/**
	 * Only shown in the tip text; setMaxSum keeps it equal to dataSum.
	 */
	private int firstSum = 1; // 所有礼包总含晚数
	/**
	 * Written only by getSelectedSum as dataSum minus the chosen nights. It is stale until that
	 * method runs with at least one tag, and it can go negative.
	 */
	private int selectSum = 0; // 剩余免费晚数
	/**
	 * Card width in pixels, set in addItemView to half the screen width less dp10; itemWidth plus
	 * dp10 is the scroll step per card.
	 */
	private int itemWidth ;
    private int dp10;

	public CVGiftBagOrder(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
		initView(context);
	}

	public CVGiftBagOrder(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}

	public CVGiftBagOrder(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public CVGiftBagOrder(Context context)
	{
		super(context);
		initView(context);
	}

	private View rootView;
	/**
	 * Shared by all constructors. Inflating with this as root attaches the layout directly under
	 * this view, so each findViewById below searches it.
	 */
	private void initView(Context context)
	{
		ctx = context;
		selectedTVMap = new HashMap<Integer, TextView>();
		rootView = LayoutInflater.from(ctx).inflate(R.layout.giftbaglayout, this);
		giftbagInfoIV = (ImageView) rootView.findViewById(R.id.giftbagInfoIV);
		placeorderGiftbagContentRL = (LinearLayout) rootView.findViewById(R.id.placeorderGiftbagContentRL);
		placeorderGiftbagSelectedLL = (LinearLayout) rootView.findViewById(R.id.placeorderGiftbagSelectedLL);
		giftbagSelectTipTV = (TextView) rootView.findViewById(R.id.giftbagSelectTipTV);
		gitbagSelectedFL = (FlowLayout) rootView.findViewById(R.id.gitbagSelectedFL);
		giftbagSelectedLine = rootView.findViewById(R.id.giftbagSelectedLine);
		giftbagHScroll = (HorizontalScrollView) rootView.findViewById(R.id.giftbagHScroll);
		giftbagHScrollLL = (LinearLayout) rootView.findViewById(R.id.giftbagHScrollLL);
		gift_position_sign_rg = (RadioGroup) rootView
				.findViewById(R.id.gift_position_sign_rg);

		// Returning false leaves the touch to the scroll view itself; the delayed messages only
		// observe where it ends up.
		giftbagHScroll.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v),5);
				}
				if(event.getAction() == MotionEvent.ACTION_MOVE){
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId2, v),10);

				}
				return false;
			}
		});
	}
	
	/**
	 * Shows or hides the chosen-tags row and its divider together; takes a View visibility
	 * constant.
	 */
	public void setSelectedViewVisibleStatus(int visibe){
		
		if(placeorderGiftbagSelectedLL!=null){
		   placeorderGiftbagSelectedLL.setVisibility(visibe);
		}
		if(giftbagSelectedLine != null){
			giftbagSelectedLine.setVisibility(visibe);
		}
	}
	/**
	 * Works only while the scroll view's parent in giftbaglayout is a RelativeLayout, since the
	 * params are cast to that type.
	 */
	public void setGiftbagHScrollMargin(int left, int top, int right, int bottom)
	{
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) giftbagHScroll
				.getLayoutParams();
		lp.setMargins(left, top, right, bottom);
		giftbagHScroll.setLayoutParams(lp);
	}

	/**
	 * Null or empty input is ignored, and any earlier cards stay in place. For usable data it
	 * shows the info icon and rebuilds the cards. Plus states use dataSum, and setMaxSum
	 * recomputes them, so setMaxSum may be called before or after this.
	 */
	public void setData(GiftBagInfo gfbagInfo)
	{
		if (null != gfbagInfo && gfbagInfo.List != null && gfbagInfo.List.size() > 0)
		{
			this.gfbagInfo = gfbagInfo;
			giftbagInfoIV.setVisibility(View.VISIBLE);
			giftbagInfoIV.setOnClickListener(giftBagIntroduction);			
			if (ctx != null)
			{
				if(StringUtil.isEmpty(this.gfbagInfo.List)){
					return;
				}
                addItemView(this.gfbagInfo.List);
			}
		}
	}

	GiftBagPopupWindow myPopupWindow;
	/**
	 * The popup is created and filled on the first tap, from the gfbagInfo held at that moment,
	 * and reused on later taps; onGiftNumberClick shares the same instance.
	 */
	OnClickListener giftBagIntroduction = new OnClickListener() {
		public void onClick(View v) {
			TrackUtil.trackClick(ctx, "礼包-填写订单问号");
			if (myPopupWindow == null) {
				myPopupWindow = new GiftBagPopupWindow(ctx);
				myPopupWindow.updateGiftBagPopWindow(gfbagInfo);
			}
			if (myPopupWindow != null) {
				myPopupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
			}
		}
	};


	public void setMaxSum(int maxSum)
	{
		if (maxSum > 0)
		{
			this.dataSum = maxSum;
			firstSum = maxSum;
			// The tip keeps its text when it reads 已选; otherwise it shows the new total of nights.
			if(!"已选".equals(giftbagSelectTipTV.getText().toString())){
				giftbagSelectTipTV.setText("共" + firstSum + "晚");
			}
			// The plus states are rebuilt against the new maximum. getSelectedSum refreshes
			// selectSum only once a bag was chosen, so the lower branch uses the sum itself.
			int sum = getSelectedSum();
			if (sum >= dataSum)
			{
				for (int i = 0; i < giftbagHScrollLL.getChildCount(); i++)
				{
					ItemHolder holder = (ItemHolder) giftbagHScrollLL.getChildAt(i).getTag();
					// Here selectSum is dataSum minus the chosen nights, which is zero or less. So
					// a bag is disabled when its nights exceed that; e.g. dataSum 3 with 4 chosen
					// nights gives selectSum -1.
					if (holder.valueCount > selectSum)
					{
						holder.plusButton.setEnabled(false);
						holder.plusButton.setImageResource(R.drawable.plusno);
					}
					else
					{
						holder.plusButton.setEnabled(true);
						holder.plusButton.setImageResource(R.drawable.plusy);
					}
				}
			}
			else
			{
				for (int i = 0; i < giftbagHScrollLL.getChildCount(); i++)
				{
					ItemHolder holder = (ItemHolder) giftbagHScrollLL.getChildAt(i).getTag();
					// Below the maximum, a plus button is disabled when the bag's nights
					// exceed the remaining nights.
					if (holder.valueCount > dataSum - sum)
					{
						holder.plusButton.setEnabled(false);
						holder.plusButton.setImageResource(R.drawable.plusno);
					}
					else
					{
						holder.plusButton.setEnabled(true);
						holder.plusButton.setImageResource(R.drawable.plusy);
					}
				}
			}
		}

	}

	/**
	 * Encodes chosen bags as bagId,count pairs joined by |, in card order, skipping zero counts;
	 * e.g. bag A twice and B once gives A,2|B,1. Returns null when no bag was ever chosen, and an
	 * empty string when all counts fell back to zero.
	 */
	public String getSelectedGiftBags()
	{
		if (null != selectedTVMap && selectedTVMap.size() > 0)
		{
			String str = "";
			for (int i = 0; i < giftbagHScrollLL.getChildCount(); i++)
			{
				TextView tv = selectedTVMap.get(i);
				if (tv != null)
				{
					SelectedGift gift = (SelectedGift) tv.getTag();
					if(gift != null && gift.count>0 ){
						str += gift.bagId + "," + gift.count + "|";
					}
				}
			}
			// Drops the trailing separator left by the loop.
			if (!StringUtils.isEmpty(str) && str.indexOf("|")>-1)
			{
				return str.substring(0, str.length() - 1);
			}
			else
			{
				return str;
			}
		}
		return null;
	}

	/**
	 * Scrolls so the card at position starts at the left edge, using the fixed step itemWidth plus
	 * dp10; e.g. 500 and 20 px put card 2 at 1040. The last card is reached by scrolling fully
	 * right. The card is then highlighted directly by its index.
	 */
	private void scrollItemByClick(int position){
		
		if(position == giftbagHScrollLL.getChildCount()-1){
			giftbagHScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT); 

		}else{
            int w =(itemWidth + dp10) * position;
			giftbagHScroll.smoothScrollTo(w, 0);
		}
		changeColorByX(position);
	}

	/**
	 * Adds one copy of a card's bag. The count is read back from countText, which holds the
	 * number; the SelectedGift and its tag text follow it.
	 */
	private void add(TextView selectedTV, TextView countText, ImageView minusbtn,ImageView plusbtn, ImageView imgTitle, int position)
	{
		int count = Integer.parseInt(countText.getText().toString());
		// Going up from zero marks the card chosen and slides its minus and plus buttons apart.
		if (count <= 0)
		{
			((ItemHolder) minusbtn.getTag()).chosen = true;
			firstAdd(minusbtn, plusbtn, countText);
		}
		count = count + 1;
		countText.setText(String.valueOf(count));

		imgTitle.setVisibility(View.VISIBLE);
		float pivotX = imgTitle.getWidth() / 2;
		float pivotY = imgTitle.getHeight() / 2;
		// Wiggles the title icon about its centre: 40 ms per swing, repeated twice in reverse, so
		// three swings.
		Animation rotate = new RotateAnimation(-15f, 15f, pivotX, pivotY);
		rotate.setDuration(40);
		rotate.setRepeatCount(2);
		rotate.setRepeatMode(Animation.REVERSE);
		imgTitle.startAnimation(rotate);
		SelectedGift gift = (SelectedGift) selectedTV.getTag();
		gift.count = count;
		// Only the first card's tag carries the 已选 prefix, which labels the tag row.
		if (position == 0)
		{
			selectedTV.setText("已选：  " + gift.name + "\u00D7" + gift.count);
		}
		else
		{
			selectedTV.setText(gift.name + "\u00D7" + gift.count);
		}
		// getSelectedSum also refreshes selectSum for the else branch. Example: dataSum 5 and a
		// two-night bag now at two copies give sum 4 and selectSum 1, so only bags of one night or
		// less keep plus enabled.
		if (getSelectedSum() >= dataSum)
		{
			for (int i = 0; i < giftbagHScrollLL.getChildCount(); i++)
			{
				ItemHolder tag = (ItemHolder) giftbagHScrollLL.getChildAt(i).getTag();
				tag.plusButton.setEnabled(false);
				tag.plusButton.setImageResource(R.drawable.plusno);
				// In both branches minus visibility follows the chosen flag, so a card never
				// picked keeps its minus hidden.
				if(!tag.chosen){
					tag.minusButton.setVisibility(View.INVISIBLE);
				}else{
					tag.minusButton.setVisibility(View.VISIBLE);
				}
			}
		}
		else
		{
			for (int i = 0; i < giftbagHScrollLL.getChildCount(); i++)
			{
				ItemHolder tag = (ItemHolder) giftbagHScrollLL.getChildAt(i).getTag();
				if (tag.valueCount > selectSum)
				{
					tag.plusButton.setEnabled(false);
					tag.plusButton.setImageResource(R.drawable.plusno);
					if(!tag.chosen){
						tag.minusButton.setVisibility(View.INVISIBLE);
					}else{
						tag.minusButton.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					tag.plusButton.setEnabled(true);
					tag.plusButton.setImageResource(R.drawable.plusy);
					if(!tag.chosen){
						tag.minusButton.setVisibility(View.INVISIBLE);
					}else{
						tag.minusButton.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// Shows the tag and enables minus once the count is positive.
		if (count > 0)
		{
			selectedTV.setVisibility(View.VISIBLE);
			minusbtn.setEnabled(true);
			minusbtn.setImageResource(R.drawable.minusy);
		}
		// %S upper-cases the converted value, which leaves the digits of a number unchanged.
		giftbagSelectTipTV.setText(String.format("共%S晚", firstSum));
	}

	/**
	 * Removes one copy and mirrors add. Plus states are recomputed only while the chosen nights
	 * are below dataSum; otherwise they are left as they are.
	 */
	private void decrease(TextView selectedTV, TextView countText, ImageView minusbtn, ImageView plusbtn, ImageView imgTitle)
	{
		int count = Integer.parseInt(countText.getText().toString());
		// Dropping the last copy clears chosen and slides the buttons back together; the tag
		// itself stays in selectedTVMap.
		if (count <= 1)
		{
			((ItemHolder) minusbtn.getTag()).chosen = false;
			lastDecrease(minusbtn, plusbtn, countText);
		}
		count = count - 1;
		countText.setText(String.valueOf(count));
		SelectedGift gift = (SelectedGift) selectedTV.getTag();
		gift.count = count;
		// The tag is rewritten as the name, a plain x and the count, without the 已选 prefix that
		// add puts on the first card.
		selectedTV.setText(gift.name + "x" + gift.count);
		int sum = getSelectedSum();
		if (sum < dataSum)
		{
			for (int i = 0; i < giftbagHScrollLL.getChildCount(); i++)
			{
				ItemHolder tag = (ItemHolder) giftbagHScrollLL.getChildAt(i).getTag();
				if (tag.valueCount > selectSum)
				{
					tag.plusButton.setEnabled(false);
					tag.plusButton.setImageResource(R.drawable.plusno);
				}
				else
				{
					tag.plusButton.setEnabled(true);
					tag.plusButton.setImageResource(R.drawable.plusy);
				}
			}
		}
		// At zero the tag and title icon are hidden and minus is disabled, so minus gets no
		// further clicks.
		if (count <= 0)
		{
			selectedTV.setVisibility(View.GONE);
			imgTitle.setVisibility(View.GONE);
			minusbtn.setEnabled(false);
			minusbtn.setImageResource(R.drawable.minusno);
		}
		// Resets the tip once no nights are chosen at all.
		if (sum <= 0)
		{
			giftbagSelectTipTV.setText("共" + firstSum + "晚");
		}

	}
	
	/**
	 * Description (获取已选总晚数)
	 */
	public int getSelectedSum()
	{
		// Sums copies times nights per copy over the tags in card order; e.g. two copies of a
		// two-night bag and one of a one-night bag give 5. With no tags it returns 0 and leaves
		// selectSum unchanged.
		if (null != selectedTVMap && selectedTVMap.size() > 0)
		{
			int sum = 0;
			for (int i = 0; i < giftbagHScrollLL.getChildCount(); i++)
			{
				TextView tv = selectedTVMap.get(i);
				if (tv != null)
				{
					SelectedGift gift = (SelectedGift) tv.getTag();
					// The compound assignment casts the float product back to int; unitValue comes
					// from an int, so no fraction is lost.
					sum += gift.count * gift.unitValue;
				}
			}
			// Side effect that add, decrease and setMaxSum depend on.
			selectSum = dataSum - sum;
			return sum;
		}
		return 0;
	}

	/**
	 * Slides minus left and plus right by giftbag_trans over 500 ms to open the stepper.
	 * Fill-after is off, so at the end each button jumps back and its margin is set to
	 * giftbag_margin to hold the open layout. The count text is then disabled, so its click no
	 * longer reopens the buttons.
	 */
	private void firstAdd(final ImageView minusbtn, final ImageView plusbtn, final TextView countText)
	{
		Animation left_trans = new TranslateAnimation(0, -ctx.getResources().getDimensionPixelSize(R.dimen.giftbag_trans), 0, 0);
		left_trans.setDuration(500);
		left_trans.setFillAfter(false);
		left_trans.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{
				countText.setVisibility(View.VISIBLE);
				minusbtn.setVisibility(View.VISIBLE);
				plusbtn.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				countText.setEnabled(false);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) minusbtn.getLayoutParams();
				lp.rightMargin = ctx.getResources().getDimensionPixelSize(
						R.dimen.giftbag_margin);
				minusbtn.setLayoutParams(lp);
				minusbtn.clearAnimation();
			}
		});
		minusbtn.startAnimation(left_trans);

		Animation right_trans = new TranslateAnimation(0, ctx.getResources().getDimensionPixelSize(R.dimen.giftbag_trans), 0, 0);
		right_trans.setDuration(500);
		right_trans.setFillAfter(false);
		right_trans.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation arg0)
			{
			}

			@Override
			public void onAnimationRepeat(Animation arg0)
			{
			}

			@Override
			public void onAnimationEnd(Animation arg0)
			{
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) plusbtn
						.getLayoutParams();
				lp.leftMargin = ctx.getResources().getDimensionPixelSize(
						R.dimen.giftbag_margin);
				plusbtn.setLayoutParams(lp);
				plusbtn.clearAnimation();
			}
		});
		plusbtn.startAnimation(right_trans);
	}

	/**
	 * Reverse of firstAdd: plus slides left and minus slides right, and their margins return to
	 * giftbag_margin1.
	 */
	private void lastDecrease(final ImageView minusbtn, final ImageView plusbtn, final TextView countText)
	{
		Animation left_trans = new TranslateAnimation(0, -ctx.getResources().getDimensionPixelSize(R.dimen.giftbag_trans), 0, 0);
		left_trans.setDuration(500);
		left_trans.setFillAfter(false);
		left_trans.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Reads the count when the slide ends. If it is above zero by then, the card shows
				// only its count, which can be clicked to reopen the buttons through
				// clickListener; otherwise the count is hidden.
				int countNum = Integer.parseInt(countText.getText().toString());
				if (countNum > 0)
				{
					countText.setVisibility(View.VISIBLE);
					countText.setEnabled(true);
					minusbtn.setVisibility(View.GONE);
					plusbtn.setVisibility(View.GONE);
				}else{
					countText.setVisibility(View.GONE);
				}
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) plusbtn.getLayoutParams();
				lp.leftMargin = ctx.getResources().getDimensionPixelSize(R.dimen.giftbag_margin1);
				plusbtn.setLayoutParams(lp);
				plusbtn.clearAnimation();
			}
		});
		plusbtn.startAnimation(left_trans);

		Animation right_trans = new TranslateAnimation(0, ctx.getResources().getDimensionPixelSize(R.dimen.giftbag_trans), 0, 0);
		right_trans.setDuration(500);
		right_trans.setFillAfter(false);
		right_trans.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation arg0)
			{
			}

			@Override
			public void onAnimationRepeat(Animation arg0)
			{
			}

			@Override
			public void onAnimationEnd(Animation arg0)
			{
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) minusbtn
						.getLayoutParams();
				lp.rightMargin = ctx.getResources().getDimensionPixelSize(R.dimen.giftbag_margin1);
				minusbtn.setLayoutParams(lp);
				minusbtn.clearAnimation();
			}

		});
		minusbtn.startAnimation(right_trans);
	}

	/**
	 * Per-card state, set as the tag of the card, its count text and both buttons, so any of them
	 * leads back to it. position is the card's index in giftbagHScrollLL and the key into
	 * selectedTVMap. chosen is true from the first add until the last copy is removed.
	 */
	class ItemHolder
	{
		LinearLayout itemView;
		TextView giftNumberText, titleText, countText, contentText1, contentText2, contentText3, contentText4;
		ImageView titleIcon, minusButton, plusButton;
		LinearLayout contentLayout1, contentLayout2, contentLayout3, contentLayout4;
		int valueCount;
		int position;
		GiftBag giftBag;
		boolean chosen;//是否已选
	}

	/**
	 * Description (已选礼包及其份数)
	 */
	class SelectedGift
	{
		/**
		 * Card index, used to scroll back to the card when the tag is tapped.
		 */
		int index;
		int count = 0;
		float unitValue = 0;// 该礼包的单个含晚数
		String bagId;
		String name;// 礼包名字

		/**
		 * add overwrites the count passed in with the value from the count text.
		 */
		SelectedGift(int index, String bagId, String name, int count, int unitValue)
		{
			this.index = index;
			this.name = name;
			this.count = count;
			this.bagId = bagId;
			this.unitValue = unitValue;
		}
	}

	/**
	 * Shared by each card's count text, minus and plus buttons, told apart by view id; each tap
	 * first scrolls to and highlights the card. A tap on the count text only reopens the buttons
	 * and minus removes a copy. Any other id, the plus button, creates the tag on the bag's first
	 * pick and then adds a copy.
	 */
	OnClickListener clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			ItemHolder holder = (ItemHolder) v.getTag();
			scrollItemByClick(holder.position);

			if(R.id.giftbagNumTV == v.getId()){
				firstAdd(holder.minusButton, holder.plusButton, holder.countText);
			}else if(R.id.giftbagIVL == v.getId()){

				decrease(selectedTVMap.get(holder.position), holder.countText, holder.minusButton, holder.plusButton,
						holder.titleIcon);
			}else{
				if (selectedTVMap.get(holder.position) == null)
				{
					GiftBag gfBag = holder.giftBag;
					SelectedGift gift = new SelectedGift(holder.position, gfBag.Id, gfBag.Name, 1, gfBag.ValueCount);
					addSelectedGfTip(holder.position, gift);
				}
				add(selectedTVMap.get(holder.position), holder.countText, holder.minusButton, holder.plusButton,
						holder.titleIcon, holder.position);
			}
		}
	};
	
	/**
	 * Tags are created and stored before add runs, because add reads the SelectedGift from the
	 * tag.
	 */
	private void addSelectedGfTip(int position,SelectedGift gift){

		if(null == selectedTVMap){
			selectedTVMap = new HashMap<Integer, TextView>();
		}
		TextView tv = new TextView(ctx);
		tv.setTextAppearance(ctx, R.style.giftbagSelectedTV);
		tv.setText(gift.name);
		tv.setTag(gift);
		tv.setOnClickListener(clickSelectedTVListener);
		selectedTVMap.put(position, tv);
		updateViewSelectedGfTip();
		
	}
	/**
	 * Rebuilds the flow layout in card order, not pick order, and re-adds hidden zero-count tags
	 * as they are. All tags share one layout params with a TAGSMARGIN right margin.
	 */
	private void updateViewSelectedGfTip(){
		gitbagSelectedFL.removeAllViews();
		if(null == selectedTVMap || selectedTVMap.size() <= 0){
			return;
		}

		int m_10 = StringUtil.dip2px(ctx, TAGSCHECKMARGIN);
		int m_15 = StringUtil.dip2px(ctx, TAGSMARGIN);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, m_15, 0);
		for (int k = 0; k < giftbagHScrollLL.getChildCount(); k++)
		{
			TextView tv = selectedTVMap.get(k);
			if (tv != null)
			{
				gitbagSelectedFL.addView(tv, lp);
			}
		}
	}
	
	/**
	 * A tap on a card body only scrolls to and highlights it.
	 */
	OnClickListener clickScrollListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			ItemHolder holder = (ItemHolder) v.getTag();
			scrollItemByClick(holder.position);
		}
	};

	OnClickListener clickSelectedTVListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			SelectedGift holder = (SelectedGift) v.getTag();
			scrollItemByClick(holder.index);
		}
	};
	
	/**
	 * Highlights one card and checks its dot. A position of zero or more is used as given; -1
	 * derives the card from the scroll offset, with a step of itemWidth plus dp10.
	 */
	private void changeColorByX(int position)
	{
		int x = giftbagHScroll.getScrollX();
		int width = itemWidth + dp10; // 总宽度
		int xNowGap = x % (width);
        int index = position;

		if(index<0){

			// Example with itemWidth 500 and dp10 20: the step is 520, and x 1400 gives card 2
			// with 360 px into it. That is past 270, so card 3 is chosen.
			index = (int) Math.floor(x /(width)) ;// 第i个item，从第0个开始
			if (xNowGap >= itemWidth/2+dp10)//第3个的距离，大于第2个1/2，滑到第3
			{
				index = index + 1;
			}
			else if(lastIndex > index &&  xNowGap > dp10)//从第4个滑到前面，第4 item右边距大于0
			{
				// Reached when scrolling back from a higher card with more than dp10 past the
				// boundary; e.g. lastIndex 3 and x 1070 give card 2 with 30 px, so card 3 stays
				// highlighted.
				index = index + 1;
			}
		}

		if(index>=0 && gift_position_sign_rg.getChildAt(index) != null){
           ((RadioButton) gift_position_sign_rg.getChildAt(index))
                    .setChecked(true);
        }
		// The dot is updated on every call, but the cards are restyled only when the index
		// changes.
		if( lastIndex != index){
            lastIndex = index;
        }else{
            return;
        }

		// Every card gets the same background, and only text colours differ. Plus is shown on the
		// highlighted card and on chosen ones. Padding is reset, which drops the left padding card
		// 0 got in addItemView.
		for (int k = 0; k < giftbagHScrollLL.getChildCount(); k++)
		{
			ItemHolder itemHolder = (ItemHolder) giftbagHScrollLL.getChildAt(k).getTag();
			if (k == index)
			{
				itemHolder.titleText.setTextColor(getResources().getColor(R.color.color_7f1f59));
				itemHolder.contentText1.setTextColor(getResources().getColor(R.color.color_7f1f59));
				itemHolder.contentText2.setTextColor(getResources().getColor(R.color.color_7f1f59));
				itemHolder.contentText3.setTextColor(getResources().getColor(R.color.color_7f1f59));
				itemHolder.contentText4.setTextColor(getResources().getColor(R.color.color_7f1f59));
				itemHolder.itemView.setBackgroundResource(R.drawable.shape_7f1f59_4corner_strockbg);
				if(itemHolder.chosen){
					itemHolder.minusButton.setVisibility(View.VISIBLE);
				}
				itemHolder.plusButton.setVisibility(View.VISIBLE);
			}
			else
			{
				itemHolder.titleText.setTextColor(getResources().getColor(R.color.color_333333));
				itemHolder.contentText1.setTextColor(getResources().getColor(R.color.color_333333));
				itemHolder.contentText2.setTextColor(getResources().getColor(R.color.color_333333));
				itemHolder.contentText3.setTextColor(getResources().getColor(R.color.color_333333));
				itemHolder.contentText4.setTextColor(getResources().getColor(R.color.color_333333));
				itemHolder.itemView.setBackgroundResource(R.drawable.shape_7f1f59_4corner_strockbg);
				if(itemHolder.chosen){
					itemHolder.minusButton.setVisibility(View.VISIBLE);
					itemHolder.plusButton.setVisibility(View.VISIBLE);
				}
			}
			itemHolder.itemView.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.giftbag_dp10), getResources().getDimensionPixelSize(R.dimen.giftbag_dp15));
		}
	}

    /**
     * Card highlighted last; starts at 0 to match card 0's initial highlight.
     */
    private int lastIndex=0;

	/**
	 * Rebuilds the cards. Each is half the screen wide less dp10, so about two fit on screen.
	 */
	private void addItemView(List<GiftBag> giftBagLists)
	{
		if (giftBagLists == null)
		{
			return;
		}
        dp10 = getResources().getDimensionPixelSize(R.dimen.giftbag_dp10);
        itemWidth = (AppUtils.getScreenWidth(ctx) / 2) - dp10;
        int itemMargin = StringUtil.dip2px(ctx, 10);
		LinearLayout.LayoutParams lp;
        if(giftbagHScrollLL != null)
            giftbagHScrollLL.removeAllViews();
		for (int i = 0; i < giftBagLists.size(); i++)
		{
			GiftBag giftBagList = giftBagLists.get(i);
			// Bags without content get no card. holder.position is the card's index among the
			// children, which is also the key into selectedTVMap.
			if (giftBagList.GiftContent != null && giftBagList.GiftContent.size() > 0)
			{
				ItemHolder holder = new ItemHolder();
				holder.valueCount = giftBagList.ValueCount;
				LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
						ctx).inflate(R.layout.giftbag_itemlayout, null);
				holder.titleIcon = (ImageView) linearLayout
						.findViewById(R.id.giftbagItemTitleIV);
				holder.titleIcon.setVisibility(View.GONE);
				holder.titleText = (TextView) linearLayout
						.findViewById(R.id.giftbagItemTitleTV);
				holder.titleText.setText(giftBagList.Name);
				holder.contentLayout1 = (LinearLayout) linearLayout
						.findViewById(R.id.giftbagItemContentTextLL1);
				holder.contentLayout1.setVisibility(View.INVISIBLE);
				holder.contentLayout2 = (LinearLayout) linearLayout
						.findViewById(R.id.giftbagItemContentTextLL2);
				holder.contentLayout2.setVisibility(View.INVISIBLE);
				holder.contentLayout3 = (LinearLayout) linearLayout
						.findViewById(R.id.giftbagItemContentTextLL3);
				holder.contentLayout3.setVisibility(View.INVISIBLE);
				holder.contentLayout4 = (LinearLayout) linearLayout
						.findViewById(R.id.giftbagItemContentTextLL4);
				holder.giftNumberText = (TextView) linearLayout
						.findViewById(R.id.gift_number_tv);

				holder.contentText1 = (TextView) linearLayout
						.findViewById(R.id.giftbagItemContentTV1);
				holder.contentText2 = (TextView) linearLayout
						.findViewById(R.id.giftbagItemContentTV2);
				holder.contentText3 = (TextView) linearLayout
						.findViewById(R.id.giftbagItemContentTV3);
				holder.contentText4 = (TextView) linearLayout
						.findViewById(R.id.giftbagItemContentTV4);
				// A bag worth more than one night shows a night label that opens the info popup.
				if (giftBagList.ValueCount > 1)
				{
					onGiftNumberClick(holder.giftNumberText);
					holder.giftNumberText.setVisibility(View.VISIBLE);
					holder.giftNumberText.setText(String.format("%S晚可选",giftBagList.ValueCount));
				}else{
					holder.giftNumberText.setVisibility(View.INVISIBLE);
				}
				// Only the first four content entries have slots; later ones are not shown.
				for (int k = 0; k < giftBagList.GiftContent.size(); k++)
				{

					if (k == 0)
					{
						holder.contentLayout1.setVisibility(View.VISIBLE);
						holder.contentText1.setText(giftBagList.GiftContent.get(k).Name);
					}
					else if (k == 1)
					{
						holder.contentLayout2.setVisibility(View.VISIBLE);
						holder.contentText2.setText(giftBagList.GiftContent.get(k).Name);
					}
					else if (k == 2)
					{
						holder.contentLayout3.setVisibility(View.VISIBLE);
						holder.contentText3.setText(giftBagList.GiftContent.get(k).Name);
					}
					else if (k == 3)
					{
						holder.contentLayout4.setVisibility(View.VISIBLE);
						holder.contentText4.setText(giftBagList.GiftContent.get(k).Name);
					}
				}
			    linearLayout.findViewById(R.id.gbagBtnRL).setVisibility(View.VISIBLE);
				holder.minusButton = (ImageView) linearLayout.findViewById(R.id.giftbagIVL);
				holder.plusButton = (ImageView) linearLayout.findViewById(R.id.giftbagIVR);
				holder.countText = (TextView) linearLayout.findViewById(R.id.giftbagNumTV);
				holder.countText.setText("0");
				holder.countText.setVisibility(View.GONE);
				// Read before addView, so it equals the card's index even when bags without
				// content were skipped.
				holder.position = giftbagHScrollLL.getChildCount();
				holder.giftBag = giftBagList;
				holder.countText.setTag(holder);
				holder.minusButton.setTag(holder);
				holder.minusButton.setVisibility(View.GONE);
				holder.plusButton.setTag(holder);
				holder.plusButton.setVisibility(View.VISIBLE);

				// Initial plus state, checked against dataSum alone.
				if (giftBagList.ValueCount > dataSum)
				{ // 添加礼包的值与总可用离店晚数的关系
					holder.plusButton.setEnabled(false);
					holder.plusButton.setImageResource(R.drawable.plusno);
				}
				else
				{
					holder.plusButton.setEnabled(true);
					holder.plusButton.setImageResource(R.drawable.plusy);
				}

				holder.countText.setOnClickListener(clickListener);
				holder.minusButton.setOnClickListener(clickListener);
				holder.plusButton.setOnClickListener(clickListener);
				linearLayout.setOnClickListener(clickScrollListener);
				holder.itemView = linearLayout;
				holder.itemView.setTag(holder);
				// i counts list entries, so the styling of the first and last card follows the
				// list, not the cards added.
				if (i == 0)
				{
					holder.titleText.setTextColor(getResources().getColor(R.color.color_7f1f59));
					linearLayout.setBackgroundResource(R.drawable.shape_7f1f59_4corner_strockbg);
					holder.contentText1.setTextColor(getResources().getColor(R.color.color_7f1f59));
					holder.contentText2.setTextColor(getResources().getColor(R.color.color_7f1f59));
					holder.contentText3.setTextColor(getResources().getColor(R.color.color_7f1f59));
					holder.contentText4.setTextColor(getResources().getColor(R.color.color_7f1f59));

					linearLayout.setPadding(itemMargin, 0, getResources().getDimensionPixelSize(R.dimen.giftbag_dp10), getResources().getDimensionPixelSize(R.dimen.giftbag_dp10));
					lp = new LinearLayout.LayoutParams(itemWidth,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(itemMargin, 0, itemMargin, 0);
				}
				else if (i == giftBagLists.size() - 1)
				{
					lp = new LinearLayout.LayoutParams(itemWidth,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 0, 0);
				}
				else
				{

					lp = new LinearLayout.LayoutParams(itemWidth,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, itemMargin, 0);
				}

				giftbagHScrollLL.addView(linearLayout, lp);

			}
		}
		// One dot fewer than list entries when there are several; e.g. four bags give three dots.
		if(giftBagLists.size() > 1){
			initRadioGroup(giftBagLists.size() -1);
		}else{
			initRadioGroup(giftBagLists.size());
		}

	}
	
	/**
	 * Uses the same lazily built popup as the info icon.
	 */
	private void onGiftNumberClick(TextView giftNumberText){
		
		giftNumberText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					TrackUtil.trackClick(ctx, "礼包-填写订单问号");
					if(myPopupWindow == null){
						myPopupWindow = new GiftBagPopupWindow(ctx);
						myPopupWindow.updateGiftBagPopWindow(gfbagInfo);
					}
					if(myPopupWindow != null){
						myPopupWindow.showAtLocation(CVGiftBagOrder.this.getRootView(), Gravity.CENTER, 0, 0);
					}
			}
		});
	}
	
	/**
	 * Created without a looper argument, so it runs on the thread that builds the view.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			View hsv = (View)msg.obj;
			if(msg.what == touchEventId){
				// Polls every 5 ms after a finger lift; when a reading matches the previous one,
				// the scroll has stopped.
				if(lastX == hsv.getScrollX()){//已停止滚动
					handleStop(hsv);
				 }else{//还在滚动
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, hsv),5);
					lastX = hsv.getScrollX();
				}
			}else if(msg.what == touchEventId2){
                // Called with -1 so the highlight follows the scroll offset.
                changeColorByX(-1);

            }
		};
	};
	/**
	 * Scroll X seen at the previous poll.
	 */
	private int lastX =0;
	/**
	 * Snaps after scrolling stops, using the offset within the step itemWidth plus dp10. Within
	 * dp10 of a boundary it scrolls back to the card start, except at card 0. An offset from
	 * itemWidth/2 + 2 dp10 up to, but not including, itemWidth/2 + 3 dp10 is pushed forward to
	 * that upper bound, except on the last card; e.g. itemWidth 500 and dp10 20 give 290 to 310,
	 * so an offset of 300 scrolls 10 px.
	 */
	private void handleStop(Object v){
		HorizontalScrollView hv = (HorizontalScrollView) v;
		int x = hv.getScrollX();
		int width = itemWidth + dp10; // 总宽度
		int xNowGap = x % (width);
		int index = (int) Math.floor(x /(width)); // 第i个item，从第0个开始

		if(xNowGap<dp10){//小于第一个右边距，左滑回第一
			if(index == 0){

			}else{
				hv.smoothScrollBy(-xNowGap,0);
			}
		}else {//大于第一个



			if(xNowGap>=(itemWidth/2+dp10*2) && xNowGap<(itemWidth/2+dp10*3) && index==giftbagHScrollLL.getChildCount()-1){

			}else{
				if (xNowGap >= itemWidth/2+dp10 * 2 && xNowGap<(itemWidth/2+dp10*3))
				{
					hv.smoothScrollBy((itemWidth/2+dp10*3 - xNowGap),0);
				}
			}

		}

		changeColorByX(-1);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops pending polls, so no message runs or keeps the view after detach.
		if(handler != null){
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Makes size dots, each 8 dp square with a 16 dp left margin and no button graphic, and checks
	 * the first; addItemView passes at least one.
	 */
	private void initRadioGroup(int size){
		int itemHw = StringUtil.dip2px(ctx, 8);
		int itemM = StringUtil.dip2px(ctx, 16);

		gift_position_sign_rg.removeAllViews();
		for(int i = 0 ;i < size ;i++){
			RadioButton rb = new RadioButton(ctx);
			rb.setButtonDrawable(android.R.color.transparent);
			rb.setBackgroundResource(R.drawable.selector_pager_select_bg);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(itemHw, itemHw);
			lp.setMargins(itemM, 0, 0, 0);
			rb.setLayoutParams(lp);
			gift_position_sign_rg.addView(rb);
		}
		((RadioButton)gift_position_sign_rg.getChildAt(0)).setChecked(true);
	}

}
