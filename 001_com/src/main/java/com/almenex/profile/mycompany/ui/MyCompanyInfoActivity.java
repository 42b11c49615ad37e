/*
 * Shows the signed-in user's company membership (name, level, rights grid, recommendation cards,
 * invite banner and expiry notice) from a detail object that the presenter delivers through
 * onDetailLoaded, and lets the user unbind the company or bind it by email. The presenter is
 * created and started when the activity is created. Its results come back through three view
 * callbacks that update the screen, write the bind state ("companyState") and a JSON copy of the
 * company info ("companyInfo") to preferences, or hand over to MyCompanyInactivatedActivity. The
 * click handlers read the last loaded detailInfo, so they do nothing until a detail has arrived.
 */
package com.almenex.profile.mycompany.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.util.CompanyMemEntityRegistry;
import com.almenex.utils.RightsUtil;
import com.almenex.util.UrlRouter;
import com.almenex.util.json.JsonUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.profile.mycompany.adapter.CompanyRecommendAdapter;
import com.almenex.profile.mycompany.adapter.RightsAdapter;
import com.almenex.profile.mycompany.presenter.MyCompanyInfoPresenter;
import com.almenex.profile.mycompany.model.CompanyBindEntity;
import com.almenex.profile.mycompany.model.CompanyEntity;
import com.almenex.profile.mycompany.model.CompanyMemEntity;
import com.almenex.profile.mycompany.model.UserCompanyDetailInfo;
import com.almenex.profile.mycompany.model.UserCompanyInfo;
import com.almenex.profile.mycompany.model.UserCompanyRightModel;
import com.almenex.widget.layoutmanager.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的公司
 */
