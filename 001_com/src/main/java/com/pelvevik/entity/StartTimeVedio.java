/*
 * Holds one start-up video or cover image entry. downloadId is a long, and the active window is
 * kept as the StartDate and EndDate strings.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 开机视频和封面对象
 */
public class StartTimeVedio implements Serializable {
    public long downloadId;// 下载视频文件downloadId
    public String FileName;// name(video/image)
    public int Seconds;// time
    public String VideoUrl;// Videoaddress
    public String StartDate;
    public String EndDate;
    public String FirstFrameImgUrl;// 显示封面

}
