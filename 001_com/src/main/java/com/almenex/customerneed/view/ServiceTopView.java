/*
 * Header for the service screen, made of a background image, a person image sized from screen
 * height, a room label and a stack of notice rows. init inflates view_servicetop, finds the views,
 * then sizes the person image, so the setters work right after construction. setCheckService picks
 * the bundled artwork by category, while setImage loads a remote background and hides the person
 * image. Both image setters load nothing when NetworkUtil reports image loading disabled.
 */
package com.almenex.customerneed.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;

import java.util.List;

public class ServiceTopView extends LinearLayout {

    private View view;
    private Context context;
    private ImageView personImg, background;
    private TextView roomTxt;
    private int imageWidth,imageHeight;
    private LinearLayout noticeLinear;

    public ServiceTopView(Context context) {
        super(context);
        init(context);
    }

    public ServiceTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ServiceTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        view = View.inflate(context, R.layout.view_servicetop,this);
        initView();
        initData();
    }

    private void initView(){
        roomTxt = view.findViewById(R.id.callservice_room);
        personImg = view.findViewById(R.id.callservice_person);
        background = view.findViewById(R.id.callservice_backgroung);
        noticeLinear = findViewById(R.id.callservice_notice);
    }

    private void initData(){
        int screen = AppUtils.getScreenHeight(context);
        // Both sides derive from screen height: a 2000px-tall screen gives a 700px wide, 500px
        // high image (35% and 25%).
        imageHeight = (int) (0.25 * screen);
        imageWidth = (int) (0.35 * screen);

        //动态设置图片宽和高
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) personImg.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        personImg.setLayoutParams(params);
    }

    public void setNoticeTxt(List<String> lst){
        // A null list leaves the existing rows untouched, while an empty list clears them; each
        // string becomes its own ServiceTopTxtView row.
        if(lst == null)return;
        ServiceTopTxtView txtView;

        noticeLinear.removeAllViews();
        for(int i=0;i<lst.size();i++){
            txtView = new ServiceTopTxtView(context);
            txtView.setTxt(lst.get(i));
            noticeLinear.addView(txtView);
        }
    }

    public void setRoomTxt(String txt){
        this.roomTxt.setText(txt);
    }

    public void setImage(String url){
        // The person image is hidden even when the background load is skipped.
        personImg.setVisibility(GONE);
        if(!NetworkUtil.isImageLoadDisabled(context)){
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter().into(background);
        }
    }

    public void setCheckService(String category){

        if(NetworkUtil.isImageLoadDisabled(context))return;

        // Only category "1" gets the service artwork; every other value, null included, gets the
        // tools artwork.
        if("1".equals(category)){
            Glide.with(context).load(R.drawable.callservice_backgroung).diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter().into(background);
            Glide.with(context).load(R.drawable.callservice_person).diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(imageWidth,imageHeight).into(personImg);
        }else {
            Glide.with(context).load(R.drawable.calltools_backgroung).diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter().into(background);
            Glide.with(context).load(R.drawable.calltools_person).diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(imageWidth,imageHeight).into(personImg);
        }
    }
}
