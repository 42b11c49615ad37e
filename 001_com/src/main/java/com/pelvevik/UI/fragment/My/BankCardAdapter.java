/*
 * Lists a user's bank cards for MyBankCardFragment; each row shows a bank icon and short name
 * chosen by BankShortName, plus a formatted card number. The fragment passed to the constructor
 * serves as inflater source, slide listener and delete listener at once, so it must implement both
 * SlideView.SlideListener and DeleteListener. getItem also attaches a SlideView, taken from a map
 * keyed by position, to any card that lacks one.
 */
package com.pelvevik.UI.fragment.My;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.entity.AddCard;
import com.pelvevik.widget.SlideView;
import com.almenex.util.HotelStyleUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankCardAdapter extends BaseAdapter {
    /**
     * Public and read directly; it must be non-null, since getCount and getView use it without a
     * check.
     */
    public List<AddCard> list = null;
    private LayoutInflater inflater;

    private SlideView.SlideListener onSlideListener;
    private DeleteListener onDeleteListener;
    /**
     * SlideViews keyed by list position, consulted by getItem.
     */
    private Map<Integer, SlideView> convertViews = new HashMap<Integer, SlideView>();

    private MyBankCardFragment context;

    public BankCardAdapter(List<AddCard> list, MyBankCardFragment context) {
        this.list = list;
        this.inflater = LayoutInflater.from(context.getActivity());
        this.onSlideListener = context;
        this.context = context;
        this.onDeleteListener = context;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        AddCard addCardModel = list.get(position);
        // Fills slideView only when it is missing, so a card keeps the first view it was given
        // even after positions shift.
        if (addCardModel.slideView == null)
            addCardModel.slideView = convertViews.get(position);
        return addCardModel;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BankCardViewHolder holder;
        if (convertView == null) {
            holder = new BankCardViewHolder();
            // Row views are inflated once and their children cached in the holder tag; recycled
            // rows reuse that holder.
            convertView = inflater.inflate(R.layout.card_item_details, null);
            holder.logoView = (ImageView) convertView.findViewById(R.id.imgBankIcon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvBankCardName);
            holder.cardNumView = (TextView) convertView.findViewById(R.id.tvCardNum);
            convertView.setTag(holder);
        } else {
            holder = (BankCardViewHolder) convertView.getTag();
        }
        AddCard addCardModel = list.get(position);
        if (addCardModel != null) {
            holder.logoView.setImageResource(AppUtils.getBankIcon(addCardModel.BankShortName));
            // A null short name shows as empty text, while the icon lookup receives the raw value.
            holder.nameView.setText(addCardModel.BankShortName != null ? addCardModel.BankShortName : "");
            holder.cardNumView.setText(HotelStyleUtils.formatCardNumber(5, addCardModel.AccountCardNumber));
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class BankCardViewHolder {          // 缓存列表项中的控件
        public ImageView logoView;
        private TextView nameView;
        private TextView cardNumView;
    }

    /**
     * Declares no methods; it serves only as a type the fragment implements.
     */
    public interface DeleteListener {
    }
}
