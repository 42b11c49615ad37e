/*
 * Pop-up that lists member card options, lets the user pick one, and hands the choice to a
 * CardSelectListener on submit. setMemberTypeListItems fills in the title and description, builds
 * one item view per card, and decides which card starts selected. Item taps go through
 * clickMemeberCardItem, which moves the highlight and updates the price text. The chosen card
 * stays in cardInfo across refills, and the submit button passes it to the listener after
 * dismissing. Tracking ids are pageNum plus a fixed suffix, so setPageNum should be called before
 * the user interacts.
 */
package com.almenex.profile.profilemain.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.widget.MyPopupWindow;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.fillorder.model.MemberBuyCardInfosData;
import com.almenex.hotel.fillorder.view.CVHzFillMemberCardUpgradeItem;

public class CVMemberCardUpgradePopWindow extends MyPopupWindow implements View.OnClickListener {
    private TextView textViewTitle;
    private TextView textViewDesc;
    private TextView textViewPrice;
    private LinearLayout buyCardPopContentLayout;
    private MemberBuyCardInfosData cardInfosData;
    public CardSelectListener selectListener;
    private Context context;
    /**
     * Currently selected card, null until a default is found or an item is tapped; it persists
     * across setMemberTypeListItems calls so that a refill can reselect the same card type.
     */
    private MemberBuyCardInfosData.CardInfo cardInfo = null;
    /**
     * Prefix for every tracking id sent from this pop-up; it stays empty unless setPageNum is
     * called.
     */
    private String pageNum="";

    public CVMemberCardUpgradePopWindow(Context context) {
        super(context, R.layout.dialog_member_card_upgrade);
        this.context = context;
        init();
    }

    private void init() {
        textViewTitle = (TextView) findViewById(R.id.cvHzFillOrderBuyMemberCardPopTitleTv);
        textViewDesc = (TextView) findViewById(R.id.cvHzFillOrderBuyMemberCardPopSubTitleTv);
        textViewPrice = (TextView) findViewById(R.id.cvHzFillOrderPriceBarPayPriceTv);
        buyCardPopContentLayout = (LinearLayout) findViewById(R.id.cvHzFillOrderBuyMemberCardPopContentLayout);

        findViewById(R.id.cvHzFillOrderPriceBarSubmitTv).setOnClickListener(this);
        findViewById(R.id.cvHzFillOrderBuyMemberCardPopCloseIv).setOnClickListener(this);
    }

    public void closePopupWinodw() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public void setMemberTypeListItems(MemberBuyCardInfosData cardInfosData, CardSelectListener selectListener) {
        this.selectListener = selectListener;
        this.cardInfosData = cardInfosData;

        textViewTitle.setText(cardInfosData.title);
        textViewDesc.setText(cardInfosData.text);
        // Old rows are removed before the empty check, so a null or empty card list leaves the
        // pop-up with title and text but no rows.
        buyCardPopContentLayout.removeAllViews();

        if (cardInfosData.cardInfos == null || cardInfosData.cardInfos.size() == 0) {
            return;
        }
        // First pass picks the selection: with none yet, the first card flagged beDefault;
        // otherwise the first card whose cardType equals the current one, so the object from the
        // new data replaces the old one.
        for (int i = 0; i < cardInfosData.cardInfos.size(); i++) {
            MemberBuyCardInfosData.CardInfo item = cardInfosData.cardInfos.get(i);
            if (cardInfo == null) {
                if (item.beDefault) {
                    this.cardInfo = item;
                    break;
                }
            } else {
                if (cardInfo.cardType != null && cardInfo.cardType.equals(item.cardType)) {
                    this.cardInfo = item;
                    break;
                }
            }
        }

        for (int i = 0; i < cardInfosData.cardInfos.size(); i++) {
            final MemberBuyCardInfosData.CardInfo item = cardInfosData.cardInfos.get(i);
            CVHzFillMemberCardUpgradeItem listItem = new CVHzFillMemberCardUpgradeItem(context);
            listItem.setData(item, false);
            listItem.setTag(item);
            listItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set above carries the row's card; a tap without it, or with a tag of
                    // another type, is ignored.
                    if (v.getTag() == null || !(v.getTag() instanceof MemberBuyCardInfosData.CardInfo))
                        return;
                    MemberBuyCardInfosData.CardInfo cardInfo = (MemberBuyCardInfosData.CardInfo) v.getTag();
                    clickMemeberCardItem(v, cardInfo);

                    //全埋点
                    TrackUtil.trackEvent(context, pageNum +"007", cardInfo.title);
                }
            });
            // Identity check against the card chosen in the first pass; only that row is
            // highlighted and its price shown, turned to text by string concatenation.
            if (cardInfo == item) {
                listItem.changeSelectedState(true);
                textViewPrice.setText("" + cardInfo.price);
            }
            buyCardPopContentLayout.addView(listItem);
        }
    }

    private void clickMemeberCardItem(View v, MemberBuyCardInfosData.CardInfo cardInfo) {
        CVHzFillMemberCardUpgradeItem item = (CVHzFillMemberCardUpgradeItem) v;
        // A tap on the type already selected (compared ignoring case) does nothing; any other tap
        // clears the highlight on every row, then highlights the tapped one, stores its card and
        // shows its price.
        if (this.cardInfo == null || StringUtil.isEmpty(this.cardInfo.cardType) || !this.cardInfo.cardType.equalsIgnoreCase(cardInfo.cardType)) {
            //会员卡类型改变
            int childCount = buyCardPopContentLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (buyCardPopContentLayout.getChildAt(i) instanceof CVHzFillMemberCardUpgradeItem) {
                    CVHzFillMemberCardUpgradeItem listItem = (CVHzFillMemberCardUpgradeItem) buyCardPopContentLayout.getChildAt(i);
                    listItem.changeSelectedState(false);
                }
            }
            item.changeSelectedState(true);
            this.cardInfo = cardInfo;
            textViewPrice.setText("" + this.cardInfo.price);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cvHzFillOrderBuyMemberCardPopCloseIv) { //全埋点
            TrackUtil.trackClick(context, pageNum +"010");
            closePopupWinodw();
        } else if (view.getId() == R.id.cvHzFillOrderPriceBarSubmitTv) {
            // With no selection a toast asks the user to choose one; with a selection but no
            // listener, nothing happens and the pop-up stays open.
            if (cardInfo == null) {
                ToastUtil.show(context, "请选择会员卡类型");
            } else {
                if (selectListener != null) {
                    // Dismissing first means the pop-up is already closing when the listener runs.
                    dismiss();
                    selectListener.onCardSelected(cardInfo);

                    //全埋点
                    TrackUtil.trackClick(context, pageNum +"009");
                }
            }
        }
    }

    //region 重写的showAtLocation方法
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Repeat calls while the pop-up is already showing are ignored, so it is never shown on
        // top of itself.
        if (isShowing()) return;
        super.showAtLocation(parent, gravity, x, y);
    }

    //endregion

    public interface CardSelectListener {
        void onCardSelected(MemberBuyCardInfosData.CardInfo cardInfo);
    }
}
