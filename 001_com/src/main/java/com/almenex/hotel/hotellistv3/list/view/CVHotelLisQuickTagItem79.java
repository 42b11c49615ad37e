/*
 * Draws one quick-filter tag in the hotel list as a rounded outlined chip with a title and an
 * icon-font indicator. Plain tags switch between the 333333 and 763e82 looks through
 * setCommonTagSelectState. Dropdown tags move among collapsed unselected, collapsed selected and
 * expanded states through setArrowTagState, and some of those paths replace the title with an
 * icon. Icons and backdrops load from the TagFilterConfig URLs through Glide when present, falling
 * back to local drawables when a URL is empty or an icon load fails. setTagConfig and setType must
 * come before the state setters, because those read both at call time.
 */
package com.almenex.hotel.hotellistv3.list.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.hotellistv3.list.model.TagFilterConfig;
import com.almenex.widget.iconfont.ICFontTextView;

/**
 * <pre>
 *     @desc  : 酒店列表多筛项
 * </pre>
 */
public class CVHotelLisQuickTagItem79 extends LinearLayout {

    /**
     * 是否点亮
     */
    private boolean isHighLight = false;


    /**
     * 选择名称
     */
    private String titleNameStr;
    private TextView titleTv;
    private ICFontTextView selectArrowIv;
    private Context mContext;
    /**
     * Defaults to 0; only the value 53 is tested here, and it changes which local fallback
     * drawables are used.
     */
    private int type;
    /**
     * Holds the remote image URLs; null until setTagConfig, which leaves only local drawables and
     * the default background.
     */
    private TagFilterConfig tagConfig;

    public CVHotelLisQuickTagItem79(Context context) {
        this(context, null);
    }

