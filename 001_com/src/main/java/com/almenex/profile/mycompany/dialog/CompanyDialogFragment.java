/*
 * Shows a company membership dialog built from a CheckCompanyInfo passed in the arguments: the
 * company name, a member-level label and badge, and up to three rights in a six-span grid.
 * onCreateView reads the arguments and then runs bindViews, bindListeners and setupContent in that
 * order. That order matters because bindViews also fills the icon map, and setupContent writes
 * into the bound views and hands the map to the adapter. The submit control dismisses the dialog
 * and opens MyCompanyInactivatedActivity with a boolean extra; the close control only dismisses.
 * checkInfo is also written to the saved state and read back after recreation.
 */
package com.almenex.profile.mycompany.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.R;
import com.almenex.profile.mycompany.adapter.CompanyRightAdapter;
import com.almenex.profile.mycompany.model.CheckCompanyInfo;
import com.almenex.profile.mycompany.model.CompanyMemEntity;
import com.almenex.profile.mycompany.model.UserCompanyRightModel;
import com.almenex.profile.mycompany.ui.MyCompanyInactivatedActivity;
import com.almenex.profile.view.ErrorView;
import com.almenex.utils.MemberLevelUtils;
import com.almenex.utils.ListUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class CompanyDialogFragment extends BaseDialogFragment implements OnClickListener {

    /**
     * Company data that drives the whole dialog. When it is null, the name and badge keep their
     * layout defaults and the grid is empty.
     */
    private CheckCompanyInfo checkInfo;
    private TextView companyNameText, memberText;
    private RecyclerView rightsRecycler;
    private CompanyRightAdapter adapter;
    private TextView summitText;
    private ErrorView closeButton;
    private LinearLayout companyLayout;
    /**
     * Rights shown in the grid. The span lookup reads this field at layout time, so it must stay
     * the same list that was handed to the adapter.
     */
    private List<UserCompanyRightModel> rights;
    /**
     * Maps each right key to an icon drawable id for the adapter. It is filled by initIconMap and
     * cleared when the view is destroyed.
     */
    private Map<String, Integer> iconMap = new HashMap<>();

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Width is 80% of the display width (a 720 px display gives 576 px) and height wraps
            // the content.
            dialog.getWindow().setLayout((int) (0.8F * metrics.widthPixels), WindowManager.LayoutParams.WRAP_CONTENT);//对话框的长  宽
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
        view = inflater.inflate(R.layout.dialog_mycompany_join, null);
        view.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (getArguments() != null) {
            // The caller stores the check result under this key. Without arguments checkInfo stays
            // null and setupContent takes its empty-list path.
            checkInfo = (CheckCompanyInfo) getArguments().getSerializable("HOME_TOCHECKCOMPANY");
        }

        bindViews(view);
        bindListeners();
        setupContent();
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads back the value that onSaveInstanceState stored under the same "content" key.
            checkInfo = (CheckCompanyInfo) savedInstanceState.getSerializable("content");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("content", checkInfo);

        super.onSaveInstanceState(outState);
    }


    private void bindViews(View view) {

        companyNameText = (TextView) view.findViewById(R.id.dialog_myconpany_companyname);
        memberText = (TextView) view.findViewById(R.id.dialog_myconpany_memner);
        rightsRecycler = (RecyclerView) view.findViewById(R.id.dialog_myconpany_recy);
        summitText = (TextView) view.findViewById(R.id.dialog_myconpany_summit);
        closeButton = (ErrorView) view.findViewById(R.id.dialog_myconpany_close);
        companyLayout = (LinearLayout) view.findViewById(R.id.dialog_myconpany_companylin);
        // Filled here so the map is complete before setupContent passes it to the adapter.
        initIconMap();
    }

    private void bindListeners() {
        summitText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @SuppressLint("ResourceType")
    private void setupContent() {
        if (checkInfo != null) {
            rights = checkInfo.getCurrRights();
            if (rights != null && rights.size() > 0) {
                // drop entries from the front until at most three remain
                for (int i = 0; i < rights.size(); i++) {
                    // Example with five rights: index 0 is removed twice, and i steps back each
                    // time so the same index is checked again, leaving the last three. Once the
                    // size is 3, the remaining passes change nothing.
                    if (rights.size() > 3) {
                        rights.remove(i);
                        i--;
                    }
                }
                rights = ListUtils.arrangeList(rights);

            } else {
                // Empty list rather than null, because the span lookup calls size() on it.
                rights = new ArrayList<>();
            }
            if (checkInfo.getCompanyInfo() != null) {
                companyNameText.setText(checkInfo.getCompanyInfo().getCompanyName());
                String memberStr = getResources().getString(R.string.mycompany_memberright);
                String activeMem = getResources().getString(R.string.mycompany_activemem);
                // Looks up the basic level as given. An unknown level leaves the member label, the
                // badge background and the submit text untouched.
                CompanyMemEntity memEntity = MemberLevelUtils.levelMap.get(checkInfo.getCompanyInfo().getBasicLevel());
                if (memEntity != null) {
                    memberText.setText(String.format(memberStr, memEntity.name));
                    // memEntity.color is used as a drawable resource id, which is why the method
                    // suppresses the ResourceType lint check.
                    memberText.setBackground(getResources().getDrawable(memEntity.color));
                    // The submit label uses the same level name as the member label, formatted
                    // into a different string.
                    summitText.setText(String.format(activeMem, memEntity.name));
                }
            }
        } else {
            rights = new ArrayList<>();
        }
        // Six divides evenly by 1, 2 and 3, so one right takes all 6 spans, two take 3 each, and
        // three or more take 2 each. After trimming, at most three rights remain, which fits in a
        // single row.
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
        // The analytics enter and exit hooks bracket the dispatch. Every case breaks, so the exit
        // hook always runs.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.dialog_myconpany_close:
                dismiss();
                break;
            case R.id.dialog_myconpany_summit:
                dismiss();
                // Dismisses first, then launches the inactivated-company screen with
                // company_commmonbussiess set to true.
                Intent intent = new Intent(getContext(), MyCompanyInactivatedActivity.class);
                intent.putExtra("company_commmonbussiess", true);
                startActivity(intent);
                break;
            default:
                break;

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Maps five fixed right keys to icon drawables. put overwrites existing entries, so refilling
     * after onDestroyView's clear restores the same five.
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
        // The next onCreateView fills it again through bindViews.
        iconMap.clear();
    }
}
