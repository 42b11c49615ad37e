/*
 * Shows a company upgrade dialog from a UserCompanyDetailInfo passed in the arguments. It displays
 * a title and member badge formatted with the level name, the company name, up to three rights in
 * a six-span grid, and an invite control shown only when an invite link exists. onCreateView reads
 * the arguments and then runs bindViews, bindListeners and setupContent in that order, because
 * setupContent writes into the bound views and fills the icon map before creating the adapter.
 * Close only dismisses; the invite control dismisses and then opens the invite link. onStart sets
 * the window width to 80% of the display.
 */
package com.almenex.profile.mycompany.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.GridLayoutManager.SpanSizeLookup;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.R;
import com.almenex.profile.mycompany.adapter.CompanyRightAdapter;
import com.almenex.profile.mycompany.model.CompanyMemEntity;
import com.almenex.profile.mycompany.model.UserCompanyDetailInfo;
import com.almenex.profile.mycompany.model.UserCompanyRightModel;
import com.almenex.profile.view.ErrorView;
import com.almenex.utils.MemberLevelUtils;
import com.almenex.utils.NavigationUtils;
import com.almenex.utils.ListUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class CompanyUpGradeDialogFragment extends BaseDialogFragment implements OnClickListener {

    TextView titleText, companyNameText, memberText;
    RecyclerView rightsRecycler;
    ErrorView closeButton;
    TextView summitButton;
    private String savedContent;
    /**
     * Root of the inflated layout; onCreateView returns it.
     */
    private View rootView;
    /**
     * Null when no arguments were given. That leads to an empty grid and a hidden invite control.
     */
    private UserCompanyDetailInfo detailInfo;
    /**
     * Read by the span lookup at layout time and also given to the adapter, so both depend on this
     * one list.
     */
    private List<UserCompanyRightModel> rights;
    private CompanyRightAdapter adapter;
    private Map<String, Integer> iconMap = new HashMap<>();

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // A 1440 px wide display gives a 1152 px wide dialog, and height follows the content.
            dialog.getWindow().setLayout((int) (0.8F * dm.widthPixels), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(activity,
                R.style.TranslucentNoTitle);// 设置自定义Dialog的样式
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置Dialog无标题
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.dialog_mycompany_upgrade, null);
        // Consuming every touch that reaches the root view keeps taps on the card's background
        // from passing on to the dialog's own touch handling.
        rootView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (getArguments() != null) {
            // The upgrade data is stored under this argument key. A missing bundle leaves
            // detailInfo null.
            detailInfo = (UserCompanyDetailInfo) getArguments().getSerializable("HOME_UPGRADEDIALOG");
        }
        bindViews(rootView);
        bindListeners();
        setupContent();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null)
            savedContent = savedInstanceState.getString("content");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("content", savedContent);

        super.onSaveInstanceState(outState);
    }

    private void bindViews(View view) {
        closeButton = (ErrorView) view.findViewById(R.id.dialog_myconpany_close);
        titleText = (TextView) view.findViewById(R.id.company_upgrade_title);
        companyNameText = (TextView) view.findViewById(R.id.dialog_myconpany_companyname);
        memberText = (TextView) view.findViewById(R.id.dialog_myconpany_memner);
        rightsRecycler = (RecyclerView) view.findViewById(R.id.dialog_myconpany_recy);
        summitButton = (TextView) view.findViewById(R.id.dialog_myconpany_summit);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        summitButton.setOnClickListener(this);
    }

    @SuppressLint("ResourceType")
    private void setupContent() {
        // Filled first so the map is complete when the adapter is created at the end of this
        // method.
        initIconMap();
        if (detailInfo != null) {
            // May be null; the check below turns that case into an empty list.
            rights = detailInfo.getCurrRights();
            if (detailInfo.getCompanyInfo() != null) {
                companyNameText.setText(detailInfo.getCompanyInfo()
                        .getCompanyName());
                String upgradeStr = getResources().getString(
                        R.string.mycompany_upgradetitledes);
                String memberStr = getResources().getString(
                        R.string.mycompany_memberright);
                // The level is trimmed before the map lookup so surrounding whitespace does not
                // cause a missed key. No match leaves the title, the label and the badge at their
                // layout defaults.
                CompanyMemEntity memEntity = MemberLevelUtils.levelMap.get(detailInfo.getCompanyInfo().getBasicLevel().trim());
                if (memEntity != null) {
                    titleText.setText(String.format(upgradeStr,
                            memEntity.name));
                    memberText.setText(String.format(memberStr,
                            memEntity.name));
                    // memEntity.color is used as a drawable resource id, hence the ResourceType
                    // lint suppression on this method.
                    memberText.setBackground(getResources().getDrawable(memEntity.color));

                }
            }
        } else {
            rights = new ArrayList<>();
        }
        // Trimming covers both the argument path and the fallback path. Example with four rights:
        // index 0 is removed once, i steps back to 0, and the remaining passes leave three.
        if (rights != null && rights.size() > 0) {
            // drop entries from the front until at most three remain
            for (int i = 0; i < rights.size(); i++) {
                if (rights.size() > 3) {
                    rights.remove(i);
                    i--;
                }
            }
            rights = ListUtils.arrangeList(rights);

        } else {
            rights = new ArrayList<>();
        }
        // Shows the control only when the invite flag is set and both the invite info and its link
        // are present. Otherwise GONE removes it from the layout so it takes no space.
        if (detailInfo != null && detailInfo.isHasInvite() && detailInfo.getInviteInfo() != null && detailInfo.getInviteInfo().InvitatoryLinkUrl != null) {
            summitButton.setVisibility(View.VISIBLE);
        } else {
            summitButton.setVisibility(View.GONE);
        }
        // With six spans, one right fills the row, two take 3 spans each, and three take 2 spans
        // each.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
        layoutManager.setSpanSizeLookup(new SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                int index = 2;
                if (rights.size() == 1) {
                    index = 6;
                } else if (rights.size() == 2) {
                    index = 3;
                }
                return index;
            }
        });
        rightsRecycler.setLayoutManager(layoutManager);
        adapter = new CompanyRightAdapter(getContext(), rights);
        adapter.setIcons(iconMap, R.drawable.bg_dialog_companyinfo);
        rightsRecycler.setAdapter(adapter);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The enter and exit hooks bracket the dispatch, and every case breaks so the exit hook
        // always runs.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.dialog_myconpany_close:
                dismiss();
                break;
            case R.id.dialog_myconpany_summit:
                dismiss();
                // Checks the invite info and link again before opening, but not the hasInvite
                // flag, which only governs visibility. The page title passed is 邀请好友.
                if (detailInfo != null && detailInfo.getInviteInfo() != null && detailInfo.getInviteInfo().InvitatoryLinkUrl != null)
                    NavigationUtils.openUrl(getActivity(), 1, detailInfo.getInviteInfo().InvitatoryLinkUrl, "邀请好友", "");
                break;
            default:
                break;

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Maps five fixed right keys to icon drawables. put overwrites, so calling this again after a
     * clear restores the same entries.
     */
    private void initIconMap() {
        iconMap.put("discount", R.drawable.companyinterests_offer1);
        iconMap.put("point", R.drawable.companyinterests_integral1);
        iconMap.put("breakfast", R.drawable.companyinterests_breakfast1);
        iconMap.put("checkout", R.drawable.companyinterest_drop1);
        iconMap.put("keepbooking", R.drawable.companyinterests_booking1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // setupContent fills the map again the next time a view is created.
        iconMap.clear();
    }
}
