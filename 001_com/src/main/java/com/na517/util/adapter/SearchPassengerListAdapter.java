/*
 * Filters a fixed passenger list by typed text and shows the matches in a flat list.
 * mAllTravellers holds every candidate and is only read. mResultTravellers is what getCount,
 * getItem and getView expose; it starts empty and is replaced whole by
 * SearchPassengerFilter.publishResults, which then calls notifyDataSetChanged. Nothing is shown
 * until the filter returned by getFilter has run once.
 */
package com.na517.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.na517.model.Passenger;
import com.na517.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 搜索乘机人adapter
 */
public class SearchPassengerListAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    ArrayList<Passenger> mAllTravellers;//所有乘机人
    /**
     * Each filter result replaces this list rather than changing it, so a reference taken through
     * getList before filtering still points at the old list.
     */
    public ArrayList<Passenger> mResultTravellers;//用于显示在适配器中的乘机人列表
    private LayoutInflater inflater;
    TextView mTotalTextView;
    private int mActionType;
    
    /**
     * Returns the displayed list itself, not a copy, so changes made through it appear on the next
     * redraw.
     */
    public ArrayList<Passenger> getList() {
    	return mResultTravellers;
    }

    public SearchPassengerListAdapter(Activity activity, TextView totalTextView, int actionType, ArrayList<Passenger> allTravellers) {
        this.mContext = activity;
        this.mActionType = actionType;
        this.mTotalTextView = totalTextView;
        this.inflater = LayoutInflater.from(activity);
        
        mResultTravellers = new ArrayList<Passenger>();
        mAllTravellers = allTravellers;
    }

    @Override
    public int getCount() {
        // A null result list counts as empty.
        return mResultTravellers == null ? 0 : mResultTravellers.size();
    }

    @Override
    public Passenger getItem(int position) {
        return mResultTravellers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the current results, so it changes whenever the results are
        // filtered again.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView = convertView;
        SearchPassengerItemHolder holder = null;

        if (gridView != null) {
            holder = (SearchPassengerItemHolder) gridView.getTag();
        } else {
            gridView = inflater.inflate(ResourceUtil.getResId(mContext, "layout", "search_passenger_list_item"), null);
            holder = new SearchPassengerItemHolder();
            holder.bgView = gridView.findViewById(ResourceUtil.getResId(mContext, "id", "item_bg"));
            holder.groupTitleText = (TextView) gridView.findViewById(ResourceUtil.getResId(mContext, "id", "group_title"));
            holder.nameText = (TextView) gridView.findViewById(ResourceUtil.getResId(mContext, "id", "tv_name"));
            holder.pTypeText = (TextView) gridView.findViewById(ResourceUtil.getResId(mContext, "id", "tv_p_type"));
            holder.idTypeText = (TextView) gridView.findViewById(ResourceUtil.getResId(mContext, "id", "tv_id_type"));
            holder.idNumText = (TextView) gridView.findViewById(ResourceUtil.getResId(mContext, "id", "tv_id_num"));
            holder.phoneNumText = (TextView) gridView.findViewById(ResourceUtil.getResId(mContext, "id", "tv_phone_num"));
            holder.phoneTitleText = (TextView) gridView.findViewById(ResourceUtil.getResId(mContext, "id", "tv_phone_title"));
            holder.lineView = gridView.findViewById(ResourceUtil.getResId(mContext, "id", "item_line"));
            holder.lineBottomView = gridView.findViewById(ResourceUtil.getResId(mContext, "id", "item_line_bottom"));
            holder.checkedText = (CheckedTextView) gridView.findViewById(ResourceUtil.getResId(mContext, "id", "schecked_text_view"));

            gridView.setTag(holder);
        }

        // Action type 4 uses a check-mark drawable and a selector background, and hides the bottom
        // line. mActionType is set once in the constructor, so every row gets the same styling.
        if (mActionType == 4) {
        	holder.checkedText.setCheckMarkDrawable(ResourceUtil.getResId(mContext, "drawable", "ic_menu_more_clicked"));
            holder.bgView.setBackgroundResource(ResourceUtil.getResId(mContext, "drawable", "flight_list_selector"));
            holder.lineBottomView.setVisibility(View.GONE);
        }
        
        // Results are flat, so the group title and its line are hidden on every row.
        holder.groupTitleText.setVisibility(View.GONE);
        holder.lineView.setVisibility(View.GONE);
        
        Passenger p = mResultTravellers.get(position);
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

        return gridView;
    }

    @Override
    public Filter getFilter() {
        // Each call makes a new filter that holds this adapter.
        return new SearchPassengerFilter(this);
    }
    
    /**
     * Uppercases src with the default locale and tests whether it starts with findnum, which
     * callers must pass already uppercased. Empty or null input on either side is no match; for
     * example, src "zs" and findnum "ZS" match.
     */
    final boolean startWith(String src,String findnum){
        if(TextUtils.isEmpty(src) || TextUtils.isEmpty(findnum)){
            return false;
        }

        src = src.toUpperCase(Locale.getDefault());
        return src.startsWith(findnum);
    }
    

	/** Views of one row, looked up once. */
	static final class SearchPassengerItemHolder {
		View bgView;
		CheckedTextView checkedText;
		TextView groupTitleText;
		TextView idNumText;
		TextView idTypeText;
		View lineBottomView;
		View lineView;
		TextView nameText;
		TextView pTypeText;
		TextView phoneNumText;
		TextView phoneTitleText;
	}

    /**
     * Keeps the passengers whose name contains the typed text or whose name pinyin or initials
     * start with it (any case).
     */
    static final class SearchPassengerFilter extends Filter {
        private final SearchPassengerListAdapter adapter;

        SearchPassengerFilter(SearchPassengerListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<Passenger> matches = new ArrayList<Passenger>();
            // A null constraint is treated as empty text, and surrounding spaces are trimmed.
            String value = constraint == null ? "" : constraint.toString().trim();
            String upper = value.toUpperCase(Locale.getDefault());
            // Runs on the Filter's worker thread and reads mAllTravellers there. A passenger
            // matches when its name contains the typed text exactly as typed, or when jpy or qpy
            // starts with the uppercased text. An empty query matches no one, since the name test
            // needs non-empty text and startWith rejects an empty prefix.
            for (Passenger p : adapter.mAllTravellers) {
                if ((!TextUtils.isEmpty(p.name) && !TextUtils.isEmpty(value) && p.name.contains(value))
                        || adapter.startWith(p.jpy, upper) || adapter.startWith(p.qpy, upper)) {
                    matches.add(p);
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. Swapping the field and then notifying redraws the list with
            // the new matches.
            adapter.mResultTravellers = (ArrayList<Passenger>) results.values;
            adapter.notifyDataSetChanged();
        }
    }
}