public class MyCompanyInfoActivity extends AbstractBaseActivity implements View.OnClickListener, CompanyRecommendAdapter.CardClickListener, MyCompanyInfoPresenter.MyCompanyInfoView {
    private TextView  noticeDescView, sendEmailView, rightTitleView, companyNameView, memberLevelView, editView, emailView, startTimeView;
    private ImageView mgmImageView;
    private TextView  mgmTitleOneView, mgmTitleSecondView;
    private LinearLayout noticeLayout, rightsLayout, mgmLayout, recommendLayout;
    private RecyclerView         recommendRecycler, companyRecycler;
    private RightsAdapter        rightsAdapter;
    private CompanyRecommendAdapter  advertisementAdapter;
    private GridLayoutManager    gridLayoutManager;
    private MyCompanyInfoPresenter     presenter;
    /**
     * Null until the first onDetailLoaded; each click branch checks it before use.
     */
    private UserCompanyDetailInfo detailInfo;
    /**
     * Starts as an empty list in initPresenter and is never left null by onDetailLoaded, which
     * matters because the grid's span lookup calls size() on it for every item.
     */
    private List<UserCompanyRightModel> currRights;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_my_company);
        // Views are looked up first so that bindListeners and any presenter callback find them
        // assigned.
        initViews();
        initPresenter();
        bindListeners();

    }

    private void initViews() {
        startTimeView = (TextView) findViewById(R.id.myconpany_result_starttime);
        sendEmailView = (TextView) findViewById(R.id.myconpany_result_sendemail);
        noticeLayout = (LinearLayout) findViewById(R.id.myconpany_companynotice);
        companyNameView = (TextView) findViewById(R.id.myconpany_result_companyname);
        memberLevelView = (TextView) findViewById(R.id.myconpany_companymembertxt);
        editView = (TextView) findViewById(R.id.myconpany_result_edit);
        emailView = (TextView) findViewById(R.id.myconpany_result_email);
        companyRecycler = (RecyclerView) findViewById(R.id.myconpany_company_recy);
        mgmImageView = (ImageView) findViewById(R.id.myconpany_mgm_img);
        mgmTitleOneView = (TextView) findViewById(R.id.myconpany_mgm_onetitle);
        mgmTitleSecondView = (TextView) findViewById(R.id.myconpany_mgm_secondtitle);
        mgmLayout = (LinearLayout) findViewById(R.id.myconpany_mgm);
        recommendRecycler = (RecyclerView) findViewById(R.id.myconpany_recommendrecy);
        rightTitleView = (TextView) findViewById(R.id.myconpany_company_righttitle);
        noticeDescView = (TextView) findViewById(R.id.myconpany_companynotice_des);
        recommendLayout = (LinearLayout) findViewById(R.id.myconpany_recommendlin);
        rightsLayout = (LinearLayout) findViewById(R.id.myconpany_company_rightlin);
    }

    private void initPresenter() {
        presenter = new MyCompanyInfoPresenter(this);
        presenter.start();
        // The presenter is started before this view is attached to it.
        presenter.attachView(this);
        currRights = new ArrayList<>();
    }

    private void bindListeners() {
        editView.setOnClickListener(this);
        mgmLayout.setOnClickListener(this);
        sendEmailView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myconpany_mgm:
                // Each link of the chain is checked so that a missing invite or URL leaves the tap
                // with no effect instead of throwing.
                if (detailInfo != null && detailInfo.getInviteInfo() != null && detailInfo.getInviteInfo().InvitatoryLinkUrl != null) {
                    UrlRouter.openUrl(this, 1, detailInfo.getInviteInfo().InvitatoryLinkUrl, "邀请好友", "");
                }
                break;
            case R.id.myconpany_result_edit://解绑企业
                // Without a company member ID there is nothing to unbind, so no confirmation
                // dialog is shown.
                if (detailInfo == null || detailInfo.getCompanyInfo() == null || TextUtils.isEmpty(detailInfo.getCompanyInfo().getCompanyMemberID())) {
                    return;
                }
                DialogBuilder.getInstance().create(context, null, null, "确定要解绑公司吗？", "取消", null, "解绑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the detailInfo field when the dialog button is pressed, not when
                        // the dialog was opened.
                        presenter.unbindCompany(detailInfo.getCompanyInfo().getCompanyMemberID());
                    }
                }).show();
                break;
            case R.id.myconpany_result_sendemail://发送邮件
                if (detailInfo != null && detailInfo.getCompanyInfo() != null) {
                    // A null company name or member ID is sent as an empty string, while the
                    // employee email is passed through unchanged and may be null.
                    String cname = detailInfo.getCompanyInfo().getCompanyName() != null ? detailInfo.getCompanyInfo().getCompanyName() : "";
                    String ename = detailInfo.getEmpoyeeCompanyEmail();
                    String empId = detailInfo.getCompanyInfo().getCompanyMemberID() != null ? detailInfo.getCompanyInfo().getCompanyMemberID() : "";
                    presenter.bindCompany(cname, ename, empId, "", "");
                }
                break;
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public void onDetailLoaded(@NonNull UserCompanyDetailInfo detailInfo) {
        // Taken from the new detail before any branch, so the rights grid below always reflects
        // this response, even when the cached company info is used for the header.
        currRights = detailInfo.getCurrRights();
        this.detailInfo = detailInfo;
        // A missing company or an empty basic level means the server sent no usable membership.
        // State 0 then leaves for the unbound screen, and any other state falls back to the info
        // cached by an earlier successful load.
        if (detailInfo.getCompanyInfo() == null || TextUtils.isEmpty(detailInfo.getCompanyInfo().getBasicLevel())) {
            if (detailInfo.getCompanyState() == 0) {//未绑定企业，跳转到未绑定页面
                Intent intent = new Intent(context, MyCompanyInactivatedActivity.class);
                intent.putExtra("company_commmonbussiess", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                // finish() only schedules closing, so the rest of this method still runs.
                finish();
            } else {//使用原来的信息
                // The fallback is stored in detailInfo so the unbind and email clicks can still
                // find a company member ID.
                CompanyEntity companyEntity = JsonUtil.fromJson(PreferenceUtils.getString("companyInfo", ""), CompanyEntity.class);
                if (companyEntity != null && companyEntity.getCompanyInfo() != null) {
                    showCompanyInfo(companyEntity.getCompanyInfo());
                    this.detailInfo.setCompanyInfo(companyEntity.getCompanyInfo());
                }
            }
        } else {
            showCompanyInfo(detailInfo.getCompanyInfo());
            // Only a complete company record is cached, together with its rights, so the fallback
            // branch above never restores a record without a basic level.
            PreferenceUtils.putInt("companyState", detailInfo.getCompanyState());//已绑定
            //存公司信息
            CompanyEntity companyEntity = new CompanyEntity();
            companyEntity.setCompanyInfo(detailInfo.getCompanyInfo());
            companyEntity.setCurrRights(detailInfo.getCurrRights());
            String companyJson = JsonUtil.toJson(companyEntity);
            PreferenceUtils.putString("companyInfo", companyJson);
        }
        // Non-empty rights are sorted and shown. A null or empty list is replaced by a new empty
        // list so the span lookup and adapter never see null.
        if(currRights!=null && currRights.size()>0){
            rightsLayout.setVisibility(View.VISIBLE);
            currRights=RightsUtil.sortRights(currRights);
        }else{
            rightsLayout.setVisibility(View.GONE);
            currRights= new ArrayList<>();
        }

        // Twelve columns divide evenly by 1, 2, 3 and 4. One right fills the row (12), two take 6
        // each, three take 4 each, and four or more take 3 each. For example, 5 rights give four
        // per row, with the fifth alone on a second row.
        gridLayoutManager = new GridLayoutManager(this, 12);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (currRights.size() == 1) {
                    return 12;
                }
                if (currRights.size() == 2) {
                    return 6;
                }

                if (currRights.size() == 3) {
                    return 4;
                }
                return 3;
            }
        });
        companyRecycler.setLayoutManager(gridLayoutManager);
        rightsAdapter = new RightsAdapter(this, currRights, 4);
        companyRecycler.setAdapter(rightsAdapter);

        if (detailInfo.getAdvertisements() != null && detailInfo.getAdvertisements().size() > 0) {
            recommendLayout.setVisibility(View.VISIBLE);
            // Recommendation cards sit in two columns. Nested scrolling is turned off so the list
            // scrolls with the outer page rather than by itself.
            recommendRecycler.setLayoutManager(new FullyGridLayoutManager(this, 2));
            advertisementAdapter = new CompanyRecommendAdapter(this, detailInfo.getAdvertisements());
            recommendRecycler.setAdapter(advertisementAdapter);
            advertisementAdapter.setListener(this);
            recommendRecycler.setNestedScrollingEnabled(false);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
        emailView.setText(StringUtil.nullToEmpty(detailInfo.getEmpoyeeCompanyEmail()));
        //MGM
        if (detailInfo.isHasInvite()&&detailInfo.getInviteInfo()!=null) {
            mgmLayout.setVisibility(View.VISIBLE);
            mgmTitleOneView.setText(detailInfo.getInviteInfo().InvitatoryTitle);
            mgmTitleSecondView.setText(Html.fromHtml(detailInfo.getInviteInfo().InvitatoryContent));
            // The invite image is requested only when a network is available; otherwise the
            // ImageView keeps whatever it already shows. When loaded, it is sized to dp_60 in
            // pixels, cropped to a circle, and replaced by the gold-card icon on error.
            if (NetworkUtil.isNetworkAvailable(this)) {
                int imageViewSize = getResources().getDimensionPixelSize(R.dimen.dp_60);
                Glide.with(this).load(detailInfo.getInviteInfo().InvitatoryImgUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .override(imageViewSize, imageViewSize)
                        .error(R.drawable.icon_invitegoldcard).transform(new CircleCrop())
                        .into(mgmImageView);
            }
        }else{
            mgmLayout.setVisibility(View.GONE);
        }
        // An expired membership wins over the "about to expire" case. The first shows the fixed
        // notice plus the bind time formatted into the bindtime template, and the second shows the
        // server's description and hides the time line.
        if (detailInfo.isHasExpire()) {
            noticeLayout.setVisibility(View.VISIBLE);
            noticeDescView.setText(R.string.mycompany_notice);
            String changetimes = getResources().getString(R.string.mycompany_bindtime);
            startTimeView.setText(String.format(changetimes, this.detailInfo.getBindTime()));
        } else if (detailInfo.isHasAboutOfExpire()) {
            noticeLayout.setVisibility(View.VISIBLE);
            startTimeView.setVisibility(View.GONE);
            noticeDescView.setText(detailInfo.getAboutOfExpireDesc());
        } else {
            noticeLayout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ResourceType")
    private void showCompanyInfo(UserCompanyInfo companyInfo) {
        companyNameView.setText(companyInfo.getCompanyName());
        String memberLevelTemplate = getResources().getString(R.string.mycompany_huazhumem);
        String rightLevelTemplate = getResources().getString(R.string.mycompany_huazhumemright);
        // The basic level is the key into the registry's level table. An unknown level leaves the
        // level label, its background and the rights title as they were.
        CompanyMemEntity entity = CompanyMemEntityRegistry.levels.get(companyInfo.getBasicLevel());
        if (entity != null) {
            memberLevelView.setText(String.format(memberLevelTemplate, entity.name));
            memberLevelView.setBackground(getResources().getDrawable(entity.color));
            rightTitleView.setText(String.format(rightLevelTemplate, entity.name));
        }
    }

    @Override
    public void onEmailBindResponse(CompanyBindEntity entity) {
        // The constant is compared first, so a null ResponseCode falls to the failure branch and
        // shows FailedDesc.
        if ("200".equals(entity.ResponseCode)) {
            // After an email bind request succeeds, the stored state becomes 2 and the user is
            // told to check their mailbox.
            PreferenceUtils.putInt("companyState", 2);//已绑定未激活
            DialogBuilder.createMessage(this, "", "请至邮箱关注验证邮件，并点击激活", "确认", null).show();
        } else {
            DialogBuilder.createMessage(this, "", entity.FailedDesc, "确认", null).show();
        }
    }

    @Override
    public void onCompanyBindResponse(CompanyBindEntity entity) {
        if ("200".equals(entity.ResponseCode)) {
            // A successful company bind stores state 1 and replaces this screen with
            // MyCompanyInactivatedActivity.
            PreferenceUtils.putInt("companyState", 1);
            Intent intent = new Intent(this, MyCompanyInactivatedActivity.class);
            intent.putExtra("company_commmonbussiess", true);
            startActivity(intent);
            finish();
        } else {
            DialogBuilder.createMessage(this, "", entity.FailedDesc, "确认", null).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter exists only after a detail has been loaded, so it is null-checked before
        // release.
        if (rightsAdapter != null) {
            rightsAdapter.release();
        }
    }
}
