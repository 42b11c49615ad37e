/*
 * Shows the user's push-notification switch groups in a list and sends each change to the server
 * through NotificationSettingPresenter, which answers through the three view callbacks. onCreate
 * wires the adapter's switch listener and then asks the presenter to load the groups.
 * onNoticeSwitchGroupsLoaded fills switchGroups, the one list that the listener, the callbacks and
 * the adapter all read. Toggling a switch does not change local state: the stored flag flips only
 * in onSwitchStatusSet, and a failure re-binds the unchanged list.
 */
package com.almenex.profile.setting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.ListView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.profile.setting.adapter.NotificationSettingAdapter;
import com.almenex.profile.setting.model.NoticeSwitchGroup;
import com.almenex.profile.setting.model.NoticeSwitchGroupList;
import com.almenex.profile.setting.model.SetNoticeSwitchStatusData;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息推送设置
 */
@NBSInstrumented
public class NotificationSettingActivity extends AbstractBaseActivity implements NotificationSettingPresenter.NotificationSettingView {

    private ListView listView;
    private NotificationSettingPresenter presenter;

    private NotificationSettingAdapter adapter;
    /**
     * Kept as one instance for the activity's life; each load clears and refills it, so a position
     * from the adapter indexes straight into it.
     */
    private List<NoticeSwitchGroup> switchGroups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_setting_act);
        listView = (ListView) findViewById(R.id.notification_setting_act_lv_id);
        presenter = new NotificationSettingPresenter(context, dialog, this);
        adapter = new NotificationSettingAdapter(context, createSwitchListener());
        listView.setAdapter(adapter);
        // Runs after the adapter is set, so the loaded groups have a list to be bound to.
        presenter.loadNoticeSwitchGroups();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @NonNull
    private NotificationSettingAdapter.OnSwitchChangedListener createSwitchListener() {
        return new NotificationSettingAdapter.OnSwitchChangedListener() {
            @Override
            public void onSwitchChanged(int position, boolean isChecked) {
                // Switch events that arrive before any groups are loaded are ignored.
                if (StringUtils.isEmpty(switchGroups)) {
                    return;
                }
                NoticeSwitchGroup switchGroup = switchGroups.get(position);
                // Nothing is sent when the reported state already equals the stored flag, so only
                // real changes reach the server.
                if (isChecked == switchGroup.isSwitchGroupEnable()) {
                    return;
                }
                // Sends "1" to enable and "0" to disable; switchGroups keeps the old flag until
                // the presenter calls onSwitchStatusSet or onSwitchUpdateFailed.
                presenter.setNoticeSwitchStatus(switchGroup.getSwitchGroupCode(), isChecked ? "1" : "0");

            }
        };
    }

    @Override
    public void onNoticeSwitchGroupsLoaded(NoticeSwitchGroupList response) {
        // A null response or null group list leaves the current rows unchanged.
        if (response != null && response.getNoticeSwitchGroupList() != null ) {
            switchGroups.clear();
            this.switchGroups.addAll(response.getNoticeSwitchGroupList());
            adapter.setData(this.switchGroups);
        }
    }

    @Override
    public void onSwitchUpdateFailed(String msg) {
        ToastUtil.show(context, "操作失败，请重试！");
        // Re-binds the stored, still unchanged states so the row can show its last confirmed value
        // again.
        adapter.setData(this.switchGroups);
    }

    @Override
    public void onSwitchStatusSet(String code ,SetNoticeSwitchStatusData response) {
        for (int i = 0; i < switchGroups.size(); i++) {
            NoticeSwitchGroup switchGroup = switchGroups.get(i);
            if (switchGroup.getSwitchGroupCode().equals(code)) {
                // The flag is inverted, not set from the request; the two agree because
                // onSwitchChanged only sends values that differ from the stored flag. Only the
                // first group with a matching code is changed.
                switchGroup.setSwitchGroupEnable(!switchGroup.isSwitchGroupEnable());
                switchGroups.set(i, switchGroup);
                break;
            }
        }
        adapter.setData(this.switchGroups);
    }

    /**
     * This and the lifecycle overrides below only report to the NBS monitoring agent around the
     * superclass calls.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
