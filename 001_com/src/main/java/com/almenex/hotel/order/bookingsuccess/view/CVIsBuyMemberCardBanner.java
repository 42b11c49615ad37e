/*
 * Inflates a fixed banner layout into itself and keeps references to its text and image children.
 * Every constructor routes through the same setup, so the layout is attached whether the view is
 * created in code or from XML.
 */
package com.almenex.hotel.order.bookingsuccess.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.R;

public class CVIsBuyMemberCardBanner extends RelativeLayout {

    private Context context;
    private TextView memberCardText;
    private ImageView memberCardImage;

    public CVIsBuyMemberCardBanner(Context context) {
        super(context);
        init(context);
    }

    public CVIsBuyMemberCardBanner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVIsBuyMemberCardBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Passing this as the root attaches the inflated layout as children of the banner and
        // returns the banner itself, so the lookups below search its own subtree.
        View view = LayoutInflater.from(context).inflate(R.layout.is_buy_member_card_banner, this);
        memberCardText = view.findViewById(R.id.memberCardText);
        memberCardImage = view.findViewById(R.id.memberCardImage);
    }
}
