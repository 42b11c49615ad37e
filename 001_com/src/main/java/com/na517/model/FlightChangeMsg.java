/*
 * Flight-change notification that adds flight number, order id, start time and a status code to
 * BaseMsg. getMsgDesc builds a one-line description from them.
 */
package com.na517.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.na517.util.DateUtil;

public class FlightChangeMsg extends BaseMsg {

    private static final long serialVersionUID = 1L;
    @JSONField(name = "FlightNum")
    public String flightNum;//航班号
    /**
     * The JSON key "Id" fills orderId, separate from the inherited id field.
     */
    @JSONField(name = "Id")
    public String orderId;//订单id
    @JSONField(name = "StartTime")
    public String startTime;//原起飞时间
    @JSONField(name = "Status")
    public int status;
    //1  起飞时间提前
    //2  起飞时间延误
    //3  航班取消
    //4  航班变更

    public static String getMsgDesc(FlightChangeMsg msg) {
        // Builds the formatted start time, three spaces and 航班 plus the flight number, then
        // appends a status word; e.g. status 2 and flight "CA100" give "<time>   航班CA100延误", and a
        // status outside 1 to 4 appends nothing.
        String desc = DateUtil.formatTime(msg.startTime) + "   " + "航班" + msg.flightNum;
        switch (msg.status){
            case 1:
                desc += "提前";
                break;
            case 2:
                desc += "延误";
                break;
            case 3:
                desc += "取消";
                break;
            case 4:
                desc += "变更";
                break;
        }
        return desc;
    }
}
