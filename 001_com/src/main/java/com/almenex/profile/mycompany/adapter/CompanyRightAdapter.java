/*
 * Adapter over a list of UserCompanyRightModel given at construction; each cell is built in code
 * as a 40 dp icon above centred text. At each bind the icon comes from the map set by setIcons,
 * else from the network, else from the default picture. setIcons rebinds every cell, so it can be
 * called before or after the list is shown.
 */
package com.almenex.profile.mycompany.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.StringUtil;
import com.almenex.profile.mycompany.model.UserCompanyRightModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The company member rights of the company dialogs: an icon and a text per right. The icon is the
 * app's own picture for the right's key (imageUrl "discount", "point" ...) when the dialog has one,
 * else the picture at imageUrl, with the default picture until it loads.
 */
public class CompanyRightAdapter extends RecyclerView.Adapter<CompanyRightAdapter.RightHolder> {

    private final Context context;
    private final List<UserCompanyRightModel> rights;
    private Map<String, Integer> icons;
    /**
     * 0 until setIcons is called; with 0, a right that has no image gets no default picture.
     */
    private int defaultIcon;

    public CompanyRightAdapter(Context context, List<UserCompanyRightModel> rights) {
        this.context = context;
        this.rights = rights != null ? rights : new ArrayList<UserCompanyRightModel>();
    }

    public void setIcons(Map<String, Integer> icons, int defaultIcon) {
        this.icons = icons;
        this.defaultIcon = defaultIcon;
        notifyDataSetChanged();
    }

    @Override
    public RightHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(context);
        int size = StringUtil.dip2px(context, 40f);
        cell.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        cell.addView(text);
        return new RightHolder(cell, icon, text);
    }

    @Override
    public void onBindViewHolder(RightHolder holder, int position) {
        UserCompanyRightModel right = rights.get(position);
        holder.text.setText(right.getRightsDesc());
        // imageUrl serves as the key into icons: a right with imageUrl "point" shows the resource
        // mapped to "point" and loads nothing.
        Integer own = icons != null && right.getImageUrl() != null ? icons.get(right.getImageUrl()) : null;
        if (own != null) {
            holder.icon.setImageResource(own);
        } else if (!StringUtil.isEmpty(right.getImageUrl())) {
            // The default picture stands in both while the image loads and when loading fails.
            Glide.with(context).load(right.getImageUrl()).placeholder(defaultIcon).error(defaultIcon).into(holder.icon);
        } else if (defaultIcon != 0) {
            holder.icon.setImageResource(defaultIcon);
        }
    }

    @Override
    public int getItemCount() {
        return rights.size();
    }

    static class RightHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        RightHolder(LinearLayout itemView, ImageView icon, TextView text) {
            super(itemView);
            this.icon = icon;
            this.text = text;
        }
    }
}
