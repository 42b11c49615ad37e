/*
 * Lets the user pay an order personally or on a company account and, for company payment, pick an
 * approver. init wires the RadioGroup to changeToCommonPay or changeToPersonalPay. Each of these
 * updates payType, the reminder text and the approver row, then reports the change through
 * ArAccountListener. initData has to supply the reminder texts, the FragmentManager and the
 * tracking page number before these paths work fully. A click on the approver row only tells the
 * listener. selectApproverName resolves the current approver through setSelectArApprover and opens
 * a half-screen list whose selection writes back selectedApproverIndex, selectArApprover and the
 * shown name.
 */
package com.almenex.hotel.fillorder.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.common.CVSelectedItemHalfPopSimple;
import com.almenex.hotel.common.HZHalfPopSimpleItemInfo;
import com.almenex.hotel.fillorder.model.CompanyArApproverData;
import com.almenex.hotel.fillorder.model.CompanyArApproverItem;

import java.util.ArrayList;
import java.util.List;

public class CVHzFillOrderArAccount extends LinearLayout {

    private Context mContext;
    /**
     * 支付类型：个人支付、公司支付
     */
    private RadioGroup payTypeRg;
    /**
     * 提示文本
     */
    private TextView paytTypeRemindTv;

    /**
     * 当前支付类型：
     * 1：公司支付；0,个人支付，默认为个人支付
     */
    private int payType;
    /**
     * 点击选择审批人弹窗容器
     */
    private View selectApproverView;
    /**
     * 审批人名字
     */
    private TextView approverNameTv;
    /**
     * 个人支付提示文本
     */
    private String arPersonalText;
    /**
     * 公司支付提示文本
     */
    private String arCompanyText;
    /**
     *  初始化审批人列表时默认选中的item position
     */
    private int selectedApproverIndex = -1;
    /**
     * 审批人列表选中的item
     */
    private CompanyArApproverItem selectArApprover;
    /**
     * 公司挂账审批人集合
     */
    private List<CompanyArApproverItem> companyArApproverList;
    /**
     * 是否有审批人
     */
    private boolean isNeedApprove;

    /**
     * 审批人选择弹窗
     */
    private FragmentManager fragmentManager;
    /**
     * 当前页面编号，用于埋点
     */
    private String pageNumStr;

    /**
     * onApproverClick fires only when isNeedApprove is true. onPayTypeChanged receives 1 for
     * company or 0 for personal, and only when the type actually changes.
     */
    public interface ArAccountListener {

        /**
         * 点击了选择审批人
         */
        void onApproverClick();

        /**
         * 个人支付、公司支付改变
         *
         * @param payType 支付类型
         */
        void onPayTypeChanged(int payType);
    }

    private ArAccountListener cvHzFillOrderArAccountListener;

    public void setCvHzFillOrderArAccountListener(ArAccountListener cvHzFillOrderArAccountListener) {
        this.cvHzFillOrderArAccountListener = cvHzFillOrderArAccountListener;
    }

    public CVHzFillOrderArAccount(Context context) {
        super(context);
        init(context);
    }

