/*
 * ListView adapter that draws IconFontDisplayItem entries as rows holding an ICFontTextView. Each
 * row shows the item's index, a 、 separator and the text of its string resource. setDatas replaces
 * the backing list and tells the view to redraw, and until it is called getCount reports zero
 * rows. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.almenex.hzdebug.iconfont;

import android.content.Context;
import com.pelvevik.Common.AppUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.widget.iconfont.ICFontTextView;

import java.util.List;

/**
 * Iconfont列表的适配器
 */
public class IconfontListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<IconFontDisplayItem> datas;
    private int textPadding;

    public IconfontListAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        textPadding = AppUtils.dip2px(mContext, 15.0F);
    }

    public void setDatas(List<IconFontDisplayItem> datas) {
        // The list is kept by reference, so later changes the caller makes to it show up on the
        // next redraw.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an item's ID changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.iconfont_list_item, null);
            holder.textView = (ICFontTextView) convertView.findViewById(R.id.iconfontListTv);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // once per inflated row.
            holder = (ViewHolder) convertView.getTag();
        }
        final IconFontDisplayItem data = datas.get(position);
        // For example, an item with index 3 renders as 3、 followed by its resource text.
        holder.textView.setText(data.getIndex() + "、" + mContext.getResources().getString(data.getStrResId()));
        return convertView;
    }

    class ViewHolder {
        ICFontTextView textView;
    }

}
