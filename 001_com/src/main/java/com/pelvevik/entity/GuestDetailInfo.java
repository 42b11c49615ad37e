/*
 * Extends GuestInfo with member level, wallet, rights and company fields, and keeps one shared
 * instance built from JSON cached under CacheHelper.KEY_GUEST_DETAIL. SaveCache stores new JSON
 * and clears the instance; GetInstance lazily rebuilds it, trying GuestDetailParser first and
 * JsonUtil second; setInstance swaps in an object without touching the cache.
 */
package com.pelvevik.entity;

import android.text.TextUtils;

import com.pelvevik.Common.CacheHelper;
import com.almenex.util.json.JsonUtil;
import com.pelvevik.biz.parser.GuestDetailParser;
import com.almenex.profile.model.GradeInfo;
import com.almenex.profile.model.MemberInfoCompleteAdv;
import com.almenex.profile.model.MemberRight;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

/**
 * 描述: 用户详情。<br>
 */
@NBSInstrumented
public class GuestDetailInfo extends GuestInfo
{
	private static final long serialVersionUID = 8689882495449723091L;

	private static GuestDetailInfo instance = null;
	public String MemberLevelDetailUrl;
	public String MemberPriceDiscount;
	public String MemberRoomKeepTime;
	public String MemberRoomDelayTime;
	public String MemberPointObtain; // 会员积分获取说明
	public int exPoint;
	public float exCardCreditValue;
	public GradeInfo gradeInfo;
	public WalletInfo HTWallet;
	public boolean IsUnionPayActive;
	public int commentOrderNum;
	public int exTopicCount;
	public int exUsualHotelCount;

	public String BankCardRecommend;
	public String CreditCardRecommend;
	public String WalletRecommend;
	public String PointRecommend;
	public MemberInfoCompleteAdv MemberInfoComplete;
	public List<MemberRight> memberRights;
	public List<MemberRight> CompanyRights;
	public int exAvailableECouponsCount;
	public int exPermanentCount;
	public String UnionPayURL;
	public String EarnWalletText;
	public String CardNumEmptyText;
	public String CardBindedText;
	public String EmailEmptyText;
	public String ECouponsCount;
	public String EarnWalletUrl;
	public String HWordOrderListURL;
	public String RegisterTime;
	public String CompanyName;
	public String CompanyAddress;
	public String CompanyPostCode;
	public String CompanyPhone;
	public String CompanyIDNo;
	public String CompanyContactName;
	public String CompanyContacterMobile;
	public String CompanyFax;
	public String ForeverIExtUrl;
	public String ForeverIExtMsg;
	public String ModifyInfoJmpUrl;
	public UpgradeHistory[] MemberUpgradeHistory;

	public static void SaveCache(String content)
	{
		CacheHelper.putString(CacheHelper.KEY_GUEST_DETAIL, content);
		// Clearing it stops GetInstance from returning an object built from the old JSON.
		instance = null;
	}

	public static void setInstance(GuestDetailInfo obj)
	{
		// The cache is not updated, so once SaveCache clears this, GetInstance rebuilds from the
		// last saved JSON instead.
		instance = obj;
	}

	/**
	 * 获取单例对象
	 */
	public static GuestDetailInfo GetInstance()
	{
		if (instance == null)
		{
			String content = CacheHelper.getString(CacheHelper.KEY_GUEST_DETAIL, null);
			// Returns null when nothing is saved; instance stays null, so the next call checks the
			// cache again.
			if (TextUtils.isEmpty(content))
				return null;
			GuestDetailParser parser = new GuestDetailParser();
			try {
				parser.parse(NBSJSONObjectInstrumentation.init(content), null);
				if(parser.hasData()){
					instance = parser.getGuestDetail();
				}
				// Fallback when the parser reports no data or returns null: map the JSON straight
				// onto the fields.
				if (instance == null) {
					instance = JsonUtil.fromJson(content, GuestDetailInfo.class);
				}
			} catch (Exception e) {
				// Exceptions are logged and swallowed; instance is still null here, so the caller
				// gets null and the next call retries.
				e.printStackTrace();
			}
		}
		
		return instance;
	}

}
