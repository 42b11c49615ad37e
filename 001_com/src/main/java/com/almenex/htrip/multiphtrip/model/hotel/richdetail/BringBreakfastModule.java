/*
 * Holds the breakfast-order state nested in BreakfastModule: title, content, pickup place, two
 * reservable counts, a show flag, a state code and an error message, each with plain accessors and
 * no checks.
 */
package com.almenex.htrip.multiphtrip.model.hotel.richdetail;

import java.io.Serializable;

// 充饥早餐
public class BringBreakfastModule implements Serializable {
    private String Title;
    private String Content;
    private String WhereToTake;
    /**
     * The two counts are independent ints, per room and per date by their notes; nothing here
     * keeps one below the other, and both read 0 until set.
     */
    private int CurReserveNum; // 当前房间可预定数量
    private int CanReserveNum; // 当前日期可预定数量
    private boolean IsShow;
    private int State;
    private String ErrorMessage; // 错误提示信息

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }


    public String getWhereToTake() {
        return WhereToTake;
    }

    public void setWhereToTake(String whereToTake) {
        WhereToTake = whereToTake;
    }

    public int getCurReserveNum() {
        return CurReserveNum;
    }

    public void setCurReserveNum(int curReserveNum) {
        CurReserveNum = curReserveNum;
    }

    public int getCanReserveNum() {
        return CanReserveNum;
    }

    public void setCanReserveNum(int canReserveNum) {
        CanReserveNum = canReserveNum;
    }

    /**
     * The accessors for IsShow are named isShow and setShow, so bean-style tools see a property
     * called show; it reads false until set.
     */
    public boolean isShow() {
        return IsShow;
    }

    public void setShow(boolean show) {
        IsShow = show;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }
}
