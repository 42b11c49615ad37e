/*
 * Binds each CommonSearchResult to a row inflated from home_search_result_item. highlight() builds
 * the spanned name, the two flags fixed at construction decide whether a distance can ever show,
 * and a click reports the holder's current position to the listener. getItemCount and
 * onBindViewHolder read the same list that setData stored, so changes made to it elsewhere reach
 * the rows only after a notify call.
 */
package com.almenex.home.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.home.entity.CommonSearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The results of the common search page (FMHomeSearchNew): each row shows the result's name with
 * the searched words (HighLight) marked, its category (ResultTypeName) and, for a search in a city
 * of the normal (not hour-room) source, the distance from the located place when the server knows
 * it. The row carries its result as tag for the ItemClickListener. The list given to setData is
 * kept, not copied: the page clears it to empty the rows at once.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final ItemClickListener listener;
    private final boolean inCity;
    /**
     * A row shows its distance only when this and inCity are both true and Distance is positive;
     * if either flag is false, the distance is hidden on every row.
     */
    private final boolean distanceWanted;
    private List<CommonSearchResult> results = new ArrayList<>();

    public SearchResultAdapter(Context context, ItemClickListener listener, boolean inCity, boolean distanceWanted) {
        this.context = context;
        this.listener = listener;
        this.inCity = inCity;
        this.distanceWanted = distanceWanted;
    }

    public void setData(List<CommonSearchResult> results) {
        // A null list becomes an empty one, so the other methods never see null; a non-null list
        // is kept as the same object.
        this.results = results != null ? results : new ArrayList<CommonSearchResult>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultViewHolder(LayoutInflater.from(context).inflate(R.layout.home_search_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ResultViewHolder holder, int position) {
        CommonSearchResult result = results.get(position);
        holder.nameTV.setText(highlight(result.Name, result.HighLight));
        holder.typeTV.setText(result.ResultTypeName);
        // A Distance of 0 or less hides the view. Rows are recycled, so the else branch must hide
        // it again rather than keep an earlier row's state.
        if (inCity && distanceWanted && result.Distance > 0) {
            holder.distanceTV.setVisibility(View.VISIBLE);
            // From 1000 up the value shows in km with one decimal, e.g. 1530 becomes 1.5km; below
            // that it shows whole metres, e.g. 850.7 becomes 850m. Locale.CHINA keeps the decimal
            // point a dot.
            holder.distanceTV.setText(result.Distance >= 1000
                    ? String.format(Locale.CHINA, "%.1fkm", result.Distance / 1000) : ((int) result.Distance) + "m");
        } else {
            holder.distanceTV.setVisibility(View.GONE);
        }
        holder.itemView.setTag(result);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time rather than taken from bind time, so it
                    // follows rows that have moved since they were bound; during a layout change
                    // it may be RecyclerView.NO_POSITION.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /** The name with every occurrence of each searched word in bold and the app's purple. */
    private CharSequence highlight(String name, List<String> words) {
        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(words)) {
            return name;
        }
        SpannableString text = new SpannableString(name);
        int color = ContextCompat.getColor(context, R.color.color_common_purple);
        for (String word : words) {
            if (StringUtil.isEmpty(word)) {
                continue;
            }
            // Matches are found left to right without overlap, because the next search starts at
            // the end of the last match: in "aaa" the word "aa" is marked once, at 0. Different
            // words may mark overlapping ranges, since each match gets its own spans.
            int start = name.indexOf(word);
            while (start >= 0) {
                text.setSpan(new ForegroundColorSpan(color), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new StyleSpan(Typeface.BOLD), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = name.indexOf(word, start + word.length());
            }
        }
        return text;
    }

    static class ResultViewHolder extends RecyclerView.ViewHolder {
        TextView nameTV;
        TextView typeTV;
        TextView distanceTV;

        ResultViewHolder(View itemView) {
            super(itemView);
            nameTV = (TextView) itemView.findViewById(R.id.home_search_result_name_tv);
            typeTV = (TextView) itemView.findViewById(R.id.home_search_result_type_tv);
            distanceTV = (TextView) itemView.findViewById(R.id.home_search_result_distance_tv);
        }
    }
}
