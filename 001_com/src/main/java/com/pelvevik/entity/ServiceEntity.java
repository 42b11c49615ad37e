/*
 * Represents one hotel facility or service. Two static factories build marker entries with TypeID
 * "10" and "11", and isNoticeService and isMoreService recognise them by the same strings, so the
 * factories and the checks must change together.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 服务设施实体
 */
public class ServiceEntity implements Serializable {

    private static final long serialVersionUID = 3486149770060879995L;
    public String FacilityName;// 设施名称 如宴会厅、空调、洗衣房… string 是
    public String FacilityID;// 设施ID 如宴会厅：A1，空调：A03，洗衣房：C02 string 否
    public String Descript;// 设施描述 描述设施的可使用时间和收费规则 string 是

    public String TypeID;
    public String TypeName;
    public String ImgUrl;
    public String H5Url;

    /**
     * TypeID==10，为了区别其他服务，这里专门加个假数据，处理酒店公告
     */
    public static ServiceEntity createHotelNoticeService(boolean isLog) {
        // Returns null when isLog is false, so callers must check the result before adding it to a
        // list.
        ServiceEntity entity = null;
        if (isLog) {
            entity = new ServiceEntity();
            entity.TypeID = "10";
            entity.FacilityName = "酒店公告";
        }
        return entity;
    }

    public static ServiceEntity createHotelMoreService(boolean isLog) {
        ServiceEntity entity = null;
        if (isLog) {
            entity = new ServiceEntity();
            entity.TypeID = "11";
            entity.FacilityName = "设施详情";
        }
        return entity;
    }

    /**
     * 判断是否是酒店公告 type="10"
     */
    public boolean isNoticeService() {
        // Calling equals on the constant first means a null TypeID yields false instead of
        // throwing.
        if ("10".equals(this.TypeID)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否是设施详情 type="11"
     */
    public boolean isMoreService() {
        if ("11".equals(this.TypeID)) {
            return true;
        } else {
            return false;
        }
    }
}
