package com.na517.model;

import java.io.Serializable;

public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String orgCity;							//出发城市代码
	
	public String dstCity;							//到达城市代码
	
	/**
	 * The field name starts with a capital letter, unlike its neighbours. Rename it only together
	 * with its readers.
	 */
	public String MidCity;							//乘机代码
	
	public String orgDate;							//起飞日期
	
	public String airLineName;						//航空公司
	
	public String flightNo;							//航班号
	
	public String planeType;						//机型
	
	/**
	 * Prices here are ints, so any fractional amount is lost before it reaches this class.
	 */
	public int aduTicketPrice;						//成人票面价
	
	public int taxPrice;							//机场建设费
	
	public int iolPrice;							//燃油附加费
	
	public int spePrice;							//特惠机票
	
	public String orgTime;							//起飞时间
	
	public String dstTime;							//到达时间
	
	public String orgJetquay;						//起飞航站楼
	
	public String dstJetquay;						//到达航站楼
	
	public String orgChCity;						//起飞城市中文名
	
	public String dstChCity;						//到达城市中文名
	
	/**
	 * This is an int even though its comment calls it a description, so it is a code, not text.
	 */
	public int ProductMsg;							//产品政策描述
	
	public String seatCode;							//舱位
	
	public int ProductType;							//产品类型
	
	public String depAirport;						//起飞机场
	
	public String arrAirport;						//到达机场
	
	public String seatMsg;							//特惠标签
	
}
