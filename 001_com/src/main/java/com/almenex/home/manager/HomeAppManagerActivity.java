/*
 * The page owns two lists: myApps, the member's apps in order, and groups, the catalogue. Every
 * change to myApps is followed by refresh(), which rebuilds the rows and re-marks the catalogue
 * apps. The adapter reports taps as (rowIndex, itemIndex), which appAt resolves against the same
 * layout: row 0 is myApps and row n is groups[n - 1]. save() turns myApps into the request body,
 * and onResponseSuccess closes the page only when a save succeeds.
 */
package com.almenex.home.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.home.manager.adapter.HomeAppModelItemAdapter;
import com.almenex.home.manager.model.AllAppsItem;
import com.almenex.home.manager.model.AppsDefinition;
import com.almenex.home.manager.model.HomeAppsData;
import com.almenex.home.manager.model.SaveMemberCustomAppsReq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用管理: the home page's "全部" opens it with the app groups and the member's own apps
 * ("appsDataInfo", HomeAppsData). The member's apps are the first group ("我的应用"); every app of
 * the other groups shows whether it is among them. "编辑" (or a long press) turns on editing: a
 * badge of the first group takes the app out, a badge elsewhere adds it at the end. "完成" saves
 * the member's apps in their order (/local/app/SaveMemberCustomApps/, AppId and AppSequence from 1)
 * and closes the page; a refused save shows the server's message and stays in editing.
 */
public class HomeAppManagerActivity extends AbstractBaseActivity implements HomeAppModelItemAdapter.HomeAppModelItemListener {
    static final String URL_SAVE = "/local/app/SaveMemberCustomApps/";
    static final String MY_APPS_GROUP_NAME = "我的应用";
    private static final int REQUEST_SAVE = 1;

    /**
     * The apps are copied in from the intent, so edits change this list and not the list object
     * held by the extra.
     */
    private final List<AppsDefinition> myApps = new ArrayList<>();
    private final List<AllAppsItem> groups = new ArrayList<>();
    private ActionBar actionBar;
    private HomeAppModelItemAdapter adapter;
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home_app_manager);
        HomeAppsData data = (HomeAppsData) getIntent().getSerializableExtra("appsDataInfo");
        if (data != null) {
            if (data.getMyApps() != null) {
                myApps.addAll(data.getMyApps());
            }
            if (data.getAllAppsItems() != null) {
                groups.addAll(data.getAllAppsItems());
            }
        }
        actionBar = (ActionBar) findViewById(R.id.home_app_manager_actionbar_id);
        actionBar.setTitle("应用管理");
        actionBar.setShowAction(true);
        actionBar.setActionTitle("编辑");
        actionBar.setOnClickActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    save();
                } else {
                    setEdit(true);
                }
            }
        });
        adapter = new HomeAppModelItemAdapter(this, this, myApps.isEmpty());
        ((ListView) findViewById(R.id.home_app_manager_lv_id)).setAdapter(adapter);
        refresh();
    }

    private void setEdit(boolean edit) {
        isEdit = edit;
        actionBar.setActionTitle(edit ? "完成" : "编辑");
        adapter.setEditState(edit);
    }

    /** The rows again: the member's apps first, then the groups with each app marked as added or not. */
    private void refresh() {
        List<AllAppsItem> rows = new ArrayList<>();
        AllAppsItem mine = new AllAppsItem();
        mine.setAppGroupName(MY_APPS_GROUP_NAME);
        // Row 0 gets a copy of myApps, so the adapter's row does not change under it when myApps
        // is edited before the next refresh.
        mine.setGroupApps(new ArrayList<>(myApps));
        rows.add(mine);
        for (AllAppsItem group : groups) {
            if (group.getGroupApps() != null) {
                for (AppsDefinition app : group.getGroupApps()) {
                    // Catalogue app objects are marked in place, and matching is by AppId, so an
                    // app counts as added even when myApps holds a different object with the same
                    // id.
                    app.setAdded(indexOfMyApp(app.getAppId()) >= 0);
                }
            }
            rows.add(group);
        }
        adapter.setData(rows, myApps.isEmpty());
    }

    private int indexOfMyApp(int appId) {
        for (int i = 0; i < myApps.size(); i++) {
            if (myApps.get(i).getAppId() == appId) {
                return i;
            }
        }
        return -1;
    }

    private AppsDefinition appAt(int rowIndex, int itemIndex) {
        // An out-of-range index in any row gives null, which callers treat as nothing tapped.
        if (rowIndex == 0) {
            return itemIndex >= 0 && itemIndex < myApps.size() ? myApps.get(itemIndex) : null;
        }
        if (rowIndex - 1 >= groups.size()) {
            return null;
        }
        List<AppsDefinition> apps = groups.get(rowIndex - 1).getGroupApps();
        return apps != null && itemIndex >= 0 && itemIndex < apps.size() ? apps.get(itemIndex) : null;
    }

    @Override
    public void onItemTap(int rowIndex, int itemIndex) {
        // Outside editing a tap is ignored; during editing it acts like the badge.
        if (isEdit) {
            onItemDelete(rowIndex, itemIndex);
        }
    }

    /** The badge: out of the member's apps in the first group, in (at the end) elsewhere. */
    @Override
    public void onItemDelete(int rowIndex, int itemIndex) {
        AppsDefinition app = appAt(rowIndex, itemIndex);
        if (!isEdit || app == null) {
            return;
        }
        int index = indexOfMyApp(app.getAppId());
        if (rowIndex == 0) {
            // appAt has already checked the index, so this removal is in range. Removing index 1
            // of [A, B, C] leaves [A, C], and C's sequence drops from 3 to 2 on save.
            myApps.remove(itemIndex);
        } else if (index < 0) {
            // A new app goes to the end of the member's list; an app that is already there returns
            // without a refresh.
            myApps.add(app);
        } else {
            return;
        }
        refresh();
    }

    @Override
    public void onItemMove(int rowIndex, int itemIndex) {
        // A move only switches editing on; it does not change the order.
        if (!isEdit) {
            setEdit(true);
        }
    }

    private void save() {
        List<SaveMemberCustomAppsReq> list = new ArrayList<>();
        for (int i = 0; i < myApps.size(); i++) {
            SaveMemberCustomAppsReq req = new SaveMemberCustomAppsReq();
            req.setAppId(myApps.get(i).getAppId());
            // Sequences start at 1 and follow the order of myApps, so [A, B, C] is sent as A=1,
            // B=2, C=3; an empty list sends an empty Apps array.
            req.setAppSequence(i + 1);
            list.add(req);
        }
        try {
            JSONArray apps = new JSONArray();
            for (SaveMemberCustomAppsReq req : list) {
                apps.put(new JSONObject().put("AppId", req.getAppId()).put("AppSequence", req.getAppSequence()));
            }
            JSONObject params = new JSONObject();
            params.put("Apps", apps);
            RequestSender.send(this, new RequestInfo(REQUEST_SAVE, URL_SAVE, params, new ResponseResult(), this, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int taskcode) {
        if (taskcode == REQUEST_SAVE) {
            if (result.isSuccess()) {
                // Editing is switched off before the page finishes. A failure leaves isEdit true,
                // so "完成" can be pressed again.
                setEdit(false);
                finish();
            } else if (!StringUtil.isEmpty(result.getMessage())) {
                ToastUtil.show(this, result.getMessage());
            }
            // The save answer is handled here and not passed on to the base class.
            return true;
        }
        return super.onResponseSuccess(result, taskcode);
    }
}
