package com.pelvevik.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 门店评论
 * 
 */
public class HoteListComment implements Serializable {

	private static final long serialVersionUID = -1750126676144466735L;
	/**
	 * The record's primary key in the comment interface.
	 */
	public String tid; // ## 接口主键ID

	public String hotelID; // ## 门店代码
	public String hotelName; // ## 门店名称
	public String postsContent; // ## 评论内容
	public String postsTime; // ## 评论时间
	public String postTime;
	public String bdate; // ## 入住时间
	public String checkInDate; // ## 退房时间

	public int pageRecordCount; // ## 记录总数
	/**
	 * Per-room-type ratings attached to this comment.
	 */
	public List<RoomComment> APPRoomComments; // : [...], ##房型评价（见《房型评价实体》）
	public List<EvaluationLevel> evaluationLevels; // : [...], ##评价等级列表（见《评价等级实体》）
	public HotelReply Reply; // ## 门店回复

	/**
	 * Client-side UI state, which is not part of the server response.
	 */
	public boolean isExpand; // 是否被展开
	/**
	 * Starts false and is set once the distance to the city centre has been loaded.
	 */
	public boolean IsLoaded = false; // 是否已经加载了城市中心距离

	public String hotelStyle; // 梹馆类型
	public String dining; // 早餐评分
	public String sleep; // 床评分
	public String service; // 服务评分
	public String average; // 总分
	public String sanitation; // 卫生整理评分
	public String shower; // 浴室评分
	public String facility; // 设施设备评分

	/**
	 * One evaluation level with its grade and title, shown alongside the comment.
	 */
	public static class EvaluationLevel implements Serializable {
		public String evaluateGrade;//","评价等级(好评 中评 差评)
		public String evaluateTitle;//":"同住朋友","评价标题
	}
}
