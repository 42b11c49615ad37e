/*
 * Extends CompanyRightAdapter's binding by recording every icon view it binds, so release() can
 * clear the Glide requests on them and then forget the views.
 */
package com.almenex.profile.mycompany.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.almenex.profile.mycompany.model.UserCompanyRightModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The rights grid of the member's company page (MyCompanyInfoActivity): the company rights as the
 * company dialogs show them (CompanyRightAdapter), laid out so many per row by the page's grid.
 * release() stops the icon loads still running when the page goes.
 */
public class RightsAdapter extends CompanyRightAdapter {

    private final Context context;
    /**
     * Each view is stored once even when rebound, so the list grows only with the number of
     * holders created.
     */
    private final List<ImageView> iconViews = new ArrayList<>();

    /** @param perRow how many rights a full row holds (the page's span lookup gives each its share) */
    public RightsAdapter(Context context, List<UserCompanyRightModel> rights, int perRow) {
        super(context, rights);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RightHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (!iconViews.contains(holder.icon)) {
            iconViews.add(holder.icon);
        }
    }

    public void release() {
        for (ImageView icon : iconViews) {
            Glide.with(context.getApplicationContext()).clear(icon);
        }
        // After release the list is empty, and any later binding starts a new record.
        iconViews.clear();
    }
}
