package com.almenex.traval.order.entity;

import java.io.Serializable;

/**
 * Description: 联系信息 实体
 */

public class ContactInfo implements Serializable{
//    *名称               备注               数据类型               说明
//    *MobilePhone1       移动电话1           VARCHAR（32）
//    *MobilePhone2       移动电话2           VARCHAR（32）
//    ContactFax         传真信息            VARCHAR（64）
//    *ContactEmail       邮箱地址           VARCHAR（64）
//    *ContactTel         联系人电话         VARCHAR（32）

    public String MobilePhone1;
    /**
     * The field names match the keys in the column table above, including their capitalisation, so
     * renaming a field renames its entry.
     */
    public String MobilePhone2;
    public String ContactFax;
    public String ContactEmail;
    public String ContactTel;
}
