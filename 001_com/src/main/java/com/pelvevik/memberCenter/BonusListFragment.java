/*
 * Shows the member's wallet detail page: a balance line and a paged list of wallet entries,
 * fetched from the server with pull-to-load-more. Each page is requested through RequestSender,
 * with request code 1 for the first page and 2 for every later page. The fragment is its own
 * request callback, so onBeforeRequest, onResponseSuccess and onFinishRequest branch on that code.
 * The shared pageIndex moves forward after each successful page. walletItems is set by page 1, and
 * later pages are appended to it. Load-more is switched off once a page comes back shorter than
 * pageSize.
 */
package com.pelvevik.memberCenter;
import com.pelvevik.Common.ToastUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.EmptyView;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.BonusListAdapter;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.ResponsePaser.WalletResponse;
import com.pelvevik.entity.WalletEntity;
import com.pelvevik.entity.WalletItemEntity;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.PullLoadListener;
import com.pelvevik.widget.XListView;
import com.almenex.common.LanguageUtils;
import com.almenex.home.homeview.HomeItemBar;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BonusListFragment extends BaseFragment implements View.OnClickListener, PullLoadListener {

    private ActionBar actionBar;
    private TextView titleText, balanceText;
    private HomeItemBar detailBar;

    private EmptyView emptyView;
    private LoadingView loadingView;

    private List<WalletItemEntity> walletItems;

    private FrameLayout contentLayout;
    private XListView listView;
    private BonusListAdapter adapter;

    // 红包请求的响应
    private WalletResponse walletResponse;
    // 红包分页显示
    private int pageIndex = 1;
    // 红包的分页数
    private int pageSize = 50;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageNum = "1015";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.bonus_list_fragment, container, false);

        // initViews must run first, because initTexts writes into the views it looks up.
        initViews();
        initTexts();

        return view;
    }

    private void initViews() {

        actionBar = (ActionBar) view.findViewById(R.id.wallet_actionBar);
        titleText = (TextView) view.findViewById(R.id.tv_envelop_title);
        detailBar = (HomeItemBar) view.findViewById(R.id.wallet_detail_hib);

        contentLayout = (FrameLayout) view.findViewById(R.id.content_bonus_list);
        listView = (XListView) view.findViewById(R.id.listBonus);
        emptyView = (EmptyView) view.findViewById(R.id.emptyViewBonus);
        loadingView = (LoadingView) view.findViewById(R.id.loadViewBonus);
        balanceText = (TextView) view.findViewById(R.id.wellet_detail_desc);

        // Registers this fragment as the pull-load listener, so scrolling to the end of the list
        // calls onLoadMore.
        listView.setPullLoadEnable(this);
        // Sends the first-page request while the view is still being built; code 1 makes
        // onBeforeRequest show the loading view.
        loadDetails(1);
    }

    private void initTexts() {

        actionBar.setTitle(LanguageUtils.getString("key.22.1", ""));
        titleText.setText(LanguageUtils.getString("key.22.2", ""));
        detailBar.setTextViewTitleName(LanguageUtils.getString("key.22.3", ""));
        emptyView.setTitle(LanguageUtils.getString("key.22.4", "暂无红包记录"));
    }

    /**
     * 加载钱包的详情
     *
     * @param requestCode 1：加载第一页，2：加载下一页
     */
    private void loadDetails(int requestCode) {
        try {
            // The body carries the current paging state, e.g. {"index":1,"size":50} for the first
            // call; the WalletResponse instance is the parser for the reply and this fragment
            // receives the callbacks.
            RequestSender.send(activity, new RequestInfo(requestCode, "/local/pay/GetHTWalletDetailListWithTotal/", new JSONObject().put("index", pageIndex).put("size", pageSize), new WalletResponse(), this, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the current pageIndex, which onResponseSuccess has already moved past the last
        // loaded page.
        loadDetails(2);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public boolean onBeforeRequest(int requestCode) {
        // Only the first page shows the full loading view and hides the empty view; load-more
        // shows neither.
        switch (requestCode) {
            case 1:
                loadingView.startLoading();
                emptyView.setVisibility(View.GONE);
                break;
        }
        return super.onBeforeRequest(requestCode);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int requestCode) {
        // Closed before the success check, so a failed reply also clears the loading view.
        loadingView.finished();
        if (response.isSuccess()) {
            if (requestCode == 1 || requestCode == 2) {
                walletResponse = (WalletResponse) response;
                // Advances for both codes: after page 1 succeeds it becomes 2, so the next
                // onLoadMore asks for index 2; a failed reply leaves it unchanged, so a retry asks
                // for the same page.
                pageIndex++;
                // A short page, e.g. 30 items against a pageSize of 50, is taken as the last one;
                // a missing entity or list also ends paging.
                if (walletResponse == null || walletResponse.getWalletEntity() == null || walletResponse.getWalletEntity().list == null || walletResponse.getWalletEntity().list.size() < pageSize) {
                    listView.disablePullLoad();
                }
            }

            switch (requestCode) {
                case 1:
                    WalletEntity entity = walletResponse.getWalletEntity();
                    if (entity != null) {
                        if (entity.HTWallet != null) {
                            // Balance is shown as the str_rmb string followed by WalletBalance.
                            balanceText.setText(getResources().getString(R.string.str_rmb)
                                    + entity.HTWallet.WalletBalance);
                        }
                        // Later pages are added to walletItems in case 2, after which the adapter
                        // is notified.
                        walletItems = entity.list;

                        if (walletItems != null && walletItems.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            adapter = new BonusListAdapter(walletItems, activity);
                            listView.setAdapter(adapter);
                        } else {
                            // An empty first page hides the list and shows the empty view instead.
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 2:
                    entity = walletResponse.getWalletEntity();
                    // An empty or missing next page adds nothing and leaves the adapter untouched.
                    if (entity != null && entity.list != null && entity.list.size() > 0) {
                        walletItems.addAll(entity.list);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // On failure the server message is shown as a toast; pageIndex and the list stay as
            // they were.
            ToastUtil.show(activity, response.getMessage());
        }
        return super.onResponseSuccess(response, requestCode);
    }

    @Override
    public boolean onFinishRequest(int requestCode) {

        switch (requestCode) {
            case 1:
                loadingView.finished();
                break;
            case 2:
                // Ends the list's load-more state after a next-page request.
                listView.stopLoadMore();
                break;
            default:
                break;
        }

        return super.onFinishRequest(requestCode);
    }
}
