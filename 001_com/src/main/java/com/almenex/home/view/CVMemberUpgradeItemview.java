/*
 * Renders one row of a level-upgrade alert from an ImageTextModel: a name, an optional tag label
 * and an image loaded by Glide. Each constructor inflates the same item layout into this
 * LinearLayout and looks up the three views once, and setData can then rebind them any number of
 * times.
 */
package com.almenex.home.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.profile.profilemain.model.ImageTextModel;

public class CVMemberUpgradeItemview extends LinearLayout {
    TextView mItemCvmemberupgradeName;
    TextView mItemCvmemberupgradeTagtv;
    private ImageView mItemCvmemberupgradeImage;
    private Context context;
    private View view;

    public CVMemberUpgradeItemview(Context context) {
        super(context);
        init(context);
    }

    public CVMemberUpgradeItemview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVMemberUpgradeItemview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // View.inflate with this as root attaches the layout to this view, so the lookups in
        // initView find the inflated children.
        view = inflate(context, R.layout.dialog_level_upgrade_alert_item, this);
        initView();
    }

    private void initView() {
        mItemCvmemberupgradeTagtv = view.findViewById(R.id.item_cvmemberupgrade_tagtv);
        mItemCvmemberupgradeName = view.findViewById(R.id.item_cvmemberupgrade_name);
        mItemCvmemberupgradeImage = view.findViewById(R.id.item_cvmemberupgrade_img);

    }

    public void setData(ImageTextModel imageTextModel) {
        // A null model leaves the previous contents in place.
        if (imageTextModel == null) return;

        mItemCvmemberupgradeName.setText(imageTextModel.getText());
        // The tag is hidden rather than just emptied when text2 is empty, so it takes no space in
        // the row.
        if (!StringUtil.isEmpty(imageTextModel.getText2())) {
            mItemCvmemberupgradeTagtv.setVisibility(View.VISIBLE);
            mItemCvmemberupgradeTagtv.setText(imageTextModel.getText2());
        } else {
            mItemCvmemberupgradeTagtv.setVisibility(View.GONE);
        }
        // DiskCacheStrategy.ALL keeps both the downloaded source and the resized result on disk,
        // so rebinding the same URL can be served from the cache.
        Glide.with(context)
                .load(imageTextModel.getImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mItemCvmemberupgradeImage);
    }
}
