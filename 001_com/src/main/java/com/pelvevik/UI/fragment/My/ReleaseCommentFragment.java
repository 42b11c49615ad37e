/*
 * Shows a form for reviewing a hotel stay, with four categories rated one to five stars and a
 * free-text comment, and posts it to the server. newInstance keeps the comment record and listener
 * both in fields and in saved form, and onCreateView recovers them when the system recreates the
 * fragment. Star clicks go through onClick, which finds the row and column in a 4x5 id grid,
 * stores the zero-based score and redraws that row. The action bar button runs submitComment, and
 * onResponseSuccess handles the reply, notifying the listener and leaving the screen on success.
 */
package com.pelvevik.UI.fragment.My;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.HoteListComment;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

@NBSInstrumented
public class ReleaseCommentFragment extends BaseFragment implements View.OnClickListener {
    private HoteListComment comment;
    /**
     * Row is the category (0 sanitation, 1 service, 2 facility, 3 dining), column is the star
     * position 0..4; filled in onCreateView and read by both onClick and updateRatingStars.
     */
    private int[][] ratingButtonIds;
    /**
     * Each category score is zero-based (0..4) and starts at 4, so an untouched category is sent
     * as five stars.
     */
    private RatingItem sanitationRating;
    private RatingItem serviceRating;
    private RatingItem facilityRating;
    private RatingItem diningRating;
    private EditText contentEdit;
    private CommentReleaseListener listener;
    private String dateFormat;
    private TextView hotelNameView;
    private TextView bdateView;
    private View rootView;

    /**
     * Sets the fields directly for the normal path, and also stores the comment in the arguments
     * and the listener as target fragment so onCreateView can recover both after the fragment is
     * recreated.
     */
    public static ReleaseCommentFragment newInstance(HoteListComment comment, CommentReleaseListener listener) {
        ReleaseCommentFragment fragment = new ReleaseCommentFragment();
        fragment.comment = comment;
        fragment.listener = listener;
        // Kept in the arguments and as the target, so a fragment the system recreates still has them
        Bundle args = new Bundle();
        args.putSerializable("comment", comment);
        fragment.setArguments(args);
        if (listener instanceof Fragment)
            fragment.setTargetFragment((Fragment) listener, 0);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; the fields
     * then come back in onCreateView.
     */
    public ReleaseCommentFragment() {

    }

    public interface CommentReleaseListener {
        void onCommentReleased();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only fills a field still null, so values set by newInstance take priority over the
        // recovered ones.
        if (comment == null && getArguments() != null)
            comment = (HoteListComment) getArguments().getSerializable("comment");
        if (listener == null && getTargetFragment() instanceof CommentReleaseListener)
            listener = (CommentReleaseListener) getTargetFragment();
        view = inflater.inflate(R.layout.releasecomment_fargment, container, false);
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        actionBar.setFragment(this);
        // Format string applied to comment.bdate further down to build the check-in date text.
        dateFormat = this.getActivity().getResources().getString(R.string.MSG_BOOKING_0125);
        hotelNameView = (TextView) view.findViewById(R.id.txtHotelName);
        bdateView = (TextView) view.findViewById(R.id.txtCheckInDate);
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
        // The order here must match the button naming btnRow_Column, since onClick turns the found
        // column straight into the score.
        ratingButtonIds = new int[4][5];
        ratingButtonIds[0][0] = R.id.btn1_1;
        ratingButtonIds[0][1] = R.id.btn1_2;
        ratingButtonIds[0][2] = R.id.btn1_3;
        ratingButtonIds[0][3] = R.id.btn1_4;
        ratingButtonIds[0][4] = R.id.btn1_5;

        ratingButtonIds[1][0] = R.id.btn2_1;
        ratingButtonIds[1][1] = R.id.btn2_2;
        ratingButtonIds[1][2] = R.id.btn2_3;
        ratingButtonIds[1][3] = R.id.btn2_4;
        ratingButtonIds[1][4] = R.id.btn2_5;

        ratingButtonIds[2][0] = R.id.btn3_1;
        ratingButtonIds[2][1] = R.id.btn3_2;
        ratingButtonIds[2][2] = R.id.btn3_3;
        ratingButtonIds[2][3] = R.id.btn3_4;
        ratingButtonIds[2][4] = R.id.btn3_5;

        ratingButtonIds[3][0] = R.id.btn4_1;
        ratingButtonIds[3][1] = R.id.btn4_2;
        ratingButtonIds[3][2] = R.id.btn4_3;
        ratingButtonIds[3][3] = R.id.btn4_4;
        ratingButtonIds[3][4] = R.id.btn4_5;
        sanitationRating = new RatingItem(4, "sanitation");
        serviceRating = new RatingItem(4, "service");
        facilityRating = new RatingItem(4, "facility");
        diningRating = new RatingItem(4, "dining");
        contentEdit = (EditText) view.findViewById(R.id.editCommentContent);
        actionBar.setFragment(this);
        actionBar.setOnClickActionListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                submitComment();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Restores the typed text after recreation; hotel name and date are then overwritten from
        // comment when it is present, so the saved copies only matter when comment is null.
        if (savedInstanceState != null) {
            hotelNameView.setText(savedInstanceState.getString("hotelName"));
            bdateView.setText(savedInstanceState.getString("bdate"));
            contentEdit.setText(savedInstanceState.getString("postsContent"));
        }
        if (comment != null) {
            hotelNameView.setText(comment.hotelName);
            bdateView.setText(String.format(dateFormat, comment.bdate));
        }
        rootView = view;
        return view;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int requestCode) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (!response.isSuccess()) {
            NetworkUtil.show(activity, response.getMessage());

        } else {
            if (listener != null) {
                listener.onCommentReleased();
            }
            NetworkUtil.show(activity, getResources().getString(R.string.MSG_MYHTINNS_057));

            getFragmentManager().popBackStack();

        }
        return super.onResponseSuccess(response, requestCode);
    }