    public CVHotelLisQuickTagItem79(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVHotelLisQuickTagItem79(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads the title by position 1 rather than by a named styleable constant, so it depends
        // on the attribute order in that styleable; missing attributes leave titleNameStr null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CVHotelListFiterBarItem);
        titleNameStr = typedArray.getString(1);
        typedArray.recycle();

        // init runs after the title is read so that titleTv can show it.
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflates into this view itself, so the layout's children become children of this
        // LinearLayout.
        View rootView = layoutInflater.inflate(R.layout.cv_hotel_list_quick_tag_item_79, this);
        titleTv = rootView.findViewById(R.id.quickTagItemNameTv);
        selectArrowIv = rootView.findViewById(R.id.quickTagItemArrowIv);
        titleTv.setText(titleNameStr);

        //默认非选中状态
        setCommonTagSelectState(isHighLight);
    }

    /**
     * For tags without a dropdown: hides the indicator and picks text color and outline from
     * isSelected. Unlike the arrow states, it leaves the title text and any left icon alone and
     * never applies a remote backdrop.
     */
    public void setCommonTagSelectState(boolean isSelected) {
        this.isHighLight = isSelected;
        selectArrowIv.setVisibility(View.GONE);
        titleTv.setTextColor(ResourcesCompat.getColor(isHighLight ? mContext.getResources() : mContext.getResources(), isHighLight ? R.color.color_763e82 : R.color.color_333333, null));
        setBackgroundResource(isHighLight ? R.drawable.shape_763e82_stoke_42_dp_corners : R.drawable.shape_dadada_stoke_42_corners_bg);
    }

    /**
     * Applies the base state, then for expanded or selected tags replaces the title with the
     * single- or multi-select icon. Example: highLight false, isExpand true, isMulSelect true
     * gives the expanded look plus the multi-selected icon; both false leave the base state's
     * unselected icon.
     */
    public void setArrowTagState(boolean highLight, boolean isExpand, boolean isMulSelect) {
        setArrowTagState(highLight, isExpand);
        if (isExpand || highLight) {
            setOfficialDiscountSelectedStatus(isMulSelect);
        }
    }

    /**
     * Expansion wins over selection: isExpand true gives the expanded look whatever highLight is.
     * Only the collapsed unselected branch clears the title and sets an icon; the other two keep
     * the current title and left icon.
     */
    public void setArrowTagState(boolean highLight, boolean isExpand) {
        if (isExpand) {
            setArrowTagExpandState();
        } else if (highLight) {
            setArrowTagSelectedUnexpandState();
        } else {
            setArrowTagUnselectedUnexpandState();
        }
    }

    /**
     * Read only when a state setter runs, so set it before those calls or repeat them afterwards.
     */
    public void setTagConfig(TagFilterConfig tagConfig) {
        this.tagConfig = tagConfig;
    }

    private void setArrowTagUnselectedUnexpandState() {
        selectArrowIv.setVisibility(View.VISIBLE);
        titleTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_333333, null));
        // Type 53 falls back to ic_hotel_list_tag_anxin in every icon state; other types fall back
        // to the official discount drawables.
        setOfficialDiscountUnSelectedStatus(type == 53 ? R.drawable.ic_hotel_list_tag_anxin : R.drawable.official_discount_unselected);
        // The local outline shows at once; a configured backdrop URL replaces it when its load
        // succeeds.
        setTagBackground(R.drawable.shape_dadada_stoke_42_corners_bg);
        selectArrowIv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_333333, null));
        selectArrowIv.setText(R.string.iconfont005);
    }

    private void setArrowTagSelectedUnexpandState() {
        selectArrowIv.setVisibility(View.VISIBLE);
        titleTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_763e82, null));
        setTagBackground(R.drawable.shape_763e82_stoke_42_dp_corners);
        selectArrowIv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_763e82, null));
        selectArrowIv.setText(R.string.iconfont005);
    }

    private void setArrowTagExpandState() {
        selectArrowIv.setVisibility(View.VISIBLE);
        titleTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_763e82, null));
        setTagBackground(R.drawable.shape_763e82_stoke_42_dp_corners);
        selectArrowIv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_763e82, null));
        // iconfont005 marks both collapsed states and iconfont007 only the expanded one.
        selectArrowIv.setText(R.string.iconfont007);
    }

    public void setTitleText(String title) {
        titleTv.setText(title);
    }

    /**
     * Returns the text view's current text, which is empty once any icon state has cleared it.
     */
    public String getTitleText() {
        return titleTv.getText().toString();
    }

    /**
     * Both paths clear the title and show an icon; isMulSelect picks the remote URL and the type
     * picks the local fallback.
     */
    public void setOfficialDiscountSelectedStatus(boolean isMulSelect) {
        if (isMulSelect) {
            setOfficialDiscountMultiSelectedStatus(type == 53 ? R.drawable.ic_hotel_list_tag_anxin : R.drawable.official_discount_multiselected);
        } else {
            setOfficialDiscountSingleSelectedStatus(type == 53 ? R.drawable.ic_hotel_list_tag_anxin : R.drawable.official_discount_selected);
        }
    }

    /**
     * Clears the title, then shows the configured normal icon, or localImageRes when there is no
     * config or URL, when Glide throws while starting the load, or when the load fails.
     */
    @SuppressLint("CheckResult")
    public void setOfficialDiscountUnSelectedStatus(final int localImageRes) {
        titleTv.setText("");
        if (tagConfig == null || StringUtil.isEmpty(tagConfig.offiSpecialNormal)) {
            setLocalImageRes(localImageRes);
            return;
        }
        try {
            // The callbacks run after this method returns; until then the previous left icon stays
            // beside the empty title.
            Glide.with(mContext).load(tagConfig.offiSpecialNormal).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    setImageRes(drawable);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable placeholder) {
                    setLocalImageRes(localImageRes);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            setLocalImageRes(localImageRes);
        }
    }

    /**
     * Same flow as the unselected variant, using offiSpecialSingleSelect as the remote icon.
     */
    private void setOfficialDiscountSingleSelectedStatus(final int localImageRes) {
        titleTv.setText("");
        if (tagConfig == null || StringUtil.isEmpty(tagConfig.offiSpecialSingleSelect)) {
            setLocalImageRes(localImageRes);
            return;
        }
        try {
            Glide.with(mContext).load(tagConfig.offiSpecialSingleSelect).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    setImageRes(drawable);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable placeholder) {
                    setLocalImageRes(localImageRes);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            setLocalImageRes(localImageRes);
        }
    }

    /**
     * Same flow as the unselected variant, using offiSpecialMulSelected as the remote icon.
     */
    private void setOfficialDiscountMultiSelectedStatus(final int localImageRes) {
        titleTv.setText("");
        if (tagConfig == null || StringUtil.isEmpty(tagConfig.offiSpecialMulSelected)) {
            setLocalImageRes(localImageRes);
            return;
        }
        try {
            Glide.with(mContext).load(tagConfig.offiSpecialMulSelected).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    setImageRes(drawable);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable placeholder) {
                    setLocalImageRes(localImageRes);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            setLocalImageRes(localImageRes);
        }
    }

    /**
     * Resolves the resource through this view's Resources and scales it exactly like a remote
     * icon.
     */
    private void setLocalImageRes(int imageRes) {
        setImageRes(getResources().getDrawable(imageRes));
    }

    /**
     * Applies the local background at once; with a backdrop URL, a successful load replaces the
     * whole background, while a failed load keeps the local one because no onLoadFailed is
     * overridden here.
     */
    private void setTagBackground(int backgroundRes) {
        setBackgroundResource(backgroundRes);
        if (tagConfig == null || StringUtil.isEmpty(tagConfig.iconBackdropUrl)) {
            return;
        }
        try {
            Glide.with(mContext).load(tagConfig.iconBackdropUrl).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    if (drawable != null) {
                        // Scales to 25 dp high, keeping the aspect ratio: if dip2px gives 50 px, a
                        // 200x100 px image gets scale 0.5 and bounds 100 by 50.
                        if (drawable.getMinimumHeight() > 0) {
                            int scaleHeight = AppUtils.dip2px(mContext.getResources(), 25);
                            float scale = scaleHeight * 1.0f / drawable.getMinimumHeight();
                            drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * scale), scaleHeight);

                        } else {
                            // With no intrinsic height the drawable keeps its own minimum size,
                            // which avoids dividing by zero.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        }
                        setBackground(drawable);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the icon left of the title, scaled to 15 dp high with proportional width; a null
     * drawable leaves the current icon. Example: if dip2px gives 30 px, a 120x60 px icon gets
     * scale 0.5 and bounds 60 by 30.
     */
    private void setImageRes(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (drawable.getMinimumHeight() > 0) {
            int scaleHeight = AppUtils.dip2px(mContext.getResources(), 15);
            float scale = scaleHeight * 1.0f / drawable.getMinimumHeight();
            drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() * scale), scaleHeight);

        } else {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        // setCompoundDrawables draws with the bounds set above, which is why they must be set
        // first.
        titleTv.setCompoundDrawables(drawable, null, null, null);
    }

    public int getType() {
        return type;
    }

    /**
     * Call before any state setter, since the fallback choice for type 53 is made when those run.
     */
    public void setType(int type) {
        this.type = type;
    }
}
