/*
 * One response of frequent travellers: fastjson fills the total count, the last modification time,
 * an integer availability flag and the Passenger list.
 */
package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.na517.model.Passenger;

import java.util.ArrayList;

public class FrequentTravellers {

    @JSONField(name = "TotalCount")
    public int totalCount;

    @JSONField(name = "LastModifyTime")
    public String lastModifyTime;
	
	@JSONField(name = "IsAvailable")
	public int isAvailable;

	@JSONField(name = "FrequentTravellerList")
	public ArrayList<Passenger> frequentTravellerList;
	
}
