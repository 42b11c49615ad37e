package com.na517.model;

/**
 * Title: PriceInfo
 * <p>
 * Description: 机票价格信息
 * </p>
 */
public class PriceInfo {

    /**
     * Adult and child components are stored apart so totals can be computed per headcount, with
     * AdultNumber and ChildNumber giving the counts.
     */
    public double ticketPrice;					//票面价 -成人
    
    public double taxPrice;						//行建费 -成人
    
    public double oilPirce;						//燃油费 -成人
    
    public double ticketPriceChd;					//票面价 -儿童
    
    public double taxPriceChd;						//行建费 -儿童
    
    public double oilPirceChd;						//燃油费 -儿童
    
    public double printPrice;					//行程单
    
    public double mailPrice;					//快递费
    
    public double tipPrice;						//利润
    
    public double insuancePrice;				//保险费
    
    /**
     * Copy count is held as a double.
     */
    public double insuanceNumber;				//保险份数
    
    public double returnMoney;					//反现
    
    public int AdultNumber;
    
    public int ChildNumber;
    
    /**
     * Defaults to false. A child price is expected only when this flag is set.
     */
    public boolean isIncludeChild = false;		//是否包含儿童
}
