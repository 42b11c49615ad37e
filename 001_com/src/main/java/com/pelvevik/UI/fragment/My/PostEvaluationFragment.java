/*
 * Builds a hotel review screen where the guest rates four categories on rows of five stars, writes
 * a comment and can append quick tags supplied by the server. onCreateView inflates the layout,
 * wires the star and option clicks, then requests the tag list with request code 3, and
 * onResponseSuccess routes that reply to showQuickTags. A star click passes through onClick,
 * updateStars and updateScore, which recompute the average shown and decide whether the submit
 * button is enabled; the text watcher applies the same rule as the text changes. submitComment
 * checks the text, turns the zero-based star indexes into values from 1 to 5 and posts them with
 * the order under request code 2. A successful reply notifies the listener, opens the success
 * screen and leaves this page.
 */
package com.pelvevik.UI.fragment.My;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.widget.flow.FlowLayout;
import com.almenex.profile.comment.CommentSuccessActivity;
import com.almenex.profile.model.QuickCommentTag;
import com.almenex.profile.response.CommentTagsResponse;
import com.almenex.profile.response.PostCommentResponse;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

@NBSInstrumented
public class PostEvaluationFragment extends BaseFragment implements View.OnClickListener {

    //评分信息
    private RatingCategory sanitationRating;
    /**
     * Each category keeps its selected star as a zero-based index (0 to 4). onCreateView sets all
     * four to 4, so the page opens at five stars and the 5.0 score shown by initViews.
     */
    private RatingCategory serviceRating;
    private RatingCategory facilityRating;
    private RatingCategory diningRating;

    //评论内容
    private String commentText;

    //订单信息
    private OrderInfo orderInfo;

    //评分和字数
    private Double score = 5D;
    /**
     * The score label is written by initViews at start and by updateScore after every star click.
     * wordCount shows the raw length of the comment text.
     */
    private TextView scoreText;
    private TextView wordCount;

    //评论与评分的控件
    private EditText commentContent;
    private TextView hotelNameView;
    private FlowLayout tagFlowLayout;
    private TextView quickTitleView;
    private Button submitButton;
    private View contentView;

    private LinearLayout roomLayout;
    private LinearLayout lineRoom;
    private LinearLayout line1;
    private LinearLayout line2;
    private RelativeLayout layoutRoom1;
    private RelativeLayout layoutRoom2;
    private RelativeLayout layoutRoom3;
    private LinearLayout room1YesLayout;
    private LinearLayout room2YesLayout;
    private LinearLayout room3YesLayout;
    private LinearLayout room1NoLayout;
    private LinearLayout room2NoLayout;
    private LinearLayout room3NoLayout;
    private TextView txtRoom1;
    private TextView txtRoom2;
    private TextView txtRoom3;
    private TextView txtYes1;
    private TextView txtYes2;
    private TextView txtYes3;
    private TextView txtNo1;
    private TextView txtNo2;
    private TextView txtNo3;
    private ImageView imgYes1;
    private ImageView imgYes2;
    private ImageView imgYes3;
    private ImageView imgNo1;
    private ImageView imgNo2;
    private ImageView imgNo3;

    /**
     * These are read by the option click handler and by buildRoomInfo; each null check there means
     * a missing entry is skipped rather than failing.
     */
    private RoomFeedback room1Feedback;
    private RoomFeedback room2Feedback;
    private RoomFeedback room3Feedback;
    /**
     * Maps [row][star] to the star view ids. Row i follows the btn(i+1)_* ids, and star j is the
     * (j+1)th star. onClick searches it to find the row and index of a click, and updateStars uses
     * it to repaint a row.
     */
    private int[][] starIds;
    private String sourcePage;

    /**
     * Supplied through newInstance and called only after a comment is posted successfully.
     */
    private OnCommentSubmittedListener submitListener;


    public interface OnCommentSubmittedListener {
        /**
         * 发布评价成功
         */
        void onSubmitted();
    }

    /**
     * Appends the clicked tag's text to the comment. It only does so when the comment already has
     * at least 5 non-blank characters and is under 200 characters long.
     */
    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // showQuickTags stores the tag's TagContent as the view tag, so the text appended is
            // the content, not the label shown on the button.
            String tagName = (String) view.getTag();
            if (StringUtils.isEmpty(tagName)) return;

