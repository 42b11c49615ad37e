/*
 * Shows a member's profile from a GuestInfo and a GuestDetailInfo, and lets the member change the
 * name, head picture, email, password, mobile number and identity document. In onClick each row
 * either adds a child fragment over android.R.id.content or starts an activity for a result, and
 * onActivityResult later acts on that result by its request code. Saving sends the name, sex and
 * identity fields as request type 2, and a cropped head picture is uploaded as request type 1.
 * onResponseSuccess and onResponseError tell the two requests apart by that number. The head
 * picture flow runs camera or gallery (code 4), then crop (code 3), then upload, and keeps the
 * camera file name in a shared preference between the steps.
 */
package com.pelvevik.UI.fragment.My;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogHelper;
import com.pelvevik.Common.PreferenceHelper;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.Order.EditOnlyModifyNameFragment;
import com.pelvevik.UI.Order.EditNameFragment;
import com.pelvevik.biz.DefaultImageLoadingListener;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.CardType;
import com.pelvevik.entity.GuestDetailInfo;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.UpgradeHistory;
import com.pelvevik.memberCenter.MyIdentificationCardActivity;
import com.pelvevik.memberCenter.ValidateSysPhoneNumberActivity;
import com.pelvevik.widget.CircleImageView;
import com.pelvevik.widget.MyPopupWindow;
import com.pelvevik.zxing.image.ImageFileUtils;
import com.almenex.common.EventTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;

import org.json.JSONObject;

/**
 * 编辑个人资料
 */
