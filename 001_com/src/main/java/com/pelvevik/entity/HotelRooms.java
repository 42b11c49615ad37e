/*
 * A room type with its rate rows in Details and its cheapest row; the methods reorder Details in
 * place or pick out the gift rows.
 */
package com.pelvevik.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 酒店房型
 * 
 */
public class HotelRooms implements Serializable {

	private static final long serialVersionUID = 7616735098339435414L;
	
	public RoomTypeDesc RoomTypeDesc;
	public double MarketPrice;
	public String FloorPrice;
	public int ExchangeRoomPoint;
	
	// 房型名称
	public String roomName;
	// 房型编码
	public String roomType;
	public boolean isBlack;

	// 房型详情
	public List<HotelRoomDetail> Details;
	
	//该房型各个详情中的最便宜的项
	public HotelRoomDetail Cheapest;
	//日期价格列表
	public List<RoomPrice> priceList;
	public List<RoomImage> RoomImages;
	public int position;

	/**
	 * Returns a new list of the rows whose needShowPrice is true, checks the first one and sets
	 * each id to its Details index. For example, [plain, giftA, giftB] gives [giftA with id 1 and
	 * checked, giftB with id 2]. Earlier isCheck values are not cleared.
	 */
	public List<HotelRoomDetail> getHornorGiftRoomList() {
		List<HotelRoomDetail> hrdList = new ArrayList<HotelRoomDetail>();
		if(Details==null || Details.size()<=0) {
			return hrdList;
		}
		HotelRoomDetail hrd;
		boolean isFirst = true;
		for(int i=0; i<Details.size(); i++) {
			hrd = Details.get(i);
			if(!hrd.needShowPrice()) {
				continue;
			}
			if( isFirst ) {
				hrd.isCheck = true;
				isFirst = false;
			}
			hrd.id = i;
			hrdList.add(hrd);
		}
		return hrdList;
	}

	// 荣誉礼赠放最前
	public void hornorGiftToTop() {
		if(Details==null || Details.size()<=0) {
			Details = new ArrayList<HotelRoomDetail>();
		}
		HotelRoomDetail hrd = null;
		// Keeps the last matching row, so only that one is moved to index 0.
		for(int i=0; i<Details.size(); i++) { 
			HotelRoomDetail temp = Details.get(i);
			if(temp.needGoToCheckPeckGiftsActivity()) {
				hrd = temp;
			}
		}
		if(hrd != null) {
			Details.remove(hrd);
			Details.add(0, hrd);
		}
	}
	
	// 最低房价放最前，荣誉礼赠第二
	public void hornorGiftToTopNew() {
		if(Details==null || Details.size()<=0) {
			Details = new ArrayList<HotelRoomDetail>();
		}
		HotelRoomDetail hrd = null;
		for(int i=0; i<Details.size(); i++) { 
			HotelRoomDetail temp = Details.get(i);
			if(temp.needGoToCheckPeckGiftsActivity()) {
				hrd = temp;
			}
		}
		if(hrd != null) {
			Details.remove(hrd);
			Details.add(0, hrd);
		}
		
		// Runs after the gift move, so Cheapest ends up first and the gift row second; it is
		// inserted even if it was not in Details.
		if(Cheapest != null) {
			Details.remove(Cheapest);
			Cheapest.isMemberPrice = true;
			Details.add(0, Cheapest);
		}
	}
}
