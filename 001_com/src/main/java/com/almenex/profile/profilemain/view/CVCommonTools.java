/*
 * Shows a titled list of tool entries inside a vertical LinearLayout and routes taps on them.
 * updateDisplayItem() filters the incoming items by member group and bank-card visibility and
 * fills the company-info subtitle. It then hands the shared list to the adapter. When an item is
 * tapped, its link opens first, either as a React Native screen or as a web view. A second
 * dispatch on the item type then opens a native page or asks the host listener for login or
 * settings. Call setPageNumStr() and setCvCommonToolsListener() before taps arrive, because
 * tracking ids and login prompts depend on them.
 */
package com.almenex.profile.profilemain.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.memberCenter.UsualActivity;
import com.pelvevik.reactnative.ReactNativeRouter;
import com.almenex.common.EventTracker;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.common.membergroup.MemberGroupManager;
import com.almenex.hwallet.walletActivity.MyBankCardActivity;
import com.almenex.profile.language.LanguageActivity;
import com.almenex.profile.mycompany.MyCompanyActivity;
import com.almenex.profile.profilemain.adapter.CommonToolsAdapter;
import com.almenex.profile.profilemain.model.CommonToolsData;
import com.almenex.profile.profilemain.model.CommonToolsItemData;
import com.almenex.profile.profilemain.model.GuestCompanyInfo;
import com.almenex.profile.securitycenter.SecurityCenterActivity;

import java.util.ArrayList;
import java.util.List;

/***
 * 常用工具
 */
public class CVCommonTools extends LinearLayout {

    private ListView commonToolsLv;
    private CommonToolsAdapter commonToolsAdapter;
    private Context mContext;
    /**
     * The same list instance feeds the adapter and the click handler. updateDisplayItem() clears
     * and refills it in place, so positions reported by the ListView index into it directly.
     */
    private List<CommonToolsItemData> commonToolsItemData = new ArrayList<>();
    private TextView titleTv;
    private CommonToolsListener cvCommonToolsListener;
    /**
     * Both values are null until setPageNumStr() runs, and event ids are built by appending fixed
     * codes to them.
     */
    private String pageNumStr,hzPageNum;    // 埋点用的页面编号

    public CVCommonTools(Context context) {
        super(context);
        init(context);
    }

