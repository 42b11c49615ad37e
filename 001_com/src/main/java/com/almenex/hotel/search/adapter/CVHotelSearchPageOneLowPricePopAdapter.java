/*
 * Backs a popup list with LowPriceListItem rows: setDatas swaps in a new list and asks the view to
 * refresh, getCount reports its size, and getView inflates or reuses a row before filling it. Each
 * row gets its icon through Glide and its title and subtitle as text. Row views are reused through
 * a holder kept in the view tag, so the three child lookups happen only once per inflated row.
 */
package com.almenex.hotel.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.ContextUtil;
import com.pelvevik.R;
import com.almenex.hotel.search.model.LowPriceListItem;

import java.util.List;

/**
 * CVHotelSearchPageOneLowPricePop 列表适配器
 */
public class CVHotelSearchPageOneLowPricePopAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    public CVHotelSearchPageOneLowPricePopAdapter(Context c) {
        context=c;
        inflater=LayoutInflater.from(context);
    }

    /**
     * Held by reference, not copied, and null until setDatas is first called; getCount treats null
     * as zero rows, so an unset adapter shows an empty list.
     */
    private List<LowPriceListItem> datas;

    public void setDatas(List<LowPriceListItem> datas){
        this.datas=datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas==null?0:datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopItemViewHolder viewHolder=null;

        // A fresh row is inflated and its three children are cached in a holder, while a recycled
        // row already carries its holder in the tag.
        if(convertView==null){
            viewHolder=new PopItemViewHolder();
            convertView=inflater.inflate(R.layout.cv_hotel_search_page_one_lowprice_pop_item,null);
            viewHolder.icon=(ImageView)convertView.findViewById(R.id.lowPricePopItemIconIv);
            viewHolder.title=(TextView)convertView.findViewById(R.id.lowPricePopItemTitleIv);
            viewHolder.subTitle=(TextView)convertView.findViewById(R.id.lowPricePopItemSubTitleIv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(PopItemViewHolder)convertView.getTag();
        }

        LowPriceListItem data=datas.get(position);
        // The image load is skipped when the context is no longer alive, so a recycled row keeps
        // whatever icon it last showed; the placeholder and the error image are the same circle
        // drawable.
        if(ContextUtil.isContextAlive(context)) {
            Glide.with(context).load(data.getIcon()).placeholder(R.drawable.f9f9f9_circle).error(R.drawable.f9f9f9_circle).dontAnimate().dontTransform().into(viewHolder.icon);
        }
        viewHolder.title.setText(data.getTitle());
        viewHolder.subTitle.setText(data.getText());

        return convertView;
    }

    private class PopItemViewHolder{
        private ImageView icon;
        private TextView title;
        private TextView subTitle;
    }
}
