package com.almenex.profile.model;

import java.io.Serializable;

public class CardCodeNumber implements Serializable {

	public String CRMID;
	public String Id;
	public String CardExpiryDate;
	public String CardTypeName;
	public String CardType;
	public String CardNo;

	@Override
	public boolean equals(Object o) {
		if (o instanceof CardCodeNumber){
			CardCodeNumber number = (CardCodeNumber)o;
			if(number != null && number.CardNo != null && number.CardType != null){
				return number.CardNo.equals(CardNo) && number.CardType.equals(CardType);
			}
		}
		return false;
	}
}
