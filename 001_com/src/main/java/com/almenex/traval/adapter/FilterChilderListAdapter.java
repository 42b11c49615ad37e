/*
 * Fills the second-level list of a filter picker with the items of one FilterGroup, showing a
 * section header, a check mark and one text per item. setData swaps in the group and refreshes.
 * getView first restores each recycled row to defaults, then picks the text from the first
 * non-empty item field and adds a carrier icon or a clickable note row where that field calls for
 * it. Taps on the note row go to the TagClickListener set through setListener; ordinary item taps
 * are not handled here.
 */
package com.almenex.traval.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtils2;
import com.pelvevik.R;
import com.almenex.traval.FlightUtils;
import com.almenex.traval.entity.FilterGroup;
import com.almenex.traval.entity.FilterItem;
import com.almenex.widget.iconfont.ICFontTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 类功能描述:筛选条件二级列表
 */
public class FilterChilderListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * The group whose items are shown; it is replaced only by a group with a non-null items list.
     */
    private FilterGroup selectFilterHavaKeyAndList;
    private TagClickListener listener;

    public FilterChilderListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null group or one with null items is ignored and the previous group stays shown, though
     * the list is still refreshed.
     */
    public void setData(FilterGroup selectFilterHavaKeyAndList) {
        if (selectFilterHavaKeyAndList != null && selectFilterHavaKeyAndList.items != null) {
            this.selectFilterHavaKeyAndList = selectFilterHavaKeyAndList;
        }
        notifyDataSetChanged();
    }

    @Override
    public FilterItem getItem(int position) {
        if (selectFilterHavaKeyAndList == null || selectFilterHavaKeyAndList.items == null)
            return null;
        return selectFilterHavaKeyAndList.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return selectFilterHavaKeyAndList != null && selectFilterHavaKeyAndList.items != null ? selectFilterHavaKeyAndList.items.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.cityarea_second_listitem, null);
            viewHolder.llSeparator = (LinearLayout) convertView.findViewById(R.id.seperate_line);
            viewHolder.tvSectionName = (TextView) convertView.findViewById(R.id.section_name);
            viewHolder.llSectionGroup = (LinearLayout) convertView.findViewById(R.id.section_group_lay);
            viewHolder.tvText = (ICFontTextView) convertView.findViewById(R.id.textview);
            viewHolder.ivSelectFlag = (ImageView) convertView.findViewById(R.id.select_img_flag);
            // getTextSize returns pixels, so the size is saved once per inflated row and restored
            // below with COMPLEX_UNIT_PX, undoing the 11dip size a note row sets.
            viewHolder.defaultTextSize = viewHolder.tvText.getTextSize();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        FilterItem item = selectFilterHavaKeyAndList.items.get(position);
        // The section header shows only when the item has a sectionName; otherwise it is hidden
        // and its text cleared.
        viewHolder.llSectionGroup.setVisibility(StringUtils2.isEmpty(item.sectionName) ? View.GONE : View.VISIBLE);
        viewHolder.tvSectionName.setText(StringUtils2.isEmpty(item.sectionName) ? "" : item.sectionName);
        // The check mark is made visible again because the note row branch hides it; the checked
        // state drives both the mark and the text's selected look.
        viewHolder.ivSelectFlag.setVisibility(View.VISIBLE);
        viewHolder.ivSelectFlag.setSelected(item.checked);
        viewHolder.tvText.setSelected(item.checked);
        // The first row has no separator above it.
        viewHolder.llSeparator.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        viewHolder.tvText.setCompoundDrawables(null, null, null, null);
        viewHolder.tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.defaultTextSize);
        // setOnClickListener makes the view clickable even when given null, so setClickable(false)
        // must follow it; this keeps a recycled note row from staying tappable.
        viewHolder.tvText.setOnClickListener(null);
        viewHolder.tvText.setClickable(false);
        // Text comes from the first non-empty field in this order: rangeStart (shown with rangeEnd
        // as start -- end), title, subTitle, iconName, desc, value, extra, then tag. An item with
        // empty rangeStart and title but a subTitle shows the subTitle even if iconName is also
        // set, so no icon is drawn.
        if (!StringUtils2.isEmpty(item.rangeStart)) {
            viewHolder.tvText.setText(item.rangeStart + " -- " + item.rangeEnd);
        } else if (!StringUtils2.isEmpty(item.title)) {
            viewHolder.tvText.setText(item.title);
        } else if (!StringUtils2.isEmpty(item.subTitle)) {
            viewHolder.tvText.setText(item.subTitle);
        } else if (!StringUtils2.isEmpty(item.iconName)) {
            viewHolder.tvText.setText(item.iconName);
            // A result of -1 means no carrier icon is known for the name, and only the text is
            // shown.
            int imageRes = FlightUtils.getCarrierIconRes(item.iconName);
            if(imageRes != -1){
                Drawable imgDrawable = ContextCompat.getDrawable(context,imageRes);
                if(imgDrawable != null){
                    // setCompoundDrawables draws nothing unless bounds are set, so the drawable is
                    // sized to its minimum width and height.
                    imgDrawable.setBounds(0, 0, imgDrawable.getMinimumWidth(),imgDrawable.getMinimumHeight());  //设置边界
                    viewHolder.tvText.setCompoundDrawables(imgDrawable, null, null, null);
                } else {
                    // Clearing the drawable in every branch that has no icon stops a recycled row
                    // from keeping an old icon. The title, subTitle, desc and value branches rely
                    // on the clear done before the text is picked.
                    viewHolder.tvText.setCompoundDrawables(null, null, null, null);
                }
            } else {
                viewHolder.tvText.setCompoundDrawables(null, null, null, null);
            }
        } else if (!StringUtils2.isEmpty(item.desc)) {
            viewHolder.tvText.setText(item.desc);
        } else if (!StringUtils2.isEmpty(item.value)) {
            viewHolder.tvText.setText(item.value);
        } else if (!StringUtils2.isEmpty(item.extra)) {
            viewHolder.tvText.setText(item.extra);
            viewHolder.tvText.setCompoundDrawables(null, null, null, null);
        } else {
            if (!TextUtils.isEmpty(item.tag)) {
                // Tag value TAG turns the row into a small note row: the text gets an icon font
                // glyph, the check mark is hidden, and a tap sends a fixed label to OnTAGClick.
                if ("TAG".equals(item.tag)) {
                    viewHolder.tvText.setText("报销凭证说明  " +
                            context.getResources().getString(R.string.iconfont002));
                    viewHolder.tvText.setCompoundDrawables(null, null, null, null);
                    // Text size and the click listener set here are reset before the text is
                    // picked for every row.
                    viewHolder.tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    viewHolder.ivSelectFlag.setVisibility(View.GONE);
                    viewHolder.tvText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (listener != null) {
                                listener.OnTAGClick("报销凭证");
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } else {
                    // Any other non-empty tag is shown as plain text.
                    viewHolder.tvText.setText(item.tag);
                    viewHolder.tvText.setCompoundDrawables(null, null, null, null);
                }
            }
        }
        return convertView;
    }

    public void setListener(TagClickListener listener) {
        this.listener = listener;
    }

    /**
     * Caches the row's views and the text size read at inflation time.
     */
    public class ChildViewHolder {
        public LinearLayout llSeparator;
        public TextView tvSectionName;
        public LinearLayout llSectionGroup;
        public ICFontTextView tvText;
        public ImageView ivSelectFlag;
        public float defaultTextSize;
    }

    /**
     * Called only from the note row, always with the same fixed label string.
     */
    public interface TagClickListener {
        void OnTAGClick(String tag);
    }
}
