/*
 * Shows the member-benefits row on the hotel detail page. init inflates the layout, shows a login
 * prompt when the user is logged out, and makes the row clickable. setMemberRight fills the title
 * and up to four benefit labels, or shows only the title with the row disabled when the list is
 * empty. A tap on the row records two tracking events using the ids from setPageNumStr. It then
 * opens a dialog with the stored benefits, or, when logged out, calls the listener from
 * setListener. Both setters must run before the first tap, because the click path reads both
 * fields.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.widget.flow.OneLineFlowLayout;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.new_hotel.dialogfragment.HotelMemberDialogFragment;
import com.almenex.profile.profilemain.model.ImageTextModel;

import java.util.List;

public class HotelDetailRightView extends LinearLayout implements View.OnClickListener{
    private Context context;
    private View view;
    private TextView membertitle;
    private TextView memberlogin;
    private LinearLayout memberlin;
    private OneLineFlowLayout memberflow;
    /**
     * Prefix for the click-tracking id; gotoMemberRight appends one of two fixed suffixes to it,
     * chosen by isInternational.
     */
    private String pageNumStr;
    private boolean isInternational;
    /**
     * Page id passed to EventTracker when the row is tapped.
     */
    private String hzPageNum;

    public HotelDetailRightView(Context context) {
        super(context);
        init(context);
    }

    public HotelDetailRightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelDetailRightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private String rightTitle;
    private String subTitle;
    /**
     * Same list object the caller passed to setMemberRight, not a copy. It is handed to the
     * dialog, and onDestory clears it in place.
     */
    private List<ImageTextModel> rightsEntities;
    private HotelMemberDialogFragment rightdialogFragment;
    private View rightArrow;

    public void setPageNumStr(String pageNumStr,String hzPageNum) {
        this.pageNumStr = pageNumStr;
        this.hzPageNum=hzPageNum;
    }

    public void setListener(OnLoginRequiredListener listener) {
        this.listener = listener;
    }

    private OnLoginRequiredListener listener;

    private void init(Context context) {
        this.context = context;
        view = inflate(context, R.layout.layout_hoteldetail_hotelright, this);
        membertitle = view.findViewById(R.id.layout_hotelmsg_membertitle);
        memberlogin = view.findViewById(R.id.layout_hotelmsg_memberlogin);
        memberlin = view.findViewById(R.id.layout_hotelmsg_memberlin);
        memberflow = view.findViewById(R.id.layout_hotelmsg_memberflow);
        rightArrow = view.findViewById(R.id.layout_hotelmsg_rightarrow);
        initData();
        initListener();
    }

    private void initListener() {
        memberlin.setOnClickListener(this);
    }

    /**
     * Sets only the logged-out state. When the user is logged in, the layout's own title and login
     * text stay until setMemberRight runs.
     */
    private void initData() {
        if(!AppUtils.isLogin()){
            membertitle.setText("华住会员尊享礼遇");
            memberlogin.setVisibility(VISIBLE);
            memberlogin.setText("登录查看");
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early when AppUtils.isFastDoubleClick reports true, so that tap does nothing.
        if (AppUtils.isFastDoubleClick())
            return;
        int i = v.getId();
        if (i == R.id.layout_hotelmsg_memberlin) {
            gotoMemberRight();

        }
    }

    public void setMemberRight(boolean isInternational, String str, String subTitle, List<ImageTextModel> entities) {
        this.isInternational = isInternational;
        // For a non-empty list, the row is enabled and filled. Otherwise only the title shows and
        // the row is disabled, so a tap cannot reach gotoMemberRight with no benefits.
        if (!StringUtil.isEmpty(entities)) {
            memberlin.setEnabled(true);
            memberlin.setVisibility(VISIBLE);
            rightArrow.setVisibility(VISIBLE);
            this.rightTitle = str;
            this.rightsEntities = entities;
            this.subTitle = subTitle;
            membertitle.setText(str);
            memberlogin.setVisibility(GONE);
            // Removes labels from an earlier call so repeated calls do not stack labels.
            memberflow.removeAllViews();
            // Every label shares this one LayoutParams instance, which gives each a 20-pixel right
            // margin.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 20, 0);
            // Caps the labels at four. With six benefits only the first four are shown here, but
            // rightsEntities keeps all six for the dialog.
            int num = entities.size() > 4 ? 4 : entities.size();
            for (int i = 0; i < num; i++) {
                TextView textView = new TextView(context);
                textView.setLayoutParams(layoutParams);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                textView.setText(entities.get(i).getText());
                textView.setTextColor(context.getResources().getColor(R.color.color_999999));
                memberflow.addView(textView);
            }
            if (AppUtils.isLogin()) {
                memberlogin.setVisibility(GONE);
            } else {
                memberlogin.setVisibility(VISIBLE);
                memberlogin.setText("登录查看");
            }

        } else {
            memberflow.setVisibility(GONE);
            memberlin.setVisibility(VISIBLE);
            memberlin.setEnabled(false);
            membertitle.setText(str);
            memberlogin.setVisibility(GONE);
            rightArrow.setVisibility(GONE);
        }
    }

    private void gotoMemberRight() {
        // The tracking id is pageNumStr plus a suffix chosen by the isInternational value from the
        // last setMemberRight call.
        TrackUtil.trackClick(getContext(), pageNumStr + (isInternational ? "020" : "036"));
        EventTracker.track(hzPageNum,"012",null);
        if (AppUtils.isLogin()) {
            // When logged in with no stored benefits, nothing opens.
            if (rightsEntities != null && rightsEntities.size() > 0) {
                rightdialogFragment = HotelMemberDialogFragment.newInstance(subTitle, rightsEntities);
                // Casts the constructor's context to AbstractBaseActivity to reach its fragment
                // manager. The view must therefore be created with such an activity as its
                // context.
                rightdialogFragment.show(((AbstractBaseActivity) context).getSupportFragmentManager(),"rightdialog");
            }

        } else {
            if (listener != null)
                listener.onLoginRequired();
        }
    }

    /**
     * Changes only memberlin's visibility. A later setMemberRight call sets it back to VISIBLE.
     */
    public void setRightViewVisible(int visible) {
        if (memberlin != null)
            memberlin.setVisibility(visible);
    }

    /**
     * Clears the shared benefit list and nulls memberflow. setMemberRight touches memberflow, so
     * this belongs at the end of the view's use.
     */
    public void onDestory() {
        if (rightsEntities != null && rightsEntities.size() > 0) {
            rightsEntities.clear();
        }
        if(memberflow!=null) {
			memberflow.removeAllViews();
			memberflow = null;
		}
    }

    /**
     * Implemented by the host to start login when a logged-out user taps the row.
     */
    public interface OnLoginRequiredListener {
        void onLoginRequired();
    }
}
