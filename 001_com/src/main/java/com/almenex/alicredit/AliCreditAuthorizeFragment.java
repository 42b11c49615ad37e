/*
 * A screen that collects a member's name and ID number, prefills them from the GuestInfo
 * singleton, and shows an optional banner and three optional text sections taken from the
 * AppEntity configuration. On submit it posts the entered values with the order's name and mobile
 * to a save endpoint. The fragment passes itself as the request callback, so the request-lifecycle
 * overrides show a loading dialog, alert on failure, or call ResultCallback and pop this screen on
 * success. It must be created through newInstance so the callback and order values are set before
 * the view is built.
 */
package com.almenex.alicredit;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GuestInfo;
import com.almenex.common.TrackUtil;

import org.json.JSONObject;

public class AliCreditAuthorizeFragment extends BaseFragment {
    private EditText nameEdit;
    private EditText idEdit;
    private Button submitButton;
    private ResultCallback resultCallback;
    /**
     * Both order values default to empty strings until newInstance replaces them, and are sent
     * unchanged as the memberNameOrder and mobileOrder parameters.
     */
    private String memberNameOrder = "";
    private String mobileOrder = "";

    private ImageView bannerView;
    private LinearLayout notesLayout;
    private LinearLayout conditionsLayout;
    private LinearLayout rulesLayout;
    private TextView notesText;
    private TextView conditionsText;
    private TextView rulesText;

