/*
 * PNR part of a booking request, nested in BookTicketParam.pnrInfos. It holds the product, policy
 * and tax rate, the adult and child fares and taxes, the passenger list and the list of voyage
 * legs.
 */
package com.na517.model.param;

import com.alibaba.fastjson.annotation.JSONField;
import com.na517.model.Passenger;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 提交预定机票的PNR信息参数
 */
public class PnrInfosParam implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "ProductType")
	public int ProductType;// 产品类型,1:国内机票
	@JSONField(name = "ProductMsg")
	public int ProductMsg;// 数据来源
	@JSONField(name = "ProItemId")
	public String proItemId;// 产品ID
	/**
	 * Fares and taxes are ints, so amounts are whole units and default to 0 when unset.
	 */
	@JSONField(name = "AduTicketPrice")
	public int aduTicketPrice;// 成人票价格
	@JSONField(name = "AduAirBuid")
	public int aduAirBuid;// 成人基建燃油费
	@JSONField(name = "AduOil")
	public int aduOil;// 成人燃油费
	@JSONField(name = "ChdTax")
	public int chdTax;// 儿童票税
	@JSONField(name = "ChdOilFee")
	public int chdOilFee;// 儿童基建燃油
	@JSONField(name = "ChdTicketPrice")
	public int mChdTicketPrice;// 儿童票价格
	@JSONField(name = "PassengerList")
	public ArrayList<Passenger> listPassengers;// 乘机人列表
	@JSONField(name = "VoyageInfo")
	public ArrayList<VoyageInfoParam> voyageInfo;// 航程参数
	/**
	 * The field is spelled pollicyId but is sent as PolicyId.
	 */
	@JSONField(name = "PolicyId")
	public String pollicyId;// 政策ID
	@JSONField(name = "RatePoint")
	public double ratePoint;// 税点
}
