/*
 * A recommendation block: a title bar above a grid of products. The host calls setData to fill the
 * list, set the title, the page number and the "more" link. It must run before any tap, because
 * click tracking and the outgoing page number use pageNum. Tapping the bar's button or a grid item
 * goes through gogoWebview and gotoWebView to open MemberCenterWebViewActivity. Each tap also
 * records an event code made of pageNum plus a suffix.
 */
package com.almenex.hwallet.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pelvevik.Common.AppConfig;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.EventTracker;
import com.almenex.home.homeview.HomeItemBar;
import com.almenex.hwallet.adapter.HWalletGridViewAdapter;
import com.almenex.hwallet.model.AlmeNexProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CVHwalletRecommend extends LinearLayout {
    private Context context;
    private HomeItemBar titleItemBar;
    private GridView gridView;
    /**
     * Only ever cleared and refilled, never replaced, so the list handed to the adapter in setData
     * stays the same object.
     */
    List<AlmeNexProduct> recommendProducts = new ArrayList();
    HWalletGridViewAdapter adapter;
    String moreLinkUrl;
    private String pageNum;

    public CVHwalletRecommend(Context context) {
        super(context);
        init(context);
    }

    public CVHwalletRecommend(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHwalletRecommend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context ctx) {
        this.context = ctx;
        LayoutInflater.from(ctx).inflate(R.layout.cv_hwallet_recommend, this);
        gridView = (GridView) findViewById(R.id.cv_hwallet_recommend_nv_id);
        titleItemBar = (HomeItemBar) findViewById(R.id.cv_hwallet_recommend_title_bar_id);
        // The button is shown only when moreLinkUrl is non-empty (see setData), and gogoWebview
        // ignores an empty url anyway.
        titleItemBar.setHomeItemBarListener(new HomeItemBar.ItemBarListener() {
            @Override public void onBtnClick() {
                gogoWebview(moreLinkUrl);
                // The click is tracked only when the title differs from R.string.str_289. With
                // pageNum "12" the code is "12008"; before setData it would be "null008".
                if (!ctx.getResources().getString(R.string.str_289).equals
                        (titleItemBar.getTitleStr())) {
                    EventTracker.trackClick(ctx, pageNum + "008");
                }
            }
        });
        adapter = new HWalletGridViewAdapter(ctx);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                                              long id) {
                // Skips taps when the list is empty, when the position is past its end, or when
                // the product has no link. Nothing is tracked or opened in those cases.
                if (!CommonUtils.isEmpty(recommendProducts)
                        && position < recommendProducts.size() &&
                        !CommonUtils.isEmpty(recommendProducts.get(position).linkUrl)) {
                    Map map = new HashMap();
                    map.put("url", recommendProducts.get(position).linkUrl);
                    // The title picks the suffix: "010" when it equals R.string.str_289, otherwise
                    // "009". The label is the 1-based position, so position 2 is sent as "3", with
                    // the link in the "url" map entry.
                    if (ctx.getResources().getString(R.string.str_289).equals
                            (titleItemBar.getTitleStr())) {
                        EventTracker.trackEvent(ctx, pageNum + "010", position + 1 + "", map);
                    } else {
                        EventTracker.trackEvent(ctx, pageNum + "009", position + 1 + "", map);
                    }
                    gogoWebview(recommendProducts.get(position).linkUrl);
                }
            }
        });
    }

    public void setData(List<AlmeNexProduct> list, String moreLinkUrl, String title, String
            pageNum) {
        this.moreLinkUrl = moreLinkUrl;
        this.pageNum = pageNum;
        // Clearing first means a null or empty list leaves the grid empty rather than keeping the
        // old items.
        recommendProducts.clear();
        if (!CommonUtils.isEmpty(list)) {
            recommendProducts.addAll(list);
        }
        adapter.setData(recommendProducts);
        // The "more" button appears only when a more-link exists, e.g. a null or "" url hides it.
        titleItemBar.setBtnIsShow(!CommonUtils.isEmpty(moreLinkUrl));
        titleItemBar.setTextViewTitleName(title);
    }

    /**
     * Does nothing for an empty url; falls back to R.string.pelvevik when the bar has no title.
     */
    private void gogoWebview(String url) {
        if (CommonUtils.isEmpty(url)) {
            return;
        }
        String title = titleItemBar.getTitleStr();
        gotoWebView(context, MemberCenterWebViewActivity.defaultWebKind, url, title == null ?
                getResources().getString(R.string.pelvevik) : title, "悦途卡包");
    }

    private void gotoWebView(Context context, int nFragmentKind, String url, String
            title, String souce) {
        // Repeats the empty-url check so this method also returns early on its own.
        if (CommonUtils.isEmpty(url))
            return;
        // The target page reads its kind, URL, title, source label and the caller's page number
        // from these extras, plus the parameter map from AppConfig.
        Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentKind", nFragmentKind);
        bundle.putString("URL", url);
        bundle.putString("title", title == null ? "悦途控股" : title);
        bundle.putString("source", souce);
        bundle.putSerializable("map", AppConfig.getParamMap(context));
        bundle.putString("prePageNumStr", pageNum);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
