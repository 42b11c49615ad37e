/*
 * A reusable row for the home search-entry strip that shows an optional icon, a label and a
 * trailing divider image, all styled from a list item plus a shared style object. The constructors
 * inflate the layout and cache the child views, setData fills and styles them for one item, and
 * setClickListener wires a single listener to the clickable container. setData reads the divider's
 * visibility, so hideDivideLine has to run before setData for a row to skip loading the divider
 * image.
 */
package com.almenex.home.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.almenex.home.entity.HomeSearchListObj;
import com.almenex.home.entity.HomeSearchStyleObj;

public class CVHomeBusinessView extends FrameLayout {

    private Context ctx;

    private View clickLL;
    private ImageView home_bussiness_iv;
    private ImageView home_bussiness_divide_iv;
    private TextView home_bussiness_tv;

    private LinearLayout.LayoutParams dividerParams;

    public CVHomeBusinessView(@NonNull Context context) {
        this(context, null);
    }

    public CVHomeBusinessView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVHomeBusinessView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVHomeBusinessView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context ctx) {
        this.ctx = ctx;

        // Inflating with attachToRoot true returns this view itself, so the lookups search the
        // inflated children.
        View rootview = LayoutInflater.from(this.ctx).inflate(R.layout.cv_home_bussiness_item_layout, this, true);
        clickLL = rootview.findViewById(R.id.clickLL);
        home_bussiness_iv = rootview.findViewById(R.id.home_bussiness_iv);
        home_bussiness_divide_iv = rootview.findViewById(R.id.home_bussiness_divide_iv);
        // The cast requires the divider's parent in the layout to be a LinearLayout; the params
        // object is kept so updateMargin can edit it later.
        dividerParams = (LinearLayout.LayoutParams) home_bussiness_divide_iv.getLayoutParams();
        home_bussiness_tv = rootview.findViewById(R.id.home_bussiness_tv);
    }

    /**
     * Both side margins get the same dp value converted to pixels; negative input is ignored. The
     * existing params object is edited in place, so the change shows on the divider's next layout
     * pass.
     */
    public void updateMargin(float margin) {
        if (dividerParams != null && margin >= 0) {
            dividerParams.leftMargin = StringUtil.dip2px(getContext(), margin);
            dividerParams.rightMargin = StringUtil.dip2px(getContext(), margin);
        }
    }

    public void hideDivideLine() {
        home_bussiness_divide_iv.setVisibility(GONE);
    }

    public void setData(HomeSearchListObj item, int position, boolean animation, HomeSearchStyleObj styleObj) {
        if (item == null || ctx == null) {
            return;
        }
        // The item is the plain tag and the position is stored under the key R.id.clickLL, so a
        // shared click listener can read both from the clicked view.
        clickLL.setTag(item);
        clickLL.setTag(R.id.clickLL, position);

        String homeSearchIconUrl = AppEntity.isSearchModelB() ? item.groupBSearchIcon : item.SearchEntranceIcon;
        if (!StringUtil.isEmpty(homeSearchIconUrl)) {
            // Without a network the icon load is skipped, but the icon view is still made visible
            // and keeps whatever image it already held.
            if (NetworkUtil.isNetworkAvailable(ctx)) {
                Glide.with(ctx).load(homeSearchIconUrl).dontAnimate().dontTransform().into(home_bussiness_iv);
            }
            home_bussiness_iv.setVisibility(VISIBLE);
        } else {
            home_bussiness_iv.setVisibility(GONE);
        }
        // A divider hidden through hideDivideLine is never loaded; the bundled drawable shows as
        // placeholder while the remote slash image loads.
        if (home_bussiness_divide_iv.getVisibility() == VISIBLE && NetworkUtil.isNetworkAvailable(ctx)) {
            String dividerIcon = "";
            if (AppEntity.isSearchModelB()) {
                dividerIcon = styleObj.groupBSlash;
            } else {
                dividerIcon = styleObj.Slash;
            }
            Glide.with(ctx).load(dividerIcon).placeholder(R.drawable.icon_home_bussiness_divide).dontAnimate().dontTransform().into(home_bussiness_divide_iv);
        }
        // An empty label leaves the previous text in place rather than clearing it.
        if (!StringUtil.isEmpty(item.Text)) {
            home_bussiness_tv.setText(item.Text);
        }
        if (AppUtils.isValidColor(item.TextColor)) {
            home_bussiness_tv.setTextColor(Color.parseColor(AppUtils.formatColor(item.TextColor)));
        }
        if (styleObj.Shadow && styleObj.hasValidShadow()) {
            // Radius is capped at 25 px, so a 10 dp radius at density 3 (30 px) becomes 25. Like
            // an invalid text colour, a non-integer value or an invalid colour leaves the shadow
            // as it was.
            int radius = StringUtil.dip2px(ctx, Integer.valueOf(styleObj.ShadowRadius));
            if (StringUtil.dip2px(ctx, Integer.valueOf(styleObj.ShadowRadius)) > 25) {
                radius = 25;
            }
            home_bussiness_tv.setShadowLayer(radius
                    , StringUtil.dip2px(ctx, Integer.valueOf(styleObj.ShadowOffsetX))
                    , StringUtil.dip2px(ctx, Integer.valueOf(styleObj.ShadowOffsetY))
                    , Color.parseColor(AppUtils.formatColor(styleObj.ShadowColor)));
        }
    }


    public void setClickListener(View.OnClickListener callback) {
        clickLL.setOnClickListener(callback);
    }
}
