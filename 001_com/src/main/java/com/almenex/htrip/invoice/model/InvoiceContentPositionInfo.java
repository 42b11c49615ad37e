/*
 * Computes the screen positions, as android.graphics.Point, for each piece of invoice text: the
 * date and buyer details, the line-item columns, the total labels and amounts, and the hotel
 * block. The constructor fills all twenty points with the portrait layout,
 * setLandscapePositionInfo overwrites all twenty with the landscape layout, and
 * setPortraitPositionInfo switches back. Each coordinate is written in dp and passed through
 * StringUtil.dip2px with the given Context, whose int result becomes the Point value. The
 * single-point setters let a caller replace one position after a layout has been applied.
 */
package com.almenex.htrip.invoice.model;

import android.content.Context;
import android.graphics.Point;

import com.pelvevik.Common.StringUtil;

import java.io.Serializable;

/**
 * The twenty points fall into three groups: five for the date and buyer details, eleven for the
 * item row, the total labels and the totals, and four for the hotel details.
 */
public class InvoiceContentPositionInfo implements Serializable{

    /* 备注框内 ————————————————————————————————————————————————————————————————————————————————————*/

    /**
     * 开票时间Point
     */
    private Point invoiceDatePoint;

    /**
     * 发票抬头名称Point
     */
    private Point invoicTitleNamePoint;

    /**
     * 纳税人识别号Point
     */
    private Point taxPayerIdPoint;

    /**
     * 公司地址Point
     */
    private Point companyAddressPoint;

    /**
     * 公司银行Point
     */
    private Point bankPoint;

    /* 列表项 ——————————————————————————————————————————————————————————————————————————————————————*/

    /**
     * 商品名称
     */
    private Point objectNamePoint;

    /**
     * 单位Point
     */
    private Point unitPoint;

    /**
     * 数量Point
     */
    private Point countPoint;

    /**
     * 单价Point
     */
    private Point unitePricePoint;

    /**
     * 总价/金额Point
     */
    private Point totalPricePoint;

    /**
     * 税率Point
     */
    private Point taxPrecentPoint;

    /**
     * 税额Point
     */
    private Point taxPricePoint;

    /**
     * 总金额—字段Point,例如：小写 /
     */
    private Point totalPriceTypePoint;

    /**
     * 总税额—字段Point,例如：（小写）/
     */
    private Point taxPriceTypePoint;

    /**
     * 总金额Point
     */
    private Point totalPriceBigPoint;

    /**
     * 总金额/总价-具体金额Point
     */
    private Point totalPriceSmallPoint;

    /**
     * 酒店名称Point
     */
    private Point hotelNamePoint;

    /**
     * 纳税人识别号Point
     */
    private Point hotelTaxPayerPoint;

    /**
     * 公司地址Point
     */
    private Point hotelAddressPoint;

    /**
     * 公司银行Point
     */
    private Point hotelBankPoint;

    /**
     * Starts from the portrait layout so that no getter returns null after construction; the
     * Context is used only during this call and is not kept.
     */
    public InvoiceContentPositionInfo(Context context){
        setPortraitPositionInfo(context);
    }

