/*
 * Adapter over a list given at construction that builds each cell in code and binds one
 * CompanyRecommendEntity to it. A tap on a cell first opens the card's ImgLinkUrl through
 * UrlRouter when it is present. It then passes the tapped view, tagged with its card, to the
 * optional CardClickListener.
 */
package com.almenex.profile.mycompany.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.StringUtil;
import com.almenex.profile.mycompany.model.CompanyRecommendEntity;
import com.almenex.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommendation cards of the member's company page (MyCompanyInfoActivity): picture, title
 * and subtitle of each, two per row. A tap opens the card's
 * link and is told to the page.
 */
public class CompanyRecommendAdapter extends RecyclerView.Adapter<CompanyRecommendAdapter.CardHolder> {

    /** The page hosting the cards: hears the tap of a card (the view is tagged with its card). */
    public interface CardClickListener {
        void onClick(View view);
    }

    private final Context context;
    private final List<CompanyRecommendEntity> cards;
    private CardClickListener listener;

    public CompanyRecommendAdapter(Context context, List<CompanyRecommendEntity> cards) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
        // The given list is kept as is, so if it changes later the adapter must be notified.
        this.cards = cards != null ? cards : new ArrayList<CompanyRecommendEntity>();
    }

    public void setListener(CardClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        // 5 dp of padding on every side, converted to pixels for the screen density; the picture
        // is a fixed 90 dp tall, cropped to fill the width.
        int padding = StringUtil.dip2px(context, 5f);
        cell.setPadding(padding, padding, padding, padding);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtil.dip2px(context, 90f)));
        TextView title = new TextView(context);
        // Both texts are single-line, so a long title or subtitle is cut to one line.
        title.setSingleLine(true);
        cell.addView(title);
        TextView subTitle = new TextView(context);
        subTitle.setSingleLine(true);
        cell.addView(subTitle);
        return new CardHolder(cell, image, title, subTitle);
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        final CompanyRecommendEntity card = cards.get(position);
        // Titel is the field's name as spelled in the model; null texts are shown as empty.
        holder.title.setText(StringUtil.nullToEmpty(card.Titel));
        holder.subTitle.setText(StringUtil.nullToEmpty(card.SubTitle));
        if (!StringUtil.isEmpty(card.ImgUrl)) {
            Glide.with(context).load(card.ImgUrl).into(holder.image);
        } else {
            // Loading null replaces any request left on a recycled holder, so an earlier card's
            // picture cannot arrive later in this view. The drawable is then emptied as well.
            Glide.with(context).load((String) null).into(holder.image);
            holder.image.setImageDrawable(null);
        }
        // The tag carries the card to the CardClickListener, which receives only the view.
        holder.itemView.setTag(card);
        // The click listener is set again on each bind because the card it captures changes with
        // the position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(card.ImgLinkUrl)) {
                    UrlRouter.open(context, card.ImgLinkUrl);
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView subTitle;

        CardHolder(View itemView, ImageView image, TextView title, TextView subTitle) {
            super(itemView);
            this.image = image;
            this.title = title;
            this.subTitle = subTitle;
        }
    }
}
