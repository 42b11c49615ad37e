/*
 * Shows passengers grouped into titled sections for a pinned-header list. The caller supplies
 * three structures that must agree: mMap, from section title to that section's passengers;
 * mSections, with the titles in display order; and mPositions, with the flat position where each
 * section starts. Every row is located by finding its section and subtracting that section's
 * start. The first row of a section shows the title inline, while the PinnedHeaderAdapter and
 * scroll callbacks keep a floating header in step with the first visible row.
 */
package com.na517.util.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.na517.model.Passenger;
import com.na517.util.ResourceUtil;
import com.na517.view.PinnedHeaderAdapter;
import com.na517.view.PinnedHeaderListView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 乘机人列表Adapter
 * 
 */
public class PassengerListAdapter extends ArrayListAdapter<Passenger>
        implements AbsListView.OnScrollListener, SectionIndexer, PinnedHeaderAdapter {
    private LayoutInflater inflater;

    /**
     * Holds the start position of each section in ascending order. getSectionForPosition
     * binary-searches it, so it must stay sorted.
     */
    private List<Integer> mPositions;
    private List<String> mSections;
    private Map<String, List<Passenger>> mMap;

    /**
     * Action type 4 switches rows to a check-mark drawable and a selector background. It is set
     * only in the constructor, so every row gets the same styling.
     */
    private int mActionType;

    /*
     * 构造
     */
    public PassengerListAdapter(Activity activity) {
        // This constructor on its own leaves inflater, mMap, mSections and mPositions null.
        // getView, getItem and the section methods all use them, so the five-argument constructor
        // is the one that makes the adapter usable.
        super(activity);

    }

    public PassengerListAdapter(Activity activity, int actionType, Map<String, List<Passenger>> map, List<String> sections, List<Integer> positions) {

        this(activity);
        this.inflater = LayoutInflater.from(activity);
        this.mMap = map;
        this.mSections = sections;
        this.mPositions = positions;

        this.mActionType = actionType;

    }

    @Override
    public Passenger getItem(int position) {
        // Maps the flat position to an entry of mMap. With mPositions [0, 3, 7], position 5 lies
        // in section 1 and is index 5 - 3 = 2 in that section's list.
        int section = getSectionForPosition(position);
        int index = position - getPositionForSection(section);
        return mMap.get(mSections.get(section)).get(index);
    }

    /*
     * get view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView = convertView;
        PassengerListItemHolder holder = null;
        // Any exception while binding is printed, and the row is returned in whatever state it had
        // reached.
        try {
            int section = getSectionForPosition(position);
            if (gridView != null) {
                holder = (PassengerListItemHolder) gridView.getTag();
            } else {
                gridView = inflater.inflate(ResourceUtil.getResId(mContext, "layout", "passenger_list_item"), null);
                holder = new PassengerListItemHolder();
                holder.bgView = gridView.findViewById(ResourceUtil.getResId(mContext, "id", "item_bg"));
                holder.groupTitleText = (TextView) gridView.findViewById(ResourceUtil.getResId(mContext, "id",
                        "group_title"));
                holder.nameText = (TextView) gridView.findViewById(ResourceUtil.getResId(mContext, "id", "tv_name"));
                holder.pTypeText = (TextView) gridView
                        .findViewById(ResourceUtil.getResId(mContext, "id", "tv_p_type"));
                holder.idTypeText = (TextView) gridView.findViewById(ResourceUtil.getResId(mContext, "id",
                        "tv_id_type"));
                holder.idNumText = (TextView) gridView
                        .findViewById(ResourceUtil.getResId(mContext, "id", "tv_id_num"));
                holder.phoneTitleText = (TextView) gridView.findViewById(ResourceUtil.getResId(mContext, "id",
                        "tv_phone_title"));
                holder.phoneNumText = (TextView) gridView.findViewById(ResourceUtil.getResId(mContext, "id",
                        "tv_phone_num"));
                holder.lineView = gridView.findViewById(ResourceUtil.getResId(mContext, "id", "item_line"));
                holder.checkedText = (CheckedTextView) gridView.findViewById(ResourceUtil.getResId(mContext, "id",
                        "checked_text_view"));

                gridView.setTag(holder);
            }

            // 操作类型为4时设置勾选图标和背景
            if (mActionType == 4) {
                holder.checkedText.setCheckMarkDrawable(ResourceUtil.getResId(mContext, "drawable",
                        "ic_menu_more_normal"));
                holder.bgView.setBackgroundResource(ResourceUtil.getResId(mContext, "drawable",
                        "flight_list_selector"));
            }

            // 分块title
            if (getPositionForSection(section) == position) {
                // Only the row whose position equals its section's start shows the title and
                // separator line. Other rows hide them with GONE, so recycled rows drop them.
                holder.groupTitleText.setVisibility(View.VISIBLE);
                holder.groupTitleText.setText(mSections.get(section));
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.groupTitleText.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
            }

            Passenger p = mMap.get(mSections.get(section)).get(position - getPositionForSection(section));
            // 电话
            if (p.phoneNo == null || p.phoneNo.length() == 0) {
                holder.phoneTitleText.setVisibility(View.GONE);
                holder.phoneNumText.setVisibility(View.GONE);
            } else {
                holder.phoneTitleText.setVisibility(View.VISIBLE);
                holder.phoneNumText.setVisibility(View.VISIBLE);
                holder.phoneNumText.setText(p.phoneNo);
            }

            holder.nameText.setText(p.name);
            holder.pTypeText.setText(Passenger.getPTypeResId(p.pType, mContext));
            holder.idTypeText.setText(Passenger.getIdTypeResId(p.idType, mContext));
            holder.idNumText.setText(p.idNumber);

            // 是否选中
            holder.checkedText.setChecked(p.selected);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gridView;
    }

    /************************
     * 
     * 区块滑动部分代码实现
     * 
     ************************/

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Each scroll passes the first visible position to the list so it can update its pinned
        // header; other AbsListView types are ignored.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).updateHeader(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public int getPinnedHeaderState(int position) {
        // Out-of-range positions return 0. A row that is the last one before the next section
        // returns 2. Every other row returns 1, including all rows of the final section, where
        // getPositionForSection gives -1. With starts [0, 3, 7], position 2 gives 2 and position 8
        // gives 1.
        if (position < 0 || position >= getCount()) {
            return 0;
        }

        int section = this.getSectionForPosition(position);

        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == (nextSectionPosition - 1)) {
            return 2;
        }

        return 1;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {

        try {
            // Writes the title of the section holding position into the header's group_title view.
            // A bad position gives section -1, so the array access throws and the catch prints the
            // exception.
            int section = this.getSectionForPosition(position);
            String sectionName = (String) getSections()[section];

            TextView header_title = (TextView) header.findViewById(ResourceUtil.getResId(mContext, "id",
                    "group_title"));
            header_title.setText(sectionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /************************
     * 
     * 区块操作相关
     * 
     ************************/
    @Override
    public Object[] getSections() {
        // Copies the titles into a new array on each call.
        return mSections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns -1 for a section outside mPositions, which getPinnedHeaderState uses to detect
        // the last section.
        if (section < 0 || section >= mPositions.size()) {
            return -1;
        }
        return mPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }

        // Arrays.binarySearch returns the index when position starts a section, and otherwise
        // -(insertion point) - 1, so -index - 2 is the section just before the insertion point.
        // With [0, 3, 7] and position 5, the search gives -3, and 3 - 2 = 1.
        int index = Arrays.binarySearch(mPositions.toArray(), position);

        return index >= 0 ? index : -index - 2;
    }

	/** Views of one row, looked up once. */
	static final class PassengerListItemHolder {
		View bgView;
		CheckedTextView checkedText;
		TextView groupTitleText;
		TextView idNumText;
		TextView idTypeText;
		View lineView;
		TextView nameText;
		TextView pTypeText;
		TextView phoneNumText;
		TextView phoneTitleText;
	}
}
