/*
 * Displays one result row of a shared order, with a divider above it, and lets the user send that
 * member a WeChat notification. Code creates it through newInstance, which runs init with the
 * chosen divider indent; the layout-inflation constructors run init with no indent. setData fills
 * name, mobile, status and an optional VIP line, and prepares share content only when the model
 * has all four share fields. Tapping the WeChat button is throttled, tracked under pageNumStr and
 * shares that content to a friend.
 */
package com.almenex.hotel.order.shareorder.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.auth.ShareApiUtils;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.order.shareorder.model.ShareResultItemModel;

/*
* 共享订单结果list的item
* */
public class CVShareOrderResultListItem extends LinearLayout {
    private Context ctx;
    private TextView shareOrderNameTV;
    private TextView shareOrderResultItemMobileTV;
    private TextView shareOrderResultItemVipTV;
    private TextView shareOrderResultItemStatusTV;
    private TextView shareOrderResultItemWxTV;
    /**
     * Divider added before the inflated row, so it appears above it in this vertical layout.
     */
    private View segmentationLine;
    private ShareResultItemModel itemModel;
    /**
     * 要分享的内容（分享到微信好友）
     */
    private ShareApiUtils.ShareContent shareContent = null;
    private String pageNumStr = null;

    public CVShareOrderResultListItem(Context context) {
        // init is not called here; newInstance calls it right after construction.
        super(context);
    }

    public CVShareOrderResultListItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, false);
    }

    public CVShareOrderResultListItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, false);
    }

    public CVShareOrderResultListItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, false);
    }

    /**
     * Lets callers choose whether the divider is indented by the common padding.
     */
    public static CVShareOrderResultListItem newInstance(Context ctx, boolean hasPadding) {
        CVShareOrderResultListItem instance = new CVShareOrderResultListItem(ctx);
        instance.init(ctx, hasPadding);

        return instance;
    }

    private void init(Context context, boolean hasPadding) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        ctx = context;
        // Inflated without a parent and then added, so the layout's own root layout parameters are
        // not applied.
        View view = View.inflate(ctx, R.layout.item_share_order_list_result, null);
        shareOrderNameTV = (TextView) view.findViewById(R.id.shareOrderResultItemNameTV);
        shareOrderResultItemMobileTV = (TextView) view.findViewById(R.id.shareOrderResultItemMobileTV);
        shareOrderResultItemVipTV = (TextView) view.findViewById(R.id.shareOrderResultItemVipTV);
        shareOrderResultItemStatusTV = (TextView) view.findViewById(R.id.shareOrderResultItemStatusTV);
        shareOrderResultItemWxTV = (TextView) view.findViewById(R.id.shareOrderResultItemWxTV);

        LayoutParams segmentationLineLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.dp_dot5));
        if (hasPadding) {
            segmentationLineLayoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.common_padding);
        }
        // 分割线
        segmentationLine = new View(ctx);
        segmentationLine.setBackgroundColor(ContextCompat.getColor(ctx, R.color.color_e0e0e0));
        addView(segmentationLine, segmentationLineLayoutParams);
        addView(view);

    }

    public void setData(String str, ShareResultItemModel resultItemModel) {
        pageNumStr = str;
        itemModel = resultItemModel;
        // A null model hides the whole row instead of showing stale or empty fields.
        if (resultItemModel == null) {
            setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(resultItemModel.getShareTitle()) && !TextUtils.isEmpty(resultItemModel.getShareImage()) && !TextUtils.isEmpty(resultItemModel.getShareText()) && !TextUtils.isEmpty(resultItemModel.getShareUrl())) {
            // Arguments go in title, text, image, URL order.
            shareContent = new ShareApiUtils.ShareContent(resultItemModel.getShareTitle(), resultItemModel.getShareText(), resultItemModel.getShareImage(), resultItemModel.getShareUrl());
        }
        shareOrderNameTV.setText(resultItemModel.getMemberName());
        shareOrderResultItemMobileTV.setText(resultItemModel.getMemberMobile());
        shareOrderResultItemStatusTV.setText(resultItemModel.getShareStatus());
        if (!TextUtils.isEmpty(resultItemModel.getCardInfoText())) {
            // The VIP line is an icon-font glyph, a space and the card text, and is hidden when
            // the text is empty.
            shareOrderResultItemVipTV.setText(ctx.getString(R.string.iconfont001) + " " + resultItemModel.getCardInfoText());
            shareOrderResultItemVipTV.setVisibility(VISIBLE);
        } else {
            shareOrderResultItemVipTV.setVisibility(GONE);
        }
        shareOrderResultItemWxTV.setOnClickListener(weiXinNotifyClick);
        setVisibility(View.VISIBLE);
    }

    public void setLineVisible(boolean isVisible){
        segmentationLine.setVisibility(isVisible ? VISIBLE : GONE);
    }


    View.OnClickListener weiXinNotifyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.isFastDoubleClick()) return;
            // The event name is pageNumStr with "008" appended.
            TrackUtil.trackEvent(ctx, pageNumStr + "008");
            shareByWeiXinFriend();
        }
    };

    /**
     * 分享到微信好友
     */
    private void shareByWeiXinFriend() {
        if (shareContent != null) {
            // The context must be an Activity, since it is cast here; a non-Activity context
            // throws ClassCastException.
            new ShareApiUtils().init((Activity) ctx, shareContent, "共享订单", pageNumStr).share(0);
        }
    }
}
