/*
 * Provides a header banner that inflates its layout on construction, sizes it to the full screen
 * width and a fixed height, then shows an image and title. Each constructor routes through init,
 * which inflates the layout and looks up the image and text views. setData may be called only
 * after construction has run and can be repeated to rebind the banner.
 */
package com.almenex.hotel.goods.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;

public class HotelGoodsHeaderView extends LinearLayout{
    private Context context;
    private View view;
    private ImageView imageView;
    private TextView textView;
    public HotelGoodsHeaderView(Context context) {
        super(context);
        init(context);
    }
    public HotelGoodsHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public HotelGoodsHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context=context;
        view=View.inflate(context, R.layout.item_hotelgoodsheaderview,this);
        initView();
    }
    private void initView(){
        // The size is fixed in code rather than in XML: full screen width by 150dp, converted to
        // pixels for the current density.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(AppUtils.getScreenWidth(context), AppUtils.dip2px(context.getResources(),150));
        view.setLayoutParams(layoutParams);
        imageView=(ImageView) view.findViewById(R.id.item_hotelgoods_headerimg);
        textView=(TextView) view.findViewById(R.id.item_hotelgoods_headertitle);
    }
    public void setData(String imgUrl,String text){
      // Glide loads the URL into the header image and uses the same drawable both while loading
      // and when the load fails. DiskCacheStrategy.ALL caches the image on disk, so rebinding the
      // same URL can reuse it.
      Glide.with(context).load(imgUrl).error(R.drawable.hello_smile).placeholder(R.drawable.hello_smile).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        textView.setText(text);
    }
}
