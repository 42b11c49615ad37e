/*
 * Keeps a working list of goods models and shows it in one of two layouts chosen at construction.
 * Positions run header (line layout only), then the goods, then a tail: the footer in line layout,
 * or a generated "more" card in card layout when at least one good exists. Every setter that
 * changes what is drawn calls notifyDataSetChanged. Each bind gives the view a new listener that
 * sends its events to the single GoodsClickListener. The original list is kept apart so the page
 * can go back to it.
 */
package com.almenex.hotel.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.almenex.hotel.goods.model.GoodsInterceptEnum;
import com.almenex.hotel.goods.model.HotelGoodsInfo;
import com.almenex.hotel.goods.model.HotelGoodsModel;
import com.almenex.hotel.goods.view.HotelGoodsView;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods one may buy with a stay, one HotelGoodsView each: type 1 the cards of the fill-order
 * page (ending in the "more" card), type 2 the rows of the more page (between its header and
 * footer). Adding, removing and "more" go through the click listener, which may refuse them
 * (interceptClick); a changed count is told by onSelectNum.
 */
public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The layout of the whole adapter, also passed to each HotelGoodsView's init.
     */
    static final int TYPE_CARD = 1;
    static final int TYPE_LINE = 2;
    /**
     * View types, numbered apart from TYPE_CARD and TYPE_LINE so the two sets cannot clash.
     */
    private static final int VIEW_HEADER = 10;
    private static final int VIEW_FOOTER = 11;
    private static final int VIEW_GOODS = 12;
    private static final int VIEW_MORE = 13;

    private final Context context;
    private final int type;
    /**
     * Final, and refilled only by setData, which copies the elements of the given list into it.
     */
    private final List<HotelGoodsModel> goodsList = new ArrayList<>();
    /**
     * Never null, because setOriginGoodsList replaces null with an empty list.
     */
    private List<HotelGoodsModel> originGoodsList = new ArrayList<>();
    private HotelGoodsInfo goodsInfo;
    private View headerView;
    private View footerView;
    private String pageNumStr;
    private int pointNum;
    /**
     * 0 means not set yet, and setData then leaves each model's own limit alone.
     */
    private int roomDayCount;
    private int roomPrice;
    private int moneyLimit;
    private GoodsClickListener goodsClickListener;

    public GoodsAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setGoodsClickListener(GoodsClickListener goodsClickListener) {
        this.goodsClickListener = goodsClickListener;
    }

    public void setPageNumStr(String pageNumStr) {
        this.pageNumStr = pageNumStr;
        notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    /** Half the room price, as the more page computes it (kept with the list). */
    public void setMoneyLimit(int moneyLimit) {
        this.moneyLimit = moneyLimit;
    }

    /** Half the room price, as the fill-order page shows it (kept with the list). */
    public void setRoomPrice(int roomPrice) {
        this.roomPrice = roomPrice;
    }

    public void setGoodsInfo(HotelGoodsInfo goodsInfo) {
        this.goodsInfo = goodsInfo;
        notifyDataSetChanged();
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
        notifyDataSetChanged();
    }

    /** Rooms x nights: each good may be bought that many times its amount per room night. */
    public void setRoomDayCount(int roomDayCount) {
        this.roomDayCount = roomDayCount;
        // Pushes the new count into every model now in the list; models added later get it from
        // setData.
        for (HotelGoodsModel goods : goodsList) {
            goods.setRoomDayCount(roomDayCount);
        }
        notifyDataSetChanged();
    }

    public void setData(List<HotelGoodsModel> goods) {
        // Cleared first, so a null list leaves the adapter empty. In card layout a non-empty list
        // also brings the "more" tail.
        goodsList.clear();
        if (goods != null) {
            goodsList.addAll(goods);
            // Until setRoomDayCount is called, the goods keep the limit they came with.
            if (roomDayCount > 0) {
                for (HotelGoodsModel model : goodsList) {
                    model.setRoomDayCount(roomDayCount);
                }
            }
        }
        notifyDataSetChanged();
    }

    /** The goods the page started with (restoreOriginGoods goes back to them). */
    public void setOriginGoodsList(List<HotelGoodsModel> originGoodsList) {
        // The list is kept by reference and setData copies only its elements, so goodsList and
        // originGoodsList share the same model objects, and count changes made on a model show in
        // both.
        this.originGoodsList = originGoodsList == null ? new ArrayList<HotelGoodsModel>() : originGoodsList;
        setData(this.originGoodsList);
    }

    /** The goods as the more page gave them back. */
    public void updateGoodsList(List<HotelGoodsModel> goods) {
        setData(goods);
    }

    public void restoreOriginGoods() {
        setData(originGoodsList);
    }

    public List<HotelGoodsModel> getGoodsList() {
        // Returns a new list each time, so callers may add or remove without touching the adapter,
        // but the models inside are the same objects.
        return new ArrayList<>(goodsList);
    }

    public List<HotelGoodsModel> getAllGoods() {
        return getGoodsList();
    }

    /** The goods with a count above 0. */
    public List<HotelGoodsModel> getSelectedGoods() {
        // Keeps the order of the working list and leaves out models with a count of 0 or below.
        List<HotelGoodsModel> selected = new ArrayList<>();
        for (HotelGoodsModel goods : goodsList) {
            if (goods.getNum() > 0) {
                selected.add(goods);
            }
        }
        return selected;
    }

    private int headerCount() {
        // The header counts only in line layout; in card layout a header view, if set, is ignored.
        return type == TYPE_LINE && headerView != null ? 1 : 0;
    }

    private int tailCount() {
        if (type == TYPE_LINE) {
            return footerView != null ? 1 : 0;
        }
        // Card layout adds the "more" card after the goods, but only when there is at least one: 3
        // goods give 4 items and no goods give 0.
        return goodsList.isEmpty() ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // For example, line layout with header, footer and 2 goods gives 1 + 2 + 1 = 4 items.
        return headerCount() + goodsList.size() + tailCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return VIEW_HEADER;
        }
        if (position - headerCount() < goodsList.size()) {
            return VIEW_GOODS;
        }
        // Anything after the goods is the tail, and the layout decides which kind it is.
        return type == TYPE_LINE ? VIEW_FOOTER : VIEW_MORE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_HEADER) {
            // The same header or footer view object is returned for its type, so each may appear
            // only once in the list.
            view = headerView;
        } else if (viewType == VIEW_FOOTER) {
            view = footerView;
        } else {
            HotelGoodsView goodsView = new HotelGoodsView(context);
            goodsView.init(context, type);
            view = goodsView;
        }
        boolean vertical = type == TYPE_LINE;
        // Line rows fill the width, while cards wrap their content.
        view.setLayoutParams(new RecyclerView.LayoutParams(vertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty anonymous holder, since everything is reached through itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Header and footer views come from the page and need no binding.
        if (viewType != VIEW_GOODS && viewType != VIEW_MORE) {
            return;
        }
        final HotelGoodsView goodsView = (HotelGoodsView) holder.itemView;
        goodsView.setInfo(goodsInfo);
        goodsView.setPageNumStr(pageNumStr);
        goodsView.setPointNum(pointNum);
        if (viewType == VIEW_MORE) {
            // A new model marked as more is made on every bind and is never part of goodsList.
            HotelGoodsModel more = new HotelGoodsModel();
            more.setMore(true);
            goodsView.setMoreItem(more);
        } else {
            // Offset by the header, which is always 0 in card layout.
            goodsView.setGoods(goodsList.get(position - headerCount()));
        }
        if (type == TYPE_CARD) {
            // In card layout the first and last positions get their edge views. The last position
            // is the "more" card whenever any goods exist, so a single good at position 0 gets
            // only the left view.
            if (position == 0) {
                goodsView.showLeftView();
            } else if (position == getItemCount() - 1) {
                goodsView.showRightView();
            } else {
                goodsView.hideEmptyView();
            }
        }
        // A new listener on every bind replaces the one set for the view's earlier position, so
        // events always carry the goods now shown.
        goodsView.setListener(new HotelGoodsView.HotelGoodsViewListener() {
            @Override
            public GoodsInterceptEnum checkIntercept(HotelGoodsView view) {
                // With no click listener set, nothing is refused.
                return goodsClickListener != null ? goodsClickListener.interceptClick(view) : GoodsInterceptEnum.NONE;
            }

            @Override
            public void onGoodsNumChanged(HotelGoodsModel goods) {
                if (goodsClickListener != null) {
                    goodsClickListener.onSelectNum();
                }
            }

            @Override
            public void onGoodsSelected(HotelGoodsModel goods) {
                // Handled in the view alone; the page hears about counts only through
                // onGoodsNumChanged.
                goodsView.refreshMoney(goods.getNum() + 1);
            }

            @Override
            public void onMoreClicked(HotelGoodsView view) {
                if (goodsClickListener != null) {
                    goodsClickListener.onSelectMore(view);
                }
            }
        });
    }

    public interface GoodsClickListener {
        /** Whether adding or removing goods is refused now (and why). */
        GoodsInterceptEnum interceptClick(HotelGoodsView goodsView);

        /** A count changed. */
        void onSelectNum();

        /** The "more" card was clicked. */
        void onSelectMore(HotelGoodsView goodsView);
    }
}
