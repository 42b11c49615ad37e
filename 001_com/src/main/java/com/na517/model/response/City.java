/*
 * Describes a city parsed from the server, with fastjson mapping CityName and CityCode onto cname
 * and code.
 */
package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.na517.util.StringUtil;

import java.io.Serializable;

/**
 * 城市信息
 * 
 */
public class City implements Serializable
{
    private static final long serialVersionUID = 1L;
    public String searchKey;
    @JSONField(name = "CityName")
	public String cname;
	@JSONField(name = "CityCode")
	public String code;
	public String airport;
	public String ename;
	public String qyp;
	public String jpy;
	public int country;
	public int isap; 
	/**
	 * 城市代码或城市名称任一相同（忽略大小写）即视为同一城市
	 */
	public boolean equals(Object o)
	{
		// Returns true when this city's code is non-empty and equals the other's ignoring case, or
		// else when its name is non-empty and matches the same way; for example, codes PEK and pek
		// match even if the names differ.
		if (o != null && o instanceof City)
		{
			City _o = (City) o;
			if (!StringUtil.isEmpty(code) && code.equalsIgnoreCase(_o.code) ||
					!StringUtil.isEmpty(cname) && cname.equalsIgnoreCase(_o.cname))
					return true;
		}
		return false;
	}

    @Override
    public String toString()
    {
        String toString = "{city:"+cname+"code:"+code+"}";
        return toString;
    }
}
