/*
 * Lists the user's hotel comments page by page from "/local/guest/GetHoteListComment/", appending
 * each page to comments and redrawing through HotelCommentAdapter. The first load uses
 * refreshType, and each pull-up calls onLoadMore with loadMoreType. Results return through
 * BaseFragment callbacks: onBeforeRequest shows a loading dialog, onResponseSuccess passes to
 * handleCommentResponse or handleCommentError, and onFinishRequest stops the load-more footer.
 * pageIndex advances only on a successful response, and pulling is disabled once the list holds
 * the server's total count. Each row shows the hotel, date, good and bad rooms, average score with
 * stars, a comment that collapses to three lines, and the hotel's reply; a tap opens the hotel.
 */
package com.pelvevik.UI.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.biz.HttpRequest;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.CommentListResponse;
import com.pelvevik.entity.HoteListComment;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.RoomComment;
import com.pelvevik.hotel.HotelDetailActivity;
import com.pelvevik.widget.OnLoadMoreListener;
import com.pelvevik.widget.XListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class MyHotelCommentListFragment extends BaseFragment  implements OnLoadMoreListener {

    /**
     * 刷新
     */
    private final int refreshType = 1;
    /**
     * 加载更多
     */
    private final int loadMoreType = 2;
    /**
     * 默认初始第一页
     */
    private int pageIndex = 1;
    /**
     * 每页显示 10
     */
    private int pageSize = 10;

    boolean hasMore = true;

    /**
     * Package-private so CommentItemClickListener can read it; it is created in initCommentList,
     * before the first request is sent.
     */
    List<HoteListComment> comments;

    private XListView listView;

    private RelativeLayout emptyLayout;

    /**
     * Total number of comments as reported by the latest successful response; it is compared with
     * comments.size() to stop paging.
     */
    private int totalCount;

    public MyHotelCommentListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static MyHotelCommentListFragment newInstance() {
        MyHotelCommentListFragment fragment = new MyHotelCommentListFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.my_hote_comment, null);

        // Order matters: bindViews creates the adapter, and initCommentList creates the list, both
        // before the request whose response appends to them.
        bindViews();
        initCommentList();
        loadComments(refreshType);
        return view;
    }

    private void bindViews() {

        emptyLayout = (RelativeLayout) view.findViewById(R.id.emptyLay);

        listView = (XListView) view.findViewById(R.id.myHotelCommentList);
        // Passes this fragment as the load-more listener, so a pull-up reaches onLoadMore.
        listView.setPullLoadEnable(this);

        // This adapter is not attached to the list yet. showComments attaches it when the first
        // data arrives.
        adapter = new HotelCommentAdapter();
        // Taps go through the listener, which maps the tapped position back to a comment in
        // comments.
        listView.setOnItemClickListener(new CommentItemClickListener(this));

    }

    /**
     * Hides the list and shows the empty layout with its hint text.
     */
    private void showEmptyState() {
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.txtOther)).setText("成功入住1个月内,可提交评价");
    }

    private final int maxPreviewRooms = 5;



    private void openHotelDetail(String hotelCode) {
        // Queries one night starting today, for example a check-in on the 31st of a month with
        // check-out on the 1st of the next, since Calendar.DATE rolls into the next month.
        HotelQueryEntity query = new HotelQueryEntity();
        Calendar calendar = Calendar.getInstance();
        query.checkInDate = AppUtils.formatDate(calendar);
        calendar.add(Calendar.DATE, 1);
        query.checkOutDate = AppUtils.formatDate(calendar);

        Intent intent = new Intent(activity, HotelDetailActivity.class);
        intent.putExtra("data", query);
        intent.putExtra("hotelID", hotelCode);
        intent.putExtra("source", "我的评价页");
        startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    private void initCommentList() {
        // Starts empty at page 1, so the first response fills the list from its start.
        comments = new ArrayList<HoteListComment>();
        pageIndex = 1;

    }

    private void showComments(List<HoteListComment> commentsResult) {
        // A null or empty page shows the empty state instead of appending.
        if (commentsResult != null && commentsResult.size() != 0) {
            comments.addAll(commentsResult);
            // The adapter is attached once, and later appends only notify it, so the list keeps
            // its scroll position.
            if (listView.getAdapter() == null) {
                listView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        } else {
            showEmptyState();
        }
    }

    @Override
    public boolean onBeforeRequest(int requestType) {
        // A new loading dialog is created for each request and stored in the inherited dialog
        // field.
        dialog = DialogUtils.createLoadingDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return super.onBeforeRequest(requestType);
    }

    @Override
    public boolean onResponseError(Throwable exception, String error, int requestType) {
        return super.onResponseError(exception, error, requestType);
    }

    private void loadComments(int requestType) {

        // The body is {"pageIndex": n, "pageSize": 10}; pageIndex has already been advanced by the
        // previous successful response.
        JSONObject reqJon = new JSONObject();
        try {
            reqJon.put("pageIndex", pageIndex);
            reqJon.put("pageSize", pageSize);


            // The request type goes with the request and comes back in each callback, which lets
            // them tell a refresh from a load-more.
            HttpUtils.send(activity, new HttpRequest(requestType, "/local/guest/GetHoteListComment/",
                    reqJon, new CommentListResponse(), this, true));
        } catch (Exception e) {
            // Any exception here is only printed; the request is not retried.
            e.printStackTrace();
        }
    }

    private void advancePage() {
        pageIndex++;
    }

    private void handleCommentResponse(ResponseResult data, int requestType) {
        CommentListResponse result = (CommentListResponse) data;
        // The total is taken from every response, so a change on the server is seen on the next
        // page.
        totalCount = result.getTotalCount();

        // Advancing before display makes the next load ask for the following page; after the first
        // response pageIndex is 2.
        advancePage();

        // Both request types append the page the same way; only errors and finishing tell them
        // apart.
        switch (requestType) {
            case refreshType:
                showComments(result.getComments());
                break;
            case loadMoreType:
                showComments(result.getComments());
                break;
        }
        // For example, with a total of 23, the pages hold 10, 20 and then 23, and the third
        // disables pulling. A total of 0 disables it at once.
        if(comments!=null && comments.size() >= totalCount){
            listView.disablePullLoad();
        }

    }

    private void handleCommentError(ResponseResult data, int requestType) {
        // Only a failed refresh shows the empty state. A failed load-more keeps the list, and
        // pageIndex is unchanged, so the next pull asks for the same page again.
        switch (requestType) {
            case refreshType:
                showEmptyState();
                break;
        }
    }

    @Override
    public boolean onResponseSuccess(ResponseResult data, int requestType) {
        if (data.isSuccess()) {
            handleCommentResponse(data, requestType);
        } else {
            handleCommentError(data, requestType);
        }
        // The base class is still told about the response in both cases.
        return super.onResponseSuccess(data, requestType);
    }

    @Override
    public boolean onFinishRequest(int requestType) {
        // Only a load-more request has a footer spinner to stop.
        switch (requestType) {
            case loadMoreType:
                listView.stopLoadMore();
                break;
        }
        return super.onFinishRequest(requestType);
    }

    private HotelCommentAdapter adapter;

    @Override
    public void onLoadMore() {
        Log.i("h3", "listview滚动......");
        loadComments(loadMoreType);
    }

    /**
     * Inner, not static, so it reads the fragment's comments, activity and mInflater directly.
     */
    class HotelCommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list.
            int count = 0;
            if (comments != null && comments.size() > 0) {
                count = comments.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // No item or ID is provided; the click listener reads comments itself, by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every position and convertView is ignored, so the
            // visibility and expand state set on one row never carry over to another.
            ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.my_hotel_comment_item, null);
            holder.hotelNameView = (TextView) convertView.findViewById(R.id.tvHotelName);
            holder.checkInDateView = (TextView) convertView.findViewById(R.id.tvCheckInDate);
            holder.badRoomsLayout = (LinearLayout) convertView.findViewById(R.id.layCai);
            holder.goodRoomsLayout = (LinearLayout) convertView.findViewById(R.id.layZhan);
            holder.scoreLayout = (LinearLayout) convertView.findViewById(R.id.layScore);
            holder.goodRoomsView = (TextView) convertView.findViewById(R.id.tvZhanRoom);
            holder.badRoomsView = (TextView) convertView.findViewById(R.id.tvCaiRoom);
            holder.totalScoreView = (TextView) convertView.findViewById(R.id.tvTotalScore);
            holder.commentContentView = (TextView) convertView.findViewById(R.id.tvMyCommentContent);
            holder.replyView = (TextView) convertView.findViewById(R.id.tvHotelReply);
            holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.layHotelReply);

            convertView.setTag(holder);

            if (comments != null && comments.size() > 0) {
                HoteListComment comment = comments.get(position);
                bindComment(comment, holder);
                // For example, service 4, sanitation 5, facility 4 and dining 4 give 17 / 4 =
                // 4.25, which rounds to 4.3, and the text shows "4.3分".
                float finalScore = Float.parseFloat(calculateAverageScore(comment.service, comment.sanitation, comment.facility, comment.dining));
                holder.totalScoreView.setText(finalScore + "分");
                // The stars are drawn from the same rounded score as the text.
                AppUtils.showCommentStars(activity, finalScore + "", holder.scoreLayout);
            }

            return convertView;
        }

        private String calculateAverageScore(String serviceScore, String sanitaionScore, String facilityScore, String diningScore) {
            String score = "0";
            try {
                double s1 = Double.parseDouble(serviceScore);
                double s2 = Double.parseDouble(sanitaionScore);
                double s3 = Double.parseDouble(facilityScore);
                double s4 = Double.parseDouble(diningScore);
                Double result = (s1 + s2 + s3 + s4) / 4.0;
                // new BigDecimal(double) takes the exact binary value; 4.25 is exact, so HALF_UP
                // rounds it up to 4.3.
                BigDecimal bd = new BigDecimal(result);
                bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                score = bd.doubleValue() + "";
            } catch (Exception e) {
                // A null or non-numeric part leaves the score at "0", which shows as "0.0分".
                e.printStackTrace();
            }

            return score;

        }


        class ViewHolder {
            private TextView hotelNameView;
            private TextView checkInDateView;
            private LinearLayout scoreLayout;
            private TextView totalScoreView;
            private TextView goodRoomsView;
            private TextView badRoomsView;
            private LinearLayout goodRoomsLayout;
            private LinearLayout badRoomsLayout;
            private TextView commentContentView;
            private TextView replyView;
            private LinearLayout replyLayout;
        }

        private void bindComment(HoteListComment comment, ViewHolder holder) {
            if (comment != null && holder != null) {
                holder.hotelNameView.setText(comment.hotelName);
                holder.checkInDateView.setText(comment.bdate);
                bindRoomComments(comment.APPRoomComments, holder);
                holder.commentContentView.setText(comment.postsContent);
                // Checked after setText, so the length test sees this comment's text.
                layoutTextIfNeeded(holder.commentContentView);

                // A missing or empty reply hides the reply block; fresh rows make an explicit show
                // in the else branch unnecessary.
                if (comment.Reply == null || TextUtils.isEmpty(comment.Reply.ReplyContent)) {
                    holder.replyLayout.setVisibility(View.GONE);
                } else {
                    holder.replyView.setText(comment.Reply.ReplyContent);
                }
            }
        }


        private void layoutTextIfNeeded(final TextView commentContentView) {
            if (commentContentView != null) {
                // Posting defers the check until the view has been laid out, because getLineCount
                // is only meaningful after layout.
                commentContentView.post(new CommentContentRunnable(this, commentContentView));
            }
        }

        final void setExpandClickListener(final TextView commentContentView) {
            // A new listener with its own expanded flag is created for each collapsed view.
            commentContentView.setOnClickListener(new CommentContentClickListener(this, commentContentView));
        }


        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // A null observer is ignored instead of being passed on to BaseAdapter.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        private void centerLayoutInParent(LinearLayout badRoomsLayout) {
            if (badRoomsLayout != null) {
                badRoomsLayout.setVisibility(View.VISIBLE);
                // The cast assumes the layout sits in a RelativeLayout; any other parent throws
                // ClassCastException.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) badRoomsLayout.getLayoutParams();
                // A rule value of 0 clears ALIGN_PARENT_RIGHT, so centering takes over.
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                badRoomsLayout.setLayoutParams(params);
            }
        }

        /**
         * For example, good rooms 801 and 803 with bad room 802 give "801,803," and "802,", shown
         * as "房间801,803" and "房间802".
         */
        private void bindRoomComments(List<RoomComment> roomComments, ViewHolder holder) {
            if (roomComments != null && roomComments.size() > 0 && holder != null) {
                int size = roomComments.size();
                StringBuffer goodRoomsStr = new StringBuffer();
                StringBuffer badRoomsStr = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    RoomComment comment = roomComments.get(i);
                    if (comment.IsGoodRoom) {
                        goodRoomsStr.append(comment.RoomNum + ",");
                    } else {
                        badRoomsStr.append(comment.RoomNum + ",");
                    }
                }

                // With no good rooms, the bad-rooms block moves to the center; if it is also
                // empty, the check below hides it again.
                if (goodRoomsStr.length() == 0) {
                    holder.goodRoomsLayout.setVisibility(View.GONE);
                    centerLayoutInParent(holder.badRoomsLayout);
                } else {
                    holder.goodRoomsLayout.setVisibility(View.VISIBLE);
                    // Drops the trailing comma; the length is nonzero here, so the substring
                    // bounds are valid.
                    String roomIds = goodRoomsStr.substring(0, goodRoomsStr.length() - 1);
                    holder.goodRoomsView.setText("房间" + roomIds);
                }

                if (badRoomsStr.length() == 0) {
                    holder.badRoomsLayout.setVisibility(View.GONE);
                } else {
                    holder.badRoomsLayout.setVisibility(View.VISIBLE);
                    String roomIds = badRoomsStr.substring(0, badRoomsStr.length() - 1);
                    holder.badRoomsView.setText("房间" + roomIds);
                }

            } else {
                // With no room comments, both room blocks are hidden.
                if (holder != null) {
                    holder.badRoomsLayout.setVisibility(View.GONE);
                    holder.goodRoomsLayout.setVisibility(View.GONE);
                }
            }

        }
    }

    /** A comment of the list opens its hotel's page. */
    static class CommentItemClickListener implements AdapterView.OnItemClickListener {
        private final MyHotelCommentListFragment fragment;

        CommentItemClickListener(MyHotelCommentListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions count the header views, so one header makes position 1 become index
            // 0.
            int index = position - ((ListView) parent).getHeaderViewsCount();
            // Taps on headers, footers or positions out of range are ignored.
            if (fragment.comments != null && index >= 0 && index < fragment.comments.size()) {
                fragment.openHotelDetail(fragment.comments.get(index).hotelID);
            }
        }
    }

    /** Lines a long comment shows until it is tapped open. */
    static final int COLLAPSED_COMMENT_LINES = 3;

    /** Once the comment is laid out: a longer one is cut to a few lines and opens on a tap. */
    static class CommentContentRunnable implements Runnable {
        private final HotelCommentAdapter adapter;
        private final TextView commentContentView;

        CommentContentRunnable(HotelCommentAdapter adapter, TextView commentContentView) {
            this.adapter = adapter;
            this.commentContentView = commentContentView;
        }

        @Override
        public void run() {
            // For example, a five-line comment is cut to three lines ending in an ellipsis; one of
            // three lines or fewer stays as it is and gets no tap handler.
            if (commentContentView.getLineCount() > COLLAPSED_COMMENT_LINES) {
                commentContentView.setMaxLines(COLLAPSED_COMMENT_LINES);
                commentContentView.setEllipsize(TextUtils.TruncateAt.END);
                adapter.setExpandClickListener(commentContentView);
            }
        }
    }

    /** A tap opens a cut comment in full, and cuts it again. */
    static class CommentContentClickListener implements View.OnClickListener {
        private final HotelCommentAdapter adapter;
        private final TextView commentContentView;
        /**
         * Starts false, because the view is collapsed when this listener is set.
         */
        private boolean expanded;

        CommentContentClickListener(HotelCommentAdapter adapter, TextView commentContentView) {
            this.adapter = adapter;
            this.commentContentView = commentContentView;
        }

        @Override
        public void onClick(View v) {
            expanded = !expanded;
            // Integer.MAX_VALUE lifts the line limit; the END ellipsize set before stays in place.
            commentContentView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_COMMENT_LINES);
        }
    }
}