    /**
     * Validates the trimmed text before sending: empty gives one message, fewer than 10 characters
     * another, so "good hotel" (10 characters) passes while "nice stay" (9) is rejected.
     */
    private void submitComment() {
        String strContent = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(strContent)) {
            NetworkUtil.show(this.getActivity(), R.string.MSG_MYHTINNS_047);
        } else if (strContent.length() < 10) {
            NetworkUtil.show(this.getActivity(), R.string.MSG_MYHTINNS_048);
        } else {
            try {
                JSONObject post = new JSONObject();
                post.put("hotelid", comment.hotelID);
                post.put("bdate", comment.bdate);
                post.put("content", strContent);
                // 评分下标从0开始，提交时加1
                post.put("sanitation", sanitationRating.score + 1);
                post.put("serve", serviceRating.score + 1);
                post.put("facility", facilityRating.score + 1);
                post.put("dining", diningRating.score + 1);
                ResponseResult mHttpResponse = new ResponseResult();
                // Passes this fragment as the handler of the reply, which is then processed in
                // onResponseSuccess.
                RequestInfo mRequestInfo = new RequestInfo("/local/guest/NewTopic/", post, mHttpResponse, this, true);
                HttpUtils.send(activity, mRequestInfo);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Saves what the form shows so onCreateView can put it back when savedInstanceState is
     * non-null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("hotelName", hotelNameView.getText().toString());
        outState.putString("bdate", bdateView.getText().toString());
        outState.putString("postsContent", contentEdit.getText().toString());


    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        RatingItem ri = null;
        int clickedIndex = v.getId();
        boolean found = false;

        //找到用户点击的控件，并处理点击事件，更新评分项的信息
        int starItemIndex = 0;
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 5; j++) {
                if (clickedIndex == ratingButtonIds[i][j]) {
                    switch (i) {
                        case 0:
                            ri = sanitationRating;
                            break;
                        case 1:
                            ri = serviceRating;
                            break;
                        case 2:
                            ri = facilityRating;
                            break;
                        case 3:
                            ri = diningRating;
                            break;
                    }
                    ri.score = j;
                    // Flips the selected flag on every click; the star drawing does not depend on
                    // it.
                    if (ri.selected) {
                        ri.selected = false;
                    } else {
                        ri.selected = true;
                    }
                    found = true;
                    // Remembers which row to redraw, since updateRatingStars works on one row at a
                    // time.
                    starItemIndex = i;
                    break;
                } else if (found) {
                    break;
                }
            }
        }
        updateRatingStars(ri, starItemIndex);
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Splits one row of the grid into picked ids (columns 0 through score) and unpicked ids (the
     * rest), then sets the lit image on the first group and the unlit image on the second.
     * Example: score 2 lights columns 0, 1 and 2 and dims 3 and 4.
     */
    public void updateRatingStars(RatingItem ri, int starIndex) {

        //存储评分经过的图片的ID

        int[] pickedIds = {0, 0, 0, 0, 0};
        // A 0 entry marks a column that belongs to the other group; this relies on generated view
        // ids never being 0.
        int[] unpickIds = {0, 0, 0, 0, 0};
        //更新按钮的状态
        for (int i = 0; i < 5; i++) {
            int temp = ratingButtonIds[starIndex][i];
            if (i <= ri.score) {
                pickedIds[i] = ratingButtonIds[starIndex][i];
            } else {
                unpickIds[i] = ratingButtonIds[starIndex][i];

            }
        }
        //改变图片状态
        for (int i = 0; i < pickedIds.length; i++) {
            int temp = pickedIds[i];
            if (temp != 0) {
                ((ImageView) rootView.findViewById(temp)).setImageResource(R.drawable.almenex_391);
            }
        }
        for (int i = 0; i < unpickIds.length; i++) {
            int temp = unpickIds[i];
            if (temp != 0) {
                ((ImageView) rootView.findViewById(temp)).setImageResource(R.drawable.almenex_389);
            }
        }
    }

    /**
     * Holds one category's current zero-based score; the four instances are created in
     * onCreateView and read by submitComment.
     */
    private class RatingItem {
        int score;
        String label;
        boolean selected = true;

        public RatingItem(int score, String label) {
            super();
            this.score = score;
            this.label = label;
        }


    }
}
