/*
 * Serializable description of one add-on product, plus fields set on the client: the chosen count
 * num, the list position sortInt and the purchase cap maxCount. The cap is maxCount = nights ×
 * MaxBuyAmountPerRoomDay, recomputed only by setRoomDayCount; getMaxNum then limits it further by
 * CurrentStock. The per-day limit therefore has to be set before setRoomDayCount is called.
 */
package com.almenex.hotel.goods.model;

import com.almenex.util.NumberUtils;

import java.io.Serializable;

public class HotelGoodsModel implements Serializable{

    private String ProductId;
    private String ProductName;
    private String ProductImage;
    private String ProductDetailImage;
    private String ProductDetailText;
    private double OriginalPrice;
    private double Price;
    private String Currency;
    private int AlreadySaled;
    /**
     * Client-side flag with no matching field in the product description.
     */
    private boolean isMore;
    private String tagStr;
    private int CurrentStock;
    /**
     * Defaults to 1, so a product without this value allows one unit per room-night.
     */
    private int MaxBuyAmountPerRoomDay = 1;

    /**
     * Stays 0 until setRoomDayCount runs, so getMaxNum is bounded by 0 until then.
     */
    private int maxCount;


    // 数量
    private int num;
    // 位置
    private int sortInt;



    public int getCurrentStock() {
        return CurrentStock;
    }

    public void setCurrentStock(int currentStock) {
        CurrentStock = currentStock;
    }

    public double getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        OriginalPrice = originalPrice;
    }

    public int getAlreadySaled() {
        return AlreadySaled;
    }

    public void setAlreadySaled(int alreadySaled) {
        AlreadySaled = alreadySaled;
    }

    public String getCurrency() {
        return Currency;
    }

    public void setCurrency(String currency) {
        Currency = currency;
    }

    public String getProductImage() {
        return ProductImage;
    }

    public void setProductImage(String productImage) {
        ProductImage = productImage;
    }

    public String getProductDetailImage() {
        return ProductDetailImage;
    }

    public void setProductDetailImage(String productDetailImage) {
        ProductDetailImage = productDetailImage;
    }

    public String getProductDetailText() {
        return ProductDetailText;
    }

    public void setProductDetailText(String productDetailText) {
        ProductDetailText = productDetailText;
    }


    public String getName() {
        return ProductName;
    }

    public void setName(String name) {
        this.ProductName = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Returns Price, the current selling price, not OriginalPrice.
     */
    public double getMoney() {
        return Price;
    }

    public void setMoney(double money) {
        this.Price = money;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public String getId() {
        return ProductId;
    }

    public void setId(String id) {
        this.ProductId = id;
    }

    public int getMaxNum() {

        // Caps purchases by both the room-night limit and the remaining stock, using
        // NumberUtils.min on the two.
        return NumberUtils.min(maxCount, CurrentStock);
    }

    /**
     * Writes MaxBuyAmountPerRoomDay, not maxCount, so the change shows up only after the next
     * setRoomDayCount.
     */
    public void setMaxNum(int maxNum) {
        this.MaxBuyAmountPerRoomDay = maxNum;
    }

    public int getSortInt() {
        return sortInt;
    }

    public void setSortInt(int sortInt) {
        this.sortInt = sortInt;
    }

    public String getTagStr() {
        return tagStr;
    }

    public void setTagStr(String tagStr) {
        this.tagStr = tagStr;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * 重新给maxCount赋值
     * @param roomDayCount 房间间天数
     */
    public void setRoomDayCount(int roomDayCount) {
        // For example, 3 nights with a per-day limit of 2 gives maxCount 6; 0 or a negative count
        // is treated as 1 night, giving 2.
        roomDayCount = roomDayCount > 0 ? roomDayCount : 1;
        maxCount = roomDayCount * MaxBuyAmountPerRoomDay;
    }

    public int getMaxBuyAmountPerRoomDay() {
        return MaxBuyAmountPerRoomDay;
    }

}