    public CVHzFillOrderArAccount(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHzFillOrderArAccount(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View layout = LayoutInflater.from(mContext).inflate(R.layout.cv_hz_fill_order_ar_account, this);
        payTypeRg = layout.findViewById(R.id.cvFillOrderArAccountPayTypeRg);
        paytTypeRemindTv = layout.findViewById(R.id.cvFillOrderArAccountPayRemindTv);
        selectApproverView = layout.findViewById(R.id.cvFillOrderArAccountApproverNameSelectView);
        approverNameTv = layout.findViewById(R.id.cvFillOrderArAccountApproverNameTv);

        //选择支付类型
        payTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.cvFillOrderArAccountCompanyPayRb) {// 公司挂账
                    // The tracking ID is pageNumStr plus a suffix; before initData, pageNumStr is
                    // null and the ID becomes "null043".
                    TrackUtil.trackClick(mContext, pageNumStr + "043");
                    changeToCommonPay();
                } else if (checkedId == R.id.cvFillOrderArAccountPersonalPayRb) {// 个人支付
                    TrackUtil.trackClick(mContext, pageNumStr + "042");
                    changeToPersonalPay();
                }
            }
        });

        //点击拉起选择审批人弹窗
        selectApproverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackUtil.trackClick(mContext, pageNumStr + "044");
                // The click is tracked even when no approver is needed, but the listener is told
                // only when one is.
                if(isNeedApprove && cvHzFillOrderArAccountListener != null){
                    cvHzFillOrderArAccountListener.onApproverClick();
                }
            }
        });
    }

    /**
     * 切换至公司支付
     */
    void changeToCommonPay() {
        // Returning on an unchanged type avoids a duplicate callback; payType starts at 0, so
        // switching to personal before any company switch does nothing.
        if (payType == 1) {
            return;
        }
        payType = 1;
        setRemindText();
        if (isNeedApprove) {
            selectApproverView.setVisibility(VISIBLE);
            // The name is filled only if setSelectArApprover or the pop selection has already
            // picked an approver; otherwise the row keeps its previous text.
            if(selectArApprover != null){
                approverNameTv.setText(selectArApprover.getName());
            }
        }else{
            selectApproverView.setVisibility(GONE);
        }

        if(cvHzFillOrderArAccountListener != null){
            cvHzFillOrderArAccountListener.onPayTypeChanged(payType);
        }
    }

    /**
     * 切换至个人支付
     */
    void changeToPersonalPay() {
        if (payType == 0) {
            return;
        }
        payType = 0;
        setRemindText();
        selectApproverView.setVisibility(GONE);
        if(cvHzFillOrderArAccountListener != null){
            cvHzFillOrderArAccountListener.onPayTypeChanged(payType);
        }
    }

    /**
     * 手动切换至其他指定支付方式：0.个人支付 1.公司支付
     */
    public void changePayType(int payTypeParam) {
        // Any value other than 1 maps to child 0, so this assumes the RadioGroup's first two
        // children are the personal and company buttons in that order.
        int radioButtonIndex = 0;
        if (payTypeParam == 1) {
            radioButtonIndex = 1;//定位至公司支付RadioButton
        }
        RadioButton radioButton = (RadioButton) payTypeRg.getChildAt(radioButtonIndex);
        // RadioButton.toggle only checks an unchecked button, and the check then runs the group
        // listener, which does the switch, tracking and callback.
        radioButton.toggle();
    }

    /**
     * Only the reminder text is refreshed here, using the current payType; approver row visibility
     * changes only on a later pay type switch.
     */
    public void initData(boolean isNeedApprove, String arPersonalText, String arCompanyText, FragmentManager fragmentManager, String pageNumStr) {
        this.fragmentManager = fragmentManager;
        this.isNeedApprove = isNeedApprove;
        this.arPersonalText = arPersonalText;
        this.arCompanyText = arCompanyText;
        this.pageNumStr = pageNumStr;
        setRemindText();
    }

    /**
     * 更新支付类型描述文字
     */
    @SuppressWarnings("deprecation")
    private void setRemindText(){
        // For example, payType 1 uses arCompanyText; null or empty text leaves the reminder view
        // unchanged.
        String formatStr = payType == 1 ? arCompanyText : arPersonalText;
        if(!StringUtil.isEmpty(formatStr)){
            // From Android N the mode argument is required; older versions use the one-argument
            // form.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                paytTypeRemindTv.setText(Html.fromHtml(formatStr, Html.FROM_HTML_MODE_LEGACY));
            }else {
                paytTypeRemindTv.setText(Html.fromHtml(formatStr));
            }
        }
    }

    /**
     * 更新审批人数据
     *
     * @param arApproverData 审批人列表数据
     */
    public void setSelectArApprover(CompanyArApproverData arApproverData) {
        // Null or empty data leaves the list and the current selection as they were.
        if(arApproverData == null || StringUtil.isEmpty(arApproverData.getCompanyArApproverList())){
            return;
        }
        companyArApproverList = arApproverData.getCompanyArApproverList();
        // 未选中审批人
        if(selectedApproverIndex < 0){
            // 最后指定的默认审批人
            if(arApproverData.getDefaultCompanyArApprover() != null){
                // The default approver is taken first and then located in the list by memberId,
                // ignoring case. The loop has no break, so the last match wins. Each list item's
                // memberId must be non-null, because equalsIgnoreCase is called on it.
                selectArApprover = arApproverData.getDefaultCompanyArApprover();
                // 匹配默认审批人是否在列表中
                for(int k = 0; k < companyArApproverList.size(); k++){
                    if(companyArApproverList.get(k) != null && companyArApproverList.get(k).getMemberId().equalsIgnoreCase(selectArApprover.getMemberId())){
                        selectedApproverIndex = k;
                    }
                }
            }
        }else if(selectedApproverIndex >= companyArApproverList.size()){// 已选择审批人，但原选中的index已不在继续范围，更新为未选中
            // Selection is kept by position, so an index still within the new list's size is
            // reused even if the list content changed.
            selectedApproverIndex = -1;
        }
        // 匹配失效或无设置默认装填，则取默认、第一个
        if(selectedApproverIndex < 0){
            // If the default approver is missing from the list or none was given, the first entry
            // is used. This overwrites the default taken above, so for example a default not found
            // in a 3-item list resolves to index 0.
            selectedApproverIndex = 0;
        }
        selectArApprover = companyArApproverList.get(selectedApproverIndex);
        approverNameTv.setText(selectArApprover.getName());

    }

    /**
     * 选择审批人
     *
     * @param arApproverData 审批人列表数据
     */
    public void selectApproverName(CompanyArApproverData arApproverData) {
        if(fragmentManager == null){
            return;
        }
        // Without approver data a toast is shown and no pop opens.
        if (arApproverData == null || StringUtil.isEmpty(arApproverData.getCompanyArApproverList())) {
           ToastUtil.show(mContext, R.string.str_733);
            return;
        }
        // 设置审批人信息
        setSelectArApprover(arApproverData);
        // 弹出审批人选择弹窗
        CVSelectedItemHalfPopSimple cvSelectedItemHalfPopSimple = null;
        // A fragment already registered under this tag is reused as it is, keeping the items and
        // listener it was built with; the list below is not rebuilt for it.
        Fragment fragmentHalfPop = fragmentManager.findFragmentByTag("CreditCardSelectHalfPopWin");
        //若找到说明之前已被附着,直接在frame容器中挂上
        if (fragmentHalfPop != null && fragmentHalfPop instanceof CVSelectedItemHalfPopSimple) {
            cvSelectedItemHalfPopSimple = (CVSelectedItemHalfPopSimple) fragmentHalfPop;
        } else {
            List<HZHalfPopSimpleItemInfo> hzHalfPopSimpleItemInfoList = new ArrayList<>();
            for(CompanyArApproverItem companyArApproverItem : companyArApproverList){
                // Items are added in list order with an empty second field, so pop positions match
                // indexes in companyArApproverList.
                hzHalfPopSimpleItemInfoList.add(new HZHalfPopSimpleItemInfo(companyArApproverItem.getName(), ""));
            }
            // 标题：审批人选择
            String title = mContext.getResources().getString(R.string.str_713);
            // The pop opens with the approver resolved by setSelectArApprover already marked.
            cvSelectedItemHalfPopSimple = new CVSelectedItemHalfPopSimple(title, hzHalfPopSimpleItemInfoList, selectedApproverIndex);
            cvSelectedItemHalfPopSimple.setListener(new CVSelectedItemHalfPopSimple.ItemSelectListener() {
                @Override
                public void onItemSelected(int position) {
                    // This guards against positions outside the current list, which may have been
                    // replaced by a later setSelectArApprover call.
                    if (StringUtil.isEmpty(companyArApproverList) || position < 0 || position >= companyArApproverList.size()) {
                        return;
                    }
                    selectedApproverIndex = position;
                    selectArApprover = companyArApproverList.get(selectedApproverIndex);
                    approverNameTv.setText(selectArApprover.getName());

                }
            });
        }
        if (fragmentManager != null && cvSelectedItemHalfPopSimple != null) {
            // The pop is shown under the same tag looked up above, so a later call can find it.
            cvSelectedItemHalfPopSimple.show(fragmentManager.beginTransaction(), "CreditCardSelectHalfPopWin");
        }
    }

    /**
     * 获取支付类型
     *
     * @return  0：个人支付 1：公司支付
     */
    public int getPayType() {
        return payType;
    }

    /**
     * 获取企业挂账当前选中的审批人
     *
     * @return  当前选中的审批人
     */
    public CompanyArApproverItem getSelectArApprover() {
        return selectArApprover;
    }
}
