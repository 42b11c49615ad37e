/*
 * Feeds rows of AllAppsItem to HomeAppManagerItemView, one item per row. The edit flag, the row
 * position and the no-my-app flag are passed into every row. Each row's tap, long-press and remove
 * callbacks are forwarded to HomeAppModelItemListener with the row position and the index the row
 * view reports. setData and setEditState both refresh the list.
 */
package com.almenex.home.manager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvevik.Common.CommonUtil;
import com.pelvevik.R;
import com.almenex.home.manager.model.AllAppsItem;
import com.almenex.home.manager.view.HomeAppManagerItemView;

import java.util.ArrayList;
import java.util.List;

public class HomeAppModelItemAdapter extends BaseAdapter {
    /**
     * The adapter's own list: setData clears it and copies entries in, so the caller's later
     * changes to its list do not reach the adapter.
     */
    private List<AllAppsItem> allAppsItems = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context context;
    private boolean isEdit = false;
    private HomeAppModelItemListener homeAppModelItemListener;
    private boolean isNoneMyApp = false;

    public HomeAppModelItemAdapter(Context context, HomeAppModelItemListener homeAppModelItemListener
            , boolean isNoneMyApp) {
        this.context = context;
        this.isNoneMyApp = isNoneMyApp;
        layoutInflater = LayoutInflater.from(context);
        this.homeAppModelItemListener = homeAppModelItemListener;
    }

    /**
     * A null or empty list leaves zero rows, and the flag is updated either way.
     */
    public void setData(List<AllAppsItem> list, boolean isNoneMyApp) {
        this.allAppsItems.clear();
        this.isNoneMyApp = isNoneMyApp;
        if (!CommonUtil.isEmpty(list)) {
            this.allAppsItems.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setEditState(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return allAppsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return allAppsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.home_app_model_item, null);
            itemViewHolder = new ItemViewHolder();
            itemViewHolder.itemView = (HomeAppManagerItemView) convertView.findViewById(R.id.home_app_model_item_view_id);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }
        AllAppsItem item =  allAppsItems.get(position);
        itemViewHolder.itemView.setData(isEdit, position, item, isNoneMyApp);
        // The listener is set again on every bind because it captures position, so a recycled row
        // view reports the row it now shows.
        itemViewHolder.itemView.setHomeAppManagerItemViewListener(new HomeAppManagerItemView.AppItemActionListener() {
            @Override
            public void onItemClick(int index) {
                if(homeAppModelItemListener != null) {
                    homeAppModelItemListener.onItemTap(position, index);
                }
            }

            @Override
            public void onItemLongClick(int index) {
                // A long press is forwarded as a move request.
                if(homeAppModelItemListener != null) {
                    homeAppModelItemListener.onItemMove(position, index);
                }
            }

            @Override
            public void onRemoveClick(int index) {
                if(homeAppModelItemListener != null) {
                    homeAppModelItemListener.onItemDelete(position, index);
                }
            }
        });


        return convertView;
    }

    private class ItemViewHolder {
        HomeAppManagerItemView itemView;
    }

    /**
     * rowIndex is the adapter position, and itemIndex is the index reported by
     * HomeAppManagerItemView within that row.
     */
    public interface HomeAppModelItemListener {
        void onItemTap(int rowIndex, int itemIndex);

        void onItemDelete(int rowIndex, int itemIndex);

        void onItemMove(int rowIndex, int itemIndex);

    }
}
