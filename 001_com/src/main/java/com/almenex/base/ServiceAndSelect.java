/*
 * Serializable group of service items under one title and tag code. Each item is a search code
 * paired with its display text.
 */
package com.almenex.base;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceAndSelect implements Serializable{
    public String DisplayTitleCode;//：TAG代码，UX1,UX2,UX3,UX4,UX5分别代表UX交互界面的1,2,3,4,5象限，UL：URGENT LOCATION紧急联络图片
    public String DisplayTitle;//标题描述
    public ArrayList<ServiceAndSelectChilder> Items;//集合
}
