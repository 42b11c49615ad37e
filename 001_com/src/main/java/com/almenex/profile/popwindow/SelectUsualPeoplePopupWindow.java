package com.almenex.profile.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.entity.PermanentPerson;
import com.almenex.profile.adapter.SelectUsualPeoplePopupWindowAdapter;
import com.almenex.profile.model.CardCodeNumber;
import com.almenex.profile.presenter.UsualPeoplePresenter;
import com.almenex.util.HotelStyleUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Popup for choosing frequent travellers. The selected ids and selected persons are kept in step
 * with each other, and the rules in setDataInfo decide who may be chosen.
 */
public class SelectUsualPeoplePopupWindow extends PopupWindow implements
        SelectUsualPeoplePopupWindowAdapter.SelectUsualPeoplePopupWindowAdapterListener,
        UsualPeoplePresenter.UsualPeopleView {
    private Context context;
    private ListView listView;
    private Button saveBtn; //保存按钮控件
    private ImageView closeIv; //关闭按钮控件
    private Button addPeopleBtn; //添加常用旅客按钮控件
    /**
     * Holds ids as strings of PermanentPerson.Id; they are compared against Id + "".
     */
    private List<String> selectPeoplesIds = new ArrayList<String>(); //存储选中人的ID list
    private List<PermanentPerson> selectPeoples = new ArrayList<PermanentPerson>(); //存储选中人
    /**
     * Checked only when saving, not when an item is clicked.
     */
    private int maxNum = 5; //最大可选人数
    private List<PermanentPerson> allPeoples = new ArrayList<PermanentPerson>(); //存储所有常用旅客
    private SelectUsualPeoplePopupWindowAdapter selectUsualPeoplePopupWindowAdapter;
    private String cmdId; //会员卡号
    private String checkType; //需要验证的证件类型
    private List<String> invalueCardTypeList; //限制的证件类型
    private List<String> invaluePassengerTypeList; //限制的乘客类型
    private UsualPeoplePresenter selectUsualPeoplePopupWindowPresenter;
    private SelectUsualPeoplePopupWindowListener selectUsualPeoplePopupWindowListener;
    private boolean isTrans;
    private final String NEED_CHINA_NAME_CODE = "C01C63C02C07";
    private final String NEED_EN_NAME_CODE = "C60C55C62C64C06";

    public SelectUsualPeoplePopupWindow(Context context, Dialog dialog) {
        super(context);
        this.context = context;
        selectUsualPeoplePopupWindowPresenter = new UsualPeoplePresenter(context, this, dialog);
        init();
    }

    /**
     * Toggles one person. Removing the person first and then re-adding keeps the lists free of
     * duplicates. Neither isCanSelected nor maxNum is checked here.
     */
    @Override
    public void onItemClickListener(int select) {
        PermanentPerson p = allPeoples.get(select);
        if (selectPeoples.contains(p)) {
            selectPeoples.remove(p);
        }
        if (selectPeoplesIds.contains(String.valueOf(p.Id))) {
            selectPeoplesIds.remove(String.valueOf(p.Id));
        }
        p.selectState = !p.selectState;
        allPeoples.set(select, p);
        if (p.selectState) {
            selectPeoples.add(p);
            selectPeoplesIds.add(p.Id + "");
        }
        // Pushes the changed state back to the list so the row redraws.
        selectUsualPeoplePopupWindowAdapter.setData(allPeoples, cmdId, checkType, invalueCardTypeList, isTrans);
    }

    @Override
    public void onEditClick(int select) {
        PermanentPerson p = allPeoples.get(select);
        if(selectUsualPeoplePopupWindowListener != null){
            selectUsualPeoplePopupWindowListener.onEditPeople(p);
        }
    }

    @Override
    public void onGetPermanentPeoples(List<PermanentPerson> tempPeoples) {
        setPeoples(tempPeoples);
    }

    /**
     * 设置选中人的监听事件
     *
     * @param selectUsualPeoplePopupWindowListener
     */
    public void setSelectUsualPeoplePopupWindowListener(SelectUsualPeoplePopupWindowListener selectUsualPeoplePopupWindowListener) {
        this.selectUsualPeoplePopupWindowListener = selectUsualPeoplePopupWindowListener;
    }

    /**
     * 加载布局 绑定控件 监听事件
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.placeorder_room_preference_select_act, null);
        listView = (ListView) view.findViewById(R.id.placeorder_room_preference_room_hobbys_lv_id);
        saveBtn = (Button) view.findViewById(R.id.placeorder_room_preference_save_btn_id);
        closeIv = (ImageView) view.findViewById(R.id.placeorder_room_preference_close_iv_id);
        addPeopleBtn = (Button) view.findViewById(R.id.popwindw_view_buttons_left_btn_id);
        addPeopleBtn.setVisibility(View.VISIBLE);
        TextView titleNameTv = (TextView) view.findViewById(R.id.placeorder_room_preference_select_title_tv_id);
        titleNameTv.setText("常用旅客信息");
        closeIv.setOnClickListener(onClickListener);
        saveBtn.setOnClickListener(onClickListener);
        addPeopleBtn.setOnClickListener(onClickListener);
        setContentView(view);
        setWindowLayoutMode(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setAnimationStyle(android.R.style.Animation_Dialog);
        setBackgroundDrawable(null);
        // The popup must be focusable so key events reach the view's key listener.
        setOutsideTouchable(false);
        setFocusable(true);
        selectUsualPeoplePopupWindowAdapter = new SelectUsualPeoplePopupWindowAdapter(context, this);
        listView.setAdapter(selectUsualPeoplePopupWindowAdapter);
        update();
        // Back pressed down closes the popup; returning true consumes the event so the key up does
        // nothing more.
        view.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    closePopupWinodw();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 设置显示要求 可选 不可选等等
     *
     * @param validePassengerTypes 入住人限制类型
     * @param valideCardType       证件限制类型
     * @param checkedList          已选中的人
     * @param maxCount             最多可选的人数
     * @param isTrans              传递给列表适配器的标记
     */
    public void setDataInfo(String[] validePassengerTypes, String[] valideCardType,
                            String[] checkedList, int maxCount, boolean isTrans) {
        // Both restriction lists are reset first, so a call with empty arrays drops restrictions
        // from an earlier call.
        if (invaluePassengerTypeList != null) {
            invaluePassengerTypeList = null;
        }
        this.isTrans = isTrans;
        if (invalueCardTypeList != null) {
            invalueCardTypeList = null;
        }
        if (!CommonUtil.isEmpty(validePassengerTypes)) {
            invaluePassengerTypeList = Arrays.asList(validePassengerTypes);
        }
        if (!CommonUtil.isEmpty(valideCardType)) {
            invalueCardTypeList = Arrays.asList(valideCardType);
        }
        maxNum = maxCount;
        // Ids that are passed in replace the current selection. With none, all selection and
        // selectability is cleared before the rules run again.
        if (!CommonUtil.isEmpty(checkedList)) {
            selectPeoplesIds = new ArrayList<String>(Arrays.asList(checkedList));
        } else {
            selectPeoplesIds.clear();
            selectPeoples.clear();
            for (int i = 0; i < allPeoples.size(); i++) {
                allPeoples.get(i).isCanSelected = false;
                allPeoples.get(i).selectState = false;
            }
        }
        // Re-applies the restrictions to the people already loaded.
        setPeoples(new ArrayList<PermanentPerson>(allPeoples));
    }

    /**
     * 对常用旅客数据做限制处理 以及选中的数据做回显
     *
     * @param peoples
     */
    private void setPeoples(List<PermanentPerson> peoples) {
        allPeoples.clear();
        if (!CommonUtil.isEmpty(peoples)) {
            allPeoples.addAll(peoples);
        }
        // Rebuilds the selected persons from the stored ids, only when there are ids. A repeated
        // id adds the same person twice.
        if (!CommonUtil.isEmpty(selectPeoplesIds)) {
            selectPeoples.clear();
            for (int i = 0; i < allPeoples.size(); i++) {
                PermanentPerson p = allPeoples.get(i);
                for (String s : selectPeoplesIds) {
                    if (s.equals(p.Id + "")) {
                        selectPeoples.add(p);
                    }
                }
            }
        }

        // Every person starts unselectable and unselected. An unallowed passenger type and card
        // type together produce a message naming both allowed lists. Failing only one produces a
        // message for that one. A missing name makes the person unselectable with no message.
        // Otherwise the person is selectable and the message is cleared.
        for (int i = 0; i < allPeoples.size(); i++) {
            PermanentPerson select = allPeoples.get(i);
            select.isCanSelected = false;
            select.selectState = false;
            String warningMsg = "";
            if (invaluePassengerTypeList != null && !invaluePassengerTypeList.contains(select.PassengerType) && invalueCardTypeList != null && !invalueCardTypeList.contains(select.CardType)) {
                warningMsg += "乘客类型仅支持:";
                for (String str : invaluePassengerTypeList) {
                    warningMsg += HotelStyleUtils.getPassengerTypeName(str) + "、";
                }
                // Drops the trailing "、" left by the loop. For example, "仅支持:A、B、" becomes
                // "仅支持:A、B".
                warningMsg = warningMsg.substring(0, warningMsg.length() - 1);
                warningMsg += ";证件类型仅支持:";
                for (String str : invalueCardTypeList) {
                    warningMsg += HotelStyleUtils.getCardTypeName(str) + "、";
                }
                warningMsg = warningMsg.substring(0, warningMsg.length() - 1);
                select.warningMsgStr = warningMsg;
            } else if (invaluePassengerTypeList != null && !invaluePassengerTypeList.contains(select.PassengerType)) {
                warningMsg += "乘客类型仅支持:";
                for (String str : invaluePassengerTypeList) {
                    warningMsg += HotelStyleUtils.getPassengerTypeName(str) + "、";
                }
                warningMsg = warningMsg.substring(0, warningMsg.length() - 1);
                select.warningMsgStr = warningMsg;
            } else if (invalueCardTypeList != null && !invalueCardTypeList.contains(select.CardType)) {
                warningMsg += "证件类型仅支持:";
                for (String str : invalueCardTypeList) {
                    warningMsg += HotelStyleUtils.getCardTypeName(str) + "、";
                }
                warningMsg = warningMsg.substring(0, warningMsg.length() - 1);
                select.warningMsgStr = warningMsg;
            } else if (StringUtils.isEmpty(select.Name)) {
                select.isCanSelected = false;
            } else {
                select.warningMsgStr = "";
                select.isCanSelected = true;
            }
            // A person who was selected stays selected only if still selectable; otherwise the
            // person is dropped from the selection. The loop stops after the first id match.
            for (int j = 0; j < selectPeoples.size(); j++) {
                PermanentPerson p = selectPeoples.get(j);
                if (p.Id == select.Id) {
                    if (select.isCanSelected) {
                        select.selectState = true;
                        selectPeoples.set(j, select);
                    } else {
                        selectPeoples.remove(j);
                    }
                    break;
                }
            }
            allPeoples.set(i, select);
        }
        // 根据仍然选中的人重建ID列表
        if (!CommonUtil.isEmpty(selectPeoples)) {
            selectPeoplesIds.clear();
            for (PermanentPerson p : selectPeoples) {
                selectPeoplesIds.add(p.Id + "");
            }
        }
        selectUsualPeoplePopupWindowAdapter.setData(allPeoples, cmdId, checkType, invalueCardTypeList, isTrans);
    }

    /**
     * 关闭常用旅客弹窗
     */
    public void closePopupWinodw() {
        if (this != null && isShowing()) {
            dismiss();
        }
    }

    /**
     * 展示常用旅客弹窗 清空已选数据 拉取常用旅客数据请求
     *
     * @param parent
     */
    public void show(View parent) {
        selectPeoples.clear();
        if (!(this instanceof PopupWindow)) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            VdsAgent.showAtLocation((PopupWindow) this, parent, Gravity.NO_GRAVITY, 0, 0);
        }
        // The request result comes back through onGetPermanentPeoples, which runs the selection
        // rules.
        GetPeoples();
    }

    /**
     * 监听事件
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            switch (v.getId()) {
                case R.id.placeorder_room_preference_close_iv_id:
                    closePopupWinodw();
                    break;
                case R.id.popwindw_view_buttons_left_btn_id:
                    if (selectUsualPeoplePopupWindowListener != null) {
                        selectUsualPeoplePopupWindowListener.onAddPeople();
                    }
                    break;
                case R.id.placeorder_room_preference_save_btn_id:
                    // Saving needs between 1 and maxNum people selected. Each failed check leaves
                    // the popup open and shows a toast.
                    if (CommonUtil.isEmpty(selectPeoples)) {
                        ToastUtil.show(context, "您还没有选择旅客信息哦！");
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }

                    if (selectPeoples.size() > maxNum) {
                        ToastUtil.show(context, "最多只能选" + maxNum + "个旅客哦！");
                        NBSEventTraceEngine.onClickEventExit();
                        return;
                    }
                    // Without a listener, save does nothing and the popup stays open.
                    if (selectUsualPeoplePopupWindowListener != null) {
                        setSelectPeoples();
                        selectUsualPeoplePopupWindowListener.onSelectPeople(selectPeoples);
                        closePopupWinodw();
                    }
                    break;
                default:
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };


    /**
     * 获取常用联系人数据
     */
    public void GetPeoples() {
        selectUsualPeoplePopupWindowPresenter.requestPermanentPeoples();
    }

    public interface SelectUsualPeoplePopupWindowListener {
        public void onSelectPeople(List<PermanentPerson> ps);

        public void onAddPeople();

        void onEditPeople(PermanentPerson p);
    }

    // 点确定之前对选中的人的证件做出相应处理
    private void setSelectPeoples() {
        if (selectPeoples != null && selectPeoples.size() > 0) {
            for (PermanentPerson per : selectPeoples) {
                if (per.MultipleInfos != null && per.MultipleInfos.size() > 0) {
                    CardCodeNumber card = null;
                    if (per.CRMID != null && per.CRMID.equals(cmdId)) {
                        for (CardCodeNumber ccn : per.MultipleInfos) {
                            if (ccn.CardType != null && ccn.CardType.equals(checkType)) {
                                card = ccn;
                                break;
                            }
                        }
                    } else {
                        if (!CommonUtil.isEmpty(per.MultipleInfos)) {
                            card = per.MultipleInfos.get(0);
                        }
                    }
                    if (card != null) {
                        per.CardNo = card.CardNo;
                        per.CardType = card.CardType;
                        per.CardTypeName = card.CardTypeName;
                        if (StringUtils.isEmpty(per.Name)) {
                            per.Name = per.LastNameEn + "/" + per.FirstNameEn;
                        }
                    }
                }
            }
        }
    }

    /**
     * Both values are replaced together; a null argument clears the field.
     */
    public void setCmdIdAndCheckType(String cmdId, String checkType) {
        this.checkType = null;
        this.cmdId = null;
        this.checkType = checkType;
        this.cmdId = cmdId;
    }
}
