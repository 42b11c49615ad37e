/*
 * Builds a fixed list of card type entries chosen by the cardType constructor argument, with names
 * looked up by key through LanguageUtils, and shows each entry as a row. The selected entry gets a
 * visible check image and purple text. setSelection only stores the entry to highlight, so the
 * caller must refresh the list before the change appears. Rows compare their entry with the stored
 * selection by identity, by code, or by name when codes are empty. A cardType other than 1, 2 or 3
 * leaves the list empty, and getCount then returns 0.
 */
package com.pelvevik.UI.fragment.My;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.entity.CardType;
import com.almenex.common.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

public class CardTypeAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    int selectType;
    private List<CardType> list = new ArrayList<>(12);
    CardType selectCardType;

    public CardTypeAdapter(Context context, int cardType, int point) {
        super();
        this.mContext = context;
        inflater=LayoutInflater.from(context);
        this.selectType = cardType;
        // Case 1 adds nine entries with distinct codes, case 2 adds four entries whose codes are
        // all empty, and case 3 adds two entries with codes "0" and "1".
        switch (cardType) {
            case 1:

                CardType types = new CardType();
                types.code="C01";
                types.name= LanguageUtils.getString("key.30.6","");
                list.add(types);

                types = new CardType();
                types.code="C06";
                types.name=LanguageUtils.getString("key.30.7","");
                list.add(types);

                types = new CardType();
                types.code="C55";
                types.name= LanguageUtils.getString("key.30.8","");
                list.add(types);

                types = new CardType();
                types.code="C60";
                types.name= LanguageUtils.getString("key.30.11","");
                list.add(types);

                types = new CardType();
                types.code="C62";
                types.name= LanguageUtils.getString("key.30.9","");
                list.add(types);

                types = new CardType();
                types.code="C63";
                types.name= LanguageUtils.getString("key.30.10","");
                list.add(types);

                types = new CardType();
                types.code="C64";
                types.name= LanguageUtils.getString("key.30.12","");
                list.add(types);

                types = new CardType();
                types.code="C02";
                types.name= LanguageUtils.getString("key.30.13","");
                list.add(types);

                types = new CardType();
                types.code="C07";
                types.name= LanguageUtils.getString("key.30.14","");
                list.add(types);
                break;
            case 2:
                types = new CardType();
                // With an empty code, a case 2 entry can only match the selection by identity or
                // by an equal, non-empty name in getView.
                types.code="";
                types.name=LanguageUtils.getString("key.31.15","");
                list.add(types);

                types = new CardType();
                types.code="";
                types.name= LanguageUtils.getString("key.31.16","");
                list.add(types);

                types = new CardType();
                types.code="";
                types.name= LanguageUtils.getString("key.31.17","");
                list.add(types);

                types = new CardType();
                types.code="";
                types.name= LanguageUtils.getString("key.31.18","");
                list.add(types);

                break;
            case 3:
                CardType cardType1 = new CardType();
                cardType1.code="0";
                cardType1.name= LanguageUtils.getString("key.31.30","");
                list.add(cardType1);

                CardType cardType2 = new CardType();
                cardType2.code="1";
                cardType2.name= LanguageUtils.getString("key.31.31","");
                list.add(cardType2);
                break;

        }

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CardType getItem(int position) {
        // There is no range check, so a position outside the list throws from list.get.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardTypeViewHolder city;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.cv_hz_fill_order_selecte_room_num_item,null);
            city=new CardTypeViewHolder();
            city.nameText=(TextView)convertView.findViewById(R.id.cvHzFillOrderSelectRoomNumTv);
            city.descText = (TextView) convertView.findViewById(R.id.cvHzFillOrderSelectRoomNumDesTv);
            // The description is hidden once, when the row is inflated, and nothing shows it
            // again, so reused rows keep it hidden.
            city.descText.setVisibility(View.GONE);
            city.stateImage= (ImageView)convertView.findViewById(R.id.cvHzFillOrderSelectRoomNumItemStateIv);
            convertView.setTag(city);
        }else{
            city= (CardTypeViewHolder)convertView.getTag();
        }
        CardType type = this.getItem(position);
        city.nameText.setText(type.name);
        // The passenger types (cardType 2) all have an empty code, so for them the entry itself or its name tells
        // which one is selected.
        if(selectCardType != null && (type == selectCardType || selectCardType.code != null && type.code != null && type.code.equals(selectCardType.code)
                && (type.code.length() > 0 || type.name != null && type.name.length() > 0 && type.name.equals(selectCardType.name)))){
            // This branch runs for the selection instance itself, or when both codes are equal and
            // either non-empty (for example both "C06") or paired with equal, non-empty names. A
            // case 2 row whose name differs from the selection's stays unchecked even though both
            // codes are empty.
            city.stateImage.setVisibility(View.VISIBLE);
            city.nameText.setTextColor(ContextCompat.getColor(mContext, R.color.color_common_purple));
        }else{
            city.nameText.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
            // INVISIBLE keeps the image's space in the layout, so checked and unchecked rows line
            // up the same way.
            city.stateImage.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class CardTypeViewHolder {
        TextView nameText;
        TextView descText;
        ImageView stateImage;
    }


    public void setSelection(CardType cardType){
        // A null selection is replaced by a new CardType, so getView's null check passes and only
        // the code and name rules decide whether that placeholder matches a row.
        selectCardType = cardType == null ? new CardType() : cardType;
    }
}
