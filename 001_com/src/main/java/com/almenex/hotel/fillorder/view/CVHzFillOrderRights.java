/*
 * Builds the order-fill member-rights card. setData fills the member level, discount and
 * identity-completion rows, then inflates one CVHzFillOrderRightsItem per benefit into
 * rightContentLayout and tags each item with its BenefitsInfoItem. Later calls walk those children
 * and change only the items whose type is 2, the breakfast right: showBuyBreakfastEntrance,
 * updateBuyBreakfastEntrance and updateBreakfastDesStr. They therefore have no effect until
 * setData has added items. Clicks travel upward: the edit-identity text reports to
 * CvHzFillOrderRightsListener. A breakfast entrance click passes from the entrance view through
 * the item to onClickBuyBreakfast here, and then on to CvOverseaFillOrderRightsListener.
 */
package com.almenex.hotel.fillorder.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.fillorder.model.BenefitsInfoItem;
import com.almenex.hotel.fillorder.model.MemberBenifitsInfo;
import com.almenex.util.PriceFormatter;

/**
 * 订单权益 订单填写页多个权益 卡片式布局
 *
 */

public class CVHzFillOrderRights extends LinearLayout implements CVHzFillOrderRightsItem.OrderRightsItemListener{
    private CvHzFillOrderRightsListener cvHzFillOrderRightsListener;
    private CvOverseaFillOrderRightsListener cvOverseaFillOrderRightsListener;
    private TextView memberLevelTv;
    private TextView memberDiscountPriceTv;
    private TextView completeStateDesTv;
    private TextView editPersonInfoTv;
    private LinearLayout rightContentLayout;
    private Context mContext;
    /**
     * Page prefix stored by setData; the edit click builds its tracking event id by appending
     * "008" to it, and it is null until setData runs.
     */
    private String  pageNumStr;

    public void setCvHzFillOrderRightsListener(CvHzFillOrderRightsListener cvHzFillOrderRightsListener) {
        this.cvHzFillOrderRightsListener = cvHzFillOrderRightsListener;
    }

    public void setOverseaFillOrderRightsListener(CvOverseaFillOrderRightsListener lisenter) {
        cvOverseaFillOrderRightsListener = lisenter;
    }

    public CVHzFillOrderRights(Context context) {
        super(context);
        init(context);
    }

