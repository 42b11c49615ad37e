package com.na517.model.response;

import java.io.Serializable;

/**
 * These fields have no annotations, so they bind to JSON keys with exactly these names.
 */
public class FlightSeatResult implements Serializable {
    /**
	 * 序列号
	 */
	private static final long serialVersionUID = 1L;
	public String FlightNo; //航班号
	public int PlaneType; //飞机尺寸 0小 1中 2大
	/**
	 * Values 1 to 8 are exact counts, 0 means no data was found, and 9 means nine or more seats.
	 */
	public int ClassSeatNum; //剩余座位数 0查无 9有9个以上 1-8具体个数
	public String SeatCode; //舱位代码
	public String SeatMsg; //"特价"  候补 1-8 特价 普通
	public float Discount;
	public PolicyInfoResult PolicyInfo; //政策信息
	/// <summary>
	/// 出港航站楼
	/// </summary>
	public String OrgJetquay; //C 航站楼
	/// <summary>
	/// 到港航站楼
	/// </summary>
	public String DstJetquay; //C 航站楼
	public int AdultPackPrice; //人别 建设费
	public int AduTicketPrice; //成人票面价
	/**
	 * The comment gives this as the public fee, even though the name suggests a settle price;
	 * check with the server before relying on it.
	 */
	public int SettlePrice; //公共建设费
	public int AduOilFee; //成人燃油费
	public int AduTax; //成人机场建设费
	public String Itemid; //ItemId序列号
	public double ReturnMoney; //团购返点
	public int ProductType; //11 表示散客常规（小白产品）12 表示 散客的特价；
	public int ProductMsg; //7 特殊运价标记；M MIN 低消运价
	public int SpePrice; //扣点 散客建设费
}
