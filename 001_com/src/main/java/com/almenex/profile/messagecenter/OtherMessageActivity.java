/*
 * Shows one category of message-center notices as a paged list, chosen by the noticeTypeCode and
 * noticeTypeName intent extras. onCreate reads the type code, builds the views and the
 * NoticeLoader in initViews, then requests page 1. NoticeLoader.Callback2 feeds each result into
 * noticeList, which the adapter renders. Scrolling to the footer and then stopping requests the
 * next page, guarded by the loading, reachedBottom and noMoreData flags. A single delete from the
 * long-press popup and a clear-all from the action button both go through NoticeLoader.delete, and
 * onDeleted tells them apart by whether selectedNotice is set.
 */
package com.almenex.profile.messagecenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.PromotionDetailActivity;
import com.pelvevik.entity.Letter;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.htrip.invoice.PrePrintInvoiceActivity;
import com.almenex.profile.messagecenter.adapter.OtherMessageAdapter;
import com.almenex.profile.messagecenter.model.NoticeDetail;
import com.almenex.profile.messagecenter.model.NoticeDetails;
import com.almenex.util.HotelStyleUtils;
import com.almenex.widget.popwindow.ShortCutPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心--其他消息界面
 */
public class OtherMessageActivity extends AbstractBaseActivity implements OtherMessageAdapter.ItemClickListener {
    /**
     * Created at the end of initViews, so loadNotices must not run before initViews has finished.
     */
    private NoticeLoader noticeLoader; // 数据加载器
    private TextView emptyView; // 显示无消息View

    private ListView listView;
    private OtherMessageAdapter adapter;
    private View footerView; // 加载更多View
    private View footerLoadingView; // 加载更多时的进度View
    private ActionBar actionBar; // 顶部导航条
    /**
     * Set by onScroll when the last row, footer included, is on screen, and read by
     * onScrollStateChanged to start the next page.
     */
    private boolean reachedBottom = false; // 是否已经滚到底部
    /**
     * True from loadNotices until onLoaded or onLoadFailed, so an idle scroll cannot start a
     * second request for the same page.
     */
    private boolean loading = false; // 是否正在加载数据
    /**
     * Once an empty page sets this it stays true, so onScroll never sets reachedBottom again on
     * this screen.
     */
    private boolean noMoreData = false; // 是否已没有更多数据
    /**
     * The next page to request; it advances only after a non-empty page, so a failed page is
     * requested again on the next load.
     */
    private int pageIndex = 1; // 加载的页数

    private List<NoticeDetail> noticeList = new ArrayList<>(); // 消息集合
    private int firstVisibleItem; // 当前第一个可见元素
    private ShortCutPopupWindow popupWindow; // 长按时显示的删除按钮列表
    /**
     * Set just before a single delete and cleared before a clear-all; onDeleted uses it to tell
     * which of the two just finished.
     */
    private NoticeDetail selectedNotice = null;
    private String noticeTypeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews because the adapter constructor and every loader call use it.
        noticeTypeCode=getIntent().getStringExtra("noticeTypeCode");

        setContentView(R.layout.act_message_center);

        // 初始化控件
        initViews();
        // 开始加载消息
        loadNotices();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // 初始化控件
        actionBar = (ActionBar) findViewById(R.id.act_message_actionbar_id);
        emptyView = (TextView) findViewById(R.id.act_message_empty_tv_id);
        listView = (ListView) findViewById(R.id.act_message_center_message_lv_id);
        footerView = LayoutInflater.from(this).inflate(R.layout.list_loading_footer_view, null);
        footerLoadingView = footerView.findViewById(R.id.message_center_footer_loading_view_id);
        actionBar.setTitle(getIntent().getStringExtra("noticeTypeName"));

        // 添加上拉加载更多View到ListView
        listView.addFooterView(footerView);
        // The footer stays hidden until the first non-empty page arrives, so an empty list shows
        // only the empty view.
        footerView.setVisibility(View.GONE);

        // 绑定消息数据适配器
        adapter = new OtherMessageAdapter(context,noticeTypeCode);
        adapter.setOnClickListener(this);
        // The footer was added before setAdapter, which older Android releases require for
        // addFooterView.
        listView.setAdapter(adapter);

