/*
 * Serializable container for a hotel's room list, with display switches, the number of rooms to
 * show, currency choices and a default, guest-per-room options and tip texts.
 */
package com.almenex.hotel.model;

import java.io.Serializable;
import java.util.List;

public class RoomModuleInfo implements Serializable {

    public List<RoomInfo> Rooms;

    public boolean IsOneSelf;

    public boolean IsNewAddOrder;

    public boolean IsShowBigPic;

    public int ShowCount;

    public List<CurrencySelectionObj> CurrencySelections;

    public String DefaultCurrency;

    public List<Integer> GuestPerRoomSelections;     //客人/每房选择的选项列表

    public boolean hasReserveRoom;

    public String NewChannels;

    public String extraInfos;

    public String pointExchangeTips;    //积分兑换提示
}
