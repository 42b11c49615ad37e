/*
 * Shows a swipeable set of hotel brand pages: page 0 lists every brand as a tappable row, and each
 * later page shows one brand's picture, title and description with a booking button.
 * BrandsFragment builds a fixed brand list and passes it to a FragmentStatePagerAdapter along with
 * small callback objects. It also keeps a row of dots in step with the selected page. Tapping a
 * list row moves the pager. The booking button opens either one fixed hotel's detail screen or a
 * hotel list filtered by brand style, and first asks for a city when the held query has none. The
 * held HotelQueryEntity is one shared object that is edited in place before it is sent on.
 */
package com.pelvevik.UI.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.R;
import com.pelvevik.entity.BrandInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.hotel.HotelDetailActivity;
import com.pelvevik.hotel.HotelListActivity;
import com.pelvevik.hotel.fragment.QueryCityFragmentV2;
import com.pelvevik.widget.JazzyViewPager;

import java.util.ArrayList;
import java.util.List;

public class BrandsFragment extends BaseFragment {
    JazzyViewPager pager;
    private LinearLayout pointsLayout;
    /**
     * One dot per pager page, so its length is brands.size() + 1. setupIndicators fills it and
     * PageChangeListener toggles it.
     */
    private View[] pointViews;
    List<BrandInfo> brands;
    private ImageView closeButton;

    /**
     * Holds the same object passed to newInstance, not a copy. openBrandHotels and
     * CitySelectedCallback write the city and style code into it, so later bookings see those
     * values.
     */
    HotelQueryEntity queryEntity;

