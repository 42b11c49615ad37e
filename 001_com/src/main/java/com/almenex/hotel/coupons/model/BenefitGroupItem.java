/*
 * Models one coupon group for selection: a name, an icon, its coupons as EcouponItem77 objects, a
 * count of chosen vouchers and the label shown for the selection. The copy constructor builds a
 * separate list of cloned coupons, so selection changes made on a copy do not reach the coupons of
 * the group it came from.
 */
package com.almenex.hotel.coupons.model;

import com.pelvevik.Common.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BenefitGroupItem implements Serializable {

    private String Name;
    private String Icon;
    private List<EcouponItem77> BenefitList;
    private int selectVoucherNum;  //不需要服务器返回默认为0
    private String SelectedText; //酒店卷选择文案和折扣券选择文案不一样，服务器返回展示

    public BenefitGroupItem() {

    }

    /**
     * The copy always gets a new list, which is left empty when the source has no coupons.
     */
    public BenefitGroupItem(BenefitGroupItem item) {
        Name = item.getName();
        Icon = item.getIcon();
        BenefitList = new ArrayList<>();
        if (!StringUtil.isEmpty(item.getBenefitList())) {
            for (EcouponItem77 coupon : item.getBenefitList()) {
                EcouponItem77 coponClone = new EcouponItem77(coupon);
                BenefitList.add(coponClone);
            }
        }

        SelectedText = item.getSelectedText();
        selectVoucherNum = item.getSelectVoucherNum();
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public List<EcouponItem77> getBenefitList() {
        return BenefitList;
    }

    /**
     * Stores the given list itself, unlike the copy constructor, which clones every coupon.
     */
    public void setBenefitList(List<EcouponItem77> benefitList) {
        BenefitList = benefitList;
    }

    public int getSelectVoucherNum() {
        return selectVoucherNum;
    }

    /**
     * Negative counts are clamped, so setSelectVoucherNum(-2) stores 0.
     */
    public void setSelectVoucherNum(int selectVoucherNum) {
        this.selectVoucherNum = selectVoucherNum < 0 ? 0 : selectVoucherNum;
    }

    public String getSelectedText() {
        return SelectedText;
    }

    public void setSelectedText(String selectedText) {
        SelectedText = selectedText;
    }
}
