package com.almenex.home.wifi.persenter;

import java.io.Serializable;

/*
 * wifi - 空间网络连接失败，跳失败页面，出现连接群模块
 * 群模块信息
 */

public class WifiTeamInfo implements Serializable {

    //群聊Icon
    public String HeadImgUrl;

    //提示信息
    public String Message;

    //群ID标识
    public String TeamId;


    //按钮显示文字
    public String ButtonText;

}
