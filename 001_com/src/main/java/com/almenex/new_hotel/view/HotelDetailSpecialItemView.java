/*
 * Builds one hotel-feature section: a titled header with icon, an optional image banner, and a
 * tabbed pager. Its tabs come from the body item's entries plus optional manager-note and
 * facilities pages. setFacilitiesData, sethotelinfo and setPageNumStr store data that
 * setViewPageType reads, so they should run first. setViewPageType rebuilds the titles and pages
 * lists side by side, registers each page with the pager by index, and calls initAdapter to
 * connect the pager, tab strip and indicator. onDestory releases child views and references.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.hotel.model.FacilityItem;
import com.pelvevik.widget.WrapContentHeightViewPager;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelBasicInfo;
import com.almenex.new_hotel.Entity.hotelspecial.HotelHighLightFacilityListEntity;
import com.almenex.new_hotel.Entity.hotelspecial.HotelManagerSayEntity;
import com.almenex.new_hotel.Entity.hotelspecial.HotelSpecialBodyItem;
import com.almenex.new_hotel.Entity.hotelspecial.HotelSpecialItem;
import com.almenex.new_hotel.adapter.ViewPageAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class HotelDetailSpecialItemView extends LinearLayout {
    private HotelSpecialItem itemList;
    private HotelSpecialBodyItem bodyItem;
    private List<HotelHighLightFacilityListEntity> entities;
    /**
     * True for the information section; only then are the manager-note and facilities pages added.
     */
    private boolean isinformation = false;
    /**
     * Tab labels. The label at index i names the page at index i of mViews, so both lists always
     * grow together.
     */
    private List<String> titles;
    /**
     * Stored by setFacilitiesData and read only when setViewPageType builds the facilities page.
     */
    private List<FacilityItem> mFacilitieslist;
    private List<View> mViews;
    private ViewPageAdapter viewAdapter;
    private WrapContentHeightViewPager viewPager;
    private CommonNavigator commonNavigator;
    private ImageView icon;
    private TextView title;
    private HotelDetailSpecialBannerView bigImage;
    private HotelDetailFacilitiesView facilitiesView;
    private HoteldetailManagerSayView sayView;
    private View lineView;
    private View view;
    private MagicIndicator magicIndicator;
    private Context mContext;
    /**
     * Two dp converted to pixels, used for the indicator line's height and corner radius.
     */
    private int twodp = 0;
    private HotelBasicInfo info;

    public HotelDetailSpecialItemView(Context context) {
        super(context);
        init(context);
    }

    public HotelDetailSpecialItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelDetailSpecialItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        this.view = inflate(context, R.layout.layout_hoteldetail_specialmsgitem, this);
        this.icon = view.findViewById(R.id.layout_hoteldetail_specialtitleimg);
        this.title = view.findViewById(R.id.layout_hoteldetail_specialtitletxt);
        this.bigImage = view.findViewById(R.id.layout_hoteldetail_specialbigimg);
        this.lineView = view.findViewById(R.id.layout_hoteldetail_specialindicatorline);
        this.magicIndicator = view.findViewById(R.id.layout_hoteldetail_specialindicator);
        this.viewPager = view.findViewById(R.id.layout_hoteldetail_specialviewpager);
        this.twodp = AppUtils.dip2px(mContext.getResources(), 2);
        initData();
    }

    public void setViewPageType(boolean isinformation,
                                HotelManagerSayEntity hotelManagerSayEntity, HotelSpecialBodyItem bodyItem) {
        if (titles == null) {
            titles = new ArrayList<>();
        }
        if (mViews == null) {
            mViews = new ArrayList<>();
        }
        // Pager slots are numbered from 0 on each call, and titles and mViews are cleared
        // here, so calling again rebuilds them.
        titles.clear();
        mViews.clear();
        currentCount=0;
        this.bodyItem = bodyItem;
        // bodyItem must be non-null, because this line and setTitle read its fields directly.
        this.entities = bodyItem.List;
        this.isinformation = isinformation;
        setTitle(bodyItem);
        // The manager-note page comes first, at slot 0, when present. Its view is created once and
        // reused on later calls.
        if (isinformation && hotelManagerSayEntity != null) {
            titles.add("店长说");
            if (sayView == null)
                sayView = new HoteldetailManagerSayView(mContext);
            sayView.setData(hotelManagerSayEntity);
            mViews.add(sayView);
            // Registers the view with the pager under its slot. currentCount++ hands out 0, 1, 2
            // in the same order as mViews.
            viewPager.setObjectForPosition(sayView, currentCount++);
        }
        // Adds one tab per entity, titled by InformationTitle, each backed by a new
        // HotelDetailViewpageItemView holding that entity's Items. For example, a manager note
        // plus two entities gives slots 0, 1 and 2.
        if (entities != null && entities.size() > 0) {
            for (int i = 0; i < entities.size(); i++) {
                titles.add(entities.get(i).InformationTitle);
                HotelDetailViewpageItemView itemView = new HotelDetailViewpageItemView(mContext);
                itemView.setData(entities.get(i).Items);
                mViews.add(itemView);
                viewPager.setObjectForPosition(itemView, currentCount++);
            }
        }
        // The facilities page goes last. It is added only when facilities were stored and no
        // entity already used the same tab label, so that label appears once.
        if (isinformation && mFacilitieslist != null && mFacilitieslist.size() > 0&&!titles.contains("酒店设施")) {
            titles.add("酒店设施");
            if (facilitiesView == null)
                facilitiesView = new HotelDetailFacilitiesView(mContext);
            facilitiesView.setData(mFacilitieslist);
            facilitiesView.sethotelinfo(info);
            facilitiesView.setPageNumStr(pageNumStr);
            mViews.add(facilitiesView);
            viewPager.setObjectForPosition(facilitiesView, currentCount++);
        }    //设施
        // A single page needs no tab strip, so only the indicator hides while the underline and
        // pager stay. With no pages, both are hidden and initAdapter is not called.
        if (mViews != null && mViews.size() > 0) {
            lineView.setVisibility(VISIBLE);
            if(mViews.size()==1)
                magicIndicator.setVisibility(GONE);
            else
                magicIndicator.setVisibility(VISIBLE);
            initAdapter();
        } else {
            magicIndicator.setVisibility(GONE);
            lineView.setVisibility(GONE);
        }
    }

    private void initData() {
        titles = new ArrayList<>();
        mViews = new ArrayList<>();
        magicIndicator.setBackgroundColor(Color.WHITE);
    }

    private void setTitle(HotelSpecialBodyItem bodyItem) {
        // Falls back to a fixed heading when Title is empty.
        if (!TextUtils.isEmpty(bodyItem.Title))
            title.setText(bodyItem.Title);
        else
            title.setText("酒店信息");
        // Loads the remote icon only when TitleIcon is set and a network is available. Otherwise
        // the bundled icon is set as the view's background rather than its image.
        if (bodyItem.TitleIcon != null && NetworkUtil.isNetworkAvailable(mContext))
            Glide.with(mContext).load(bodyItem.TitleIcon).diskCacheStrategy(DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.hoteldetail_specialtitleicon).error(R.drawable.hoteldetail_specialtitleicon).dontTransform().dontAnimate()
                    .fitCenter().into(icon);
        else
            icon.setBackgroundResource(R.drawable.hoteldetail_specialtitleicon);
        // A local list that shadows the mViews field; it holds banner image strings, not pages.
        List<String> mViews = new ArrayList<>();
        if (bodyItem.PicUrlList != null && bodyItem.PicUrlList.size() > 0) {
            for(int i = 0; i < bodyItem.PicUrlList.size(); i++) {
                mViews.add(bodyItem.PicUrlList.get(i));
            }
            bigImage.setViews(mViews);
        } else {
            bigImage.setVisibility(GONE);
        }
    }

    /**
     * Null or empty input is ignored, which keeps any earlier list.
     */
    public void setFacilitiesData(List<FacilityItem> facilitieslist) {
        if (null == facilitieslist || facilitieslist.size() == 0) {
            return;
        } else {
            this.mFacilitieslist = facilitieslist;
        }
    }

    public void initAdapter() {
        // Each call builds a new adapter and navigator from the current titles and mViews.
        viewAdapter = new ViewPageAdapter(mContext, mViews);
        viewPager.setAdapter(viewAdapter);
        viewPager.setOffscreenPageLimit(1);
        commonNavigator = new CommonNavigator(mContext);
        // Adjust mode spreads the tabs across the strip's width. The 0.8 scroll pivot applies when
        // the strip scrolls.
        commonNavigator.setScrollPivotX(0.8f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count is read from titles at call time, so it matches the pages because both
                // lists are built together.
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(mContext, R.color.color_666666));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.color_333333));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                simplePagerTitleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tab click tracks with pageNumStr, switches to that page and resets the
                        // pager height for its index. It then sends an event whose type parameter
                        // is the tab label.
                        TrackUtil.trackClick(mContext,pageNumStr);
                        viewPager.setCurrentItem(index);
                        viewPager.resetHeight(index);
                        EventTracker.track(hzPageNum,eventId,EventTracker.buildParams("type",titles.get(index)));
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(twodp);
                indicator.setRoundRadius(twodp);
                indicator.setColors(ContextCompat.getColor(mContext,R.color.color_7e3886));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Resets the height for the first page right away, since no tab click has happened yet.
        if(mViews!=null&&mViews.size()>=1)
            viewPager.resetHeight(0);
        // Binds the indicator to the pager so that swipes move the tab highlight as well.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * If the facilities view already exists, it gets the info now. Otherwise setViewPageType
     * passes the info when it creates that page.
     */
    public void sethotelinfo(HotelBasicInfo info) {
        this.info = info;
        if (facilitiesView != null) {
            facilitiesView.sethotelinfo(this.info);
        }
    }

    /**
     * Next free pager slot while setViewPageType adds pages.
     */
    int currentCount=0;
    /**
     * Tracking ids stored by setPageNumStr; pageNumStr is also passed on to the facilities page.
     */
    private String pageNumStr,hzPageNum,eventId;
    public void setPageNumStr(String itemid, String hzPageNum, String eventId) {
        pageNumStr = itemid;
        this.hzPageNum=hzPageNum;
        this.eventId=eventId;
    }

    /**
     * Calls onDestory on the facilities view, the manager-note view and each
     * HotelDetailViewpageItemView in mViews, then empties mViews. It also nulls the pager, adapter
     * and navigator held here, so setViewPageType cannot run afterwards.
     */
    public void onDestory(){
        if(facilitiesView!=null){
            facilitiesView.onDestory();
        }
        if(sayView!=null)
            sayView.onDestory();
        if(viewPager!=null)
            viewPager=null;
        if(viewAdapter!=null)
            viewAdapter=null;
        if(commonNavigator!=null)
            commonNavigator=null;
        if(mViews!=null&&mViews.size()>0) {
            for (int i = 0; i < mViews.size(); i++) {
                if(mViews.get(i) instanceof HotelDetailViewpageItemView){
                    HotelDetailViewpageItemView itemView= (HotelDetailViewpageItemView) mViews.get(i);
                    itemView.onDestory();
                }
            }
            mViews.clear();
        }
    }
}
