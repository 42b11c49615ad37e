/*
 * Shows one row of a message list for either member announcements or hot activities: an icon, a
 * fixed heading, the message text, a send time and an unread marker. Every constructor inflates
 * the row once. setMsgType picks the branch and has to be called before setData, because msgType
 * starts as "99" and anything other than "03" takes the hot-activity path. refreshCount toggles
 * the unread marker separately from setData.
 */
package com.almenex.home.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.R;
import com.almenex.profile.messagecenter.model.NoticeDetail;

public class HelloMsgTypeView extends LinearLayout {
    private View view;
    private Context context;
    private ImageView headimg,imgtag;//未阅读标志
    private TextView nickName;
    private TextView msgTxt, dateTxt;
    private RelativeLayout rv;
    private String msgType = "99";
    private NoticeDetail detail;
    Activity activity;

    private String pageNum = "1042";
    public static final int ID_REFRESH_PUSHMSG = 3;

    public HelloMsgTypeView(Context context) {
        super(context);
        init(context);
    }

    public HelloMsgTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HelloMsgTypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        view = inflate(context, R.layout.item_hellohuazhumagtype, this);
        initView();
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    private void initView() {
        headimg = (ImageView) view.findViewById(R.id.img_head);
        nickName = (TextView) view.findViewById(R.id.tv_nickname);
        msgTxt = (TextView) view.findViewById(R.id.tv_message);
        dateTxt = (TextView) view.findViewById(R.id.tv_date_time);
        rv = view.findViewById(R.id.item_hellomsgtyperv);
        imgtag = view.findViewById(R.id.unread_imgtag);
    }
    /**
     * item must not be null, since its getters are called without a check.
     */
    public  void setData(NoticeDetail item) {
        detail = item;
        //会员公告
        if ("03".equals(msgType)) {
            // Glide is given the application context, so the load is tied to the app's lifecycle
            // rather than the hosting screen's.
            Glide.with(getContext().getApplicationContext()).load(R.drawable.icon_managernotice)
                    .dontAnimate()
                    .dontTransform()
                    .into(headimg);
            nickName.setText("会员公告");
            if (!TextUtils.isEmpty(item.getTitle())) {
                msgTxt.setText(item.getTitle());
            } else {
                msgTxt.setText("");
            }
        } else {
            //热门活动
            Glide.with(getContext().getApplicationContext()).load(R.drawable.ic_hotactivity)
                    .dontAnimate()
                    .dontTransform()
                    .into(headimg);
            nickName.setText(context.getString(R.string.str_hot_activity));
            // Hot activities show the item's content, not its title.
            msgTxt.setText(item.getContent());
        }

        // A missing send time hides the date, so a reused row does not keep a date from an earlier
        // item.
        if (TextUtils.isEmpty(item.getSendTime())) {
            if (dateTxt.getVisibility() == VISIBLE) {
                dateTxt.setVisibility(GONE);
            }
        } else {
            dateTxt.setText(item.getSendTime());
            if (dateTxt.getVisibility() == GONE) {
                dateTxt.setVisibility(VISIBLE);
            }
        }
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgType(){
         return msgType;
   }

    public void refreshCount(int msgcount) {
        // Any positive count shows the unread marker; zero or a negative count hides it.
        if (msgcount > 0) {
            imgtag.setVisibility(View.VISIBLE);
        } else {
            imgtag.setVisibility(View.GONE);
        }
    }
}
