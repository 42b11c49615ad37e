/*
 * Result of a passenger list action: the user name, the returned Passenger list, and the
 * KeyIdActionList value kept as a raw string.
 */
package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.na517.model.Passenger;

import java.util.ArrayList;

public class PassengerActionResult {

    @JSONField(name = "UserName")
    public String userName;

    @JSONField(name = "FrequentTravellerList")
    public ArrayList<Passenger> frequentTravellerList;



    @JSONField(name = "KeyIdActionList")
    public String keyIdActionListString;
}