        actionBar.setActionTitleColor(getResources().getColor(R.color.color_common_purple));
        actionBar.setOnClickActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBuilder.getInstance().createDialog(OtherMessageActivity.this.context, null, "温馨提示", "清空后无法恢复呦！", "取消", (DialogInterface.OnClickListener) null, "清空", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        /*记录事件*/
                        TrackUtil.trackEvent(context,"消息中心-"+getIntent().getStringExtra("noticeTypeName")+"-清空");

                        // Clearing selectedNotice makes onDeleted take the clear-all branch.
                        selectedNotice=null;
                        noticeLoader.delete(noticeTypeCode, null, "1");
                    }
                }).show();
            }
        });
        // 设置点击监听器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                // The footer sits at the position just past the last notice, so taps on it are
                // ignored here.
                if(position >= noticeList.size()){
                    return;
                }

                // 标记为已读
                noticeList.get(position).setRead(true);
                // Only swaps in the list without a redraw; setLongClickItem(-1) on the next line
                // calls notifyDataSetChanged, which repaints the row that is now read.
                adapter.setDataNotReDraw(noticeList);
                adapter.setLongClickItem(-1);

                NoticeDetail n = noticeList.get(position);
                TrackUtil.trackEvent(context,getIntent().getStringExtra("noticeTypeName")+"-"+n.getTitle()+"-"+n.getLinkUrl());
                // Notices of subtype 0107 whose link lacks jtapp open the invoice screen directly
                // when the link carries a usable resNo; otherwise control falls through to the
                // rich-content or web-page handling below.
                if (n != null && "0107".equals(n.getNoticeSubTypeCode())
                        && !StringUtil.isEmpty(n.getLinkUrl()) && !n.getLinkUrl().contains("jtapp")) {
                    /**
                     * 订单开电子发票
                     */
                    String resNo = HotelStyleUtils.getUrlParameter(n.getLinkUrl(), "resNo");// 订单号
                    if (!StringUtil.isEmpty(resNo) && resNo.length() >= 8) {
                        // Takes characters 1 to 7 of resNo as hotelId, so resNo X12345678 gives
                        // hotelId 1234567; the length check above keeps substring(1, 8) in range.
                        String hotelId = resNo.substring(1, 8);
                        Intent intent = new Intent(OtherMessageActivity.this, PrePrintInvoiceActivity.class);
                        intent.putExtra("hotelId", hotelId);
                        intent.putExtra("resno", resNo);
                        startActivity(intent);
                        return;
                    }
                }
                // Rich content is shown in the app as a Letter; without it the link opens in the
                // web view.
                if(!StringUtil.isEmpty(n.getRichContent())){
                    Letter letter = new Letter(n.getNoticeId(),n.getTitle(),true,n.getRichContent(),n.getSendTime());
                    PromotionDetailActivity.start((Activity) context,letter);
                }else{
                    openWebPage(context, MemberCenterWebViewActivity.defaultWebKind, n.getLinkUrl(), n.getTitle(), "消息中心");
                }
            }
        });

        // 添加长按事件
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press so the item click does not also fire.
                return showShortcutMenu(view, position);
            }
        });

        // 添加滚动监听器
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // No page is requested while the first row is still visible, for example when
                // every row fits on the screen.
                if (SCROLL_STATE_IDLE == scrollState && firstVisibleItem != 0) {
                    if (reachedBottom && !loading) {
                        footerLoadingView.setVisibility(View.VISIBLE);
                        loadNotices();
                    }
                } else if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }

                    // 取消被选中项
                    adapter.setLongClickItem(-1);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                OtherMessageActivity.this.firstVisibleItem = firstVisibleItem;
                // totalItemCount includes the footer: with 10 notices plus the footer, first row 5
                // and 6 visible gives 11 == 11, so reachedBottom becomes true. Lists of two or
                // fewer rows never count as being at the bottom.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 2 && !noMoreData) {
                    reachedBottom = true;
                } else {
                    reachedBottom = false;
                }
            }
        });

        // 实例化数据加载器
        noticeLoader = new NoticeLoader(this, new NoticeLoader.Callback2() {
            @Override
            public void onLoaded(NoticeDetails result) {
                footerLoadingView.setVisibility(View.GONE);
                // A null or empty page ends paging; the toast appears only when a later page comes
                // back empty, not when the first page does.
                if (result == null || StringUtil.isEmpty(result.getList())) {
                    noMoreData = true;
                    if (pageIndex > 1) {
                        ToastUtil.show(context, "没有新消息了哦！");
                    }
                } else {
                    actionBar.setShowAction(true);
                    // Pages are appended, so noticeList holds every loaded page in order.
                    noticeList.addAll(result.getList());
                    if (pageIndex == 1) {
                        footerView.setVisibility(View.VISIBLE); // 必须要在有数据后才能显示
                        emptyView.setVisibility(View.GONE); // 必须要在有数据后才能显示

                        // 记录最新消息的编号
                        PreferenceUtils.saveLastNoticeSerial(noticeList.get(0).getNoticeTypeCode(),
                                noticeList.get(0).getNoticeSerial());
                    }
                    // The adapter is handed this same list instance, so later removals in
                    // onDeleted change what it shows once setData redraws.
                    adapter.setData(noticeList);
                    pageIndex++;
                }
                // Cleared after every reply, whether the page had items or not.
                loading = false;
            }

            @Override
            public void onLoadFailed() {
                footerLoadingView.setVisibility(View.GONE);
                // pageIndex is left unchanged, so the same page is requested on the next scroll to
                // the bottom.
                loading = false;
            }

            @Override
            public void onDeleted() {
                if (selectedNotice != null){//删除单个
                    // remove matches by equals and drops only the first equal NoticeDetail.
                    noticeList.remove(selectedNotice);
                    adapter.setData(noticeList);
                }else{//清空
                    noticeList.clear();
                    adapter.setData(noticeList);
                    // Hides the clear action again; onLoaded shows it only when a page has items.
                    actionBar.setShowAction(false);
                }

                // Once no notice is left after either kind of delete, this undoes what the first
                // page set up: the empty view returns and the footer hides.
                if (StringUtil.isEmpty(noticeList)) {
                    emptyView.setVisibility(View.VISIBLE);
                    footerView.setVisibility(View.GONE);
                }
            }
        },dialog);
    }

    /**
     * 是否显示快捷功能菜单
     */
    private boolean showShortcutMenu(View parentView, final int position) {
        // A long press on the footer row shows no menu and returns false.
        if (position >= noticeList.size()) {
            return false;
        }

        // Highlights the pressed row; the highlight is removed on item click, on touch scroll, or
        // when delete is chosen.
        adapter.setLongClickItem(position);
        final NoticeDetail notice = noticeList.get(position);
        // The popup and its listener are built only on the first long press and then reused, so
        // the listener does not use the notice captured at that press; it takes its target from
        // selected instead.
        if (popupWindow == null) {
            List<String> items = new ArrayList<>();
            items.add("删除");
            popupWindow = new ShortCutPopupWindow(context, items, new ShortCutPopupWindow.ItemSelectListener() {
                @Override
                public void onItemSelected(int position, Object selected) {
                    if (position == 0) {
                        // 删除
                        adapter.setLongClickItem(-1);
                        selectedNotice = (NoticeDetail) selected;
                        noticeLoader.delete(noticeTypeCode, selectedNotice.getNoticeId() + "", null);
                    }
                }
            });
        }

        // The notice for this press is handed to the popup, and the offsets are 8 and 7 dp
        // converted to pixels for the screen density.
        popupWindow.showAtLocation(parentView, notice, StringUtil.dip2px(context, 8f), StringUtil.dip2px(context, 7f));
        return true;
    }

    /**
     * 开始加载消息数据
     */
    private void loadNotices() {
        // Set before the request so that scroll events during loading see a load already in
        // progress.
        loading = true;

        // Requests the page held in pageIndex; the callback in initViews advances it on success.
        noticeLoader.load(noticeTypeCode, pageIndex);
    }

    /**
     * 打开一个Web页面
     */
    private void openWebPage(Context context, int defaultWebKind, String url, String title, String source) {
        // An empty link ends here, so a notice with neither rich content nor a link does nothing
        // when tapped.
        if (StringUtil.isEmpty(url)) {
            return;
        }
        Intent i = new Intent(context, MemberCenterWebViewActivity.class);
        Bundle b = new Bundle();
        b.putInt("FragmentKind", defaultWebKind);
        b.putString("URL", url);
        // A null title falls back to a fixed default.
        b.putString("title", title == null ? "华住集团" : title);
        b.putString("source", source);
        b.putString("prePageNumStr", pageNumStr);
        b.putSerializable("map", AppUtils.getParamMap(context));
        i.putExtras(b);
        context.startActivity(i);
    }
}
