/*
 * Turns a map of numbered text groups into an ordered list of title/description pairs and shows
 * each pair as a row with two TextViews in an AdapterView. setData is the only method that fills
 * showTextInfos: it clears the list, sorts the outer entries by their Integer key, builds one
 * ShowTextInfo from each non-empty inner map, and then calls notifyDataSetChanged so the view asks
 * getCount and getView again. getView reuses recycled rows through a ViewHolder kept in each row's
 * tag.
 */
package com.almenex.home.fastbooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.CommonUtil;
import com.pelvevik.R;
import com.almenex.home.fastbooking.model.ShowTextInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FastBookingContentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private final Context context;
    /**
     * Starts empty and is only cleared and appended to, never replaced, so it is never null.
     */
    private List<ShowTextInfo> showTextInfos = new ArrayList<>();

    public FastBookingContentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(HashMap<Integer, HashMap<String, String>>showText) {
        showTextInfos.clear();
        // A null or empty map leaves the list cleared, and the notify call still runs, so the view
        // shows zero rows.
        if (showText != null && showText.size() > 0) {
            //转Map.Entry<Integer, HashMap<String, String>>集合，按键排序
            Set<Map.Entry<Integer, HashMap<String, String>>> set = showText.entrySet();
            List<Map.Entry<Integer, HashMap<String, String>>> entryList = new ArrayList<Map.Entry<Integer, HashMap<String, String>>>(set);
            // Sorts ascending by outer key, so keys {3, 1, 2} give rows in the order 1, 2, 3; a
            // null key, which HashMap allows, throws NullPointerException at compareTo.
            Collections.sort(entryList, new Comparator<Map.Entry<Integer, HashMap<String, String>>>() {
                public int compare(Map.Entry o1, Map.Entry o2) {
                    return compareByKey((Map.Entry<Integer, HashMap<?, ?>>) o1, (Map.Entry<Integer, HashMap<?, ?>>) o2);
                }

                /**
                 * 通过键比较
                 */
                public int compareByKey(Map.Entry<Integer, HashMap<?, ?>> entry1, Map.Entry<Integer, HashMap<?, ?>> entry2) {
                    Integer key1 = entry1.getKey();
                    Integer key2 = entry2.getKey();
                    return key1.compareTo(key2);
                }
            });
            for (int i = 0; i < entryList.size(); i++) {
                // HashMap iteration order is unspecified, so which inner entry lands at index 0
                // depends on hashing and not on insertion order.
                Set<Map.Entry<String, String>> stringSet = entryList.get(i).getValue().entrySet();
                List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(stringSet);
                // An empty inner map adds no row, so the row count can be smaller than the outer
                // map's size.
                if (!CommonUtil.isEmpty(list)) {
                    String title = "";
                    String desStr = "";
                    // If the first entry's key equals "key" in any case, its value becomes the
                    // title and the second value the description; otherwise the first value is the
                    // description and the second the title. For example {"key":"A","x":"B"} read
                    // in that order gives title A and description B. Entries past the second are
                    // ignored, and a missing second value becomes "".
                    if ("key".equalsIgnoreCase(list.get(0).getKey())) {
                        title = list.get(0).getValue();
                        if (list.size() >= 2)
                            desStr = list.get(1).getValue();
                        else
                            desStr = "";
                    } else {
                        desStr = list.get(0).getValue();
                        if (list.size() >= 2)
                            title = list.get(1).getValue();
                        else
                            title = "";
                    }
                    ShowTextInfo showTextInfo = new ShowTextInfo(title, desStr);
                    showTextInfos.add(showTextInfo);
                }
            }
        }
       notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CommonUtil.isEmpty(showTextInfos) ? 0 : showTextInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
        return showTextInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item across setData calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the layout_* attributes on the item's root
            // element are not applied.
            convertView = inflater.inflate(R.layout.fast_booking_hotel_item, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.fast_booking_hotel_item_title_tv_id);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.fast_booking_hotel_item_content_tv_id);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A position past the end leaves a recycled row showing its old text instead of throwing.
        if (showTextInfos != null && position<showTextInfos.size()) {
            viewHolder.titleView.setText(showTextInfos.get(position).getTitle());
            viewHolder.contentView.setText(showTextInfos.get(position).getDesStr());
        }

        return convertView;
    }

    /**
     * Caches the two TextViews so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView titleView;
        TextView contentView;
    }
}
