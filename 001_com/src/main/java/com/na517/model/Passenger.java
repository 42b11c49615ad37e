/*
 * Serializable passenger record mapped to JSON through fastjson, plus static helpers that turn
 * passenger-type and ID-type codes into Android string resource IDs by looking up resource names
 * with ResourceUtil.getResId. Each helper comes in two overloads with swapped parameters. The
 * (Context, int) ID lookup also maps ID_HK_MACAO to its own string, while the (int, Context) form
 * sends it to the "other" string. equals treats two passengers as the same person when name, ID
 * type, ID number, passenger type and birthday all match.
 */
package com.na517.model;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.na517.util.ResourceUtil;

import java.io.Serializable;

/**
 * Title: Passenger
 * <p>
 * Description: 乘机人
 * </p>
 * 
 */
public class Passenger implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Passenger-type codes are strings, and they are compared against pType, which is bound to the
	 * PType key.
	 */
	public static final String USER_TYPE_ADULT = "0";	// 成人
    
    public static final String USER_TYPE_CHILD = "1";	// 儿童
    
    public static final String USER_TYPE_INFANT = "2";	// 婴儿
    
    /**身份证*/
    public static final int ID_TYPE_CARD = 1;
    
    /**护照*/
    public static final int ID_TYPE_POSSORT = 2;
    
    /**军官证*/
    public static final int ID_TYPE_OFFICERS = 3;
    
    /**士兵证*/
    public static final int ID_TYPE_SOLDOERS = 4;
    
    /**港澳通行证*/
    public static final int ID_HK_MACAO = 9;
    
    /**台湾通行证*/
    public static final int ID_TYPE_TAIWAN = 5;
    
    /**出生证明*/
    public static final int ID_TYPE_BIRTHDAY = 7;
    
    /**学生证*/
    public static final int ID_TYPE_STUDENT = 8;
    
    /**其他*/
    public static final int ID_TYPE_OTHER = 6;
    
    /**
     * Bound to the KeyID key, the same key used by SimplePassenger.keyId.
     */
    @JSONField(name = "KeyID")
    public String keyId;
    
    @JSONField(name = "Name")				//乘机人名字
    public String name;
    
    @JSONField(name = "Gender")			//性别
    public String gender;
    
    @JSONField(name = "Birth")				//生日
    public String mBirthday = "";
    
    @JSONField(name = "PType")				//类型
    public String pType;
    @JSONField(name = "IdType")			//证件类型
    public int idType;
    @JSONField(name = "IdNo")				//证件号
    public String idNumber;
    @JSONField(name = "TicketNo")			//票号
    public String ticketNum;
    @JSONField(name = "PhoneNo")			//手机号
    public String phoneNo;
    /**
     * Bound to the PassengerIndex key.
     */
    @JSONField(name = "PassengerIndex")
    public int index;
    
    @JSONField(name = "Jpy")
    public String jpy;					//姓名拼音
    @JSONField(name = "Qpy")
    public String qpy;					//姓名拼音首字母
    
    @JSONField(name = "InsuranceStatus")
    public int insuranceStatus;			//保险状态
    /**
     * Bound to the same InsurNum key as the InsurNum field declared further down.
     */
    @JSONField(name = "InsurNum")
    public int insuranceSum;			//保险总数
    /**
     * Nested Insurance object read from the Insurance key.
     */
    @JSONField(name = "Insurance")
    public Insurance Insurance;			//保险信息
    
    @JSONField(name = "DataType")
    public int dataType;			
    
    /**
     * Has no annotation, so fastjson maps it by its field name.
     */
    public String insertTime;
    /**
     * Shares the InsurNum JSON key with insuranceSum.
     */
    @JSONField(name = "InsurNum")
    public int InsurNum;
    @JSONField(name = "ModifyTime")
    public String modifyTime;
    
    /**
     * serialize = false leaves this UI selection flag out of serialization.
     */
    @JSONField(serialize = false)
    public boolean selected;
    
    /**
     * 获得证件类型对应的文字
     * 
     * @param idType 证件类型
     * @return 字符串资源ID
     */
    public static int getIdTypeResId(int idType, Context context) {
    	
    	// Every path assigns resId before the return. Unknown codes fall to the "other" string.
    	int resId;
    	
        // ID_HK_MACAO (9) has no case here, so it reaches the default. For example, idType 9 gives
        // book_passenger_id_other, while the (Context, int) overload gives
        // book_passenger_id_hk_mac.
        switch (idType) {
            case Passenger.ID_TYPE_CARD:
            	
            	resId = ResourceUtil.getResId(context, "string", "book_passenger_id_card");
                break;
                
            case Passenger.ID_TYPE_POSSORT:
            	
            	resId = ResourceUtil.getResId(context, "string", "book_passenger_id_passport");
                break;
                
            case Passenger.ID_TYPE_OFFICERS:
            	
            	resId = ResourceUtil.getResId(context, "string", "book_passenger_id_officers");
                break;
                
            case Passenger.ID_TYPE_SOLDOERS:
            	
            	resId = ResourceUtil.getResId(context, "string", "book_passenger_id_soldiers");
                break;
                
            case Passenger.ID_TYPE_TAIWAN:
            	
            	resId = ResourceUtil.getResId(context, "string", "book_passenger_id_taiwan");
                break;
                
            case Passenger.ID_TYPE_OTHER:
            	
            	resId = ResourceUtil.getResId(context, "string", "book_passenger_id_other");
                break;
                
            case Passenger.ID_TYPE_BIRTHDAY:
            	
            	resId = ResourceUtil.getResId(context, "string", "book_passenger_id_birthday");
                break;
                
            case Passenger.ID_TYPE_STUDENT:
            	
            	resId = ResourceUtil.getResId(context, "string", "book_passenger_id_student");
                break;
                
            default:
            	
            	resId = ResourceUtil.getResId(context, "string", "book_passenger_id_other");
                break;
        }
        return resId;
    }
    
    /**
     * 获得乘机人类型的对应的文字
     * 
     * @param pType 乘机人类型
     */
    public static int getPTypeResId(String pType, Context context) {
    	
    	// Starts as the "adult" string, so any code that matches none of the three checks keeps
    	// it. pType must be non-null because pType.equals is called before the == check.
    	int resId = ResourceUtil.getResId(context, "string", "adult");
    	
        if (pType.equals(Passenger.USER_TYPE_ADULT) || pType == Passenger.USER_TYPE_ADULT) {
        	resId = ResourceUtil.getResId(context, "string", "adult");
        }
        
        // The three checks are separate ifs rather than else-ifs. The codes are distinct, so at
        // most one of them matches.
        if (pType.equals(Passenger.USER_TYPE_CHILD) || pType == Passenger.USER_TYPE_CHILD) {
        	
        	resId = ResourceUtil.getResId(context, "string", "child");
        }
        
        if (pType.equals(Passenger.USER_TYPE_INFANT) || pType == Passenger.USER_TYPE_INFANT) {
        	
        	resId = ResourceUtil.getResId(context, "string", "infant");
        }
        return resId;
    }
    
    @Override
    public boolean equals(Object o) {
    	// A null argument or a non-Passenger returns false. Name, ID number and pType are compared
    	// ignoring case; for example, "abc" and "ABC" match. The birthday must match exactly. The
    	// name, idNumber, pType and mBirthday of this object must be non-null.
    	if(o instanceof Passenger) {
    		Passenger p = (Passenger) o;
    		if(name.equalsIgnoreCase(p.name) && idType==p.idType
    		   && idNumber.equalsIgnoreCase(p.idNumber) 
    		   && pType.equalsIgnoreCase(p.pType) 
    		   && mBirthday.equals(p.mBirthday)) {
    			return true;
    		}
    	}
		return false;
    }
    
    /**
     * Same mapping as getIdTypeResId(int, Context), except that ID_HK_MACAO has its own string
     * here.
     */
    public static int getIdTypeResId(Context context, int idType) {
    	
    	int resId;
    	
        switch (idType) {
            case Passenger.ID_TYPE_CARD:
            	
            	resId = ResourceUtil.getResId(context, "string", "book_passenger_id_card");
                break;
                
            case Passenger.ID_TYPE_POSSORT:
            	
            	resId = ResourceUtil.getResId(context, "string", "book_passenger_id_passport");
                break;
                
            case Passenger.ID_TYPE_OFFICERS:
            	
            	resId = ResourceUtil.getResId(context, "string", "book_passenger_id_officers");
                break;
                
            case Passenger.ID_TYPE_SOLDOERS:
            	
            	resId = ResourceUtil.getResId(context, "string", "book_passenger_id_soldiers");
                break;
                
            case Passenger.ID_TYPE_TAIWAN:
            	
            	resId = ResourceUtil.getResId(context, "string", "book_passenger_id_taiwan");
                break;
                
            case Passenger.ID_TYPE_OTHER:
            	
            	resId = ResourceUtil.getResId(context, "string", "book_passenger_id_other");
                break;
                
            case Passenger.ID_TYPE_BIRTHDAY:
            	
            	resId = ResourceUtil.getResId(context, "string", "book_passenger_id_birthday");
                break;
                
                
            case Passenger.ID_TYPE_STUDENT:
            	
            	resId = ResourceUtil.getResId(context, "string", "book_passenger_id_student");
                break;
                
                
            // This is the only lookup that gives code 9 its own resource name.
            case Passenger.ID_HK_MACAO:
            	
            	resId = ResourceUtil.getResId(context, "string", "book_passenger_id_hk_mac");
                break;
            	
            default:
            	
            	resId = ResourceUtil.getResId(context, "string", "book_passenger_id_other");
                break;
        }
        return resId;
    }
    
    /**
     * Any code other than child or infant keeps the "adult" default.
     */
    public static int getPTypeResId(Context context, String pType) {
    	
    	// As in the other overload, a null pType throws at the first equals call.
    	int resId = ResourceUtil.getResId(context, "string", "adult");
    	
        if (pType.equals(Passenger.USER_TYPE_ADULT) || pType == Passenger.USER_TYPE_ADULT) {
        	resId = ResourceUtil.getResId(context, "string", "adult");
        }
        
        if (pType.equals(Passenger.USER_TYPE_CHILD) || pType == Passenger.USER_TYPE_CHILD) {
        	
        	resId = ResourceUtil.getResId(context, "string", "child");
        }
        
        if (pType.equals(Passenger.USER_TYPE_INFANT) || pType == Passenger.USER_TYPE_INFANT) {
        	
        	resId = ResourceUtil.getResId(context, "string", "infant");
        }
        return resId;
    }
}