public class EditPersonFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 编辑完成监听
     */
    public interface EditCompleteListener {
        void onComplete(String phoneNum, String name);
    }

    public interface EmailResetListener {
        void onResetEmail(String email);
    }

    /**
     * Told by EditMobileFragment once the server took the new mobile number.
     */
    public interface CompleteListener {
        void onResetMobile(String mobile);
    }

    /**
     * Request type numbers passed to RequestInfo and compared in onResponseSuccess: 1 is the head
     * picture upload in saveCropImg, 2 is the profile update in saveGuestInfo.
     */
    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeFive = 5;
    TextView nameView;
    TextView emailView;
    private View rootView;
    /**
     * The profile being edited. saveGuestInfo replaces it with a fresh object, and
     * onActivityResult writes the returned mobile and id values into it.
     */
    private GuestInfo guestInfo;
    /**
     * Package-visible so NameEditCallback can update its name-altered flag. It is set by
     * newInstance and reloaded from the singleton in every onResume.
     */
    GuestDetailInfo guestDetailInfo;
    private TextView identityTypeView;
    private TextView mobileView;
    private EditText identityCodeEdit;

    /**
     * When non-null, its code overrides the id type in both saveGuestInfo and onSaveInstanceState.
     */
    private CardType cardType = null; // 证件类型
    private int cardTypeIndex = -1;
    private CardTypeAdapter cardTypeAdapter = null;

    private boolean isEditable = true;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener imageLoadingListener = new DefaultImageLoadingListener();
    private DisplayImageOptions displayOptions;
    private Dialog loadingDialog;

    private CircleImageView headImage;//头像
    private LinearLayout gradeBg;//等级对应背景
    private ImageView gradeImg;//等级对应的图片
    private TextView memDescView;//会员信息
    private TextView discountView;//折扣
    private TextView pointView;//积分
    private TextView keepTimeView;//免费保留
    private TextView delayTimeView;//免费顺延
    private TextView levelView;//下一个等级

    /**
     * Set just before the save button calls saveGuestInfo, and cleared once request type 2
     * succeeds.
     */
    private boolean saving;//是否保存

    /**
     * Head picture source sheet, kept so dismissPopup can close it from the sheet buttons, the
     * back key, the home button and a successful save. It is set to null afterwards, so a second
     * dismiss does nothing.
     */
    MyPopupWindow popupWindow;

    /**
     * Name put back into nameView when a profile update fails. updateMemberInfo takes it from
     * guestInfo, or empty when there is none, and NameEditCallback replaces it after a name change
     * is saved.
     */
    private String originalName;

    private EditCompleteListener editCompleteListener;

    /**
     * Data goes straight into fields rather than an argument bundle, so a fragment the system
     * recreates starts with both fields null. guestInfo then comes back from the "DATA" entry in
     * onCreateView, and guestDetailInfo from the singleton in onResume.
     */
    public static EditPersonFragment newInstance(GuestInfo guestInfo, GuestDetailInfo guestDetailInfo) {
        EditPersonFragment fragment = new EditPersonFragment();
        fragment.guestInfo = guestInfo;
        fragment.guestDetailInfo = guestDetailInfo;
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first unwinds the child fragments that onClick added, one per press. Only
        // with an empty back stack does it close the popup and finish the activity with RESULT_OK
        // and the reverse animation. Back is consumed either way; other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                dismissPopup();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
            return true;
        } else
            return false;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each branch matches one view id wired in onCreateView. The mobile and identity rows both
        // go through startVerification, which starts an activity for a result instead of adding a
        // fragment.
        if (v.getId() == R.id.btnMobile) {
            startVerification(R.id.btnMobile);
        } else if (v.getId() == R.id.btnEmail) {
            EditEmailFragment fragment = EditEmailFragment.newInstance(guestInfo);
            // The callback only writes the new address into emailView; it does not touch
            // guestInfo.Email here.
            fragment.setEditEmailComplishListener(new EmailEditCallback(this));
            CommonUtils.addFragment(getFragmentManager(), EditPersonFragment.this, fragment, android.R.id.content, "", true);

        } else if (v.getId() == R.id.btnPwd) {
            ChangePasswordFragment fragment = new ChangePasswordFragment();
            CommonUtils.addFragment(getFragmentManager(), EditPersonFragment.this, fragment, android.R.id.content, "", true);

        } else if (v.getId() == R.id.btnChangeHead) {
            // 更改头像
            showHeadSourcePopup();
        } else if (v.getId() == R.id.btnName) {
            // The name page opens only while isNameModifiable holds; otherwise a dialog tells the
            // user the name cannot be changed.
            if (!isNameModifiable()) {
                DialogHelper.show(activity, getResources().getString(R.string.editname_change_txt));
            } else {
                // NameEditCallback, when called, updates this page's shown name, originalName and
                // altered flag.
                EditOnlyModifyNameFragment fragment = EditOnlyModifyNameFragment.newInstance(1, new NameEditCallback(this), guestInfo, null);
                CommonUtils.addFragment(getFragmentManager(), EditPersonFragment.this, fragment, android.R.id.content, "", true);
            }
        } else if (v.getId() == R.id.btnAction_lay) {
            saving = true;
            saveGuestInfo();
        } else if (v.getId() == R.id.btnHome_lay) {
            dismissPopup();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
        // 跳转会员制度
        else if (v.getId() == R.id.memdesc) {
            // Opens BaseActivity with the membership policy URL, its title, the zoom and flash
            // flags and type 7 as extras.
            Intent intent = new Intent(activity, BaseActivity.class);
            intent.putExtra("URL", "http://m.member-portal.example/Help/Membership");
            intent.putExtra("TITLE", "会员政策");
            intent.putExtra("AllowZoom", true);
            intent.putExtra("isShowFlash", true);
            intent.putExtra("TYPE", 7);
            activity.startActivity(intent);
        } else if (v.getId() == R.id.btnIdnoType) {
            // Records a tracking event before the identity page opens.
            EventTracker.onEvent(getActivity(), "100013");
            startVerification(R.id.btnIdnoType);

        }

    }

    public void setEditComplishlistener(EditCompleteListener c) {
        this.editCompleteListener = c;
    }

    private boolean isNameModifiable() {
        // Example: an IsNameAltered of "False" gives true and "True" gives false. A null or empty
        // flag, or missing detail info or CustomValue, also gives false, so an unknown state
        // blocks renaming. equals is case-sensitive, so "true" counts as not altered.
        return guestDetailInfo != null && guestDetailInfo.CustomValue != null
                && !TextUtils.isEmpty(guestDetailInfo.CustomValue.IsNameAltered) && !guestDetailInfo.CustomValue.IsNameAltered.equals("True");
    }

    /**
     * 从哪个途径获取头像
     */
    private void showHeadSourcePopup() {
        // The sheet is rebuilt on every call. Each button gets a static listener holding this
        // fragment, and the sheet is shown docked to the bottom of rootView.
        popupWindow = new MyPopupWindow(activity, R.layout.select_head_source);
        Button btnCamera = (Button) popupWindow.findViewById(R.id.btnCamera);
        btnCamera.setOnClickListener(new CameraClickListener(this));
        Button btnSelectPhoto = (Button) popupWindow.findViewById(R.id.btnSelectPhoto);
        btnSelectPhoto.setOnClickListener(new GalleryClickListener(this));
        Button btnCancel = (Button) popupWindow.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new CancelClickListener(this));
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the detail info each time the page comes back to the front, for example after
        // the phone or identity activity returns. The views filled in onCreateView are not
        // refreshed by this; only later reads, such as isNameModifiable and startVerification, see
        // the new object.
        guestDetailInfo = GuestDetailInfo.GetInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records a tracking event each time the fragment is created, recreation included.
        EventTracker.onEvent(getActivity(), "100012");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        //创建集团的界面
        if (CommonUtils.isCompanyMember()) {
            // Both layouts must hold every id looked up below, since the findViewById results are
            // used without null checks. Only the company layout has the company fields that
            // updateMemberInfo fills.
            rootView = inflater.inflate(R.layout.editperson_company_fragment, container, false);
        } else {
            rootView = inflater.inflate(R.layout.editperson_fragment, container, false);
        }
        nameView = (TextView) rootView.findViewById(R.id.txtName);
        identityCodeEdit = (EditText) rootView.findViewById(R.id.txtIdentityCode);
        mobileView = (TextView) rootView.findViewById(R.id.txtMobile);
        identityTypeView = (TextView) rootView.findViewById(R.id.txtIdentityType);

        emailView = (TextView) rootView.findViewById(R.id.txtEmail);

        headImage = (CircleImageView) rootView.findViewById(R.id.user_Icn);
        gradeBg = (LinearLayout) rootView.findViewById(R.id.grade_bg);
        gradeImg = (ImageView) rootView.findViewById(R.id.grade_img);
        memDescView = (TextView) rootView.findViewById(R.id.memdesc);
        discountView = (TextView) rootView.findViewById(R.id.txtze);
        pointView = (TextView) rootView.findViewById(R.id.txtpoint);
        keepTimeView = (TextView) rootView.findViewById(R.id.txtding);
        delayTimeView = (TextView) rootView.findViewById(R.id.txttui);
        levelView = (TextView) rootView.findViewById(R.id.txtgrade);

        // All the clickable rows share this fragment's onClick, which tells them apart by view id.
        memDescView.setOnClickListener(this);
        rootView.findViewById(R.id.btnAction_lay).setOnClickListener(this);
        rootView.findViewById(R.id.btnHome_lay).setOnClickListener(this);
        rootView.findViewById(R.id.btnMobile).setOnClickListener(this);
        rootView.findViewById(R.id.btnIdnoType).setOnClickListener(this);
        rootView.findViewById(R.id.btnEmail).setOnClickListener(this);
        rootView.findViewById(R.id.btnPwd).setOnClickListener(this);
        rootView.findViewById(R.id.btnChangeHead).setOnClickListener(this);
        rootView.findViewById(R.id.btnName).setOnClickListener(this);

        if (savedInstanceState != null) {
            // A saved instance overrides the guestInfo from newInstance with the copy that
            // onSaveInstanceState wrote.
            guestInfo = (GuestInfo) savedInstanceState.getSerializable("DATA");
        }
        cardTypeAdapter = new CardTypeAdapter(activity, 1, 0);

        if (guestInfo != null) {
            if (!TextUtils.isEmpty(guestInfo.Name)) {
                nameView.setText(guestInfo.Name);
                // A locked name leaves its text view disabled and unfocusable. The separate name
                // row button stays clickable and is governed by isNameModifiable instead.
                if (CommonUtils.isNameLocked(guestInfo.Name)) {//判断名称是否编辑
                    nameView.setEnabled(false);
                    nameView.setFocusable(false);
                }
            }

            identityCodeEdit.setTextColor(activity.getResources().getColor(R.color.color_808080));
            // The "(已绑定)" suffix means the field never equals the plain mask, so saveGuestInfo
            // compares against the mask with the same suffix.
            identityCodeEdit.setText(guestInfo.getMaskIdCard() + "  (已绑定)");
            mobileView.setText(guestInfo.getMaskMobile());
            // An id number counts as bound when its mask is non-empty and a type is set. In that
            // case the type selector and its divider lines are hidden and only the read-only
            // number row shows. onActivityResult repeats the same toggle after the identity page
            // returns.
            if (!TextUtils.isEmpty(guestInfo.getMaskIdCard()) && guestInfo.idType != null) {
                rootView.findViewById(R.id.headline).setVisibility(View.GONE);
                rootView.findViewById(R.id.centerline).setVisibility(View.GONE);
                rootView.findViewById(R.id.endline).setVisibility(View.GONE);
                rootView.findViewById(R.id.btnIdnoType).setVisibility(View.GONE);
                rootView.findViewById(R.id.lay_idNum).setVisibility(View.VISIBLE);
                identityCodeEdit.setFocusable(false);// 设置不可点击

            } else {
                rootView.findViewById(R.id.headline).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.centerline).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.endline).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btnIdnoType).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.lay_idNum).setVisibility(View.GONE);
            }

            if (guestInfo.idType != null) {
                if (guestInfo.idType.equals("")) {
                }
            }

            // A null or empty email keeps whatever text the layout sets.
            if (guestInfo.Email != null && !guestInfo.Email.equals("")) {
                emailView.setText(guestInfo.Email);
            }
        }

        // 赋值会员信息
        updateMemberInfo();

        return rootView;
    }

    /**
     * 设置会员信息
     */
    private void updateMemberInfo() {
        // 设置空白默认显示及缓存策略
        displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_head_editperson).cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(
                        new FadeInBitmapDisplayer(0)).build();
        // The options built above show the default head while loading, cache in memory and on
        // disk, and fade in over 0 ms, which shows the image at once. Without a head URL, the
        // default drawable is set directly.
        if (guestDetailInfo != null && guestDetailInfo.MemberHead != null) {
            imageLoader.displayImage(guestDetailInfo.MemberHead, headImage, displayOptions, imageLoadingListener);
        } else {
            headImage.setImageResource(R.drawable.default_head_editperson);
        }
        // Captured here so a failed save can restore it in onResponseSuccess.
        this.originalName = guestInfo != null ? guestInfo.Name : "";
        if (guestDetailInfo != null) {

            // Each known level letter picks a matching background and badge. Any other letter
            // shows the company admin pair only for company members, and otherwise leaves the
            // layout's defaults. An empty level id skips this step.
            if (!TextUtils.isEmpty(guestDetailInfo.MemberLevelID)) {
                if (guestDetailInfo.MemberLevelID.equals("P")) {
                    gradeBg.setBackgroundResource(R.drawable.star_edit_bg);
                    gradeImg.setImageResource(R.drawable.starbg);
                } else if (guestDetailInfo.MemberLevelID.equals("A")) {
                    gradeBg.setBackgroundResource(R.drawable.yin_edit_bg);
                    gradeImg.setImageResource(R.drawable.yinbg);
                } else if (guestDetailInfo.MemberLevelID.equals("B")) {
                    gradeBg.setBackgroundResource(R.drawable.king_edit_bg);
                    gradeImg.setImageResource(R.drawable.kingbg);
                } else if (guestDetailInfo.MemberLevelID.equals("I")) {
                    gradeBg.setBackgroundResource(R.drawable.bojin_edit_bg);
                    gradeImg.setImageResource(R.drawable.bojinbg);
                } else if (CommonUtils.isCompanyMember()) {//商务管理员对应的背景
                    gradeBg.setBackgroundResource(R.drawable.company_editadmin_bg);
                    gradeImg.setImageResource(R.drawable.company_admin_bg);
                }
            }
            // Values are shown as the server sent them. For a company member with no discount the
            // view is made INVISIBLE, which, unlike GONE, keeps its space in the layout.
            discountView.setText(guestDetailInfo.MemberPriceDiscount);
            if (CommonUtils.isCompanyMember() && TextUtils.isEmpty(guestDetailInfo.MemberPriceDiscount)) {//商务管理员暂无折扣
                discountView.setVisibility(View.INVISIBLE);
            }
            pointView.setText(guestDetailInfo.MemberPointObtain);
            keepTimeView.setText(guestDetailInfo.MemberRoomKeepTime);
            delayTimeView.setText(guestDetailInfo.MemberRoomDelayTime);
            showNextLevel(guestDetailInfo);

            // The company fields exist only in the company layout chosen in onCreateView. Each one
            // is set only when non-empty, so otherwise the layout's own text stays.
            if (CommonUtils.isCompanyMember()) {//商务管理员界面专有的功能
                if (!TextUtils.isEmpty(guestDetailInfo.CompanyName)) {
                    ((TextView) rootView.findViewById(R.id.txtCompanyName)).setText(guestDetailInfo.CompanyName);
                }
                if (!TextUtils.isEmpty(guestDetailInfo.CompanyContactName)) {
                    ((TextView) rootView.findViewById(R.id.txtContactName)).setText(guestDetailInfo.CompanyContactName);
                }
                if (!TextUtils.isEmpty(guestDetailInfo.CompanyContacterMobile)) {
                    ((TextView) rootView.findViewById(R.id.txtContactMobile)).setText(guestDetailInfo.CompanyContacterMobile);
                }
                if (!TextUtils.isEmpty(guestDetailInfo.CompanyIDNo)) {
                    ((TextView) rootView.findViewById(R.id.txtContactID)).setText(guestDetailInfo.CompanyIDNo);
                }
                if (!TextUtils.isEmpty(guestDetailInfo.CompanyAddress)) {
                    ((TextView) rootView.findViewById(R.id.txtContactAddress)).setText(guestDetailInfo.CompanyAddress);
                }
                if (!TextUtils.isEmpty(guestDetailInfo.CompanyPostCode)) {
                    ((TextView) rootView.findViewById(R.id.txtCompanyPostCode)).setText(guestDetailInfo.CompanyPostCode);
                }
                if (!TextUtils.isEmpty(guestDetailInfo.CompanyFax)) {
                    ((TextView) rootView.findViewById(R.id.txtCompanyFax)).setText(guestDetailInfo.CompanyFax);
                }
                if (!TextUtils.isEmpty(guestDetailInfo.CompanyPhone)) {
                    ((TextView) rootView.findViewById(R.id.txtCompanyPhone)).setText(guestDetailInfo.CompanyPhone);
                }
            }
        }

    }

    /**
     * 显示升级会员下一个等级值
     */
    private void showNextLevel(GuestDetailInfo guestDetailInfo) {
        if (guestDetailInfo != null) {
            UpgradeHistory[] histories = guestDetailInfo.MemberUpgradeHistory;
            if (histories != null) {
                int len = histories.length;
                // With exactly one history entry, the first entry's NextLevel is used, but only if
                // it is non-empty. With two or more entries, the second entry is used when its
                // NextLevel is not null.
                if (len == 1 && !TextUtils.isEmpty(histories[0].NextLevel)) {
                    // replace removes the literal four characters backslash, r, backslash, n, not
                    // a real line break. Text from the last semicolon onward is then dropped.
                    // Example: "a;b;c" becomes "a;b", and text with no semicolon is used whole.
                    String level = histories[0].NextLevel.replace("\\r\\n", "");
                    int le = level.lastIndexOf(";");
                    if (le != -1) {
                        String desc = level.substring(0, le);
                        setLevelText(desc);
                    } else {
                        setLevelText(level);
                    }
                } else if (len > 1 && histories[1].NextLevel != null) {
                    // Same cleaning as the one-entry case, applied to the second entry. An empty
                    // but non-null second entry still sets the level line to just the padding
                    // spaces.
                    String level = histories[1].NextLevel.replace("\\r\\n", "");
                    int le = level.lastIndexOf(";");
                    if (le != -1) {
                        String desc = level.substring(0, le);
                        setLevelText(desc);
                    } else {
                        setLevelText(level);
                    }

                }
            }
        }
    }

    private void setLevelText(String desc) {
        // The five leading spaces are part of the shown text, so callers pass the bare
        // description.
        levelView.setText("     " + desc);
    }

    /**
     * 保存修改
     */
    private void saveGuestInfo() {
        // An empty name stops the save with a dialog before any loading dialog or request is
        // created.
        if (TextUtils.isEmpty(nameView.getText().toString())) {
            DialogHelper.show(getActivity(), R.string.MSG_MYHTINNS_018);
            return;
        } else {
            if (!mobileView.getText().toString().equals(guestInfo.getMaskMobile()) && !CommonUtils.isPhoneNumberValid(
                    mobileView.getText().toString())) {
            }
            // Cancelable, so the user can close it before the response arrives. Both response
            // handlers also dismiss it if it is still set.
            loadingDialog = DialogHelper.createLoadingDialog(getActivity(), getResources().getString(R.string.MSG_MYHTINNS_036));
            loadingDialog.setCancelable(true);
            loadingDialog.show();

            // A fresh GuestInfo replaces the field here; sex, id type, email and head host are
            // carried over from the previous one, since sex and id type are sent in the request.
            GuestInfo previous = guestInfo;
            guestInfo = new GuestInfo();
            guestInfo.sex = previous.sex;
            guestInfo.idType = previous.idType;
            guestInfo.Email = previous.Email;
            guestInfo.MemberHeadUpdateHost = previous.MemberHeadUpdateHost;
            guestInfo.Name = nameView.getText().toString();
            // A mobile text still equal to the global GuestInfo's mask means the number is
            // unchanged, so that instance's real number is used instead of the asterisks. Example:
            // "138****5678" shown and untouched gives the stored full number. The mobile value is
            // not part of the request below.
            if (mobileView.getText().toString().equals(GuestInfo.GetInstance().getMaskMobile())) {
                guestInfo.Mobile = GuestInfo.GetInstance().Mobile;
            } else {
                guestInfo.Mobile = mobileView.getText().toString();
            }
            // When cardType is set, its code wins over the id type carried over from the previous
            // object.
            if (cardType != null)
                guestInfo.idType = cardType.code;
            // Text equal to the shown mask (with the bound suffix) means "unchanged", so the
            // page's real id number is reused rather than sending asterisks.
            if (identityCodeEdit.getText().toString().equals(previous.getMaskIdCard() + "  (已绑定)")) {

                guestInfo.idCode = previous.idCode;
            } else {
                guestInfo.idCode = identityCodeEdit.getText().toString();
            }

            try {
                // Request type 2 carries only sex, idNo, name and idType; mobile and email are
                // left out. A JSONException from put is printed, and then no request is sent.
                HttpUtils.send(activity, new RequestInfo(2, "/local/guest/UpdateGuest/", new JSONObject().put("sex", guestInfo.sex).put(
                        "idNo", guestInfo.idCode).put("name", guestInfo.Name).put("idType", guestInfo.idType), new ResponseResult(), this, true));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores whatever the user typed, so a recreated page shows the edits again. The id text
        // is stored as shown, which for a bound id includes the mask and the suffix.
        if (guestInfo == null) {
            guestInfo = new GuestInfo();
        }
        guestInfo.Name = nameView.getText().toString();
        guestInfo.Mobile = mobileView.getText().toString();
        if (cardType != null) {
            guestInfo.idType = cardType.code;
        }
        guestInfo.idCode = identityCodeEdit.getText().toString();
        outState.putSerializable("DATA", guestInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onResponseError(Throwable error, String msg, int requestType) {
        // Dismissing here and in onResponseSuccess covers both outcomes of either request type.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        return super.onResponseError(error, msg, requestType);
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public boolean onResponseSuccess(ResponseResult resultObj, int requestType) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // A failed profile update puts originalName back, so the screen does not keep a name the
        // server refused. Any failure shows the server's message.
        if (!resultObj.isSuccess()) {
            if (requestType == 2) {//保存基本信息没有成功复原之前的名称
                nameView.setText(originalName);
            }
            DialogHelper.show(activity, resultObj.getMessage());
        } else {
            // 更新头像
            if ((requestType == typeOne)) {
                // A successful head upload shows the server's message and keeps the page open.
                DialogHelper.show(activity, resultObj.getMessage());
            }
            // 修改基本信息
            else if ((requestType == typeTwo)) {
                // A successful profile update shows a confirmation and closes the page the same
                // way the back key does, with RESULT_OK for the caller.
                DialogHelper.show(activity, getResources().getString(R.string.MSG_MYHTINNS_067));
                dismissPopup();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                if (saving) {
                    saving = false;
                }
            }

        }

        // The base class still sees every response after the handling here.
        return super.onResponseSuccess(resultObj, requestType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("dev", "onActivityResult:" + data + requestCode + ":" + resultCode);
        // Codes 345 and 5 come from startVerification and are handled whatever the result code, so
        // even a cancelled page rereads the preferences. Code 345 shows the stored default account
        // through maskMiddleDigits and keeps the masked form in guestInfo.Mobile.
        if (requestCode == 345) {
            this.mobileView.setText(maskMiddleDigits(PreferenceHelper.getString("DEFAULT_ACCOUNT", "")));
            this.guestInfo.Mobile = maskMiddleDigits(PreferenceHelper.getString("DEFAULT_ACCOUNT", ""));

        } else if (requestCode == 5) {
            EventTracker.onEvent(getActivity(), "100020");
            // The identity page's result is read from the cardNum and cardType preferences. Both
            // are cleared after reading, so a later return does not reuse them.
            String cardNo = PreferenceHelper.getString("cardNum", "");
            String cardT = PreferenceHelper.getString("cardType", "");
            this.guestInfo.idCode = cardNo;
            this.guestInfo.idType = cardT;

            PreferenceHelper.putString("cardNum", "");
            PreferenceHelper.putString("cardType", "");
            identityCodeEdit.setText(guestInfo.getMaskIdCard() + "  (已绑定)");

            if (!TextUtils.isEmpty(guestInfo.getMaskIdCard()) && guestInfo.idType != null) {
                rootView.findViewById(R.id.headline).setVisibility(View.GONE);
                rootView.findViewById(R.id.centerline).setVisibility(View.GONE);
                rootView.findViewById(R.id.endline).setVisibility(View.GONE);
                rootView.findViewById(R.id.btnIdnoType).setVisibility(View.GONE);
                rootView.findViewById(R.id.lay_idNum).setVisibility(View.VISIBLE);
                identityCodeEdit.setFocusable(false);// 设置不可点击
            } else {
                rootView.findViewById(R.id.headline).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.centerline).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.endline).setVisibility(View.VISIBLE);

                rootView.findViewById(R.id.btnIdnoType).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.lay_idNum).setVisibility(View.GONE);
            }
        }
        // A "newPhoneNumber" extra on any successful result replaces the mobile text after the 345
        // branch above has run, so it wins over the preference value.
        if (resultCode == Activity.RESULT_OK) {
            if(data!=null){
                String stringExtra = data.getStringExtra("newPhoneNumber");
                if(stringExtra!=null){
                    mobileView.setText(stringExtra);
                }
            }
            switch (requestCode) {
                // Code 3 is the crop result from startCrop. Code 4 is the camera or gallery
                // result, which goes on to cropping.
                case 3:
                    if (data != null) {
                        saveCropImg(data);
                    }
                    break;
                case 4:
                    crop(data);// 裁剪图片
                    break;
            }
        }
    }

    /**
     * 打开相机
     */
    final void openCamera() {
        // Deletes the file left by the previous capture. The new name is the current time in
        // milliseconds plus ".jpg".
        SharedPreferences sp = activity.getSharedPreferences("temp", Context.MODE_PRIVATE);
        String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        ImageFileUtils.deleteFile(tempPath, sp.getString("tempName", ""));
        String  tempName = String.valueOf(System.currentTimeMillis()) + ".jpg";

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("tempName", tempName);// 把路径写入SP中
        // commit writes the name before the camera starts, because crop reads it back from the
        // same preferences when the camera result arrives.
        editor.commit();
        Uri imageFilePath = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), tempName));
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFilePath);
        try {
            // Request code 4 is shared with openGallery, and onActivityResult sends both to crop.
            // If no camera activity can be started, the catch shows an error dialog.
            startActivityForResult(cameraIntent, 4);// 调用相机
        } catch (Exception e) {
            DialogHelper.show(activity, R.string.camera_error);
            Log.i("hb", "调用相机异常：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 打开相册
     */
    final void openGallery() {
        // The picked image comes back as the result's data URI, which crop uses directly.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            startActivityForResult(intent, 4);
        } catch (Exception e) {
            DialogHelper.show(activity, R.string.photo_error);
            Log.i("hb", "调用相册异常：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 裁剪图片
     *
     * @param uri
     * @param outputX
     * @param outputY
     * @param requestCode
     */
    public void startCrop(Uri uri, int outputX, int outputY, int requestCode) {
        // Asks an activity that handles the crop action for a square image of outputX by outputY
        // pixels. Because return-data is set, the bitmap comes back in the result extras, under
        // requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");// 返回格式
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪数据
     *
     * @param data
     */
    public void crop(Intent data) {
        Uri uri;
        // A gallery result carries the image URI. A result with no intent, as a camera told to
        // write to EXTRA_OUTPUT may return, falls back to the file that openCamera named in the
        // preferences.
        if (data != null) {
            uri = data.getData();
        } else {

            SharedPreferences sp = activity.getSharedPreferences("temp", Context.MODE_PRIVATE);
            String tempName = sp.getString("tempName", "");

            uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), tempName));
        }
        // 80 by 80 pixels, returned under code 3 to saveCropImg.
        startCrop(uri, 80, 80, 3);
    }

    public void saveCropImg(Intent data) {
        // Decodes the file at the URI path when there is one and it decodes. Otherwise the "data"
        // bitmap from the extras, which return-data in startCrop asks for, is used.
        Uri uri = data.getData();

        // 只有无法从文件解码时才使用返回的图片数据上传
        Bitmap fileBitmap = uri != null ? BitmapFactory.decodeFile(uri.getPath()) : null;
        Bundle extras = data.getExtras();
        if (fileBitmap != null || extras != null) {
                Bitmap bmp = fileBitmap != null ? fileBitmap : (Bitmap) extras.get("data");

                // 先显示拿到的图片，再上传请求，显示效果较好
                headImage.setImageBitmap(bmp);

                // The bitmap is written under external storage with a millisecond name. The string
                // saveBitmap returns is uploaded as "img"; if it returns null, an error dialog
                // shows instead.
                String imgString = ImageFileUtils.saveBitmap(bmp, Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));

                if (imgString != null) {
                    try {
                        RequestInfo request = new RequestInfo(1, "/local/Guest/PushUserHead/", new JSONObject().put("img", imgString).put(
                                "imgType", "JPEG"), new ResponseResult(), this, true);
                        // The upload goes to the host in guestInfo.MemberHeadUpdateHost.
                        // saveGuestInfo copies this host into its new GuestInfo, so uploads after
                        // a save still have it.
                        request.useCustomHost = true;
                        request.customHost = guestInfo.MemberHeadUpdateHost;
                        Log.i("h5", "头像上传主机：" + request.customHost);
                        HttpUtils.send(activity, request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    DialogHelper.show(activity, "系统异常,请稍后重试!");
                }
        }
    }

    /**
     * 账户的验证处理
     *
     * @param type
     */
    private void startVerification(int type) {
        // Both targets get the current guest and detail info as extras. The phone page returns
        // under 345 and the identity page under 5, and onActivityResult reads their results from
        // preferences.
        if (type == R.id.btnMobile) {// 如果是手机
            Intent intent = new Intent(activity, ValidateSysPhoneNumberActivity.class);
            intent.putExtra("guestInfo", guestInfo);
            intent.putExtra("guestDetailInfo", guestDetailInfo);
            intent.putExtra("isPassword", true);
            this.startActivityForResult(intent, 345);
        } else {
            identityTypeView.setBackgroundResource(R.drawable.bg_white_selector);
            Intent intent = new Intent(activity, MyIdentificationCardActivity.class);
            intent.putExtra("guestInfo", guestInfo);
            intent.putExtra("guestDetailInfo", guestDetailInfo);
            startActivityForResult(intent, 5);
        }

    }


    /**
     * 中间四位使用*代替
     *
     * @param mobile
     * @return
     */
    public String maskMiddleDigits(String mobile) {
        // Null or empty input gives an empty string. With 7 or more characters, the text at
        // positions 3 to 6 is swapped for four asterisks, and String.replace swaps every
        // occurrence of it. Example: "13812345678" has "1234" there and becomes "138****5678".
        // Shorter input comes back unchanged.
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        //里面一共有四个*
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 4; ++i) {
            sb.append("*");
        }
        if (mobile.length() >= 7) {
            mobile = mobile.replace(mobile.substring(3, 7), sb.toString());
        }
        return mobile;
    }

    /**
     * The email page saved a new address (and wrote it into the guest it was given): it is shown here.
     */
    static class EmailEditCallback implements EditEmailFragment.EmailChangeListener {
        private final EditPersonFragment fragment;

        EmailEditCallback(EditPersonFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onEmailChanged(String newEmail) {
            // Only the shown text changes here.
            fragment.emailView.setText(newEmail);
        }
    }

    /**
     * The name page saved the name on the server: it is shown here, and the flag it hands back
     * ("True") marks the name as altered, so it may not be changed a second time.
     */
    static class NameEditCallback implements EditNameFragment.NameSaveCallback {
        private final EditPersonFragment fragment;

        NameEditCallback(EditPersonFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onNameSaved(String guestName, String isAltered) {
            // originalName is updated too, so a later failed profile save restores this new name
            // rather than the older one. The returned flag goes into CustomValue, which
            // isNameModifiable reads on the next name tap.
            fragment.nameView.setText(guestName);
            fragment.originalName = guestName;
            if (fragment.guestInfo != null) {
                fragment.guestInfo.Name = guestName;
            }
            if (fragment.guestDetailInfo != null && fragment.guestDetailInfo.CustomValue != null) {
                fragment.guestDetailInfo.CustomValue.IsNameAltered = isAltered;
            }
        }
    }

    /** "拍照" of the head picture sheet: closes the sheet and opens the camera. */
    static class CameraClickListener implements View.OnClickListener {
        private final EditPersonFragment fragment;

        CameraClickListener(EditPersonFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // The sheet is closed before the camera activity covers the page.
            fragment.dismissPopup();
            fragment.openCamera();
        }
    }

    /** "从相册选择" of the head picture sheet: closes the sheet and opens the gallery. */
    static class GalleryClickListener implements View.OnClickListener {
        private final EditPersonFragment fragment;

        GalleryClickListener(EditPersonFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Same order as the camera button: the sheet closes, then the picker opens under
            // request code 4.
            fragment.dismissPopup();
            fragment.openGallery();
        }
    }

    /** "取消" of the head picture sheet. */
    static class CancelClickListener implements View.OnClickListener {
        private final EditPersonFragment fragment;

        CancelClickListener(EditPersonFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Only closes the sheet; the head picture is left as it is.
            fragment.dismissPopup();
        }
    }

}
