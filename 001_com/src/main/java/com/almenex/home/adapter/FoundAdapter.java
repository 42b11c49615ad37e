/*
 * Lays out a list whose first two positions are fixed header rows; every later position maps onto
 * infos after subtracting HEADER_COUNT. The owner loads placeholders with setDefaultData, then
 * replaces or extends the entries with setData and addData, and swaps the banner with
 * setBannerData. Each of these methods notifies only the rows it touched, except the full reloads.
 * Like and share counts are changed in place on the shown entry, which is found by object or by
 * id. A banner tap opens the promotion's page directly instead of going to a listener.
 */
package com.almenex.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.R;
import com.pelvevik.biz.BannerItem;
import com.pelvevik.entity.Promotions;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.widget.CycleImagesGroup;
import com.almenex.found.model.FoundCategoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the home found list (CVHomeFoundView): the banner, the category title and then the
 * entries (picture, titles, reads, likes, shares). Entries marked isDefault are placeholders shown
 * until the first answer and take no clicks. A like or share tap goes to the ItemActionListener with
 * the row's position, an entry tap to the DataUrlListener with the list's member code.
 */
public class FoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The view types match the fixed positions: 0 is the banner, 1 the title, and anything later
     * an entry.
     */
    static final int TYPE_BANNER = 0;
    static final int TYPE_TITLE = 1;
    static final int TYPE_ITEM = 2;
    /** Rows before the first entry: the banner and the title. */
    static final int HEADER_COUNT = 2;

    public interface ItemActionListener {
        void onLikeClick(FoundCategoryInfo info, int pos);

        void onShareClick(FoundCategoryInfo info, int pos);

        /** The banner row came into (true) or left (false) the screen. */
        void onVisibilityChanged(boolean isVisible);
    }

    public interface DataUrlListener {
        void onItemClick(FoundCategoryInfo info, String memcode, int position);
    }

    private final Context context;
    /**
     * Passed on to the promotion page as prePageNumStr when a banner is opened.
     */
    private final String pageNumStr;
    /**
     * Holds entries only; adapter position p shows infos.get(p - HEADER_COUNT).
     */
    private final List<FoundCategoryInfo> infos = new ArrayList<>();
    private final List<Promotions> banners = new ArrayList<>();
    /**
     * Replaced by each load method and handed to DataUrlListener with every entry tap.
     */
    private String memberCode;
    private ItemActionListener itemActionListener;
    private DataUrlListener dataUrlListener;

    public FoundAdapter(Context context, String pageNumStr, String pageNum) {
        this.context = context;
        this.pageNumStr = pageNumStr;
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public void setDataUrlListener(DataUrlListener dataUrlListener) {
        this.dataUrlListener = dataUrlListener;
    }

    /** The placeholder rows (and the banner known so far) shown before the first answer. */
    public void setDefaultData(List<FoundCategoryInfo> defaultInfos, String memberCode, List<Promotions> bannerList, String styleCode) {
        this.memberCode = memberCode;
        infos.clear();
        // A null list empties the rows instead of failing.
        if (defaultInfos != null)
            infos.addAll(defaultInfos);
        banners.clear();
        if (bannerList != null)
            banners.addAll(bannerList);
        // A full refresh, because the placeholders and the banner change together.
        notifyDataSetChanged();
    }

    public void setData(List<FoundCategoryInfo> list, String memberCode) {
        this.memberCode = memberCode;
        infos.clear();
        // The list must not be null here, unlike in setDefaultData.
        infos.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<FoundCategoryInfo> list, String memberCode) {
        this.memberCode = memberCode;
        // New entries start after the headers and the present entries: with 3 entries shown, they
        // go in at position 5.
        int start = HEADER_COUNT + infos.size();
        infos.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void setBannerData(List<Promotions> bannerList) {
        banners.clear();
        if (bannerList != null)
            banners.addAll(bannerList);
        // Only the banner row is rebound; the entry rows keep their state.
        notifyItemChanged(0);
    }

    /** Turns the entry's like over (its count with it) and redraws its row. */
    public void refreshItem(FoundCategoryInfo info) {
        // The new state is the opposite of the passed object's IsLike; when that object is the
        // shown entry itself, this turns its like over.
        setLikeState(info, !info.IsLike);
    }

    /** Sets the like of the shown entry with the same id (its count follows) and redraws its row. */
    public void setLikeState(FoundCategoryInfo info, boolean isLike) {
        // An entry no longer in the list, for example after setData replaced it, is ignored.
        int index = indexOf(info);
        if (index < 0)
            return;
        FoundCategoryInfo shown = infos.get(index);
        // The count moves only when the state really changes, so a repeated like does not count
        // twice. A like count of 4 becomes 5, and an unlike at 0 stays 0 through Math.max.
        if (shown.IsLike != isLike) {
            shown.IsLike = isLike;
            shown.setLike(Math.max(0, shown.getLike() + (isLike ? 1 : -1)));
        }
        // The entry index plus HEADER_COUNT is its adapter position, so index 0 is row 2. The row
        // is redrawn even when nothing changed.
        notifyItemChanged(HEADER_COUNT + index);
    }

    public void updateShareCount(FoundCategoryInfo info) {
        int index = indexOf(info);
        if (index < 0)
            return;
        // There is no upper limit; each call adds one.
        infos.get(index).Share++;
        notifyItemChanged(HEADER_COUNT + index);
    }

    private int indexOf(FoundCategoryInfo info) {
        for (int i = 0; i < infos.size(); i++) {
            FoundCategoryInfo item = infos.get(i);
            // Identity is checked first, so an entry without an id is found only as the very
            // object shown. With an id, a separate object carrying the same id also finds its row.
            if (item == info || (info.getId() != null && info.getId().equals(item.getId())))
                return i;
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_BANNER : position == 1 ? TYPE_TITLE : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The two header rows count even with no entries, so an empty list still has a banner row
        // and a title row.
        return HEADER_COUNT + infos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_BANNER)
            return new BannerHolder(inflater.inflate(R.layout.home_found_banner_item, parent, false));
        if (viewType == TYPE_TITLE)
            return new TitleHolder(inflater.inflate(R.layout.home_found_title_item, parent, false));
        return new ItemHolder(inflater.inflate(R.layout.home_found_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).bind();
        } else if (holder instanceof TitleHolder) {
            FoundCategoryInfo first = infos.isEmpty() ? null : infos.get(0);
            // The title comes from the first entry's category. A placeholder first entry or an
            // empty name hides the row with GONE, yet the row keeps its position.
            boolean show = first != null && !first.isDefault && !TextUtils.isEmpty(first.getCategoryName());
            ((TitleHolder) holder).title.setText(show ? first.getCategoryName() : "");
            holder.itemView.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            ((ItemHolder) holder).bind(infos.get(position - HEADER_COUNT));
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Attaching and detaching the banner row's view are reported as its visibility; the other
        // rows report nothing.
        if (holder instanceof BannerHolder && itemActionListener != null)
            itemActionListener.onVisibilityChanged(true);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof BannerHolder && itemActionListener != null)
            itemActionListener.onVisibilityChanged(false);
    }

    private void openPromotion(Promotions promotion) {
        // A promotion without a link opens nothing.
        if (promotion == null || TextUtils.isEmpty(promotion.link))
            return;
        Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
        Bundle data = new Bundle();
        // FragmentKind tells the page to show a promotion, which travels in the bundle as a
        // Serializable.
        data.putInt("FragmentKind", MemberCenterWebViewActivity.promotionKind);
        data.putSerializable("promotion", promotion);
        data.putString("prePageNumStr", pageNumStr);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    class BannerHolder extends RecyclerView.ViewHolder {
        final CycleImagesGroup images;

        BannerHolder(View itemView) {
            super(itemView);
            images = (CycleImagesGroup) itemView.findViewById(R.id.foundBannerImages);
        }

        void bind() {
            // With no banners the images view is hidden and receives no new data.
            images.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
            if (banners.isEmpty())
                return;
            // Promotions are passed as BannerItem, which is why the click below can cast back. The
            // listener is set anew on every bind.
            images.setData(new ArrayList<BannerItem>(banners));
            images.setOnItemClickListener(new CycleImagesGroup.OnItemClickListener() {
                @Override
                public void onItemClick(BannerItem item, int position) {
                    openPromotion((Promotions) item);
                }

                @Override
                public void onPageSelected(BannerItem item, int position) {
                }
            });
        }
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        final TextView title;

        TitleHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.foundTitleTV);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView title;
        final TextView viceTitle;
        final TextView read;
        final TextView like;
        final TextView share;
        FoundCategoryInfo info;

        ItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.foundItemImg);
            title = (TextView) itemView.findViewById(R.id.foundItemTitleTV);
            viceTitle = (TextView) itemView.findViewById(R.id.foundItemViceTitleTV);
            read = (TextView) itemView.findViewById(R.id.foundItemReadTV);
            like = (TextView) itemView.findViewById(R.id.foundItemLikeTV);
            share = (TextView) itemView.findViewById(R.id.foundItemShareTV);
            // The whole row, the like view and the share view all use one onClick, which tells
            // them apart by the view.
            itemView.setOnClickListener(this);
            like.setOnClickListener(this);
            share.setOnClickListener(this);
        }

        void bind(FoundCategoryInfo info) {
            // Kept so that onClick acts on the entry this holder shows now.
            this.info = info;
            title.setText(info.getTitle());
            viceTitle.setText(info.getViceTitle());
            viceTitle.setVisibility(TextUtils.isEmpty(info.getViceTitle()) ? View.GONE : View.VISIBLE);
            // Placeholders show blank counts rather than zeros.
            read.setText(info.isDefault ? "" : String.valueOf(info.getRead()));
            like.setText(info.isDefault ? "" : String.valueOf(info.getLike()));
            // The like icon follows IsLike, placeholders included.
            like.setCompoundDrawablesWithIntrinsicBounds(info.IsLike ? R.drawable.icon_like_live_selected
                    : R.drawable.icon_like_live_unselect, 0, 0, 0);
            share.setText(info.isDefault ? "" : String.valueOf(info.Share));
            if (TextUtils.isEmpty(info.getImgUrl())) {
                // Cleared so a recycled row does not keep the last entry's picture.
                image.setImageDrawable(null);
            } else {
                Glide.with(context).load(info.getImgUrl()).into(image);
            }
        }

        @Override
        public void onClick(View v) {
            // This is the adapter position with the headers included, so the first entry reports
            // 2. It is NO_POSITION when the row no longer maps to a position, and the tap is then
            // dropped.
            int pos = getAdapterPosition();
            // Placeholder rows take no taps, and listeners that are not set are skipped.
            if (info == null || info.isDefault || pos == RecyclerView.NO_POSITION)
                return;
            if (v == like) {
                if (itemActionListener != null)
                    itemActionListener.onLikeClick(info, pos);
            } else if (v == share) {
                if (itemActionListener != null)
                    itemActionListener.onShareClick(info, pos);
            } else if (dataUrlListener != null) {
                dataUrlListener.onItemClick(info, memberCode, pos);
            }
        }
    }
}
