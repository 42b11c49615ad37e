/*
 * Groups linked ticket orders with their total amount and a serial number.
 */
package com.na517.model.response;

import java.io.Serializable;
import java.util.List;

//机票关联信息
public class AssociationInfoResult  implements Serializable {

	public List<NewOrderInfo> OrderInfos;
	public double TotalMoney;
	public String SerialNumber;

}
