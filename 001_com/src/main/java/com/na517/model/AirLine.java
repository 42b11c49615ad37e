/*
 * Serializable airline record mapped by fastjson from the JSON keys "code", "name", "simple_name"
 * and "phone". airImg has no annotation, so it keeps its own name.
 */
package com.na517.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.na517.util.StringUtil;

import java.io.Serializable;

/**
 * 航空信息
 */
public class AirLine implements Serializable {
	private static final long serialVersionUID = 1L;
	@JSONField(name="code")
	private String airCode;// 航空公司代码
	@JSONField(name="name")
	private String airName;// 航空公司名称（中文名）
	private String airImg;// 航空公司小图标

    @JSONField(name="simple_name")
    private String simpleName;//航空公司简称
    @JSONField(name="phone")
    private String phone;//电话
    /**
     * Returns "" instead of null or empty, so callers can show it directly; getPhone does the
     * same, while the code, name and image getters return the raw value.
     */
    public String getSimpleName() {
        if (StringUtil.isEmpty(simpleName))
            return "";
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getPhone() {
        if (StringUtil.isEmpty(phone))
            return "";
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAirCode() {
		return airCode;
	}

	public void setAirCode(String airCode) {
		this.airCode = airCode;
	}

	public String getAirName() {
		return airName;
	}

	public void setAirName(String airName) {
		this.airName = airName;
	}

	public String getAirImg() {
		return airImg;
	}

	public void setAirImg(String airImg) {
		this.airImg = airImg;
	}

	/**
	 * Returns the constant 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