    public CVHzFillOrderRights(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHzFillOrderRights(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with this view as the parent attaches the layout to this LinearLayout, so rootView
     * is this view and each lookup finds one of its children.
     */
    private void init(Context context){
        mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.cv_hz_fill_order_rights,this);
        memberLevelTv = rootView.findViewById(R.id.cvHzFillOrderRightsMemberLevelTv);
        memberDiscountPriceTv = rootView.findViewById(R.id.cvHzFillOrderRightsDiscountPriceTv);
        completeStateDesTv = rootView.findViewById(R.id.cvHzFillOrderRightsCompleteStateDesTv);
        editPersonInfoTv = rootView.findViewById(R.id.cvHzFillOrderRightsEditPersonInfoTv);
        rightContentLayout = rootView.findViewById(R.id.cvHzFillOrderRightsContentLayout);
        // While no listener is set, the click is ignored and no tracking event is sent.
        editPersonInfoTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cvHzFillOrderRightsListener != null){
                    TrackUtil.trackEvent(mContext, pageNumStr+"008");
                    cvHzFillOrderRightsListener.onEditPersonInfoClick();
                }
            }
        });
    }

    /**
     * 设置数据
     * @param memberLevelStr
     * @param discountPriceContentStr
     * @param discountPrice
     * @param isFullDentity
     * @param fullDentityStr
     * @param notFullDentityStr
     * @param mMemberBenifitsInfo
     * @param pageNum
     */
    public void setData(String memberLevelStr,String discountPriceContentStr,float discountPrice,boolean isFullDentity,
            String fullDentityStr, String notFullDentityStr, MemberBenifitsInfo mMemberBenifitsInfo,String pageNum){
        pageNumStr = pageNum;
        memberLevelTv.setText(memberLevelStr);
        // Passes 1 as ruleDays, so the amount shown is the discount price itself; other callers of
        // setDiscountPriceTextInfo can multiply it by a day count.
        setDiscountPriceTextInfo(discountPrice,discountPriceContentStr, 1);
        updateDentityState(isFullDentity,fullDentityStr,  notFullDentityStr);
        // Old rows are cleared first, so repeated setData calls replace the benefit rows rather
        // than append to them; a null info or empty benefit list leaves the area empty.
        rightContentLayout.removeAllViews();
        if (mMemberBenifitsInfo == null || StringUtil.isEmpty(mMemberBenifitsInfo.getBenefitsInfo())) return;
        for (BenefitsInfoItem feature : mMemberBenifitsInfo.getBenefitsInfo()) {
            // Each item gets this card as its listener so its breakfast click reaches
            // onClickBuyBreakfast, and the tag keeps the source BenefitsInfoItem with the row.
            CVHzFillOrderRightsItem orderRightsItem = new CVHzFillOrderRightsItem(mContext);
            orderRightsItem.setOrderRightsItemListener(this);
            orderRightsItem.setTag(feature);
            String iconUrl = "";
            // Contained benefits show the shared confirm icon and the rest show the shared deny
            // icon; both URLs come from the info object, not the item.
            if (feature.getContained()) {
                iconUrl = mMemberBenifitsInfo.getComfirmImg();
            } else {
                iconUrl = mMemberBenifitsInfo.getDenyImg();
            }
            orderRightsItem.setBaseData(iconUrl, feature.getTips(), feature.getType());
            rightContentLayout.addView(orderRightsItem);
        }
    }

    /**
     * 折扣价格变更
     */
    public void setDiscountPriceTextInfo(float discountPrice,String discountPriceContentStr, int ruleDays){
        // The text is blanked when the price is zero or negative, or NaN, which the negated
        // comparison also catches. It is also blanked when the template is empty or has no "%s"
        // slot to take the price.
        if (!(discountPrice > 0) || StringUtil.isEmpty(discountPriceContentStr) || !discountPriceContentStr.contains("%s")) {
            memberDiscountPriceTv.setText("");
        }else {
            // The formatted price is wrapped in an HTML font tag and rendered through
            // Html.fromHtml; e.g. template "Save %s", price 12.5 and ruleDays 2 show "Save "
            // followed by the colored PriceFormatter text for 25.0.
            discountPriceContentStr = String.format(discountPriceContentStr, "<font color=\"#ff5722\">" + PriceFormatter.formatPrice(discountPrice * ruleDays) + "</font>");
            memberDiscountPriceTv.setText(Html.fromHtml(discountPriceContentStr));
        }
    }

    /**
     * 身份信息前置后 修改标题内容以及是否显示编辑
     * @param isFullDentity
     * @param fullDentityStr
     * @param notFullDentityStr
     */
    public void updateDentityState(boolean isFullDentity,String fullDentityStr, String notFullDentityStr){
        // With complete identity the completed text is shown and the edit link hidden; otherwise
        // the link is shown so the user can fill the details in.
        if(isFullDentity){
            completeStateDesTv.setText(fullDentityStr);
            editPersonInfoTv.setVisibility(GONE);
        }else {
            completeStateDesTv.setText(notFullDentityStr);
            editPersonInfoTv.setVisibility(VISIBLE);
        }
    }

    /**
     * 购买早餐权益
     * @param currencyType
     */
    public void showBuyBreakfastEntrance(String  currencyType){

        // The currency is set before the content because the entrance view reads it while building
        // its price text; the zero amounts make the entrance show the str_504 text with no price.
        int childCount = rightContentLayout.getChildCount();
        if (childCount <= 0) return;
        for(int i=0;i<childCount;i++){
            View child = rightContentLayout.getChildAt(i);
            if(child instanceof CVHzFillOrderRightsItem){
                CVHzFillOrderRightsItem item = (CVHzFillOrderRightsItem) child;
                if(item.getType() == 2){
                    item.setBreakfastCurrencyType(currencyType);
                    item.setBreakfastContent(mContext.getResources().getString(R.string.str_504),0,0);
                }
            }
        }
    }
    
    /**
     * 更新早餐权益
     */
    public void updateBuyBreakfastEntrance(int breakfastNum, int breakfastOneDayAmount, double totalPrice){
        // Same walk as showBuyBreakfastEntrance: only type-2 items are changed, and an empty
        // layout returns at once.
        int childCount = rightContentLayout.getChildCount();
        if (childCount <= 0) return;
        for(int i=0;i<childCount;i++){
            View child = rightContentLayout.getChildAt(i);
            if(child instanceof CVHzFillOrderRightsItem){
                CVHzFillOrderRightsItem item = (CVHzFillOrderRightsItem) child;
                if(item.getType() == 2){
                   // A positive count fills "${num}" in the template and passes the amounts: the
                   // total goes into the item's total-price parameter and the one-day amount into
                   // its one-day parameter.
                   if (breakfastNum > 0) {
                       item.setBreakfastContent(mContext.getResources().getString(R.string.str_505).replace("${num}", "" + breakfastNum),totalPrice,breakfastOneDayAmount);
                   }else {
                       // A count of zero or less resets the entrance to the plain str_504 text
                       // with no price.
                       item.setBreakfastContent(mContext.getResources().getString(R.string.str_504),0,0);
                   }
                }
            }
        }
        
    }

    /**
     * The breakfast item shows hintString in its label only when isSelectedAll is true; every
     * other item, and the breakfast item otherwise, gets an empty string, which hides its label.
     */
    public void updateBreakfastDesStr(boolean isSelectedAll ,String hintString){
        int childCount = rightContentLayout.getChildCount();
        if (childCount <= 0) return;
        for(int i=0;i<childCount;i++){
            View child = rightContentLayout.getChildAt(i);
            if(child instanceof CVHzFillOrderRightsItem){
                CVHzFillOrderRightsItem item = (CVHzFillOrderRightsItem) child;
                if(item.getType() == 2){
                    item.setDesStr(isSelectedAll ?  hintString : "");
                }else {
                    item.setDesStr("");
                }
            }
        }
    }
    
    /**
     * Implemented by the host page to start identity editing; it is called from the edit link
     * click.
     */
    public interface CvHzFillOrderRightsListener{
        void onEditPersonInfoClick();
    }

    /**
     * Receives breakfast purchase clicks relayed from an item's entrance view through
     * onClickBuyBreakfast.
     */
    public interface  CvOverseaFillOrderRightsListener{
        void onOverseaBuyBreakfastClick();
    }



    /**
     * Relays an item's breakfast click to the listener given through
     * setOverseaFillOrderRightsListener.
     */
    @Override
    public void onClickBuyBreakfast() {
        cvOverseaFillOrderRightsListener.onOverseaBuyBreakfastClick();
    }
}
