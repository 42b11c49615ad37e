/*
 * Keeps one list in which index 0 is the top item and every later index a hotel, so an adapter
 * position is also the list index; an optional no-more row sits one past the end. The owner fills
 * the list with setData or setTopItem, uses replaceHotels for a first page and addHotels for later
 * ones, and turns on setNoMoreData at the end. Each hotel row owns a video controller made once in
 * its holder. The player is reset only when the row's video address changes.
 */
package com.almenex.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.home.model.WantToLiveBasicInfoObj;
import com.almenex.home.model.WantToLiveHotel;
import com.almenex.home.video.HomeLikeLiveVideoController;
import com.almenex.home.video.VideoPlayer;
import com.almenex.widget.LikeLiveGetAnim;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the want-to-live page (CVHomeLikeLiveView): position 0 is the page's top item (title
 * picture and subtitle of the basic info), then one row per hotel (a video player for show type 3
 * with a video, else its picture; the like and share buttons), and a "no more" row once the last
 * page has come. The like/share/content views carry their hotel as tag and report to the page's
 * click listener; the play button reports to the page's ControlListener.
 */
public class LikeLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TOP = 0;
    private static final int TYPE_HOTEL = 1;
    private static final int TYPE_NO_MORE = 2;

    private Context context;
    private View.OnClickListener clickListener;
    private HomeLikeLiveVideoController.ControlListener controlListener;
    /**
     * setData keeps the given list itself rather than a copy, so setTopItem and addHotels change
     * that list in place.
     */
    private List<WantToLiveHotel> data = new ArrayList<>();
    /**
     * Adds one row after the last item; both getItemCount and getItemViewType read it.
     */
    private boolean noMoreData;

    public LikeLiveAdapter(Context context, View.OnClickListener clickListener, HomeLikeLiveVideoController.ControlListener controlListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.controlListener = controlListener;
    }

    /** The whole list, its first item standing for the top row (the page's placeholders). */
    public void setData(List<WantToLiveHotel> list) {
        data = list != null ? list : new ArrayList<WantToLiveHotel>();
        notifyDataSetChanged();
    }

    /** The top row (an item carrying the basic info). */
    public void setTopItem(WantToLiveHotel top) {
        if (data.isEmpty()) {
            // On an empty list the top item is added, so index 0 exists before any hotel arrives.
            data.add(top);
        } else {
            data.set(0, top);
        }
        notifyItemChanged(0);
    }

    /** A first page of hotels: replaces the hotel rows, the top row stays. */
    public void replaceHotels(List<WantToLiveHotel> hotels) {
        // With no top item yet, an empty WantToLiveHotel holds index 0, so hotels still start at
        // position 1.
        WantToLiveHotel top = data.isEmpty() ? new WantToLiveHotel() : data.get(0);
        // A new list is built instead of clearing the old one, so a list given to setData is not
        // emptied.
        data = new ArrayList<>();
        data.add(top);
        data.addAll(hotels);
        notifyDataSetChanged();
    }

    /** A further page of hotels, added after the others. */
    public void addHotels(List<WantToLiveHotel> hotels) {
        // The first new hotel goes where the no-more row was, if it is shown: with a top item and
        // 4 hotels, the range starts at 5.
        int start = data.size();
        data.addAll(hotels);
        notifyItemRangeInserted(start, hotels.size());
    }

    public void setNoMoreData(boolean noMoreData) {
        // An unchanged flag returns early, so no row is inserted or removed twice.
        if (this.noMoreData == noMoreData) {
            return;
        }
        this.noMoreData = noMoreData;
        if (noMoreData) {
            // The no-more row's position is data.size(): with 5 items it is row 5.
            notifyItemInserted(data.size());
        } else {
            notifyItemRemoved(data.size());
        }
    }

    /** The item at that adapter position (0: the top item), null outside the list. */
    public WantToLiveHotel getItemData(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /** The adapter position of the hotel's row, -1 when it is not in the list. */
    public int getPositionByHotelId(String hotelId) {
        if (hotelId == null) {
            return -1;
        }
        // Starts at 1 because index 0 is the top item, not a hotel.
        for (int i = 1; i < data.size(); i++) {
            if (hotelId.equals(data.get(i).getHotelId())) {
                return i;
            }
        }
        return -1;
    }

    /** The content of the first-like tip (close and text views). */
    public View createPopTipsView() {
        // Inflated with no parent, so the root's layout parameters are dropped and the caller must
        // set its own.
        return LayoutInflater.from(context).inflate(R.layout.layout_likelive_pop_tips, null);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TOP;
        }
        // Only position data.size() can fall past the list, and only while noMoreData adds that
        // row.
        return position < data.size() ? TYPE_HOTEL : TYPE_NO_MORE;
    }

    @Override
    public int getItemCount() {
        return data.size() + (noMoreData ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_TOP) {
            return new TopViewHolder(inflater.inflate(R.layout.home_like_live_top_item, parent, false));
        }
        if (viewType == TYPE_NO_MORE) {
            TextView noMore = new TextView(context);
            // Built in code, with a height of 40 dp.
            noMore.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtil.dip2px(context, 40)));
            noMore.setGravity(android.view.Gravity.CENTER);
            noMore.setText(R.string.str_729);
            // RecyclerView.ViewHolder is abstract, hence the empty subclass. onBindViewHolder
            // leaves this row as built.
            return new RecyclerView.ViewHolder(noMore) {
            };
        }
        return new LikeLiveViewHolder(inflater.inflate(R.layout.home_like_live_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null past the list, which is the no-more row. The top row reads its basic info from the
        // first item.
        WantToLiveHotel item = getItemData(position);
        if (holder instanceof TopViewHolder) {
            ((TopViewHolder) holder).bind(item != null ? item.getTopInfo() : null);
        } else if (holder instanceof LikeLiveViewHolder) {
            ((LikeLiveViewHolder) holder).bind(item, position);
        }
    }

    class TopViewHolder extends RecyclerView.ViewHolder {
        ImageView titleIV;
        TextView subtitleTV;

        TopViewHolder(View itemView) {
            super(itemView);
            titleIV = (ImageView) itemView.findViewById(R.id.likeLiveTitleIV);
            subtitleTV = (TextView) itemView.findViewById(R.id.likeLiveSubtitleTV);
        }

        void bind(WantToLiveBasicInfoObj info) {
            // Without a title picture, the old picture is cleared.
            if (info != null && !StringUtil.isEmpty(info.getTitleImage())) {
                Glide.with(context).load(info.getTitleImage()).into(titleIV);
            } else {
                titleIV.setImageDrawable(null);
            }
            subtitleTV.setText(info != null ? info.getSubtitleText() : null);
        }
    }

    public class LikeLiveViewHolder extends RecyclerView.ViewHolder {
        public HomeLikeLiveVideoController videoController;
        public ViewGroup popTipsLayout;
        public View popTipsArrow;
        public LikeLiveGetAnim likeAnim;
        VideoPlayer videoPlayer;
        TextView nameTV;
        View likeBtn, shareBtn, contentView, contentBottomView, icon3View;

        LikeLiveViewHolder(View itemView) {
            super(itemView);
            videoPlayer = (VideoPlayer) itemView.findViewById(R.id.likeLiveVideoPlayer);
            // One controller per holder, reused for every hotel the row is bound to.
            videoController = new HomeLikeLiveVideoController(context);
            videoPlayer.setController(videoController);
            nameTV = (TextView) itemView.findViewById(R.id.likeLiveHotelNameTV);
            likeAnim = (LikeLiveGetAnim) itemView.findViewById(R.id.likeLiveItemAnim);
            popTipsLayout = (ViewGroup) itemView.findViewById(R.id.likeLivePopTipsLayout);
            popTipsArrow = itemView.findViewById(R.id.likeLivePopTipsArrow);
            likeBtn = itemView.findViewById(R.id.likeLiveBtnRL);
            shareBtn = itemView.findViewById(R.id.likeLiveShareRL);
            contentView = itemView.findViewById(R.id.likeLiveConentRL);
            contentBottomView = itemView.findViewById(R.id.likeLiveConentBottomRL);
            icon3View = itemView.findViewById(R.id.likeLiveIcon3RL);
        }

        void bind(WantToLiveHotel hotel, int position) {
            // Tips are hidden on every bind, so a tip shown for another hotel does not carry over
            // to the recycled row.
            popTipsLayout.setVisibility(View.GONE);
            popTipsArrow.setVisibility(View.GONE);
            // A placeholder row (no hotel yet) shows nothing and takes no clicks.
            boolean isHotel = hotel != null && hotel.getHotelId() != null;
            View[] clickViews = {likeBtn, shareBtn, contentView, contentBottomView, icon3View};
            for (View v : clickViews) {
                // The hotel set as tag is how the shared click listener learns which hotel was
                // tapped; placeholders get no tag and no listener.
                v.setTag(isHotel ? hotel : null);
                v.setOnClickListener(isHotel ? clickListener : null);
            }
            nameTV.setText(isHotel ? hotel.getHotelName() : null);
            // The wanted style shows only for a real hotel.
            likeAnim.setSelectedStyle(isHotel && hotel.isHasWanted());

            // A video is used only for show type 3 with a non-empty address; anything else counts
            // as no video.
            String videoUrl = isHotel && hotel.getShowType() == 3 && !StringUtil.isEmpty(hotel.getVideoUrl()) ? hotel.getVideoUrl() : null;
            // A recycled row stops what it played for another item before taking this one.
            if (videoPlayer.getVideoUrl() == null ? videoUrl != null : !videoPlayer.getVideoUrl().equals(videoUrl)) {
                videoPlayer.release();
                videoPlayer.setUp(videoUrl);
            }
            // Given the position and whether a video exists on every bind, because the controller
            // stays with the row across hotels.
            videoController.setClickListener(clickListener, position, videoUrl != null, controlListener);
            if (isHotel && !StringUtil.isEmpty(hotel.getImageUrl())) {
                // The hotel's picture serves as the cover for video rows and picture rows alike.
                videoController.showCover(hotel.getImageUrl(), false);
            }
            if (videoUrl == null) {
                // Rows without a video hide the controller's button.
                videoController.hideBtn();
            }
        }
    }
}
