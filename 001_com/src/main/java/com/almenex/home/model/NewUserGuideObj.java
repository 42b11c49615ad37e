package com.almenex.home.model;

import java.io.Serializable;

/**
 * Type1 to Type4 go with ButtonType and GuestTag; usually only some of them are set.
 */
public class NewUserGuideObj implements Serializable {
    public String ButtonText;
    public String ButtonRedirect;
    public String TagTitle;
    public String TagSubTitle;
    /**
     * Stored as an int here, while ButtonType is a string.
     */
    public int GuestTag;    //1	入住	2	携程
    public String ButtonType;   //1	入住	2	超级会员	3	尊享会员	4	入住
    public Type1Obj Type1;      //入住类型
    public Type2Obj Type2;      //携程用户类
    public Type3Obj Type3;      //尊享类
    public Type4Obj Type4;      //超级会员类

}
