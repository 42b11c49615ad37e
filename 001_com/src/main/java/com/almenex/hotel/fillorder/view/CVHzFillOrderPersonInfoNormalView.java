/*
 * Shows the read-only summary of a fill-order form: room type and count, guest name and phone,
 * arrival time and an optional gift pack. initData fills the texts and stores the gift pack and
 * page number, which the shared click listener reads later. A tap on the edit icon or the edit
 * area is tracked and forwarded to NormalViewListener, and a tap on the gift row opens a message
 * dialog with the gift details. updatePersonName can later replace only the name line.
 */
package com.almenex.hotel.fillorder.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.fillorder.model.GiftPack;

/**
 * 填写订单 - 联系人信息展示控件
 */

public class CVHzFillOrderPersonInfoNormalView extends LinearLayout {
    private Context mContext;
    private ImageView changeEditIv, giftArrowIv;
    private TextView roomTypeAndNumTv, giftsInfoTv, personNamePhoneTv, arriveHotelTimeTv, markContentTv;
    private View editContentView, giftView;
    private NormalViewListener normalViewListener;
    /**
     * Kept from initData so that a tap on the gift row can show its title and message; null means
     * there is no gift.
     */
    private GiftPack giftPack;
    /**
     * Prefix for tracking ids: an edit tap is tracked as this value followed by "001".
     */
    private String pageNumStr;

    public void setNormalViewListener(NormalViewListener normalViewListener) {
        this.normalViewListener = normalViewListener;
    }

    public CVHzFillOrderPersonInfoNormalView(Context context) {
        super(context);
        init(context);
    }

    public CVHzFillOrderPersonInfoNormalView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHzFillOrderPersonInfoNormalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.cv_hz_fill_order_person_normal_infos, this);
        roomTypeAndNumTv = (TextView) rootView.findViewById(R.id.cvHZFillOrderPersonNormalRoomInfoTv);
        giftsInfoTv = (TextView) rootView.findViewById(R.id.cvHZFillOrderPersonNormalGiftTv);
        personNamePhoneTv = (TextView) rootView.findViewById(R.id.cvHZFillOrderPersonNormalPersonNameTv);
        arriveHotelTimeTv = (TextView) rootView.findViewById(R.id.cvHZFillOrderPersonNormalArriveTimeTv);
        markContentTv = (TextView) rootView.findViewById(R.id.cvHZFillOrderPersonNormalPersonMarkTv);
        changeEditIv = (ImageView) rootView.findViewById(R.id.cvHzFillOrderPersonNormalEditModeIv);
        giftArrowIv = (ImageView) rootView.findViewById(R.id.cvHZFillOrderPersonNormalGiftArrowIv);
        giftView = rootView.findViewById(R.id.cvHZFillOrderPersonNormalGiftView);
        editContentView = rootView.findViewById(R.id.cvHZFillOrderPersonNormalPersonEditContent);
        // The icon and the content area share one listener, whose switch sends both to the same
        // edit handling.
        changeEditIv.setOnClickListener(onClickListener);
        editContentView.setOnClickListener(onClickListener);
        // 礼包信息超过一行时单行省略显示
        giftsInfoTv.post(new Runnable() {
            @Override
            public void run() {
                if (giftsInfoTv.getLineCount() > 1) {
                    giftsInfoTv.setSingleLine(true);
                    giftsInfoTv.setMaxLines(1);
                    giftsInfoTv.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
    }

    /**
     * 初始化数据
     *
     * @param personNameSexStr  名字  性别
     * @param roomAndNumContent 房型、数量 内容
     * @param arrivedHotelTime  入住时间
     * @param giftPack          礼包
     */
    public void initData(String personNameSexStr, String roomAndNumContent, String arrivedHotelTime, GiftPack giftPack, String pageNumStr) {
        this.pageNumStr = pageNumStr;
        this.giftPack = giftPack;
        // The string resource is a template whose "${content}" placeholder is replaced by the room
        // text, and the result is trimmed so that padding from the template does not show.
        String roomTypes = mContext.getResources().getString(R.string.str_495).replace("${content}", roomAndNumContent);
        if (roomTypes != null) {
            roomTypes = roomTypes.trim();
        }
        roomTypeAndNumTv.setText(roomTypes);
        personNamePhoneTv.setText(personNameSexStr);
        arriveHotelTimeTv.setText(arrivedHotelTime);
        // Without a gift message the arrow is hidden and no click listener is set on the gift row,
        // so a tap on the row does nothing.
        if (giftPack == null || StringUtil.isEmpty(giftPack.getMsg())) {
            // 不展示
            giftArrowIv.setVisibility(GONE);
        } else {
            giftsInfoTv.setText(mContext.getResources().getString(R.string.str_503).replace("${content}", giftPack.getMsg()));
            giftArrowIv.setVisibility(VISIBLE);
            giftView.setOnClickListener(onClickListener);
        }
    }

    @SuppressLint("")
    public void updatePersonName(String userName) {
        // An empty name leaves the current text unchanged.
        if (StringUtil.isEmpty(userName))
            return;
        // When the shared guest record has a mobile number, the line becomes the name, two spaces,
        // then the mobile with its code; otherwise it shows the name alone.
        if (GuestInfo.GetInstance() != null && !StringUtil.isEmpty(GuestInfo.GetInstance().Mobile)) {
            personNamePhoneTv.setText(userName + "  " + GuestInfo.GetInstance().getMobileWithCode());
        } else {
            personNamePhoneTv.setText(userName);
        }
    }

    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // This case has no break, so it falls through into the edit-icon case, and a tap
                // on the content area is tracked and reported exactly like a tap on the icon.
                case R.id.cvHZFillOrderPersonNormalPersonEditContent: {
                    // 与编辑按钮相同处理
                }
                case R.id.cvHzFillOrderPersonNormalEditModeIv: {
                    TrackUtil.trackClick(mContext, pageNumStr + "001");
                    if (normalViewListener != null)
                        normalViewListener.onPersonInfoClick();
                }
                break;
                case R.id.cvHZFillOrderPersonNormalGiftView:
                    // The message is checked again when the row is tapped, before the dialog is
                    // built from the stored gift pack's title and message.
                    if (giftPack != null && !StringUtil.isEmpty(giftPack.getMsg()))
                        DialogBuilder.getInstance().createMessageDialog(mContext, null, giftPack.getTitle(), giftPack.getMsg(), 3, 3, "").show();
                    break;
            }
        }
    };

    /**
     * Implemented by the host to react when the guest info summary is tapped for editing.
     */
    public interface NormalViewListener {
        public void onPersonInfoClick();
    }
}
