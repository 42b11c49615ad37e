/*
 * Lists the scan-code history kept by LocalDataUtil, or shows an empty view when the stored list
 * is empty. Tapping an entry opens its url in MemberCenterWebViewActivity. onCreate runs initView,
 * initData and initUI in that order, because initUI needs both the views and the loaded list. The
 * action bar button asks for confirmation, then clears both the stored and the in-memory history
 * and runs initUI again to switch to the empty view.
 */
package com.almenex.hwallet.walletActivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.EmptyView;
import com.pelvevik.Common.LocalDataUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hwallet.MyScanCodeHistoryAdapter;
import com.almenex.hwallet.model.ScanCodeHistory;
import com.almenex.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MyScanCodeHistoryActivity extends AbstractBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ActionBar actionBar;
    private EmptyView browse_emptyView;
    private ListView browse_listView;
    private List<ScanCodeHistory> infos;

    private MyScanCodeHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_scan_history_activity);

        initView();

        initData();

        initUI();
    }

    private void initView() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        browse_listView = (ListView) findViewById(R.id.scan_listView);
        browse_emptyView = (EmptyView) findViewById(R.id.scan_emptyView);
        actionBar.setOnClickActionListener(this);

        browse_listView.setOnItemClickListener(this);
    }

    private void initData() {
        // The stored list may be null. This method only logs each entry.
        this.infos = LocalDataUtil.getScanCodeHistories();
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                Logger.d("tzk", "------" + infos.get(i).toString());
            }
        }
    }

    private void initUI() {
        //没有记录时显示空页面
        if (this.infos != null && this.infos.size() == 0) {
            browse_emptyView.setVisibility(View.VISIBLE);
            browse_listView.setVisibility(View.GONE);
        }
        //填充数据
        else {
            browse_emptyView.setVisibility(View.GONE);
            browse_listView.setVisibility(View.VISIBLE);

            // A new adapter is built on every call. After deleteH the list has size 0, so the
            // empty-view branch runs instead.
            adapter = new MyScanCodeHistoryAdapter(MyScanCodeHistoryActivity.this, this.infos);
            browse_listView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        // Compares against the id of the btnAction_lay view inside the action bar. Any other view
        // passed here is ignored.
        if (view.getId() == actionBar.findViewById(R.id.btnAction_lay).getId()) {
            showDeleteDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns early when StringUtil.isEmpty reports the list empty. Otherwise position indexes
        // infos directly, because the adapter was built from this same list.
        if (StringUtil.isEmpty(this.infos))
            return;

        ScanCodeHistory model = this.infos.get(position);
        // Passes fragment kind 2 and "1", so both the title bar and the bottom bar are requested.
        goHuoDongWebView(model.url, model.title, 2, "1");
    }

    /**
     * 展示删除dialog
     */
    private void showDeleteDialog() {
        // Only the "确定" button has a listener and triggers deleteH. The cancel button gets null
        // and only closes the dialog.
        DialogBuilder.getInstance().createDialog(context, null, null, "是否全部清空扫码信息？", "取消", null,
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteH();
                    }
                }).show();
    }

    private void deleteH() {
        LocalDataUtil.clearScanCodeHistories();

        // Clears the in-memory list as well so initUI sees size 0 and swaps to the empty view;
        // a null list is replaced by an empty one.
        if (this.infos == null) {
            this.infos = new ArrayList<ScanCodeHistory>();
        } else {
            this.infos.clear();
        }

        initUI();
    }

    private void goHuoDongWebView(String url, String title, int fragmentKind, String needTitleBar) {
        // Only the exact string "1" gives true. The same boolean drives both the title bar key and
        // the bottom bar key.
        boolean needTitleBarBool = "1".equals(needTitleBar);
        Intent indent = new Intent(this, MemberCenterWebViewActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("FragmentKind", fragmentKind);
        extras.putString("URL", url);
        extras.putString("title", title);
        extras.putBoolean(MemberCenterWebViewActivity.titleBarKey, needTitleBarBool);
        extras.putBoolean(MemberCenterWebViewActivity.bottomBarKey, needTitleBarBool);
        // pageNumStr comes from the base activity and tells the web view which page it was opened
        // from.
        extras.putString("prePageNumStr", pageNumStr);
        indent.putExtras(extras);
        this.startActivity(indent);
    }

}
