/*
 * A room-selection card that inflates its layout and caches its text views in init. setData hides
 * the whole card whatever it is passed. Two private helpers show or hide the room-preference row
 * and move the room label either beside or below the room number text.
 */
package com.almenex.htrip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.CommonUtil;
import com.pelvevik.R;
import com.pelvevik.entity.OrderInfo;
import com.almenex.htrip.model.HtripDataInfo;

/**
 * 选房
 * 
 * 
 */
public class CVHtripSelfSelectRoom extends LinearLayout{
	
	private Context context;
	private View roomHobbysView;
	private TextView roomHobbysTv, selectRoomNumTv, selectRoomLeftTv, selecrRoomBottomTv;
	
	public CVHtripSelfSelectRoom(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CVHtripSelfSelectRoom(Context context) {
		super(context);
		init(context);
	}

	public CVHtripSelfSelectRoom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

    
	private void init(Context context){
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.fm_htrip_selfselect_room, this);
		findViewIds(view);
	}
	 
	/**
	 * Must run before the helpers below, which use these fields without null checks.
	 */
	private void findViewIds(View view){
		roomHobbysView = view.findViewById(R.id.fm_htrip_select_room_room_hobbys_layout);
		roomHobbysTv = (TextView)view.findViewById(R.id.fm_htrip_select_room_hobbys_tv_id);
		
		selectRoomNumTv =(TextView)view.findViewById(R.id.fm_htrip_select_room_nums_tv_id);
		selectRoomLeftTv = (TextView)view.findViewById(R.id.fm_htrip_select_room_left_tv_id);
		selecrRoomBottomTv = (TextView)view.findViewById(R.id.fm_htrip_select_room_bottom_tv_id);
	}
	
	
	/**
	 * 显示状态
	 * 
	 * @param orderInfo
	 *            订单信息
	 * @param htripDataInfo
	 *            订单附加信息
	 */
	public void setData(OrderInfo orderInfo,HtripDataInfo htripDataInfo){
		// Both arguments are ignored; the card becomes GONE and takes no layout space.
		setVisibility(View.GONE);
	}
	
	/**
	 * 设置房间信息
	 * 
	 * @param htripDataInfo
	 * @param str
	 */
	private void setRoomHobbysStr(HtripDataInfo htripDataInfo ,String str){
		// When CommonUtil.isEmpty reports the AutoCheckIn list as empty, the whole preference row
		// is hidden rather than shown blank.
		if(CommonUtil.isEmpty(htripDataInfo.AutoCheckIn)){
			roomHobbysView.setVisibility(View.GONE);
		} else {
			roomHobbysView.setVisibility(View.VISIBLE);
			
			for(int i = 0,size = htripDataInfo.AutoCheckIn.size();i < size;i ++){
				str += htripDataInfo.AutoCheckIn + " ";
			}
			
			// The text is built from the str argument plus one appended piece and a trailing space
			// per list element.
			roomHobbysTv.setText(str);
		}
	}
	
	private void setSelectRoomTvPosition(int roomLabelId){
		// If the room number text wraps onto two or more lines, the label goes below it; otherwise
		// it sits to the left. getLineCount returns 0 before layout, so a call before layout
		// always takes the left branch.
		if(selectRoomNumTv.getLineCount() > 1){
			selecrRoomBottomTv.setVisibility(View.VISIBLE);
			selectRoomLeftTv.setVisibility(View.GONE);
			// roomLabelId is a string resource id, so setText loads the localized text.
			selecrRoomBottomTv.setText(roomLabelId);
		} else {
			selectRoomLeftTv.setText(roomLabelId);
			selecrRoomBottomTv.setVisibility(View.GONE);
			selectRoomLeftTv.setVisibility(View.VISIBLE);
		}
	}
}