    /**
     * Portrait coordinates are fractional dp values. Columns line up by sharing values, so moving
     * one column means editing every point that shares its x or y.
     */
    public void setPortraitPositionInfo(Context context){
        invoiceDatePoint = new Point(StringUtil.dip2px(context, 280.4054f),StringUtil.dip2px(context, 37.837837f));
        // The four buyer points share x 83.78378 dp and step down in y from 53.378376 to 61.486485
        // (+8.108), 68.918915 (+7.43) and 77.02702 (+8.108), while the date point stands apart at
        // x 280.4054, y 37.837837.
        invoicTitleNamePoint = new Point(StringUtil.dip2px(context, 83.78378f),StringUtil.dip2px(context, 53.378376f));
        taxPayerIdPoint = new Point(StringUtil.dip2px(context, 83.78378f),StringUtil.dip2px(context, 61.486485f));
        companyAddressPoint = new Point(StringUtil.dip2px(context, 83.78378f),StringUtil.dip2px(context, 68.918915f));
        bankPoint = new Point(StringUtil.dip2px(context, 83.78378f),StringUtil.dip2px(context, 77.02702f));

        // All seven item columns share y 102.02702 dp; x grows left to right from the name
        // (29.729729) through unit, count, unit price, amount and tax rate to the tax amount
        // (302.027).
        objectNamePoint = new Point(StringUtil.dip2px(context, 29.729729f),StringUtil.dip2px(context, 102.02702f));
        unitPoint = new Point(StringUtil.dip2px(context, 147.97298f),StringUtil.dip2px(context, 102.02702f));
        countPoint = new Point(StringUtil.dip2px(context, 173.64865f),StringUtil.dip2px(context, 102.02702f));
        unitePricePoint = new Point(StringUtil.dip2px(context, 197.2973f),StringUtil.dip2px(context, 102.02702f));
        totalPricePoint = new Point(StringUtil.dip2px(context, 235.8108f),StringUtil.dip2px(context, 102.02702f));
        taxPrecentPoint = new Point(StringUtil.dip2px(context, 272.2973f),StringUtil.dip2px(context, 102.02702f));
        taxPricePoint = new Point(StringUtil.dip2px(context, 302.027f),StringUtil.dip2px(context, 102.02702f));
        // Each label point reuses the x of the column above it, 235.8108 for the amount and
        // 302.027 for the tax, placed lower at y 139.1892.
        totalPriceTypePoint = new Point(StringUtil.dip2px(context, 235.8108f),StringUtil.dip2px(context, 139.1892f));
        taxPriceTypePoint = new Point(StringUtil.dip2px(context, 302.027f),StringUtil.dip2px(context, 139.1892f));
        // Both totals share y 155.40541, with the big total at the left (x 108.78378) and the
        // small total at the right (x 298.64865).
        totalPriceBigPoint = new Point(StringUtil.dip2px(context, 108.78378f),StringUtil.dip2px(context, 155.40541f));
        totalPriceSmallPoint = new Point(StringUtil.dip2px(context, 298.64865f),StringUtil.dip2px(context, 155.40541f));

        // Hotel points share x 85.81081 dp, which differs from the buyer block's 83.78378, and
        // step down from y 164.86487 to 187.83783.
        hotelNamePoint = new Point(StringUtil.dip2px(context, 85.81081f),StringUtil.dip2px(context, 164.86487f));
        hotelTaxPayerPoint = new Point(StringUtil.dip2px(context, 85.81081f),StringUtil.dip2px(context, 172.97298f));
        hotelAddressPoint = new Point(StringUtil.dip2px(context, 85.81081f),StringUtil.dip2px(context, 180.4054f));
        hotelBankPoint = new Point(StringUtil.dip2px(context, 85.81081f),StringUtil.dip2px(context, 187.83783f));
    }

    /**
     * Whole-number dp layout with the same structure as portrait: the buyer and hotel blocks share
     * x 136, the item row sits at y 160, the labels at y 224 and the totals at y 245. Calling this
     * replaces every point, including any that were set earlier through the single-point setters.
     */
    public void setLandscapePositionInfo(Context context){
        invoiceDatePoint = new Point(StringUtil.dip2px(context, 447.0f),StringUtil.dip2px(context, 60.0f));
        invoicTitleNamePoint = new Point(StringUtil.dip2px(context, 136.0f),StringUtil.dip2px(context, 84.0f));
        taxPayerIdPoint = new Point(StringUtil.dip2px(context, 136.0f),StringUtil.dip2px(context, 97.0f));
        companyAddressPoint = new Point(StringUtil.dip2px(context, 136.0f),StringUtil.dip2px(context, 110.0f));
        bankPoint = new Point(StringUtil.dip2px(context, 136.0f),StringUtil.dip2px(context, 122.0f));

        // As in portrait, the label points at y 224 reuse the x of the amount (373) and tax (483)
        // columns.
        objectNamePoint = new Point(StringUtil.dip2px(context, 49.0f),StringUtil.dip2px(context, 160.0f));
        unitPoint = new Point(StringUtil.dip2px(context, 241.0f),StringUtil.dip2px(context, 160.0f));
        countPoint = new Point(StringUtil.dip2px(context, 282.0f),StringUtil.dip2px(context, 160.0f));
        unitePricePoint = new Point(StringUtil.dip2px(context, 318.0f),StringUtil.dip2px(context, 160.0f));
        totalPricePoint = new Point(StringUtil.dip2px(context, 373.0f),StringUtil.dip2px(context, 160.0f));
        taxPrecentPoint = new Point(StringUtil.dip2px(context, 440.0f),StringUtil.dip2px(context, 160.0f));
        taxPricePoint = new Point(StringUtil.dip2px(context, 483.0f),StringUtil.dip2px(context, 160.0f));
        totalPriceTypePoint = new Point(StringUtil.dip2px(context, 373.0f),StringUtil.dip2px(context, 224.0f));
        taxPriceTypePoint = new Point(StringUtil.dip2px(context, 483.0f),StringUtil.dip2px(context, 224.0f));
        totalPriceBigPoint = new Point(StringUtil.dip2px(context, 180.0f),StringUtil.dip2px(context, 245.0f));
        totalPriceSmallPoint = new Point(StringUtil.dip2px(context, 480.0f),StringUtil.dip2px(context, 245.0f));

        // The hotel block steps down from y 262 to 274, 288 and 301 dp, with uneven gaps of 12, 14
        // and 13.
        hotelNamePoint = new Point(StringUtil.dip2px(context, 136.0f),StringUtil.dip2px(context, 262.0f));
        hotelTaxPayerPoint = new Point(StringUtil.dip2px(context, 136.0f),StringUtil.dip2px(context, 274.0f));
        hotelAddressPoint = new Point(StringUtil.dip2px(context, 136.0f),StringUtil.dip2px(context, 288.0f));
        hotelBankPoint = new Point(StringUtil.dip2px(context, 136.0f),StringUtil.dip2px(context, 301.0f));
    }

