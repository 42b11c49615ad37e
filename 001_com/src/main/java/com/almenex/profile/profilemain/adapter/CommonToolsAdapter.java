/*
 * Feeds a list widget with tool rows: setData replaces the adapter's own copy of the items and
 * asks for a redraw, and getView inflates or reuses a row and fills an icon-font glyph, a title
 * and a subtitle from each CommonToolsItemData. Rows of type "privacyPattern" ignore the item's
 * subtitle. They show an opened or not-opened label built from stored fingerprint and
 * gesture-password preferences, so that text follows device state at bind time.
 */
package com.almenex.profile.profilemain.adapter;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.util.HotelStyleUtils;
import com.almenex.common.LanguageUtils;
import com.almenex.profile.profilemain.model.CommonToolsItemData;
import com.almenex.widget.iconfont.ICFontTextView;

import java.util.ArrayList;
import java.util.List;

public class CommonToolsAdapter extends BaseAdapter {
    private final Context context;
    private List<CommonToolsItemData> commonToolsItemData = new ArrayList<>();
    private LayoutInflater inflater;

    public CommonToolsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the items into the adapter's own list rather than keeping the caller's reference, so
     * later edits to the caller's list change nothing until setData runs again; a null argument
     * leaves the adapter empty.
     */
    public void setData(List<CommonToolsItemData> data) {
        commonToolsItemData.clear();
        if (data != null) {
            commonToolsItemData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return commonToolsItemData == null ? 0 : commonToolsItemData.size();
    }

    @Override public Object getItem(int i) {
        return commonToolsItemData.get(i);
    }

    @Override public long getItemId(int i) {
        return i;
    }

    @Override public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.fm_profile_v2_common_tools_item, null);
            holder.iconView = (ICFontTextView) view.findViewById(R.id.commonToolsItemIF);
            holder.titleView = (TextView) view.findViewById(R.id.commonToolsItemTitleTv);
            holder.descView = (TextView) view.findViewById(R.id.commonToolsItemDesTv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CommonToolsItemData data = commonToolsItemData.get(i);
        // An empty icon value falls back to a fixed icon code before conversion to icon-font text.
        holder.iconView.setText(HotelStyleUtils.toIconFontText(StringUtil.isEmpty(data.getItemIcon()) ? "646" : data.getItemIcon()));
        if (data.getItemIconSize() > 0) {
            // 目前不生效
            data.getItemIconSize();
        }

        holder.titleView.setText(data.getItemText());
        // Matched ignoring case, so "PrivacyPattern" takes this branch too.
        if ("privacyPattern".equalsIgnoreCase(data.getItemType())) {
            setPrivacyDesText(holder.descView);
        } else {
            holder.descView.setText(data.getItemSubText());
        }
        return view;
    }

    private void setPrivacyDesText(TextView tv) {
        // The not-opened label appears only when fingerprint is off and no gesture password is
        // stored; either one being set gives the opened label.
        if(!PreferenceUtils.isFingerprintEnabled() && StringUtil.isEmpty(PreferenceUtils.getGesturePassword())) {
            tv.setText(LanguageUtils.getString("key.13.29", getStringByRes(R.string.str_unOpen)));
        } else {
            tv.setText(LanguageUtils.getString("key.13.30", getStringByRes(R.string.str_opened)));
        }
    }

    /**
     * Returns the resource string only when a context exists and the network is reported
     * available; otherwise null is returned and passed on as the second argument of
     * LanguageUtils.getString.
     */
    private String getStringByRes(@StringRes int resId) {
        if (context != null && NetworkUtil.isNetworkAvailable(context)) {
            return context.getString(resId);
        }
        return null;
    }

    private class ViewHolder {
        private ICFontTextView iconView;
        private TextView titleView;
        private TextView descView;
    }
}
