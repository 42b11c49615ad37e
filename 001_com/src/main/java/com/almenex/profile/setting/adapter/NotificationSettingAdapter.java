/*
 * Binds a list of NoticeSwitchGroup entries to list rows, each showing the group name beside a
 * switch that reflects its enabled flag. setData replaces the backing list and asks the list to
 * redraw. Toggles go to the listener given at construction as the row position and the new state,
 * and the adapter does not update the model itself. Rows are recycled, with their child views
 * cached in a ViewHolder kept in the row's tag.
 */
package com.almenex.profile.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.widget.SwitchButton;
import com.almenex.profile.setting.model.NoticeSwitchGroup;

import java.util.List;

public class NotificationSettingAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<NoticeSwitchGroup> noticeSwitchGroups;
    private NotificationSettingAdapter.OnSwitchChangedListener listener;

    public NotificationSettingAdapter(Context context, NotificationSettingAdapter.OnSwitchChangedListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<NoticeSwitchGroup> data) {
        noticeSwitchGroups = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, which is the state before setData is first called, counts as zero rows, so
        // the list shows empty instead of failing.
        return null == noticeSwitchGroups ? 0 : noticeSwitchGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return noticeSwitchGroups.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout params on the row's root element are not
            // resolved against the list.
            view = inflater.inflate(R.layout.notification_setting_item, null);
            holder.titleView = (TextView) view.findViewById(R.id.notification_setting_item_title_tv_id);
            holder.switchView = (SwitchButton) view.findViewById(R.id.notification_setting_item_switch_id);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        NoticeSwitchGroup group = noticeSwitchGroups.get(position);
        // The listener is set again on every bind, so a recycled row reports the position it now
        // shows rather than the position it was first inflated for.
        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onSwitchChanged(position, isChecked);
            }
        });
        holder.titleView.setText(group.getSwitchGroupName());
        holder.switchView.setChecked(group.isSwitchGroupEnable());

        return view;
    }

    public interface OnSwitchChangedListener {
        void onSwitchChanged(int position, boolean isChecked);
    }

    private class ViewHolder {
        SwitchButton switchView;
        TextView titleView;
    }
}