    public CVCommonTools(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVCommonTools(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCvCommonToolsListener(CommonToolsListener cvCommonToolsListener) {
        this.cvCommonToolsListener = cvCommonToolsListener;
    }

    /**
     * Returns an empty string when the context is missing or no longer alive, so the title lookup
     * in init() gets a harmless fallback.
     */
    private String getStringByRes(@StringRes int resId) {
        if (mContext != null && NetworkUtil.isContextAlive(mContext)) {
            return mContext.getString(resId);
        }
        return "";
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.fm_profile_v2_common_tools, this);
        commonToolsLv = rootView.findViewById(R.id.fmProfileCommonToolsLv);
        titleTv = rootView.findViewById(R.id.fmProfileCommonToolsTitleTv);
        // Localized text under the key, falling back to the string resource. updateDisplayItem()
        // may later replace it with the server's module title.
        titleTv.setText(LanguageUtils.getString("key.13.21", getStringByRes(R.string.str_777)));
        commonToolsAdapter = new CommonToolsAdapter(mContext);
        commonToolsLv.setAdapter(commonToolsAdapter);
        commonToolsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops taps whose position no longer matches the list, for example after a refill
                // that shortened it.
                if (StringUtil.isEmpty(commonToolsItemData) || position < 0 || position >= commonToolsItemData.size()) {
                    return;
                }
                CommonToolsItemData itemData = commonToolsItemData.get(position);
                TrackUtil.onEvent(mContext, pageNumStr + "037", itemData.getItemText());
                // The link branch and the type dispatch below are independent. An item that has
                // both a link and one of the known types triggers both.
                if (itemData != null && !StringUtil.isEmpty(itemData.getLinkUrl())) {
                    addTraceEvent(itemData);
                    if (ReactNativeRouter.isReactNativeUrl(itemData.getLinkUrl())) {
                        context.startActivity(ReactNativeRouter.buildIntent(context, itemData.getLinkUrl()));
                    } else {
                        gotoWebView(itemData.getLinkUrl(), itemData.getItemText());
                    }
                }

                if ("selectLanguage".equalsIgnoreCase(itemData.getItemType())) {
                    gotoSelectLanguagePage();
                } else if ("commonInfo".equalsIgnoreCase(itemData.getItemType())) {
                    EventTracker.track(hzPageNum, "016", null);
                    gotoCommonInfoPage();
                } else if ("bankCard".equalsIgnoreCase(itemData.getItemType())) {
                    gotoBrankCard();
                } else if ("companyInfo".equalsIgnoreCase(itemData.getItemType())) {
                    EventTracker.track(hzPageNum, "022", null);
                    gotoMyCompanyInfoPage();
                } else if ("privacyPattern".equalsIgnoreCase(itemData.getItemType())) {
                    EventTracker.track(hzPageNum, "018", null);
                    // The security page needs a logged-in user. Without one, the host listener is
                    // asked to handle login and nothing else runs.
                    if (!AppUtils.isLogin()){
                        if (cvCommonToolsListener != null) {
                            cvCommonToolsListener.onLoginRequired();
                        }
                        return;

                    }
                    Intent intent = new Intent(mContext, SecurityCenterActivity.class);
                    intent.putExtra("prePageNumStr", pageNumStr);
                    mContext.startActivity(intent);
                } else if ("setting".equalsIgnoreCase(itemData.getItemType())){
                    EventTracker.track(hzPageNum, "021", null);
                    if (cvCommonToolsListener != null) {
                        cvCommonToolsListener.onSettingClick();
                    }
                }
            }
        });
    }

    /**
     * 进入企业信息填写页面
     */
    private void gotoMyCompanyInfoPage() {
        // Login is checked with AppUtils.isLogin(), while the bank-card and common-info paths
        // below treat a null GuestInfo instance as logged out.
        if (!AppUtils.isLogin()) {
            if (cvCommonToolsListener != null) {
                cvCommonToolsListener.onLoginRequired();
            }
            return;
        }
        Intent intent = new Intent(mContext, MyCompanyActivity.class);
        mContext.startActivity(intent);
    }

    private void gotoBrankCard() {
        GuestInfo mGuestInfo = GuestInfo.GetInstance();
        if (mGuestInfo == null) {
            if (cvCommonToolsListener != null) {
                cvCommonToolsListener.onLoginRequired();
            }
            return;
        }
        Intent intent = new Intent(mContext, MyBankCardActivity.class);
        intent.putExtra("prePageNumStr", pageNumStr);
        mContext.startActivity(intent);
    }

    /**
     * 进入常用信息界面
     */
    private void gotoCommonInfoPage() {
        GuestInfo mGuestInfo = GuestInfo.GetInstance();
        if (mGuestInfo == null) {
            if (cvCommonToolsListener != null) {
                cvCommonToolsListener.onLoginRequired();
            }
            return;
        }
        Intent i = new Intent(mContext, UsualActivity.class);
        i.putExtra("prePageNumStr", pageNumStr);
        i.putExtra("FragmentKind", UsualActivity.FRAGMENT_KIND_USUAL);
        mContext.startActivity(i);

    }

    /**
     * The list is cleared first, so a null commonToolsData, or one with no tools, leaves the
     * adapter with an empty list. In group A, && binds tighter than ||: companyInfo items are
     * always skipped, and bankCard items only when shouldHideBankCard() is true. Other groups skip
     * only hidden bank cards, then set the subtitle of the first companyInfo item from
     * companyInfo.
     */
    public void updateDisplayItem(CommonToolsData commonToolsData, GuestCompanyInfo companyInfo) {
        commonToolsItemData.clear();
        if (commonToolsData != null) {
            if (commonToolsData.getModuleTitle() != null && !StringUtil.isEmpty(commonToolsData.getModuleTitle().getCommonTools())) {
                titleTv.setText(commonToolsData.getModuleTitle().getCommonTools());
            }
            if (!StringUtil.isEmpty(commonToolsData.getCommonTools())) {
                if ("A".equalsIgnoreCase(MemberGroupManager.getMemberGroup())) {
                    // A 组会员不展示企业信息
                    for (CommonToolsItemData commonToolsItemData : commonToolsData.getCommonTools()) {
                        if ("companyInfo".equalsIgnoreCase(commonToolsItemData.getItemType())
                                || "bankCard".equalsIgnoreCase(commonToolsItemData.getItemType()) && AppUtils.shouldHideBankCard()) {
                            continue;
                        }
                        this.commonToolsItemData.add(commonToolsItemData);
                    }
                } else {
                    for (CommonToolsItemData commonToolsItemData : commonToolsData.getCommonTools()) {
                        if ("bankCard".equalsIgnoreCase(commonToolsItemData.getItemType()) && AppUtils.shouldHideBankCard()) {
                            continue;
                        }
                        this.commonToolsItemData.add(commonToolsItemData);
                    }

                    if (companyInfo != null) {
                        for (CommonToolsItemData commonToolsItemData : this.commonToolsItemData) {
                            if ("companyInfo".equalsIgnoreCase(commonToolsItemData.getItemType())) {
                                commonToolsItemData.setItemSubText(getCompanyInfoDes(companyInfo.getOldCompanyState(),
                                        companyInfo.getCompanyName()));
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The adapter receives the same list object held in the field, not a copy made here.
        commonToolsAdapter.setData(commonToolsItemData);
    }

    /**
     * Updates only the subtitle of the first companyInfo item, in place. It does nothing while the
     * list is empty, so it has an effect only after updateDisplayItem() has loaded items.
     */
    public void updateCompanyInfoDisplay(int companyState, String companyName) {
        if (StringUtil.isEmpty(commonToolsItemData)) {
            return;
        }
        for (CommonToolsItemData commonToolsItemData : commonToolsItemData) {
            if ("companyInfo".equalsIgnoreCase(commonToolsItemData.getItemType())) {
                commonToolsItemData.setItemSubText(getCompanyInfoDes(companyState,
                        companyName));
                break;
            }
        }
        commonToolsAdapter.setData(commonToolsItemData);
    }

    /**
     * Maps a company state to a subtitle. State 0 gives the key.1.125 text alone. States 1, 4 and
     * 11 give the name followed by the key.1.126 text. State 2 uses key.1.127 and state 3 uses
     * key.1.128. States 12 and 13 also use key.1.126, prefixed by the name only when one is given.
     * Any other state yields an empty string. For example, state 2 with name "Acme" returns "Acme"
     * followed by the localized key.1.127 text, and a null name contributes nothing.
     */
    private String getCompanyInfoDes(int oldCompanyState, String companyName) {
        String result = "";
        switch (oldCompanyState) {
            case 0:
                return LanguageUtils.getString("key.1.125", mContext.getResources().getString(R.string.str_788));
            case 1:
            case 4:
                result =
                        StringUtil.nullToEmpty(companyName) + LanguageUtils.getString("key.1.126", mContext.getResources().getString(R.string.str_789));
                                       break;
            case 2:
                return StringUtil.nullToEmpty(companyName) + LanguageUtils.getString("key.1.127", mContext.getResources().getString(R.string.str_790));
            case 3:
                return StringUtil.nullToEmpty(companyName) + LanguageUtils.getString("key.1.128", mContext.getResources().getString(R.string.str_791));
            default:
                switch (oldCompanyState) {
                    case 11:
                        result =
                                StringUtil.nullToEmpty(companyName) + LanguageUtils.getString("key.1.126", mContext.getResources().getString(R.string.str_789));
                        break;
                    case 12:
                    case 13:
                        result =
                                !StringUtil.isEmpty(companyName)
                                        ? StringUtil.nullToEmpty(companyName + LanguageUtils.getString("key.1.126", mContext.getResources().getString(R.string.str_789)))
                                        : LanguageUtils.getString("key.1.126", mContext.getResources().getString(R.string.str_789));
                        break;
                }
        }
        return result;
    }

    private void gotoSelectLanguagePage() {
        Intent intent = new Intent(mContext, LanguageActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Sends an event only for four item types, each with its own code under hzPageNum. Other types
     * are not tracked.
     */
    private void addTraceEvent(CommonToolsItemData itemData) {
        if (itemData == null || itemData.getItemType() == null) {
            return;
        }
        // An item without a type is left untracked, since switching on a null String throws; the
        // caller only reaches this for items that have a link.
        switch (itemData.getItemType()) {
            case "aiServant":
                EventTracker.track(hzPageNum, "017", null);
                break;
            case "memberPlan":
                EventTracker.track(hzPageNum, "015", null);
                break;
            case "joinAlmenex":
                EventTracker.track(hzPageNum, "019", null);
                break;
            case "feedbackOnline":
                EventTracker.track(hzPageNum, "020", null);
                break;
            default:
                break;
        }
    }

    /**
     * 打开webView
     */
    private void gotoWebView(String url, String title) {
        // Opens the web view with the URL, the page number and the parameter map from AppUtils.
        // When no title is given, a fixed fallback title is used.
        if (StringUtil.isEmpty(url))
            return;
        Intent intent = new Intent(mContext, MemberCenterWebViewActivity.class);
        Bundle b = new Bundle();
        b.putString("URL", url);
        b.putString("title", title == null ? "示例酒店" : title);
        b.putSerializable("map", AppUtils.getParamMap(mContext));
        b.putString("prePageNumStr", pageNumStr);
        intent.putExtras(b);
        mContext.startActivity(intent);
    }

    /**
     * Sets both tracking prefixes together: pageNumStr feeds TrackUtil events and the
     * prePageNumStr extras, and hzPageNum feeds EventTracker codes.
     */
    public void setPageNumStr(String pageNumStr, String hzPageNum) {
        this.pageNumStr = pageNumStr;
        this.hzPageNum = hzPageNum;
    }

    /**
     * Implemented by the host, which performs login and settings navigation on this view's behalf.
     */
    public interface CommonToolsListener {

        void onLoginRequired();

        void onSettingClick();
    }
}