    /**
     * resultCallback may be null, since onResponseSuccess checks it before use; prePageNumStr is
     * not declared in this class.
     */
    public static AliCreditAuthorizeFragment newInstance(ResultCallback resultCallback, String memberNameOrder, String mobileOrder, String prePageNumStr) {
        AliCreditAuthorizeFragment aliCreditAuthorizeFragment = new AliCreditAuthorizeFragment();
        aliCreditAuthorizeFragment.resultCallback = resultCallback;
        aliCreditAuthorizeFragment.memberNameOrder = memberNameOrder;
        aliCreditAuthorizeFragment.mobileOrder = mobileOrder;
        aliCreditAuthorizeFragment.prePageNumStr = prePageNumStr;
        return aliCreditAuthorizeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set ahead of the super call; click ids are built by appending a three-digit suffix to
        // this value, e.g. "763" + "003" gives "763003" for the submit button.
        this.pageNumStr = "763";
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated root is kept in the inherited view field, which loadBanner and loadNotes
        // search, so both must run after this line.
        this.view = inflater.inflate(R.layout.alicreditid_fragment, null);
        this.nameEdit = (EditText) this.view.findViewById(R.id.alicreditauthorizeName);
        this.idEdit = (EditText) this.view.findViewById(R.id.alicreditauthorizeID);
        this.submitButton = (Button) this.view.findViewById(R.id.alicreditauthorizeSubmit);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackClick(activity, pageNumStr + "003");
                submitAuth();
            }
        });
        // One watcher serves both fields and tells them apart by which one has focus.
        nameEdit.addTextChangedListener(textWatcher);
        idEdit.addTextChangedListener(textWatcher);

        //读取会员姓名和证件号
        String name = "";
        String idCode = "";
        // The name is prefilled whenever GuestInfo exists, but the ID number only when idType
        // equals "C01"; otherwise the ID field starts empty.
        if (GuestInfo.GetInstance() != null) {
            name = (GuestInfo.GetInstance()).Name;
            if ("C01".equals(GuestInfo.GetInstance().idType)) {
                idCode = GuestInfo.GetInstance().idCode;
            }
        }
        //加载banner
        loadBanner();
        // Runs after the watchers are attached, so the setText calls reach afterTextChanged, which
        // tracks only if a field is focused at that moment.
        fillInputs(name, idCode);
        //加载notes
        loadNotes();
        return view;
    }

    private void loadBanner() {
        AppEntity appEntity = AppEntity.GetInstance(activity);
        // The banner loads only when a URL is configured; on a load failure Glide shows the
        // alicredithelp drawable instead.
        if (appEntity != null && !TextUtils.isEmpty(appEntity.AliCreditLiveBanner1)) {
            this.bannerView = (ImageView) view.findViewById(R.id.alicreditbanner);
            Glide.with(this.activity).load(appEntity.AliCreditLiveBanner1).dontAnimate().dontTransform().error(R.drawable.alicredithelp).into(this.bannerView);
        }
    }

    /**
     * An empty or null value leaves that field as it is in the layout.
     */
    private void fillInputs(String name, String idCode) {
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
        }
        if (!TextUtils.isEmpty(idCode)) {
            idEdit.setText(idCode);
        }
    }

    private void loadNotes() {
        notesLayout = (LinearLayout) view.findViewById(R.id.alicreditnotesLay);
        conditionsLayout = (LinearLayout) view.findViewById(R.id.alicreditconditionsLay);
        rulesLayout = (LinearLayout) view.findViewById(R.id.alicreditrulesLay);
        notesText = (TextView) view.findViewById(R.id.alicreditnotes);
        conditionsText = (TextView) view.findViewById(R.id.alicreditconditions);
        rulesText = (TextView) view.findViewById(R.id.alicreditrules);
        AppEntity appEntity = AppEntity.GetInstance(activity);
        String notesStr = null;
        String conditionsStr = null;
        String rulesStr = null;
        // With no AppEntity all three strings stay null, so every section below is hidden.
        if (appEntity != null) {
            notesStr = appEntity.AliCreditLiveNotes1;
            conditionsStr = appEntity.AliCreditLiveNotes2;
            rulesStr = appEntity.AliCreditLiveNotes3;
        }
        //注意事项
        if (!TextUtils.isEmpty(notesStr)) {
            notesLayout.setVisibility(View.VISIBLE);
            notesText.setText(notesStr);
        } else {
            notesLayout.setVisibility(View.GONE);
        }
        //入住条件
        if (!TextUtils.isEmpty(conditionsStr)) {
            conditionsLayout.setVisibility(View.VISIBLE);
            conditionsText.setText(conditionsStr);
        } else {
            conditionsLayout.setVisibility(View.GONE);
        }
        //规则
        if (!TextUtils.isEmpty(rulesStr)) {
            rulesLayout.setVisibility(View.VISIBLE);
            rulesText.setText(rulesStr);
        } else {
            rulesLayout.setVisibility(View.GONE);
        }
    }

    private void submitAuth() {
        try {
            JSONObject param = new JSONObject();
            // Input is trimmed first, so text made only of spaces counts as empty in every test
            // below.
            String name = nameEdit.getText().toString().trim();
            String id = idEdit.getText().toString().trim();
            // Compares the trimmed input against the stored Name as it is, without trimming the
            // stored value.
            if (!StringUtils.isEmpty(name) && GuestInfo.GetInstance() != null
                    && !name.equals(GuestInfo.GetInstance().Name)) {
                TrackUtil.trackEvent(activity, "300004", "1");//表示姓名被修改了
            }
            // Both tracking events can fire on the same tap, and both are sent before validation,
            // so they are recorded even when the toast below stops the submit.
            if (StringUtils.isEmpty(id)) {
                TrackUtil.trackEvent(activity, "300004", "2");
            }
            // The same emptiness test guards the toast and the parameter fill, so on blank input
            // only the toast is shown and no request is sent.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(id)) {
                Toast.makeText(getActivity(), "信用住仅支持会员本人预订入住，请输入正确的会员信息", Toast.LENGTH_LONG).show();
                return;
            } else {
                param.put("memberNameOrder", memberNameOrder);
                param.put("mobileOrder", mobileOrder);
                param.put("memberNameSubmit", name);
                param.put("cardNoSubmit", id);
            }
            // The fragment itself is the callback here, so onBeforeRequest, onResponseSuccess and
            // onResponseError below receive this request.
            RequestInfo info = new RequestInfo(1, "/local/Guest/SaveAliCreditLiveUserInfo/", param, new ResponseResult(), this, true);
            RequestSender.send(activity, info);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBeforeRequest(int requestO) {
        // The dialog is stored in an inherited field; touching outside it does not dismiss it, so
        // it stays up while the request runs.
        dialog = NetworkUtil.createLoadingDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return super.onBeforeRequest(requestO);
    }


    @Override
    public boolean onResponseSuccess(ResponseResult responseResult, int request) {
        // On success the callback runs first, then popBackStackImmediate removes this screen
        // synchronously; getFragmentManager returns null once the fragment is detached, and that
        // case is skipped.
        if (responseResult.isSuccess()) {
            if (resultCallback != null) {
                resultCallback.onSuccess();
            }
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStackImmediate();
            }
        } else {
            // A server-side failure shows the server's message and keeps this screen open, so the
            // user can edit and submit again.
            NetworkUtil.showAlert(activity, "错误", responseResult.getMessage());
        }

        return super.onResponseSuccess(responseResult, request);
    }

    @Override
    public boolean onResponseError(Throwable error, String msg, int request) {
        // A transport error shows the message passed in and leaves the screen open.
        NetworkUtil.showAlert(activity, "错误", msg);
        return super.onResponseError(error, msg, request);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // If neither field has focus, for example during a programmatic setText, nothing is
            // tracked.
            if (nameEdit.isFocused()) {
                TrackUtil.trackClick(activity, pageNumStr + "001");
            } else if (idEdit.isFocused()) {
                TrackUtil.trackClick(activity, pageNumStr + "002");
            }
        }
    };

    /**
     * Invoked only when the save request returns success.
     */
    public interface ResultCallback {
        void onSuccess();
    }
}
