/*
 * Gathers the self-service modules for a scenario under one name: check-in, payment, stay
 * extension, arrears payment, invoice, breakfast, and a list of further services. Each field is a
 * plain reference with a getter and a setter that pass it through unchanged, so any module may be
 * null when it is absent. Java serialization of an instance also serializes each non-null module,
 * so those types must be serializable too.
 */
package com.almenex.htrip.htripv2.model;

import java.io.Serializable;
import java.util.List;

public class ScenarioSelfService implements Serializable {

    private String Name;
    private com.almenex.htrip.multiphtrip.model.hotel.richdetail.SelfCheckInModule SelfCheckInModule;// 自助入住
    private com.almenex.htrip.multiphtrip.model.hotel.richdetail.PayModule PayModule;// 手机支付
    /**
     * ContinualRoomModule and ArrearagePayModule share the BaseModule type, so only the field name
     * tells them apart, and the compiler would not catch the two setters being swapped.
     */
    private com.almenex.htrip.multiphtrip.model.hotel.richdetail.BaseModule ContinualRoomModule;// 续房
    private com.almenex.htrip.multiphtrip.model.hotel.richdetail.BaseModule ArrearagePayModule;// 补缴
    private com.almenex.htrip.multiphtrip.model.hotel.richdetail.InvoiceModule InvoiceModule;// 发票
    private com.almenex.htrip.multiphtrip.model.hotel.richdetail.BreakfastModule BreakfastModule;// 早餐
    /**
     * A bare list of OtherService, whereas ScenarioDetail's OtherService field wraps such a list
     * together with a name in OtherServiceList.
     */
    private List<com.almenex.htrip.multiphtrip.model.hotel.richdetail.OtherService> OtherSelfService;// 其他服务

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public com.almenex.htrip.multiphtrip.model.hotel.richdetail.SelfCheckInModule getSelfCheckInModule() {
        return SelfCheckInModule;
    }

    public void setSelfCheckInModule(com.almenex.htrip.multiphtrip.model.hotel.richdetail.SelfCheckInModule selfCheckInModule) {
        SelfCheckInModule = selfCheckInModule;
    }

    public com.almenex.htrip.multiphtrip.model.hotel.richdetail.PayModule getPayModule() {
        return PayModule;
    }

    public void setPayModule(com.almenex.htrip.multiphtrip.model.hotel.richdetail.PayModule payModule) {
        PayModule = payModule;
    }

    public com.almenex.htrip.multiphtrip.model.hotel.richdetail.BaseModule getContinualRoomModule() {
        return ContinualRoomModule;
    }

    public void setContinualRoomModule(com.almenex.htrip.multiphtrip.model.hotel.richdetail.BaseModule continualRoomModule) {
        ContinualRoomModule = continualRoomModule;
    }

    public com.almenex.htrip.multiphtrip.model.hotel.richdetail.BaseModule getArrearagePayModule() {
        return ArrearagePayModule;
    }

    public void setArrearagePayModule(com.almenex.htrip.multiphtrip.model.hotel.richdetail.BaseModule arrearagePayModule) {
        ArrearagePayModule = arrearagePayModule;
    }

    public com.almenex.htrip.multiphtrip.model.hotel.richdetail.InvoiceModule getInvoiceModule() {
        return InvoiceModule;
    }

    public void setInvoiceModule(com.almenex.htrip.multiphtrip.model.hotel.richdetail.InvoiceModule invoiceModule) {
        InvoiceModule = invoiceModule;
    }

    public com.almenex.htrip.multiphtrip.model.hotel.richdetail.BreakfastModule getBreakfastModule() {
        return BreakfastModule;
    }

    public void setBreakfastModule(com.almenex.htrip.multiphtrip.model.hotel.richdetail.BreakfastModule breakfastModule) {
        BreakfastModule = breakfastModule;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * object.
     */
    public List<com.almenex.htrip.multiphtrip.model.hotel.richdetail.OtherService> getOtherSelfService() {
        return OtherSelfService;
    }

    /**
     * Accepts null and an empty list alike, and nothing here tells them apart.
     */
    public void setOtherSelfService(List<com.almenex.htrip.multiphtrip.model.hotel.richdetail.OtherService> otherSelfService) {
        OtherSelfService = otherSelfService;
    }
}
