package com.almenex.traval.order.entity;

import java.io.Serializable;

/**
 * Description: 航段信息 实体
 */

public class FlightSegment implements Serializable {


//    *起飞机场       DepartAirportCode       三字码
//    *到达机场       ArriveAirportCode        三字码
//    *起飞城市       DepartCityCode           三字码
//    *到达城市       ArriveCityCode           三字码
//    *起飞时间       TakeOffTime             格式：yyyy-MM-dd HH:mm:ss
//    *到达时间       ArriveTime               格式：yyyy-MM-dd HH:mm:ss
//    *舱等           CabinClass              Y,C,F
//    *舱位           SubClass                取值范围（A-Z）
//    *飞机型号       CraftType               空客A320，波音737，波音757，波音767，波音777，庞巴迪，公务机，未知，停飞机型
//    *航班号         FlightNo
//    *销售规则       SaleType
//    *               TGQPolicyRule
//    *               BookingSeatCount        数字
//    *出发航站楼     DepartTerminalID        航站楼名称
//    *到达航站楼     ArriveTerminalID        航站楼名称
//    PID             是否有值取决于产品类型
//    *产品类型     ProductType
//    MealType        餐食类型，要一直返回过来，调detail接口才能拿到
//            *DepartCityCode   传三字码
//    *ArriveCityCode   传三字码

    public String DepartAirportCode;
    /**
     * Airport and city codes are three-letter codes, and times are strings in yyyy-MM-dd HH:mm:ss,
     * per the table above.
     */
    public String ArriveAirportCode;

    public String DepartCityCode;
    public String ArriveCityCode;
    public String TakeOffTime;
    public String ArriveTime;
    public String CabinClass;
    public String SubClass;
    public String CraftType;
    public String FlightNo;
    public String SaleType;
    public String TGQPolicyRule;
    /**
     * A primitive int, so an unset count is sent as 0, not left out.
     */
    public int BookingSeatCount;
    public String DepartTerminalID;
    public String ArriveTerminalID;

    /**
     * Price, HZPrice and the fees below are not listed in the table above, and being doubles they
     * default to 0.0 when unset.
     */
    public double Price;
    public double HZPrice;
    public String ProductType;
    public String MealType;
    /**
     * Per the table, whether PID holds a value depends on the product type.
     */
    public String PID;

    public String PolicyId;
    public String Carrier;
    public double BuildFee;
    public double FuelFee;

}