            String etString = commentContent.getText().toString();
            if (etString == null) {
                etString = "";
            }
            if (etString.trim().length() < 5) {
                Toast.makeText(getActivity(), "最少5个字哦！", Toast.LENGTH_SHORT).show();
                return;
            }
            if (etString.length() >= 200) {
                Toast.makeText(getActivity(), "最多可评论200字！", Toast.LENGTH_SHORT).show();
                return;
            }

            // The earlier check only proves the text was under 200 before appending. Example: 195
            // characters plus a 10-character tag gives 205, which is cut back to the first 200
            // with a warning.
            etString += tagName;

            if (etString.length() > 200) {
                etString = etString.substring(0, 200);
                Toast.makeText(getActivity(), "最多可评论200字！", Toast.LENGTH_SHORT).show();
            }
            // setText fires commentWatcher, so the word count and the submit button state refresh.
            commentContent.setText(etString);
        }
    };

    /**
     * Handles the submit button and the three rooms' yes/no choices. Each choice highlights the
     * pressed side in the accent colour, greys the other, and records 1 or 0 on that room's
     * feedback when it exists.
     */
    View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.room1Yes:

                    imgYes1.setImageResource(R.drawable.almenex_praise_zise);
                    imgNo1.setImageResource(R.drawable.almenex_unpraise_gray);
                    txtYes1.setTextColor(getResources().getColor(R.color.color_b43f90));
                    txtNo1.setTextColor(getResources().getColor(R.color.color_b2));
                    if (room1Feedback != null) {
                        room1Feedback.satisfied = 1;
                    }

                    break;
                case R.id.room1No:

                    imgYes1.setImageResource(R.drawable.almenex_praise_gray);
                    imgNo1.setImageResource(R.drawable.almenex_unpraise_zise);
                    txtYes1.setTextColor(getResources().getColor(R.color.color_b2));
                    txtNo1.setTextColor(getResources().getColor(R.color.color_b43f90));
                    if (room1Feedback != null) {
                        room1Feedback.satisfied = 0;
                    }
                    break;
                case R.id.room2Yes:

                    imgYes2.setImageResource(R.drawable.almenex_praise_zise);
                    imgNo2.setImageResource(R.drawable.almenex_unpraise_gray);
                    txtYes2.setTextColor(getResources().getColor(R.color.color_b43f90));
                    txtNo2.setTextColor(getResources().getColor(R.color.color_b2));
                    if (room2Feedback != null) {
                        room2Feedback.satisfied = 1;
                    }
                    break;
                case R.id.room2No:

                    imgYes2.setImageResource(R.drawable.almenex_praise_gray);
                    imgNo2.setImageResource(R.drawable.almenex_unpraise_zise);
                    txtYes2.setTextColor(getResources().getColor(R.color.color_b2));
                    txtNo2.setTextColor(getResources().getColor(R.color.color_b43f90));
                    if (room2Feedback != null) {
                        room2Feedback.satisfied = 0;
                    }
                    break;
                case R.id.room3Yes:

                    imgYes3.setImageResource(R.drawable.almenex_praise_zise);
                    imgNo3.setImageResource(R.drawable.almenex_unpraise_gray);
                    txtYes3.setTextColor(getResources().getColor(R.color.color_b43f90));
                    txtNo3.setTextColor(getResources().getColor(R.color.color_b2));
                    if (room3Feedback != null) {
                        room3Feedback.satisfied = 1;
                    }
                    break;
                case R.id.room3No:

                    imgYes3.setImageResource(R.drawable.almenex_praise_gray);
                    imgNo3.setImageResource(R.drawable.almenex_unpraise_zise);
                    txtYes3.setTextColor(getResources().getColor(R.color.color_b2));
                    txtNo3.setTextColor(getResources().getColor(R.color.color_b43f90));
                    if (room3Feedback != null) {
                        room3Feedback.satisfied = 0;
                    }
                    break;
                // The submit button is disabled by updateScore or the watcher when the score is
                // below 5 and the comment is shorter than 5 trimmed characters. This guard repeats
                // that rule at click time.
                case R.id.btnConfirm:
                    if(!submitButton.isEnabled()) return;
                    submitComment();
                    break;
            }
        }
    };
    /**
     * After every edit it refreshes the count, swaps the hint, and enables or disables submit. The
     * logic mirrors the tail of updateScore, so both places must change together.
     */
    TextWatcher commentWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            commentText = commentContent.getText().toString();
            wordCount.setText(commentText.length() + "");
            commentText = commentContent.getText().toString();
            // The hint only matters while the box is empty. A perfect score keeps the grey default
            // hint; any lower score shows the red MSG_MYHTINNS_0481 hint, the same message
            // submitComment shows for short text.
            if (commentText == null || commentText.trim().length() == 0) {
                if (score >= 5) {
                    commentContent.setHintTextColor(getResources().getColor(R.color.color_ffb2b2b2));
                    commentContent.setHint(getString(R.string.MSG_MYHTINNS_048));
                } else {
                    commentContent.setHintTextColor(getResources().getColor(R.color.color_ff3b30));
                    commentContent.setHint(getString(R.string.MSG_MYHTINNS_0481));
                }
            }
            // Below a 5.0 average, a comment shorter than 5 trimmed characters blocks submission.
            // At 5.0 the button stays enabled, and submitComment still enforces the minimum
            // itself.
            if (!(score >= 5) && (TextUtils.isEmpty(commentText) || commentText.trim().length() < 5)) {
                submitButton.setEnabled(false);
            } else
                submitButton.setEnabled(true);
        }
    };

    /**
     * Stores the order, source tag and listener straight on the new instance. onCreateView reads
     * them, so they must be set before the fragment's view is created.
     */
    public static PostEvaluationFragment newInstance(OrderInfo orderInfo, String sourcePage, OnCommentSubmittedListener submitListener){
        PostEvaluationFragment fragment = new PostEvaluationFragment();
        fragment.orderInfo=orderInfo;
        fragment.sourcePage=sourcePage;
        fragment.submitListener=submitListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.postevaluation_fargment, container, false);

        // Tracking needs both the order and a non-empty source; otherwise the event is skipped.
        if(orderInfo!=null && !TextUtils.isEmpty(sourcePage))
            CommonUtil2.trackEvent(activity,"发布评价页",orderInfo.hotelID + "_" +orderInfo.hotelName,sourcePage,0);

        // initViews must run here, before the rating and watcher setup below. Those rely on
        // submitButton, scoreText and the other views that initViews looks up.
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        actionBar.setFragment(this);
        initViews();
        //设置评分按钮的点击事件
        view.findViewById(R.id.btn1_1).setOnClickListener(this);
        view.findViewById(R.id.btn1_2).setOnClickListener(this);
        view.findViewById(R.id.btn1_3).setOnClickListener(this);
        view.findViewById(R.id.btn1_4).setOnClickListener(this);
        view.findViewById(R.id.btn1_5).setOnClickListener(this);
        view.findViewById(R.id.btn2_1).setOnClickListener(this);
        view.findViewById(R.id.btn2_2).setOnClickListener(this);
        view.findViewById(R.id.btn2_3).setOnClickListener(this);
        view.findViewById(R.id.btn2_4).setOnClickListener(this);
        view.findViewById(R.id.btn2_5).setOnClickListener(this);
        view.findViewById(R.id.btn3_1).setOnClickListener(this);
        view.findViewById(R.id.btn3_2).setOnClickListener(this);
        view.findViewById(R.id.btn3_3).setOnClickListener(this);
        view.findViewById(R.id.btn3_4).setOnClickListener(this);
        view.findViewById(R.id.btn3_5).setOnClickListener(this);
        view.findViewById(R.id.btn4_1).setOnClickListener(this);
        view.findViewById(R.id.btn4_2).setOnClickListener(this);
        view.findViewById(R.id.btn4_3).setOnClickListener(this);
        view.findViewById(R.id.btn4_4).setOnClickListener(this);
        view.findViewById(R.id.btn4_5).setOnClickListener(this);

        // The table must be filled before any star can be clicked, because onClick and updateStars
        // index into it.
        starIds = new int[4][5];
        starIds[0][0] = R.id.btn1_1;
        starIds[0][1] = R.id.btn1_2;
        starIds[0][2] = R.id.btn1_3;
        starIds[0][3] = R.id.btn1_4;
        starIds[0][4] = R.id.btn1_5;
        starIds[1][0] = R.id.btn2_1;
        starIds[1][1] = R.id.btn2_2;
        starIds[1][2] = R.id.btn2_3;
        starIds[1][3] = R.id.btn2_4;
        starIds[1][4] = R.id.btn2_5;
        starIds[2][0] = R.id.btn3_1;
        starIds[2][1] = R.id.btn3_2;
        starIds[2][2] = R.id.btn3_3;
        starIds[2][3] = R.id.btn3_4;
        starIds[2][4] = R.id.btn3_5;
        starIds[3][0] = R.id.btn4_1;
        starIds[3][1] = R.id.btn4_2;
        starIds[3][2] = R.id.btn4_3;
        starIds[3][3] = R.id.btn4_4;
        starIds[3][4] = R.id.btn4_5;

        // Starting index 4 is the fifth star. submitComment adds 1, so an untouched category is
        // sent as 5.
        sanitationRating = new RatingCategory(4, "sanitation");
        serviceRating = new RatingCategory(4, "service");
        facilityRating = new RatingCategory(4, "facility");
        diningRating = new RatingCategory(4, "dining");
        commentContent = (EditText) view.findViewById(R.id.editCommentContent);
        // The watcher is attached after the ratings and the submit button exist, because setting
        // text, including the restore below, triggers it.
        commentContent.addTextChangedListener(commentWatcher);
        commentContent.setHint(getString(R.string.MSG_MYHTINNS_048));

        actionBar.setFragment(this);
        actionBar.setOnClickActionListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitComment();
            }
        });

        // Restores the comment kept by onSaveInstanceState under "postsContent".
        if (savedInstanceState != null) {
            String contentResent = savedInstanceState.getString("postsContent");
            commentContent.setText(contentResent);
        }
        // updateStars searches this saved root for the star views.
        contentView = view;
        // Request code 3 fetches the quick tags; onResponseSuccess tells it apart from the post
        // request (code 2) by that number.
        HttpUtils.send(activity, new RequestInfo(3, "/local/hotel/CommentTags/", null, new CommentTagsResponse(), this, false));
        return view;
    }

    /**
     * Adds one fixed-width button per usable tag, four to a row. The flow layout and its title
     * stay hidden until the first button is added, so an empty or absent list leaves both hidden.
     */
    private void showQuickTags(List<QuickCommentTag> tagList) {
        if (tagList == null || tagList.size() <= 0) return;
        //屏幕宽度
        int screenWidth = CommonUtil2.getScreenWidth(getActivity());
        //每一项的右边距
        int marginRight = CommonUtil.dip2px(activity, 10);
        //默认按钮的宽度
        int itemWidth = CommonUtil.dip2px(activity, 100);
        //按钮的左右间距和
        int marginLeftRight = CommonUtil.dip2px(activity, 30);
        //强制一行四个，计算按钮宽度
        if (screenWidth > 0)
            itemWidth = (screenWidth - marginLeftRight - marginRight * 3) / 4;

        //按钮的纵向padding
        int paddingVertical = CommonUtil.dip2px(activity, 5);
        //按钮的左右padding
        int paddingLeftRight = CommonUtil.dip2px(activity, 6);

        for (int i = 0; i < tagList.size(); i++) {
            TextView tagTextView = new TextView(getActivity());
            QuickCommentTag tag = tagList.get(i);
            // Tags missing a label or content are skipped, since tagClickListener ignores an empty
            // view tag.
            if (StringUtils.isEmpty(tag.TagName) || StringUtils.isEmpty(tag.TagContent))
                continue;

            tagTextView.setText(tag.TagName);
            tagTextView.setBackgroundResource(R.drawable.selector_postevaluation_tagstxt);
            tagTextView.setTextColor(getActivity().getResources().getColor(R.color.color_5f274e));
            tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tagTextView.setPadding(paddingLeftRight, paddingVertical, paddingLeftRight, paddingVertical);
            tagTextView.setGravity(Gravity.CENTER);
            tagTextView.setTag(tag.TagContent);
            tagTextView.setSingleLine();
            tagTextView.setEllipsize(TextUtils.TruncateAt.END);
            tagTextView.setOnClickListener(tagClickListener);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The fourth item of each group of four gets no right margin, so the row fits exactly
            // the width worked out above.
            if (i % 4 == 3)
                params.setMargins(0, 0, 0, marginRight);
            else
                params.setMargins(0, 0, marginRight, marginRight);
            tagFlowLayout.addView(tagTextView, params);
            if (tagFlowLayout.getVisibility() == View.GONE) {
                tagFlowLayout.setVisibility(View.VISIBLE);
                quickTitleView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Looks up the views, shows the default 5.0 score and sets the hotel name. The quick-tag area
     * starts hidden until showQuickTags fills it.
     */
    private void initViews() {

        scoreText = (TextView) view.findViewById(R.id.txtScole);
        scoreText.setText("5.0分");
        wordCount = (TextView) view.findViewById(R.id.changeNum);

        submitButton = (Button) view.findViewById(R.id.btnConfirm);
        roomLayout = (LinearLayout) view.findViewById(R.id.lay_room);
        lineRoom = (LinearLayout) view.findViewById(R.id.lineRoom);
        line1 = (LinearLayout) view.findViewById(R.id.line1);
        line2 = (LinearLayout) view.findViewById(R.id.line2);
        layoutRoom1 = (RelativeLayout) view.findViewById(R.id.layoutroom1);
        layoutRoom2 = (RelativeLayout) view.findViewById(R.id.layoutroom2);
        layoutRoom3 = (RelativeLayout) view.findViewById(R.id.layoutroom3);
        room1YesLayout = (LinearLayout) view.findViewById(R.id.room1Yes);
        room2YesLayout = (LinearLayout) view.findViewById(R.id.room2Yes);
        room3YesLayout = (LinearLayout) view.findViewById(R.id.room3Yes);
        room1NoLayout = (LinearLayout) view.findViewById(R.id.room1No);
        room2NoLayout = (LinearLayout) view.findViewById(R.id.room2No);
        room3NoLayout = (LinearLayout) view.findViewById(R.id.room3No);
        txtRoom1 = (TextView) view.findViewById(R.id.txt_room1);
        txtRoom2 = (TextView) view.findViewById(R.id.txt_room2);
        txtRoom3 = (TextView) view.findViewById(R.id.txt_room3);
        txtYes1 = (TextView) view.findViewById(R.id.txt_yes1);
        txtYes2 = (TextView) view.findViewById(R.id.txt_yes2);
        txtYes3 = (TextView) view.findViewById(R.id.txt_yes3);
        txtNo1 = (TextView) view.findViewById(R.id.txt_no1);
        txtNo2 = (TextView) view.findViewById(R.id.txt_no2);
        txtNo3 = (TextView) view.findViewById(R.id.txt_no3);
        imgYes1 = (ImageView) view.findViewById(R.id.img_yes1);
        imgYes2 = (ImageView) view.findViewById(R.id.img_yes2);
        imgYes3 = (ImageView) view.findViewById(R.id.img_yes3);
        imgNo1 = (ImageView) view.findViewById(R.id.img_no1);
        imgNo2 = (ImageView) view.findViewById(R.id.img_no2);
        imgNo3 = (ImageView) view.findViewById(R.id.img_no3);
        tagFlowLayout = (FlowLayout) view.findViewById(R.id.flow4tvFL);
        tagFlowLayout.setVisibility(View.GONE);
        quickTitleView = (TextView) view.findViewById(R.id.quickTitleTV);
        quickTitleView.setVisibility(View.GONE);

        // Submit starts enabled because the default score is 5.0, which by the rule in updateScore
        // needs no minimum text length.
        submitButton.setEnabled(true);
        submitButton.setOnClickListener(optionClickListener);
        room1YesLayout.setOnClickListener(optionClickListener);
        room2YesLayout.setOnClickListener(optionClickListener);
        room3YesLayout.setOnClickListener(optionClickListener);
        room1NoLayout.setOnClickListener(optionClickListener);
        room2NoLayout.setOnClickListener(optionClickListener);
        room3NoLayout.setOnClickListener(optionClickListener);

        hotelNameView = (TextView) view.findViewById(R.id.comment_hotel_name);
        if (orderInfo != null) {
            hotelNameView.setText(orderInfo.hotelName);
        }
    }

    /**
     * Builds the loading dialog once and reuses it for every request, both the tag fetch and the
     * post.
     */
    @Override
    public boolean onBeforeRequest(int requestCode) {
        if (dialog == null) {
            dialog = DialogUtils.createLoadingDialog(activity);
            dialog.setCancelable(true);
        }
        dialog.show();
        return super.onBeforeRequest(requestCode);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int requestCode) {
        if (dialog != null)
            dialog.dismiss();
        // A failed reply for either request code is only reported in a dialog; the page stays as
        // it is.
        if (!response.isSuccess()) {
            DialogUtils.ShowDialog(activity, response.getMessage());
        } else {
            if (requestCode == 3) {
                CommentTagsResponse commentTags = (CommentTagsResponse) response;
                showQuickTags(commentTags.getTags());
            } else if (requestCode == 2) {

                if(submitListener!=null) submitListener.onSubmitted();

                if(orderInfo!=null)
                    CommonUtil2.trackEvent(activity, "发布评价", orderInfo.hotelID + "_" + orderInfo.hotelName, orderInfo.resno, 0);

                PostCommentResponse commentResponse = (PostCommentResponse) response;
                Intent commentIntent = new Intent(getActivity(), CommentSuccessActivity.class);
                commentIntent.putExtra("CommentShare", commentResponse.getCommentShare());
                startActivity(commentIntent);

                // Leaves this page once the success screen is started: it pops the back stack when
                // there is an entry, and finishes the activity otherwise.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    activity.finish();
                }
            }
        }
        return super.onResponseSuccess(response, requestCode);
    }

    //提交评论
    private void submitComment() {
        // Text is trimmed before the checks, so spaces alone count as empty and get the
        // MSG_MYHTINNS_047 message rather than the short-text one.
        String strComment = commentContent.getText().toString().trim();
        if (TextUtils.isEmpty(strComment)) {
            DialogUtils.show(getActivity(), R.string.MSG_MYHTINNS_047);
            return;
        } else if (strComment.length() < 5) {
            DialogUtils.show(getActivity(), R.string.MSG_MYHTINNS_0481);
            return;
        }

        // The star indexes 0 to 4 become ratings 1 to 5. diningRating is sent under the "network"
        // key.
        int sanitation = sanitationRating.score + 1;
        int serve = serviceRating.score + 1;
        int facility = facilityRating.score + 1;
        int network = diningRating.score + 1;

        if (orderInfo == null) {
            Toast.makeText(getActivity(), "订单信息已失效，请重新进入", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject object = new JSONObject();
            // orderInfo was checked above, because the request needs an order.
            object.put("hotelid", orderInfo.hotelID);
            object.put("orderId", orderInfo.resno);
            object.put("content", strComment);
            //评分项
            object.put("sanitation", sanitation);
            object.put("serve", serve);
            object.put("facility", facility);
            object.put("network", network);

            // An empty room string is left out of the request.
            String roomInfo = buildRoomInfo();
            if (!TextUtils.isEmpty(roomInfo))
                object.put("roomInfo", roomInfo);
            // Only orders whose region is "outland" also send their end date as the check-out
            // date.
            if (orderInfo != null && "outland".equals(orderInfo.HotelRegion))
                object.put("checkOutDate", orderInfo.endDate);

            // Request code 2 with true as the last argument; onResponseSuccess uses code 2 to run
            // the success path.
            HttpUtils.send(activity, new RequestInfo(2, "/local/guest/NewTopic/", object, new PostCommentResponse(), this, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the typed comment across recreation; onCreateView puts it back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("postsContent", commentContent.getText().toString());
    }

    /**
     * Finds which row and star index match the clicked id, then stores that index as the
     * category's score. Row 0 is the service category, row 1 facility, row 2 sanitation and row 3
     * dining.
     */
    @Override
    public void onClick(View v) {
        RatingCategory category = null;
        int viewId = v.getId();
        boolean returnFlag = false;
        int rowNumber = 0;
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 5; ++j) {
                if (starIds[i][j] == viewId) {
                    switch (i) {
                        case 0:
                            category = serviceRating;
                            break;
                        case 1:
                            category = facilityRating;
                            break;
                        case 2:
                            category = sanitationRating;
                            break;
                        case 3:
                            category = diningRating;
                            break;
                    }
                    category.score = j;
                    // Each click flips the selected flag; the score is set whatever the flag
                    // holds.
                    if (category.selected == true) {
                        category.selected = false;
                    } else {
                        category.selected = true;
                    }
                    rowNumber = i;
                    returnFlag = true;
                }
            }
            // Stops at the first match. If no id matches, category stays null before the
            // updateStars call.
            if (returnFlag) break;
        }
        updateStars(category, rowNumber);
    }

    /**
     * Paints every star up to the score yellow and the rest grey. Example: score 2 lights stars 0,
     * 1 and 2 and greys 3 and 4.
     */
    public void updateStars(RatingCategory category, int rowNumber) {
        // A 0 entry marks "not in this group", which relies on Android resource ids being
        // non-zero.
        int[] yellowStars = {0, 0, 0, 0, 0};
        int[] grayStars = {0, 0, 0, 0, 0};
        for (int i = 0; i < 5; i++) {
            int starId = starIds[rowNumber][i];
            if (i <= category.score) {
                yellowStars[i] = starIds[rowNumber][i];
            } else {
                grayStars[i] = starIds[rowNumber][i];
            }
        }

        for (int i = 0; i < yellowStars.length; i++) {
            if (yellowStars[i] != 0)
                ((ImageView) contentView.findViewById(yellowStars[i])).setImageResource(R.drawable.almenex_select_star);
        }
        for (int i = 0; i < grayStars.length; i++) {
            if (grayStars[i] != 0) {
                ((ImageView) contentView.findViewById(grayStars[i])).setImageResource(R.drawable.almenex_unstar);
            }
        }
        updateScore();
    }

    /**
     * Averages the four categories, rounds it to one decimal, shows it, and then applies the same
     * hint and submit rules as commentWatcher.
     */
    private void updateScore() {

        // Each score is an index from 0 to 4, so summing them and adding 4 gives the sum of the
        // 1-to-5 ratings, and dividing by 4 gives their average. Example: stars 5, 4, 3, 5 are
        // indexes 4, 3, 2, 4; (13 + 4) / 4 = 4.25, which rounds half up to 4.3.
        if (sanitationRating.score >= 0 && serviceRating.score >= 0 && facilityRating.score >= 0 && diningRating.score >= 0) {
            //根据实际结果计算评分
            score = (double) ((sanitationRating.score + serviceRating.score + facilityRating.score + diningRating.score + 4) / 4F);
            //保留一位小数，四舍五入
            score = new BigDecimal(score).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            String star = activity.getResources().getString(R.string.score_txt);
            star = String.format(star, score);
            scoreText.setText(star);

            commentText = commentContent.getText().toString();
            if (commentText == null || commentText.trim().length() == 0) {
                if (score >= 5) {
                    commentContent.setHintTextColor(getResources().getColor(R.color.color_ffb2b2b2));
                    commentContent.setHint(getString(R.string.MSG_MYHTINNS_048));
                } else {
                    commentContent.setHintTextColor(getResources().getColor(R.color.color_ff3b30));
                    commentContent.setHint(getString(R.string.MSG_MYHTINNS_0481));
                }
            }
            if (!(score >= 5) && (TextUtils.isEmpty(commentText) || commentText.trim().length() < 5)) {
                submitButton.setEnabled(false);
            } else
                submitButton.setEnabled(true);

        }

    }

    /**
     * score is the zero-based star index; the category string is only kept here and is not sent
     * with the comment.
     */
    private class RatingCategory {
        int score;
        String category;
        boolean selected = true;

        public RatingCategory() {
        }

        public RatingCategory(int score, String category) {
            this.score = score;
            this.category = category;
        }
    }

    /**
     * One room's id and its yes (1) or no (0) choice.
     */
    private class RoomFeedback {
        String roomId;
        int satisfied;
    }

    /**
     * Joins the rooms that exist as "id,1", separated by "|", for example "A,1|B,1". It returns
     * the empty string when none exist, and submitComment then leaves the field out.
     */
    private String buildRoomInfo() {
        String str = "";
        if (room1Feedback != null) {
            str = room1Feedback.roomId + ",1";
        }
        if (room2Feedback != null) {
            str += "|" + room2Feedback.roomId + ",1";
        }
        if (room3Feedback != null) {
            str += "|" + room3Feedback.roomId + ",1";
        }
        return str;
    }
}
