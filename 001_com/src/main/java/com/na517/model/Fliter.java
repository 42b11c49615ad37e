/*
 * Models one selectable filter option and builds the default option lists for three filter groups.
 * Each factory call creates a new list of new objects, so a caller can toggle isSelected on its
 * copy without changing lists handed out elsewhere. Every list starts with a preselected "不限"
 * entry, and the type field tags each entry with its group: 1 for getJinList, 2 for getTakeOffList
 * and 3 for getSpaceList. Only the time-slot entries in getTakeOffList are marked multi-select.
 */
package com.na517.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Title: Fliter
 * <p>
 * Description: 过滤选项
 * </p>
 * 
 */
public class Fliter implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Group code shared by every entry of one list (1, 2 or 3), so a mixed collection can be split
	 * back by group.
	 */
	public int type;
    
    public String value;
    
    /**是否多选
     * */
    public boolean isMultSelect;
    
    /**是否选中
     * */
    public boolean isSelected;
    
    /**
     * Two-entry group 1 list in which both entries are single-select and the first one starts
     * selected.
     */
    public static ArrayList<Fliter> getJinList(){
        ArrayList<Fliter> fliters = new ArrayList<Fliter>();
        Fliter customFliter = new Fliter();
        customFliter.type = 1;
        customFliter.value = "不限";
        customFliter.isMultSelect = false;
        customFliter.isSelected = true;
        fliters.add(customFliter);
        
        Fliter zhidaFliter = new Fliter();
        zhidaFliter.type = 1;
        zhidaFliter.value = "仅直达";
        zhidaFliter.isMultSelect = false;
        zhidaFliter.isSelected = false;
        fliters.add(zhidaFliter);
        
        return fliters;
      
    }
    
    /**
     * Group 2 list: one single-select default followed by four multi-select time slots covering
     * 06:00 to 23:59 with no gaps or overlaps between them.
     */
    public static ArrayList<Fliter> getTakeOffList(){
        ArrayList<Fliter> fliters = new ArrayList<Fliter>();
        Fliter customFliter = new Fliter();
        customFliter.type = 2;
        customFliter.value = "不限";
        customFliter.isMultSelect = false;
        customFliter.isSelected = true;
        fliters.add(customFliter);
        
        Fliter zhidaFliter = new Fliter();
        zhidaFliter.type = 2;
        zhidaFliter.value = "上午(06:00-11:59)";
        // Multi-select slots differ from the single-select default entry, so several of these can
        // be chosen together.
        zhidaFliter.isMultSelect = true;
        zhidaFliter.isSelected = false;
        fliters.add(zhidaFliter);
        
        Fliter zhidaFliter1 = new Fliter();
        zhidaFliter1.type = 2;
        zhidaFliter1.value = "中午(12:00-12:59)";
        zhidaFliter1.isMultSelect = true;
        zhidaFliter1.isSelected = false;
        fliters.add(zhidaFliter1);
        
        Fliter zhidaFliter2 = new Fliter();
        zhidaFliter2.type = 2;
        zhidaFliter2.value = "下午(13:00-18:59)";
        zhidaFliter2.isMultSelect = true;
        zhidaFliter2.isSelected = false;
        fliters.add(zhidaFliter2);
        
        Fliter zhidaFliter3 = new Fliter();
        zhidaFliter3.type = 2;
        zhidaFliter3.value = "晚上(19:00-23:59)";
        zhidaFliter3.isMultSelect = true;
        zhidaFliter3.isSelected = false;
        fliters.add(zhidaFliter3);
        
        return fliters;
      
    }
    
    /**
     * Group 3 list of three single-select entries, with only the first one preselected.
     */
    public static ArrayList<Fliter> getSpaceList(){
        ArrayList<Fliter> fliters = new ArrayList<Fliter>();
        Fliter customFliter = new Fliter();
        customFliter.type = 3;
        customFliter.value = "不限";
        customFliter.isMultSelect = false;
        customFliter.isSelected = true;
        fliters.add(customFliter);
        
        Fliter zhidaFliter = new Fliter();
        zhidaFliter.type = 3;
        zhidaFliter.value = "头等/商务舱";
        zhidaFliter.isMultSelect = false;
        zhidaFliter.isSelected = false;
        fliters.add(zhidaFliter);
        
        Fliter zhidaFliter1 = new Fliter();
        zhidaFliter1.type = 3;
        zhidaFliter1.value = "经济舱";
        zhidaFliter1.isMultSelect = false;
        zhidaFliter1.isSelected = false;
        fliters.add(zhidaFliter1);
        
        return fliters;
      
    }
    
}