    /**
     * The getters return the stored Point itself, whose x and y fields are public, so changing a
     * returned point changes this layout until the next full layout call.
     */
    public Point getInvoiceDatePoint() {
        return invoiceDatePoint;
    }

    /**
     * The setters take any Point, including null, without checks; the next setPortraitPositionInfo
     * or setLandscapePositionInfo call discards the value.
     */
    public void setInvoiceDatePoint(Point invoiceDatePoint) {
        this.invoiceDatePoint = invoiceDatePoint;
    }

    public Point getInvoicTitleNamePoint() {
        return invoicTitleNamePoint;
    }

    public void setInvoicTitleNamePoint(Point invoicTitleNamePoint) {
        this.invoicTitleNamePoint = invoicTitleNamePoint;
    }

    public Point getTaxPayerIdPoint() {
        return taxPayerIdPoint;
    }

    public void setTaxPayerIdPoint(Point taxPayerIdPoint) {
        this.taxPayerIdPoint = taxPayerIdPoint;
    }

    public Point getCompanyAddressPoint() {
        return companyAddressPoint;
    }

    public void setCompanyAddressPoint(Point companyAddressPoint) {
        this.companyAddressPoint = companyAddressPoint;
    }

    public Point getBankPoint() {
        return bankPoint;
    }

    public void setBankPoint(Point bankPoint) {
        this.bankPoint = bankPoint;
    }

    public Point getObjectNamePoint() {
        return objectNamePoint;
    }

    public void setObjectNamePoint(Point objectNamePoint) {
        this.objectNamePoint = objectNamePoint;
    }

    public Point getUnitPoint() {
        return unitPoint;
    }

    public void setUnitPoint(Point unitPoint) {
        this.unitPoint = unitPoint;
    }

    public Point getCountPoint() {
        return countPoint;
    }

    public void setCountPoint(Point countPoint) {
        this.countPoint = countPoint;
    }

    public Point getUnitePricePoint() {
        return unitePricePoint;
    }

    public void setUnitePricePoint(Point unitePricePoint) {
        this.unitePricePoint = unitePricePoint;
    }

    public Point getTotalPricePoint() {
        return totalPricePoint;
    }

    public void setTotalPricePoint(Point totalPricePoint) {
        this.totalPricePoint = totalPricePoint;
    }

    public Point getTaxPrecentPoint() {
        return taxPrecentPoint;
    }

    public void setTaxPrecentPoint(Point taxPrecentPoint) {
        this.taxPrecentPoint = taxPrecentPoint;
    }

    public Point getTaxPricePoint() {
        return taxPricePoint;
    }

    public void setTaxPricePoint(Point taxPricePoint) {
        this.taxPricePoint = taxPricePoint;
    }

    public Point getTotalPriceTypePoint() {
        return totalPriceTypePoint;
    }

    public void setTotalPriceTypePoint(Point totalPriceTypePoint) {
        this.totalPriceTypePoint = totalPriceTypePoint;
    }

    public Point getTaxPriceTypePoint() {
        return taxPriceTypePoint;
    }

    public void setTaxPriceTypePoint(Point taxPriceTypePoint) {
        this.taxPriceTypePoint = taxPriceTypePoint;
    }

    public Point getTotalPriceBigPoint() {
        return totalPriceBigPoint;
    }

    public void setTotalPriceBigPoint(Point totalPriceBigPoint) {
        this.totalPriceBigPoint = totalPriceBigPoint;
    }

    public Point getTotalPriceSmallPoint() {
        return totalPriceSmallPoint;
    }

    public void setTotalPriceSmallPoint(Point totalPriceSmallPoint) {
        this.totalPriceSmallPoint = totalPriceSmallPoint;
    }

    public Point getHotelNamePoint() {
        return hotelNamePoint;
    }

    public void setHotelNamePoint(Point hotelNamePoint) {
        this.hotelNamePoint = hotelNamePoint;
    }

    public Point getHotelTaxPayerPoint() {
        return hotelTaxPayerPoint;
    }

    public void setHotelTaxPayerPoint(Point hotelTaxPayerPoint) {
        this.hotelTaxPayerPoint = hotelTaxPayerPoint;
    }

    public Point getHotelAddressPoint() {
        return hotelAddressPoint;
    }

    public void setHotelAddressPoint(Point hotelAddressPoint) {
        this.hotelAddressPoint = hotelAddressPoint;
    }

    public Point getHotelBankPoint() {
        return hotelBankPoint;
    }

    public void setHotelBankPoint(Point hotelBankPoint) {
        this.hotelBankPoint = hotelBankPoint;
    }

}