    /**
     * The query is kept in a plain field, not in the arguments bundle, and is carried across
     * recreation through the saved instance state.
     */
    public static BrandsFragment newInstance(HotelQueryEntity queryEntity) {
        BrandsFragment brandsFragment = new BrandsFragment();
        brandsFragment.queryEntity = queryEntity;
        return brandsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.brands_fragment, container, false);
        // A query set by newInstance wins. The saved one is read only when the field is still
        // empty, as happens when the system recreates the fragment through its no-argument
        // constructor.
        if (savedInstanceState != null && queryEntity == null)
            queryEntity = savedInstanceState.getParcelable("queryEntity");
        // initViews looks up children of view, so it must run after the inflate above.
        initViews();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is written when there is no query, so a later restore leaves the field null.
        if (queryEntity != null)
            outState.putParcelable("queryEntity", queryEntity);
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        pager = (JazzyViewPager) view.findViewById(R.id.pager);
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);

        pointsLayout = (LinearLayout) view.findViewById(R.id.bottom_points);
        // The list is rebuilt on every onCreateView. Its order is the page order: brand k,
        // counting from 0, is row k on the list page and page k + 1 in the pager.
        brands = new ArrayList<>();

        BrandInfo xytitle = new BrandInfo();
        xytitle.title = "满心禧悦";
        xytitle.desc =
                "禧玥酒店是云帆酒店集团推出的全新精致五星酒店品牌。立足中国一、二线城市核心区域，坐落在著名商圈、大型城市综合体等繁华地段，以全新的设计理念、五星级客房与服务为特点，为宾客提供“全行政楼礼遇”，“禧玥+1”特色服务，和“轻松科技”的产品体验，为高端白领人士打造“满心禧悦”的酒店生活新方式。";
        // Alpha 204 of 255 makes the list row background 80% opaque. The same alpha is used for
        // every brand.
        xytitle.bgcolor = Color.argb(204, 87, 36, 63);
        // drawableId is the row image, and it is also the key that BookingCallback,
        // openHotelDetail and openBrandHotels compare against. Each brand therefore needs its own
        // drawableId.
        xytitle.drawableId = R.drawable.xiyue;
        // bg_drawableId becomes the brand page's background and brand_drawableId the picture shown
        // at its img view.
        xytitle.bg_drawableId = R.drawable.bgxiyue;
        xytitle.brand_drawableId = R.drawable.brandxiyue;
        brands.add(xytitle);

        BrandInfo mytitle = new BrandInfo();
        mytitle.title = "漫度好时光";
        mytitle.desc =
                "“漫心”取义浪漫的心，中国第一家提倡并实现“酒店即目的地”式履行的新度假品牌精挑细选中国及亚洲最美好的景致，专为都市“逃离客”打造的“异地生活”聚集地找不到奢华与客套，只遵循最本源的生活状态，各地漫心酒店将以“极散漫生活主义”风格，亲近释然加本地惊喜，从此不再走马观花看风景，从此习惯待在风景边做自己，实现你心中真正的“旅行的意义”。完美自在的度假空间与细致純善的中国式服务。轻松、舒适、美好。";
        mytitle.bgcolor = Color.argb(204, 192, 154, 92);
        mytitle.drawableId = R.drawable.manxin;
        mytitle.bg_drawableId = R.drawable.bgmanxing;
        mytitle.brand_drawableId = R.drawable.brandmanxing;
        brands.add(mytitle);
        
        BrandInfo heartitle = new BrandInfo();
        heartitle.title = "爱自己 住全季";
        heartitle.desc = "全季酒店是云帆旗下针对中档酒店市场的有限服务酒店，以简约而富有品质的设计风格，深受客户喜爱的酒店设施，恰到好处的优质服务，致力于为智慧、练达的精英型商旅客人提供最优质地段的选择。全季酒店选址在中国一、二线城市的商业中心，让客人无需支付五星级酒店的价格，即可享受五星级酒店的地段优势。";
        heartitle.bgcolor = Color.argb(204, 212, 194, 124);
        heartitle.drawableId = R.drawable.quanji;
        heartitle.bg_drawableId = R.drawable.bgquanji;
        heartitle.brand_drawableId = R.drawable.brandquanji;
        brands.add(heartitle);

        BrandInfo hmtitle = new BrandInfo();
        hmtitle.title = "星光照耀旅程";
        hmtitle.desc = "星程酒店是云帆旗下的非标准中档连锁酒店。星程驻足中国重要商旅城市中心，选择3~4星级优质的单体酒店，注入现代管理、顾客服务及品牌经营理念，打造“宽敞高雅空间；优质床品卫浴；完备设施服务；i-hotel聪明服务”四项品质特征，同时又具备极佳的性价比，从而区隔高档酒店与经济酒店市场，打造中档连锁酒店名牌。";
        hmtitle.bgcolor = Color.argb(204, 106, 83, 65);
        hmtitle.drawableId = R.drawable.xingcheng;
        hmtitle.bg_drawableId = R.drawable.bgxingcheng;
        hmtitle.brand_drawableId = R.drawable.brandxingcheng;
        brands.add(hmtitle);

        BrandInfo hmtitle1 = new BrandInfo();
        hmtitle1.title = "人在旅途，家在青禾";
        hmtitle1.desc = "青禾酒店是云帆旗下标准经济酒店，致力于为商旅客人提供便捷的住宿体验。酒店安心的睡眠系统、现代的卫浴系统、便捷的商旅配套和典雅的酒店氛围保障您出门在外也有在家一般的感受。精心设计的十大免费项目：商务区电脑、打印复印传真、宽带上网、大堂茶水咖啡、房间阅读书籍、停车、早餐、矿泉水、茶包、大 堂书吧，为你提供最物超所值的服务。 ";
        hmtitle1.bgcolor = Color.argb(204, 0, 122, 198);
        hmtitle1.drawableId = R.drawable.hanting;
        hmtitle1.bg_drawableId = R.drawable.bghanting;
        hmtitle1.brand_drawableId = R.drawable.brandhanting;
        brands.add(hmtitle1);

        BrandInfo yl = new BrandInfo();
        yl.title = "轻松住宿，自由自在";
        yl.desc = "怡莱酒店是云帆集团旗下的个性化经济型酒店，颇具特色的风格和灵活的空间设计代表着怡莱的清新思维。精心导入现代设计元素，营造耳目一新的清新氛围；体现个性，自由自在的全新概念，怡莱酒店为商旅客人提供最具自我及惊喜无限的出行选择及独特的商旅生活体验。怡莱定位于给消费者提供个性，自主，多彩的精品城市酒店。";
        yl.bgcolor = Color.argb(204, 129, 26, 23);
        yl.drawableId = R.drawable.yi_lai;
        yl.bg_drawableId = R.drawable.bgyilai;
        yl.brand_drawableId = R.drawable.brandyilai;
        brands.add(yl);

        BrandInfo yqtitle = new BrandInfo();
        yqtitle.title = "四海皆朋友";
        yqtitle.desc = "一声“hi”的问候，便捷的预订方式，干净整洁的房间，安全的住宿环境，精心设计而不臃肿的服务流程……旅行跟生活一样，其实真的没有必要那么复杂，海友是一家很“轻”的酒店，这不仅体现在我们更小的体量和更“轻量级”的价格，还在于我们去掉了那些多余、矫饰和不必要的负担，它让你的旅行和钱包变得更轻松，同时依然保有舒适和美好的体验！轻旅行，轻海友！作为云帆酒店集团旗下酒店品牌，“简单、快乐、超值”是海友不变的追求！";
        yqtitle.bgcolor = Color.argb(204, 144, 195, 31);
        yqtitle.drawableId = R.drawable.haiyou;
        yqtitle.bg_drawableId = R.drawable.bghaiyou;
        yqtitle.brand_drawableId = R.drawable.brandhaiyou;
        brands.add(yqtitle);
        
        BrandInfo ybs = new BrandInfo();
        ybs.title = "畅享温馨,乐享优价";
        ybs.desc = "宜必思是雅高集团的首要经济型酒店品牌。它以最高的性价比提供经济型酒店的全套标准服务。作为经济型酒店中的标志性品牌，宜必思一直并将继续重新定义这一市场的最高服务和舒适标准。它是唯一一个24小时提供酒店所有主要服务的经济型酒店品牌。宜必思的品质标准已受到ISO9001质量体系认证，其标准概括在宜必思的“15分钟满意保证”中。此外，作为受到ISO14001质量体系认证的最大的连锁酒店品牌，宜必思一直以注重环保而著称。宜必思以设计现代、提供网络接入且隔音良好的客房，无比舒适的创新“Sweet BedTM by ibis”甜梦床，从凌晨四点供应至中午的早餐以及众多餐饮服务概念，带来始终如一的优质体验。";
        ybs.bgcolor = Color.argb(204, 212, 61, 66);
        ybs.drawableId = R.drawable.ybs_brands_page_tittle;
        ybs.bg_drawableId = R.drawable.ybs_page_bg;
        ybs.brand_drawableId = R.drawable.ybs_brand_title;
        brands.add(ybs);
        

        // Each callback holds this fragment, so list taps and bookings act on this fragment's
        // pager and query.
        BrandPagerAdapter brandPagerAdapter =
                new BrandPagerAdapter(getFragmentManager(), brands, new IndexClickCallback(this), new BookingCallback(this));
        pager.setAdapter(brandPagerAdapter);
        pager.setPageMargin(0);
        // The listener is attached before any page is selected so the dots can follow from the
        // first change.
        pager.setOnPageChangeListener(new PageChangeListener());

        // This has to run before setCurrentItem below, because selecting a page can call
        // onPageSelected, which indexes pointViews.
        setupIndicators();

        // BRAND_INDEX is a page index, not a brand index. The default 0 opens the list page, 1
        // opens the first brand, and so on.
        int index = activity.getIntent().getIntExtra("BRAND_INDEX", 0);
        pager.setCurrentItem(index);


        closeButton = (ImageView) view.findViewById(R.id.close);
        // CloseClickListener finishes the whole host activity, not just this fragment.
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * The list page: one image row per brand, whose click reports the row index through
     * indexListener.
     */
    public static class BrandMainController extends BaseFragment implements View.OnClickListener {
        List<BrandInfo> brands;
        int itemHeight, itemMargin;
        IndexClickListener indexListener;
        View rootView;
        /**
         * Written by ControllerTouchListener on each ACTION_DOWN.
         */
        float downX, downY;

        /**
         * brands is the same list object BrandsFragment built, so row order matches page order.
         */
        static BrandMainController newInstance(List<BrandInfo> brands, IndexClickListener indexListener) {
            BrandMainController fragment = new BrandMainController();
            fragment.brands = brands;
            fragment.indexListener = indexListener;
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            rootView = inflater.inflate(R.layout.brands_show_controller, container, false);
            // The listener records the touch-down point and returns false, so the touch still
            // reaches the rows and the pager.
            rootView.findViewById(R.id.main).setOnTouchListener(new ControllerTouchListener(this));

            int screenArea = getScreenArea(activity);
            // Row height is chosen by screen pixel area. For example, 240x320 = 76,800 is below
            // 153,600 and gives 50dp, while 320x480 = 153,600 is not below it and gives 60dp.
            // 1920x1080 = 2,073,600 is above 921,600 and also gives 60dp.
            if (screenArea < 153600) {
                itemHeight = CommonUtils.dip2px(getResources(), 50);
            } else if (screenArea > 921600) {
                itemHeight = CommonUtils.dip2px(getResources(), 60);
            } else {
                itemHeight = CommonUtils.dip2px(getResources(), 60);
            }
            itemMargin = CommonUtils.dip2px(getResources(), 5);
            addBrandItems();
            return rootView;
        }

        private void addBrandItems() {
            LinearLayout brandLayout = (LinearLayout) rootView.findViewById(R.id.brand_lay);
            // One LayoutParams object is shared by every row, so each row fills the width and is
            // exactly itemHeight pixels tall.
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.height = itemHeight;
            lp.gravity = Gravity.CENTER;
            // When the system rebuilds this fragment without newInstance, brands is null and the
            // list stays empty.
            if (brands == null || brands.size() == 0)
                return;
            for (int i = 0; i < brands.size(); i++) {
                BrandInfo info = brands.get(i);
                ImageView item = new ImageView(getActivity());
                item.setLayoutParams(lp);
                item.setImageResource(info.drawableId);
                item.setBackgroundColor(info.bgcolor);
                // The row index is stored as an Integer tag. onClick turns it back with toString
                // and parseInt.
                item.setTag(i);
                item.setOnClickListener(this);
                brandLayout.addView(item);
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to the GrowingIO agent before the index is passed on.
            VdsAgent.onClick(this,v);
            if (indexListener != null)
                indexListener.indexClick(Integer.parseInt(v.getTag().toString()));
        }


        /**
         * Returns the default display's width times height in pixels. context must be able to
         * supply the window service, and the activity from BaseFragment is passed here.
         */
        private int getScreenArea(Context context) {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            return (dm.widthPixels * dm.heightPixels);
        }

    }

    /**
     * One brand's page: its picture, title, description and background, plus a button that hands
     * the brand to bookingListener.
     */
    public static class BrandContentFragment extends BaseFragment {
        BrandInfo brand;
        BookingListener bookingListener;
        /**
         * Written by ContentTouchListener on each ACTION_DOWN.
         */
        float downX, downY;

        static BrandContentFragment newInstance(BrandInfo brand, BookingListener bookingListener) {
            BrandContentFragment f = new BrandContentFragment();
            f.brand = brand;
            f.bookingListener = bookingListener;
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.brands_content_fragment, container, false);
            view.findViewById(R.id.main).setOnTouchListener(new ContentTouchListener(this));
            // A saved brand replaces the field, which lets a page recreated by
            // FragmentStatePagerAdapter show its brand again. bookingListener is not saved, so
            // after such a rebuild it stays null and the button does nothing.
            if (savedInstanceState != null)
                brand = (BrandInfo) savedInstanceState.getSerializable("brand");
            // Without a brand the page is just the inflated layout with no content or click
            // handler.
            if (brand != null) {
                ImageView img = (ImageView) view.findViewById(R.id.img);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView desc = (TextView) view.findViewById(R.id.desc);
                ImageView brandbook = (ImageView) view.findViewById(R.id.brandbook);

                brandbook.setOnClickListener(new BrandBookClickListener(this));

				img.setImageDrawable(activity.getResources().getDrawable(brand.brand_drawableId));
                title.setText(brand.title);
                desc.setText(brand.desc);
                view.setBackgroundResource(brand.bg_drawableId);
			}
			return view;
		}

        @Override
        public void onSaveInstanceState(Bundle outState) {
            // putSerializable needs BrandInfo to be Serializable. A page without a brand saves
            // nothing.
            if (brand != null)
                outState.putSerializable("brand", brand);
            super.onSaveInstanceState(outState);
        }

    }

    /** A tap on a brand row of the list page opens that brand's page (list index i is page i + 1). */
    static class IndexClickCallback implements IndexClickListener {
        private final BrandsFragment fragment;

        IndexClickCallback(BrandsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void indexClick(int index) {
            // Example: tapping row 2 selects page 3. If that page changes the selection,
            // onPageSelected then moves the dot to it.
            fragment.pager.setCurrentItem(index + 1);
        }
    }

    /** Booking from a brand's page: its flagship hotel where it has one, else its hotel list. */
    static class BookingCallback implements BookingListener {
        private final BrandsFragment fragment;

        BookingCallback(BrandsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onBooking(BrandInfo brand) {
            // These two drawableIds are the only ones openHotelDetail maps to a hotel id, so the
            // two checks must stay in step.
            if (brand.drawableId == R.drawable.xiyue || brand.drawableId == R.drawable.manxin) {
                fragment.openHotelDetail(brand.drawableId);
            } else {
                // Passing null makes openBrandHotels fall back to the fragment's own query and
                // city.
                fragment.openBrandHotels(brand.drawableId, null);
            }
        }
    }

    /** The close button leaves the brand pages. */
    static class CloseClickListener implements View.OnClickListener {
        private final BrandsFragment fragment;

        CloseClickListener(BrandsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.activity.finish();
        }
    }

    /** Keeps where a touch on the list page went down; the pager itself handles the swipe. */
    static class ControllerTouchListener implements View.OnTouchListener {
        private final BrandMainController controller;

        ControllerTouchListener(BrandMainController controller) {
            this.controller = controller;
        }

        @Override
        public boolean onTouch(View v, android.view.MotionEvent event) {
            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                controller.downX = event.getX();
                controller.downY = event.getY();
            }
            // Returning false leaves the event unconsumed, so the pager still gets swipes and the
            // rows still get clicks.
            return false;
        }
    }

    /** Keeps where a touch on a brand page went down; the pager itself handles the swipe. */
    static class ContentTouchListener implements View.OnTouchListener {
        private final BrandContentFragment content;

        ContentTouchListener(BrandContentFragment content) {
            this.content = content;
        }

        @Override
        public boolean onTouch(View v, android.view.MotionEvent event) {
            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                content.downX = event.getX();
                content.downY = event.getY();
            }
            return false;
        }
    }

    /** The brand book button of a brand page books that brand. */
    static class BrandBookClickListener implements View.OnClickListener {
        private final BrandContentFragment content;

        BrandBookClickListener(BrandContentFragment content) {
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            // Skips the call when the page was rebuilt without a listener.
            if (content.bookingListener != null) {
                content.bookingListener.onBooking(content.brand);
            }
        }
    }

    /** The city picked for a search without a city: the brand's hotels are then listed there. */
    static class CitySelectedCallback implements QueryCityFragmentV2.CityListener {
        private final BrandsFragment fragment;
        private final int drawableId;

        CitySelectedCallback(BrandsFragment fragment, int drawableId) {
            this.fragment = fragment;
            this.drawableId = drawableId;
        }

        @Override
        public void GetCity(com.pelvevik.entity.City city) {
            // A null city ends the flow without opening any list.
            if (city == null) {
                return;
            }
            // The city is stored in the fragment's shared query so later bookings reuse it. The
            // query is then passed explicitly, so openBrandHotels takes its non-null branch.
            fragment.queryEntity.cityCode = city.cityCode;
            fragment.queryEntity.cityName = city.cityName;
            fragment.openBrandHotels(drawableId, fragment.queryEntity);
        }
    }

    public interface IndexClickListener {
        void indexClick(int index);
    }

    public interface BookingListener {
        void onBooking(BrandInfo brand);
    }

    public class BrandPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
        List<BrandInfo> brands;
        IndexClickListener indexListener;
        private BookingListener bookingListener;

        public BrandPagerAdapter(FragmentManager fm, List<BrandInfo> brands, IndexClickListener indexListener, BookingListener bookingListener) {
            super(fm);
            this.brands = brands;
            this.indexListener = indexListener;
            this.bookingListener = bookingListener;
        }

        @Override
        public int getCount() {
            // One extra page for the list: the eight brands built in initViews give nine pages.
            return brands.size() + 1;
        }

        // Page 0 is the brand list, each further page shows one brand.
        @Override
        public Fragment getItem(int pos) {
            if (pos == 0)
                return BrandMainController.newInstance(brands, indexListener);
            else
                return BrandContentFragment.newInstance(brands.get(pos - 1), bookingListener);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page matches a view only when that view is its fragment's root view. A null object
            // never matches.
            return arg1 != null && ((Fragment) arg1).getView() == arg0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            // Registers each page object with the JazzyViewPager under its position, then returns
            // the same object the base adapter made.
            pager.setObjectForPosition(obj, position);
            return obj;
        }

    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Visits every page including the list page. pointViews must hold brands.size() + 1
            // entries, which setupIndicators ensures.
            for (int i = 0; i < brands.size() + 1; i++) {
                if (position == i) {
                    // The enabled state marks the dot of the current page, and all other dots are
                    // disabled.
                    pointViews[i].setEnabled(true);
                } else {
                    pointViews[i].setEnabled(false);
                }
            }

        }
    }

    private void openHotelDetail(int drawableId) {
        // Only the two drawableIds below give a hotel id. Any other leaves it null, and the
        // isEmpty check then skips the launch without any message.
        String hotelID = null;
        if (drawableId == R.drawable.xiyue) {
                 hotelID = "4302232";
        } else if (drawableId == R.drawable.manxin) {
                 hotelID = "6741991";
        }

        if (!TextUtils.isEmpty(hotelID)) {
                Intent intent = new Intent(activity, HotelDetailActivity.class);
                intent.putExtra("hotelID", hotelID);
                // The source extra carries the same page label that openBrandHotels sends as
                // pageName.
                intent.putExtra("source", "品牌介绍");
                activity.startActivity(intent);
        }
	}

	/**
	 * Maps a hotel style code back to a brand display name for the tracking event. A null, empty
	 * or unknown code gives an empty string.
	 */
	private String getBrandName(String style){
		if (!TextUtils.isEmpty(style)) {
			if (style.equals("HK")) {
				return "青禾";
			} else if (style.equals("HK2")) {
				return "青禾新品";
			} else if (style.equals("HT")) {
				return "全季";
			} else if (style.equals("XC")) {
				return "星程";
			} else if (style.equals("HZ")) {
				return "海友";
			} else if (style.equals("YL")) {
				return "怡莱";
			} else if (style.equals("YBS")) {
				return "宜必思";
			}
		}
		return "";
	}
    
    /**
     * With a query, sets the brand's style code and opens the hotel list. With null, uses the
     * fragment's own query and asks for a city first when it has none.
     */
    final void openBrandHotels(int drawableId, HotelQueryEntity queryEntity) {
		if (queryEntity != null) {
			// A drawableId not listed here leaves hotelStyle as it already was. Because the same
			// query object is reused, that can be a code set by an earlier booking.
			if (drawableId == R.drawable.hanting) {
				queryEntity.hotelStyle = "HK";
			} else if (drawableId == R.drawable.quanji) {
				queryEntity.hotelStyle = "HT";
			} else if (drawableId == R.drawable.xingcheng) {
				queryEntity.hotelStyle = "XC";
			} else if (drawableId == R.drawable.haiyou) {
				queryEntity.hotelStyle = "HZ";
			} else if (drawableId == R.drawable.yi_lai) {
				queryEntity.hotelStyle = "YL";
			} else if (drawableId == R.drawable.ybs_brands_page_tittle) {
				queryEntity.hotelStyle = "YBS";
			}

			// Logs the booking under the brand name from getBrandName, which is empty for an
			// unknown style.
			CommonUtils.trackEvent(activity, "品牌页预订",getBrandName(queryEntity.hotelStyle),"",0);

			Intent intent = new Intent(activity, HotelListActivity.class);
			intent.putExtra(HotelListActivity.QUERY_TYPE_KEY, 5);
			Bundle bundle = new Bundle();
			// The query travels as a Parcelable under "DATA" inside a nested Bundle stored under
			// "bundle", so the receiving screen has to read those same keys.
			bundle.putParcelable("DATA", queryEntity);
			intent.putExtra("bundle", bundle);
			intent.putExtra("pageName","品牌介绍");
			startActivity(intent);
        } else {
            // this.queryEntity must be non-null here. The city picker's callback fills in the city
            // and calls back with the query. Otherwise the single recursive call gets a non-null
            // query and ends in the first branch.
            if (TextUtils.isEmpty(this.queryEntity.cityCode)) {
                QueryCityFragmentV2.GetInstance(new CitySelectedCallback(this, drawableId), false).show(getFragmentManager(), null);
            } else
                openBrandHotels(drawableId, this.queryEntity);
        }
    }



    private void setupIndicators() {

        // Clears old dots so a second onCreateView does not stack a new row beside them.
        pointsLayout.removeAllViews();
        // One dot per pager page, including the list page.
        pointViews = new View[brands.size() + 1];
        int size = activity.getResources().getDimensionPixelSize(R.dimen.bottom_oval_size);
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.bottom_oval_margin);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        // Every dot gets the left margin, the first one included.
        layoutParams.leftMargin = margin;
        for (int i = 0; i < brands.size() + 1; i++) {
            pointViews[i] = new View(activity);

            pointViews[i].setBackgroundResource(R.drawable.point_back);
            pointViews[i].setEnabled(false);
            pointsLayout.addView(pointViews[i], layoutParams);
        }

        // The first dot starts enabled to match page 0 before any onPageSelected. A later
        // setCurrentItem may then move it.
        if (pointViews != null && pointViews.length > 0)
            pointViews[0].setEnabled(true);

    }
}
