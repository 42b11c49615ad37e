/*
 * Compound row view that inflates a price-list layout into itself and shows a membership level
 * label, a price and a discount. The level and discount can come from XML attributes. The
 * attribute constructor reads them before init, so init can apply them. Afterwards callers update
 * the row through the setters or setVipView, and clearData empties and hides it.
 */
package com.almenex.htrip.continuelive.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.profile.mycompany.model.CompanyMemEntity;
import com.almenex.util.CompanyMemEntityRegistry;

public class MemberVipItemView extends LinearLayout {
    private String type;
    private String discount;

    private TextView typeTxt;
    private TextView priceTxt;
    private TextView discountTxt;
    private Context mContext;

    public MemberVipItemView(Context context) {
        super(context);
        init(context);
    }

    public MemberVipItemView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        // This must run before init, because init applies type and discount only when they are
        // non-empty. The other two constructors skip this step, so type and discount stay null
        // there.
        initArr(context, attrs);
        init(context);
    }

    public MemberVipItemView(Context context,@Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void initArr(Context context, AttributeSet attrs){
        // Indexes 1 and 0 follow the order of the attributes in the styleable, and the array is
        // recycled once both strings have been read.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.membervipitem);
        if(t != null){
            type = t.getString(1);
            discount = t.getString(0);
            t.recycle();
        }
    }

    private void init(Context context){
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // With this as parent and attachToRoot true, the layout's children go inside this
        // LinearLayout, so findViewById on the returned view finds them.
        View floorView = inflater.inflate(R.layout.item_myvip_pricelist, this, true);
        typeTxt = (TextView) floorView.findViewById(R.id.item_vip_image);
        priceTxt = (TextView) floorView.findViewById(R.id.item_vip_price);
        discountTxt = (TextView) floorView.findViewById(R.id.item_vip_discount);

        if(!TextUtils.isEmpty(type))
            setVipView(type);
        if(!TextUtils.isEmpty(discount))
            discountTxt.setText(discount);
    }

    public void setPrice(String price){
        priceTxt.setText(price);
    }

    public void setDiscountTxt(String discountTxt) {
        this.discountTxt.setText(discountTxt);
    }

    @SuppressLint("ResourceType")
    public void setVipView(String memLevel) {
        String key = memLevel.trim();
        CompanyMemEntity companyMemEntity = CompanyMemEntityRegistry.entityMap.get(key);
        if (companyMemEntity != null) {
            this.typeTxt.setText(companyMemEntity.name);
            // The entity's color value is used as a drawable resource id, not as a color integer.
            this.typeTxt.setBackground(mContext.getResources().getDrawable(companyMemEntity.color.intValue()));
        }
    }

    public TextView getTypeTxt() {
        return typeTxt;
    }

    public TextView getPriceTxt() {
        return priceTxt;
    }

    public TextView getDiscountTxt() {
        return discountTxt;
    }

    public String getType(){
        return type;
    }


    /**
     * Only the price and discount are emptied, so the level label keeps its text and background.
     * GONE hides the row and also frees its layout space.
     */
    public void clearData(){
        priceTxt.setText("");
        discountTxt.setText("");
        setVisibility(GONE);
    }
}
