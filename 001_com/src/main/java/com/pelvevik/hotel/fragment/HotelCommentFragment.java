/*
 * Shows a hotel's reviews as a paged list that can be filtered by review tag. onCreateView
 * inflates the layout, then loadComments asks for a comment description; if the reply marks new
 * reviews, the new-style header is shown. Then, on success or error alike, pageIndex is reset and
 * the first page is requested. Page requests carry a request code: 1 for the first load, 2 for
 * load-more and 3 for a tag change. The code decides what onBeforeRequest, onResponseSuccess,
 * onResponseError and onFinishRequest do with the loading view, dialog, list and paging.
 * pageIndex, selectedTagId, comments and newReviews are shared between these callbacks and the
 * inner adapter.
 */
package com.pelvevik.hotel.fragment;
import com.pelvevik.Common.ToastUtil;

import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.net.http.HttpClient;
import com.net.http.callback.ApiCallback;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.response.CommentListResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.HotelComment;
import com.pelvevik.entity.HotelCommentResult;
import com.pelvevik.entity.HotelReviewTag;
import com.pelvevik.widget.LoadHandler;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.PullLoadListener;
import com.pelvevik.widget.RoundProgressBar;
import com.pelvevik.widget.XListView;
import com.pelvevik.widget.flow.FlowLayout;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.model.HotelCommentDetail;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelCommentInfo;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelCommentInfoResp;
import com.pritedor.appapi.protobuf.bean.ApiResult;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelCommentFragment extends BaseFragment implements PullLoadListener {
    protected XListView listView;
    LoadingView loadingView;
    private RelativeLayout emptyLayout;
    private TextView emptyText;

    private HotelCommentDetail detail;

    /**
     * pageIndex is the 1-based page to request next and advances after each successful page.
     * pageRecordCount is the server's total, used to stop paging. A selectedTagId of -1 means no
     * tag filter.
     */
    private int pageIndex, pageRecordCount, selectedTagId = -1;
    private final int pageSize = 20;
    private List<HotelComment> comments;
    private CommentsAdapter adapter;
    private FlowLayout tagsLayout;
    private LinearLayout tagLayout;
    /**
     * Shared by every row: once any row's "more" tip is tapped, it becomes false.
     */
    private boolean singleLine = true;
    /**
     * Rows whose text lays out to this many lines or more get the "more" tip.
     */
    private final int maxLines = 5;
    TextView selectedTag = null;
    private View headerView;
    private RelativeLayout scoreLayout;
    private ImageView commentImage;
    private TextView scoreText, noScoreText;
    private View scoreTextLayout;
    /**
     * True once the new header has been shown; showResult then does not add the old score header.
     */
    private boolean newReviews;

    /**
     * Puts the detail into the arguments under "detailInfo", where onCreate reads it back; later
     * code dereferences detail without checks.
     */
    public static HotelCommentFragment newInstance(HotelCommentDetail pDetail, String preNumStr) {
        HotelCommentFragment fragment = new HotelCommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("detailInfo", pDetail);
        args.putString("prePageNumStr", preNumStr);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // pageNumStr is the prefix of the tracking ids built in loadPage, for example "705" +
        // "001"; it is assigned before super.onCreate runs.
        pageNumStr = "705";
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            detail = (HotelCommentDetail) bundle.getSerializable("detailInfo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.hotel_comment_fragment, null);
        // initViews must run before loadComments, because the request callbacks use listView,
        // loadingView and adapter.
        initViews();
        loadComments();
        return view;
    }

    private void loadComments() {
        newReviews = false;
        // The call is asynchronous; the first comment page is requested only from inside the
        // callbacks.
        HttpClient.post().url("/client/hotelDetail/getCommentDescription/")
                .addParam("hotelId", detail.getHotelID())
                .addHeader("Accept-Encoding", "gzip")
                .build().execute(new ApiCallback<HotelCommentInfoResp, ApiResult>(HotelCommentInfoResp.class) {
            @Override
            public void onError(Call pCall, Exception e, int retryTime, Object pO, int httpCode) {
                // On error the new header is skipped and newReviews stays false, so showResult may
                // still add the old score header.
                pageIndex = 1;
                loadPage(1);
            }

            @Override
            public void onResponse(HotelCommentInfoResp resp, int retryTime, Object pO) {
                // Ends here if the activity is gone, since the header code below inflates and
                // touches views.
                if (!NetworkUtil.isContextAlive(activity)) {
                    return;
                }
                if (resp != null && resp.obj != null && resp.obj.isNewReviews) {
                    showNewHeader(resp.obj);
                    newReviews = true;
                }

                pageIndex = 1;
                loadPage(1);
            }
        });
    }

    /**
     * requestCode is chosen by the caller (1 first load, 2 more, 3 tag change) and routed back to
     * the callbacks. The body holds hotelID, pageIndex, pageSize 20 and, when a tag is selected,
     * mapProID. If building the JSON throws, the error is only logged and no request is sent.
     */
    private void loadPage(int requestCode) {
        try {
            JSONObject json = new JSONObject();
            json.put("hotelID", detail.getHotelID());
            json.put("pageIndex", pageIndex);
            json.put("pageSize", pageSize);
            if (selectedTagId != -1) {
                json.put("mapProID", selectedTagId);

                TrackUtil.onEvent(activity,pageNumStr + "002");
            } else {
                TrackUtil.onEvent(activity,pageNumStr + "001");
            }
            RequestSender.send(activity, new RequestInfo(requestCode, "/local/hotel/CommentList/", json, new CommentListResponse(), this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        // The title is the comment count followed by the fixed suffix.
        actionBar.setTitle(detail.getCommentCount() + "条评价");

        loadingView = (LoadingView) view.findViewById(R.id.loadView);
        // Try again reruns the whole chain, including the description request.
        loadingView.setOnHandlerListener(new LoadHandler(activity) {

            @Override
            public void onTryAgain() {
                loadComments();
            }
        });
        emptyLayout = (RelativeLayout) view.findViewById(R.id.emptyLay);
        emptyText = (TextView) view.findViewById(R.id.txtOther);
        view.findViewById(R.id.empty_view_txt_2_iv_id).setVisibility(View.GONE);
        listView = (XListView) view.findViewById(R.id.list_view);
        listView.setPullLoadEnable(this);

        // The adapter is created here but attached later by showNewHeader or showResult, each time
        // after its header is added.
        adapter = new CommentsAdapter();
        emptyText.setText("暂无文字评价");
    }

    /**
     * Builds the old-style header: a round progress bar animated to the score on a 50 scale, plus
     * the tag row.
     */
    private void addScoreHeader() {
        headerView = mInflater.inflate(R.layout.hotel_evaluation_head, null);
        tagLayout = (LinearLayout) headerView.findViewById(R.id.commentTagLL);
        tagsLayout = (FlowLayout) headerView.findViewById(R.id.hotel_evaluation_head_tags_layout);
        scoreLayout = (RelativeLayout) headerView.findViewById(R.id.commentScoreRl);
        RoundProgressBar roundProgressBar = (RoundProgressBar) headerView.findViewById(R.id.roundProgressBar);
        // The score goes through a string and parseScore; for example, 4.6 becomes 46.
        animateProgress(roundProgressBar, parseScore(detail.getCommentScore() + ""));
        listView.addHeaderView(headerView);
        addTagViews();
    }

    /**
     * Builds the new-style header from the description reply. The icon, score text and no-score
     * text are each hidden when their field is empty. The icon is loaded by Glide and hidden again
     * if loading fails.
     */
    private void showNewHeader(HotelCommentInfo info) {
        headerView = mInflater.inflate(R.layout.hotel_evalution_head_new, null);
        commentImage = (ImageView) headerView.findViewById(R.id.img_comment);
        scoreText = (TextView) headerView.findViewById(R.id.tv_score_text);
        noScoreText = (TextView) headerView.findViewById(R.id.tv_no_score);
        scoreTextLayout = headerView.findViewById(R.id.rl_score_text);
        if (!TextUtils.isEmpty(info.starIcon)) {
            Glide.with(activity).load(info.starIcon).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    commentImage.setImageDrawable(resource);
                    commentImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable placeholder) {
                    commentImage.setVisibility(View.GONE);
                }
            });
        } else commentImage.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(info.scoreText)) {
            scoreText.setText(info.scoreText);
            scoreText.setVisibility(View.VISIBLE);
            scoreTextLayout.setVisibility(View.VISIBLE);
        } else {
            scoreText.setVisibility(View.GONE);
            scoreTextLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.noScoreText)) {
            noScoreText.setText(info.noScoreText);
            noScoreText.setVisibility(View.VISIBLE);
        } else
            noScoreText.setVisibility(View.GONE);
        // The header is added and the adapter attached at once, so the list is already visible,
        // with zero rows, before the first page arrives.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Hides the tag row when there are no tags. Otherwise it adds one clickable TextView per tag
     * and stores the tag object as the view's tag for the click handler.
     */
    private void addTagViews() {
        if (detail == null || detail.getHotelReviewTagList() == null || detail.getHotelReviewTagList().size() == 0) {
            tagLayout.setVisibility(View.GONE);
            return;
        }
        List<HotelReviewTag> data = detail.getHotelReviewTagList();
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        int margin = StringUtil.dip2px(getActivity(), 8);
        params.setMargins(margin, 0, margin, margin);
        int paddingLR = StringUtil.dip2px(getActivity(), 10);
        int paddingTB = StringUtil.dip2px(getActivity(), 5);
        // Clears earlier tag views so that building the header again does not duplicate them.
        tagsLayout.removeAllViews();
        tagLayout.setVisibility(View.VISIBLE);
        for (HotelReviewTag t : data) {
            TextView textView = new TextView(getActivity());
            // Tags with a positive count show it in brackets, for example "name(12)"; a count of
            // zero shows the name alone.
            if (t.SegCount > 0) {
                textView.setText(t.MapName + "(" + t.SegCount + ")");
            } else {
                textView.setText(t.MapName);
            }
            textView.setBackgroundResource(R.drawable.selector_hotelcomment_tagbg);
            int color = getResources().getColor(R.color.color_333333);
            textView.setTextColor(color);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

            textView.setGravity(Gravity.CENTER);
            textView.setTag(t);
            textView.setOnClickListener(tagClickListener);

            tagsLayout.addView(textView, params);
        }
    }

    /**
     * Tapping the tag that is already selected does nothing. Otherwise the old tag is deselected,
     * the new one is selected, pageIndex goes back to 1 and request code 3 reloads the list.
     */
    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HotelReviewTag t = (HotelReviewTag) view.getTag();
            if (selectedTagId != t.MapNewPropID) {
                TextView tag = (TextView) view;
                selectedTagId = t.MapNewPropID;

                if (selectedTag != null) {
                    selectedTag.setSelected(false);
                    selectedTag.setTextColor(getResources().getColor(R.color.color_333333));
                    selectedTag.invalidate();
                }
                selectedTag = tag;
                selectedTag.setSelected(true);
                int color = getResources().getColor(R.color.color_333333);
                selectedTag.setTextColor(color);
                selectedTag.invalidate();

                pageIndex = 1;
                loadPage(3);
            }
        }
    };

    /**
     * Empty input gives 0, unparsable input is logged and gives 0, and anything else is multiplied
     * by 10, so "4.6" gives 46.0.
     */
    private float parseScore(String value) {
        float score = 0F;
        if (!TextUtils.isEmpty(value)) {
            try {
                score = Float.parseFloat(value);
            } catch (Exception ex) {
                ex.printStackTrace();
                return 0F;
            }
            return score * 10;
        }
        return score;
    }

    private final float maxScore = 50;
    private float progress = 0;

    /**
     * The animation target is capped at maxScore, while setScore gets the uncapped value. A
     * background thread raises progress by 1 every 50 ms, so 46 takes 46 steps, about 2.3 s.
     * Because the steps are whole numbers, a target of 46.5 ends at 47. progress is a field, so a
     * second call continues from where the last one stopped.
     */
    private void animateProgress(final RoundProgressBar roundProgressBar, final float score) {
        if (null == roundProgressBar)
            return;
        final float finalScore;
        if (score > maxScore)
            finalScore = maxScore;
        else
            finalScore = score;
        roundProgressBar.setMax(maxScore);
        roundProgressBar.setScore(score);
        // 每 50ms 推进一步，直到达到目标分数
        new Thread() {
            @Override
            public void run() {
                while (progress < finalScore) {
                    progress++;
                    roundProgressBar.setProgress(progress);
                    try {
                        sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    public void onLoadMore() {
        // Uses the current pageIndex, which the last successful page already advanced.
        loadPage(2);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // Code 1 shows the loading view. Code 3 shows a dialog created on first use, unless the
        // activity is finishing. Code 2 adds nothing here.
        switch (requestCode) {
            case 1:
                loadingView.startLoading();
                break;
            case 3:
                if (null == dialog) {
                    dialog = NetworkUtil.createLoadingDialog(activity, R.string.MSG_003);
                }
                if (!NetworkUtil.isActivityFinishing(activity) && null != dialog && !dialog.isShowing()) {
                    dialog.show();
                }
                break;
        }
        return super.onBeforeRequest(requestCode);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult pResult, int requestCode) {
        CommentListResponse response = (CommentListResponse) pResult;
        HotelCommentResult result = response.getResult();
        // On success the total and pageIndex are updated before the code-specific handling. Codes
        // 1 and 3 replace the list; code 2 appends.
        if (pResult.isSuccess() && result != null) {
            pageRecordCount = result.pageRecordCount;
            pageIndex++;
            switch (requestCode) {
                case 1:
                    loadingView.finished();
                    showResult(result);
                    break;
                case 2:
                    if (null != result.list) {
                        // comments can still be null here if an earlier result's list was null.
                        if (null == comments) {
                            comments = result.list;
                        } else {
                            comments.addAll(result.list);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    showResult(result);
                    break;
            }
            // Paging stops once the loaded count reaches the total; for example, 20 loaded of 20
            // disables it. After a tag change with fewer loaded than the total, paging is switched
            // on again.
            if (null != comments && comments.size() >= pageRecordCount) {
                listView.disablePullLoad();
            } else if (requestCode == 3) {
                listView.setPullLoadEnable(this);
            }
        } else if (requestCode == 1 || requestCode == 3) {
            loadingView.showFaildView();
        } else {
            ToastUtil.show(activity, pResult.getMessage());
        }
        return super.onResponseSuccess(pResult, requestCode);
    }

    private void showResult(HotelCommentResult result) {
        // On an empty result, comments is replaced too, so no old list stays under the empty
        // layout.
        if (result.list == null || result.list.size() == 0) {
            comments = result.list;
            adapter.notifyDataSetChanged();
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            comments = result.list;
            // The old score header is added only with at least 10 comments, no tag filter and no
            // new header.
            if (detail.getCommentCount() >= 10 && selectedTagId == -1 && !newReviews)
                addScoreHeader();
            // The adapter is set again after a possible header, so the header is in place before
            // the list is shown.
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onResponseError(Throwable pThrowable, String pMsg, int requestCode) {
        // Only the first load shows the failure view here.
        if (requestCode == 1) {
            loadingView.showFaildView();
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int what) {
        // The dialog is dismissed after every request, whatever its code.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Load-more must close its footer state whether the request succeeded or failed.
        if (what == 2) {
            listView.stopLoadMore();
        }
        return true;
    }

    /**
     * Reads the fragment's comments field directly, so replacing that field and calling
     * notifyDataSetChanged refreshes the list.
     */
    public class CommentsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments == null ? 0 : comments.size();
        }

        @Override
        public HotelComment getItem(int position) {
            if (comments != null && comments.size() > position)
                return comments.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call, without reusing convertView.
            CommentViewHolder holder = new CommentViewHolder();
            convertView = mInflater.inflate(R.layout.hotel_comment_item, null);
            holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.hotelReplyLL);
            holder.content = (TextView) convertView.findViewById(R.id.txtContent);
            holder.reply = (TextView) convertView.findViewById(R.id.hotelReplyTXT);
            holder.name = (TextView) convertView.findViewById(R.id.txtName);
            holder.moreTip = (TextView) convertView.findViewById(R.id.tvMoreTip);
            holder.goodText = (TextView) convertView.findViewById(R.id.comment_good_tv);
            convertView.setTag(holder);

            // comments is non-null here, because getCount returns 0 when it is null.
            HotelComment comment = comments.get(position);
            holder.content.setText(comment.postsContent);
            textViewIsEllipsize(holder.content, holder.moreTip);
            // The time keeps the first ten characters of postsTime, so a non-empty value must have
            // at least ten. A blank source becomes "入住的会员"; otherwise "来自" is removed and the text
            // is prefixed with "入住的".
            String time = StringUtils.isEmpty(comment.postsTime) ? "" : comment.postsTime.substring(0, 10);
            String commentSource = StringUtils.isEmpty(comment.CommentSource) || StringUtils.isEmpty(comment.CommentSource.trim())
                    ? "入住的会员" : "入住的" + comment.CommentSource.replace("来自", "");
            holder.name.setText(time + commentSource);

            if (!StringUtils.isEmpty(comment.HotelReply)) {
                holder.replyLayout.setVisibility(View.VISIBLE);
                holder.reply.setText(comment.HotelReply);
            } else {
                holder.replyLayout.setVisibility(View.GONE);
            }

            // The high-quality mark shows only when IsHighQuality is set.
            holder.goodText.setVisibility(comment.IsHighQuality ? View.VISIBLE : View.GONE);
            return convertView;
        }

        /**
         * Line count is known only after layout, so the check is posted to the view; at 5 or more
         * lines the tip is shown and wired up.
         */
        private void textViewIsEllipsize(final TextView textView, final TextView moreTip) {
            if (textView == null)
                return;
            textView.post(new Runnable() {
                @Override
                public void run() {
                    int line = textView.getLineCount();
                    if (line >= maxLines) {
                        moreTip.setVisibility(View.VISIBLE);
                        setViewEllipsize(textView, moreTip);
                    }
                }
            });
        }

        private void tvMoreTipOnClick(final TextView textView, final TextView moreTip) {
            moreTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setViewEllipsize(textView, moreTip);
                }
            });
        }

        /**
         * A tap removes ellipsizing, turns off single-line mode through the shared singleLine
         * field and hides the tip.
         */
        private void setViewEllipsize(final TextView textView, final TextView moreTip) {
            moreTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    singleLine = false;
                    textView.setEllipsize(null);
                    textView.setSingleLine(singleLine);
                    moreTip.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (observer != null)
                super.unregisterDataSetObserver(observer);
        }

        public class CommentViewHolder {
            private LinearLayout replyLayout;
            private TextView content;
            private TextView reply;
            private TextView name;
            private TextView moreTip;
            private TextView goodText;
        }
    }
}
