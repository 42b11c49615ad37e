/*
 * A compound view that shows a three-step guide, filled in from a device's screen configuration.
 * Every constructor calls init, which inflates the guide layout into this view and caches each
 * step's icon, title and instruction views. setInfo then copies up to the first three
 * configuration entries into those steps, text directly and images through Glide. Steps with no
 * matching entry keep whatever the layout or an earlier call put there. Only the second step also
 * loads a larger picture, into its own extra image view.
 */
package com.almenex.guestcontrol.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.R;
import com.almenex.guestcontrol.model.DeviceItem;
import com.almenex.guestcontrol.model.ScreenConfigItem;

import java.util.List;

public class CVScreenProjectionGuideView extends LinearLayout {

    private ImageView mScreenProjectionStepOne;

    private ImageView mScreenProjectionStepTwo;

    private ImageView mScreenProjectionStepThree;


    private TextView mScreenProjectionTitleOne;

    private TextView mScreenProjectionTitleTwo;

    private TextView mScreenProjectionTitleThree;


    private TextView mScreenProjectionInstructionOne;

    private TextView mScreenProjectionInstructionTwo;

    private TextView mScreenProjectionInstructionThree;

    /**
     * Extra picture for step two only. It is loaded from the second entry's image URL, not from
     * its step icon.
     */
    private ImageView mScreenProjectionStepTwoImage;

    /**
     * Kept so setInfo can hand it to Glide.with for every image load.
     */
    private Context mContext;




    public CVScreenProjectionGuideView(Context context) {
        super(context);
        init(context);
    }

    public CVScreenProjectionGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVScreenProjectionGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from each constructor, so the cached views are set before any setInfo call. Inflating
     * with this as root attaches the layout's children directly to this LinearLayout and returns
     * this, so the findViewById calls below search those children.
     */
    private void init(Context context){
        mContext =context;
        View mScreenProjectionView =   LayoutInflater.from(context).inflate(R.layout.cv_screenprojection_guide,this);
        mScreenProjectionStepOne = (ImageView) mScreenProjectionView.findViewById(R.id.screenProjectionStepOne);
        mScreenProjectionTitleOne = (TextView) mScreenProjectionView.findViewById(R.id.screenProjectionTitleOne);
        mScreenProjectionInstructionOne = (TextView) mScreenProjectionView.findViewById(R.id.screenProjectionInstructionOne);

        mScreenProjectionStepTwo = (ImageView) mScreenProjectionView.findViewById(R.id.screenProjectionStepTwo);
        mScreenProjectionTitleTwo = (TextView) mScreenProjectionView.findViewById(R.id.screenProjectionTitleTwo);
        mScreenProjectionInstructionTwo = (TextView) mScreenProjectionView.findViewById(R.id.screenProjectionInstructionTwo);
        mScreenProjectionStepThree = (ImageView) mScreenProjectionView.findViewById(R.id.screenProjectionStepThree);
        mScreenProjectionStepTwoImage = (ImageView) mScreenProjectionView.findViewById(R.id.screenProjectionStepTwoImage);

        mScreenProjectionTitleThree = (TextView) mScreenProjectionView.findViewById(R.id.screenProjectionTitleThree);
        mScreenProjectionInstructionThree = (TextView) mScreenProjectionView.findViewById(R.id.screenProjectionInstructionThree);
    }

    /**
     * Does nothing when the item or its screen config is null. Otherwise entry i fills step i+1: a
     * two-entry list fills steps one and two and leaves step three as it was, and an empty list
     * changes nothing.
     */
    public void setInfo(DeviceItem item){
        if(item == null|| item.getScreenConfig() == null) return;
        List<ScreenConfigItem> content = item.getScreenConfig().getContent();
        // Each size check guards the get call below it, so a short list never indexes past its
        // end.
        if(content.size() >0){
            ScreenConfigItem screenConfigItem = content.get(0);
            mScreenProjectionTitleOne.setText(screenConfigItem.getTitle());
            mScreenProjectionInstructionOne.setText(screenConfigItem.getSubTitle());
            // load the step icon with the image library into the step view
            Glide.with(mContext).load(screenConfigItem.getStepIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(mScreenProjectionStepOne);
        }

        // Step two is the only step that loads two images, its icon and a picture from the image
        // URL.
        if(content.size() >1){
            ScreenConfigItem screenConfigItem = content.get(1);
            mScreenProjectionTitleTwo.setText(screenConfigItem.getTitle());
            mScreenProjectionInstructionTwo.setText(screenConfigItem.getSubTitle());
            // DiskCacheStrategy.ALL caches both the original and the resized image on disk.
            // dontAnimate skips Glide's fade, so a repeated setInfo swaps images without a
            // transition.
            Glide.with(mContext).load(screenConfigItem.getStepIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(mScreenProjectionStepTwo);
            Glide.with(mContext).load(screenConfigItem.getImgURL()).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(mScreenProjectionStepTwoImage);
        }

        // The third entry is the last one used, so any entries past index 2 are ignored.
        if(content.size() >2){
            ScreenConfigItem screenConfigItem = content.get(2);
            mScreenProjectionTitleThree.setText(screenConfigItem.getTitle());
            mScreenProjectionInstructionThree.setText(screenConfigItem.getSubTitle());
            Glide.with(mContext).load(screenConfigItem.getStepIcon()).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(mScreenProjectionStepThree);
        }


    }



}
