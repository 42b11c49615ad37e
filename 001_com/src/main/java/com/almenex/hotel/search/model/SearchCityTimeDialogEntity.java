/*
 * Serializable model holding one public message string for a dawn room prompt dialog.
 */
package com.almenex.hotel.search.model;

import java.io.Serializable;

/**
 * 凌晨钟点房弹窗提示信息
 */
public class SearchCityTimeDialogEntity implements Serializable{

    public String dawnRoomMsg;// 描述弹窗提示内容
}
