package com.almenex.home.entity;

import java.io.Serializable;

public class GeneralSearch implements Serializable, Comparable<GeneralSearch> {
	// <Id>0</Id>
	// <Code>NJS</Code>
	// <Name>南京市</Name>
	// <Pingyin>nanjingshi</Pingyin>
	// <Jiancheng>njs</Jiancheng>
	// <Rank>0</Rank>
	// <CityName />
	// <Type>0</Type>

	public int Type;
	public String Name;// 城市名
	public String Code;// 城市代码
	public String Rank;
	public String CityName;// 城市名称
	// "Pingyin": "dongzhishi",
	// "Jiancheng": "dzs"
	public String Pingyin;// 拼音
	public String Jiancheng; // 拼音简称

	// "Payload": null,
	// "SearchType": "hz"
	// 0:全局，1：品牌，2：城市
	public String Payload;
	// 区分品牌和全局的数据
	public String SearchType;


	// "PayloadHotCommentEntity": {
	// "cityHotel": [{
	// "cityEHotelId": null,
	// "cityEGroupId": null,
	// },
	public PayloadHotCommentEntity PayloadHotCommentEntity;

	public BrandEntity BrandEntity;
	public boolean Highlight;

	/**
	 * 客户端自定义数据参数
	 */
	// 用于排序,优先级
	public int segmentCount = 0;
	public String Participle;// 分词
	public String Comment;// 注释

	/**
	 * Sorts by segmentCount from high to low.
	 */
	@Override
	public int compareTo(GeneralSearch another) {

		// A null argument gives 1, so this entry sorts after null. The result is not the reverse
		// when the two entries swap roles.
		if (another != null && this.segmentCount > another.segmentCount) {
			return -1;
		} else if (another != null && this.segmentCount == another.segmentCount) {
			return 0;
		}

		return 1;
	}

}
