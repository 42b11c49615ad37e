package com.almenex.traval.order.entity;

import java.io.Serializable;

/**
 * Description: 报销数据 实体
 */

public class DeliverInfo implements Serializable{


//    *Id         id       NUMBER	*Id为0表示使用常联系人，>0表示已保存的报销数据Id
//    *sign       Int     1         默认传1
//    *BillType    INT       NUMBER     发票类型,1:机打增值税发票,2：非机打增值税发票(暂不使用),3:行程单
//    *InvoiceTitle    发票抬头        VARCHAR(128)
//    *TaxNumber    纳税人识别号        VARCHAR(128)
//    *ReceiverName    收件人姓名       VARCHAR(64)
//    *Province     省             VARCHAR(16)
//    *City         城市           VARCHAR(16)
//    *District     区县           VARCHAR(16)
//    *PostCode     邮编           VARCHAR(32)
//    *Addr         邮寄地址         VARCHAR(256)
//    ExpressPhone   联系电话         VARCHAR(16)
//    IsTravelInvoice    是否全额报销  BOOLEAN

    public int Id;
    /**
     * Per the table above, Id 0 means the frequent contact and a value above 0 is a saved record;
     * sign is normally 1.
     */
    public int sign;
    /**
     * BillType per the table: 1 machine-printed VAT invoice, 3 itinerary; 2 is listed as unused.
     */
    public int BillType;
    public String InvoiceTitle;
    public String TaxNumber;
    public String ReceiverName;
    public String Province;
    public String City;
    public String District;
    public String PostCode;
    public String Addr;
    public String ExpressPhone;
    /**
     * A primitive boolean is never null and starts out false.
     */
    public boolean IsTravelInvoice;
}
