/*
 * Lists a fixed set of nine document types in a picker. Beside each type it shows the number a
 * given person has stored for that type, and it marks the currently chosen type. The list is built
 * once in the constructor. setData supplies the person and the selected CardType and triggers a
 * rebind. getView then fills each row by searching the person's MultipleInfos by code and
 * comparing codes with the selection.
 */
package com.almenex.profile.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.entity.CardType;
import com.pelvevik.entity.PermanentPerson;
import com.almenex.profile.model.CardCodeNumber;

import java.util.ArrayList;
import java.util.List;

public class CardTypeCheckAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;

    private PermanentPerson permanentPerson;
    private CardType cardType;
    /**
     * Filled once in the constructor and never cleared. Its order is the order shown on screen.
     */
    private List<CardType> cardTypeList = new ArrayList<CardType>();

    public CardTypeCheckAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        // Must run only once: getCardTypeList appends to cardTypeList, so a second call would list
        // every type twice.
        getCardTypeList();
    }

    public void setData(PermanentPerson permanentPerson, CardType cardType) {
        this.permanentPerson = permanentPerson;
        this.cardType = cardType;
        notifyDataSetChanged();
    }

    /**
     * Codes are not in numeric order: C02 and C07 come after C64. A row's position therefore can't
     * be worked out from its code.
     */
    private List<CardType> getCardTypeList() {
        CardType cardType1 = new CardType();
        cardType1.code = "C01";
        cardType1.name = "居民身份证";
        cardTypeList.add(cardType1);
        CardType cardType6 = new CardType();
        cardType6.code = "C06";
        cardType6.name = "护照";
        cardTypeList.add(cardType6);
        CardType cardType7 = new CardType();
        cardType7.code = "C55";
        cardType7.name = "台胞证";
        cardTypeList.add(cardType7);
        CardType cardType8 = new CardType();
        cardType8.code = "C60";
        cardType8.name = "港澳通行证";
        cardTypeList.add(cardType8);
        CardType cardType9 = new CardType();
        cardType9.code = "C62";
        cardType9.name = "回乡证";
        cardTypeList.add(cardType9);
        CardType cardType10 = new CardType();
        cardType10.code = "C63";
        cardType10.name = "军人证";
        cardTypeList.add(cardType10);
        CardType cardType11 = new CardType();
        cardType11.code = "C64";
        cardType11.name = "台湾通行证";
        cardTypeList.add(cardType11);
        CardType cardType2 = new CardType();
        cardType2.code = "C02";
        cardType2.name = "户口薄";
        cardTypeList.add(cardType2);
        CardType cardType5 = new CardType();
        cardType5.code = "C07";
        cardType5.name = "其他";
        cardTypeList.add(cardType5);
        return cardTypeList;
    }

    @Override
    public int getCount() {
        return cardTypeList.size();
    }

    @Override
    public CardType getItem(int position) {
        return cardTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return cardTypeList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardTypeViewHolder cardTypeViewHolder = null;
        // A new view is inflated only when there is nothing to recycle. Otherwise the cached
        // holder is reused from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.card_type_check_item, null);
            cardTypeViewHolder = new CardTypeViewHolder();
            cardTypeViewHolder.nameView = (TextView) convertView.findViewById(R.id.card_type_name);
            cardTypeViewHolder.numberView = (TextView) convertView.findViewById(R.id.card_type_number);
            cardTypeViewHolder.signView = (ImageView) convertView.findViewById(R.id.select_card_type_sign);
            convertView.setTag(cardTypeViewHolder);
        } else {
            cardTypeViewHolder = (CardTypeViewHolder) convertView.getTag();
        }
        CardType cardType = getItem(position);
        cardTypeViewHolder.nameView.setText(cardType.name);
        havaCardCodeNumber(cardType, cardTypeViewHolder.numberView);
        showCardSelect(cardType, cardTypeViewHolder.signView);
        return convertView;
    }

    /**
     * The text is cleared first, so a type the person lacks shows blank. The first MultipleInfos
     * entry whose CardType equals the row's code wins: with infos [C06:"E1", C06:"E2"] the C06 row
     * shows E1. With no person or no infos, the view is left as it was.
     */
    private void havaCardCodeNumber(CardType cardType, TextView numView) {
        if (permanentPerson != null && cardType != null && permanentPerson.MultipleInfos != null) {
            numView.setText("");
            for (CardCodeNumber cardCodeNumber : permanentPerson.MultipleInfos) {
                if (cardType.code != null && cardType.code.equals(cardCodeNumber.CardType)) {
                    numView.setText(cardCodeNumber.CardNo);
                    break;
                }
            }
        }
    }

    /**
     * Codes are compared rather than object identity, so the selection passed to setData need not
     * be one of the objects in cardTypeList. Until a non-null selection is set, the sign keeps
     * whatever visibility the layout or recycled row already had.
     */
    private void showCardSelect(CardType cardType, ImageView signView) {
        if (this.cardType != null) {
            if (cardType.code != null && cardType.code.equals(this.cardType.code)) {
                signView.setVisibility(View.VISIBLE);
            } else {
                signView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holds the three child views of a row so recycled rows skip the lookups.
     */
    private class CardTypeViewHolder {
        TextView nameView;
        TextView numberView;
        ImageView signView;
    }
}
