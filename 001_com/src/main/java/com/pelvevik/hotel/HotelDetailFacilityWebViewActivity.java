/*
 * Opens a web page in a full-screen WebViewFragment chosen from the launching intent. The extras
 * are tried in a fixed order (homeSearchToH5, browsePillow, jdReadCardUrl, booksIncenseHTUrl, then
 * canChosePillow), and the first one present wins. Only when none applies does it fall back to the
 * ServiceEntity in the data extra. Every path replaces android.R.id.content with the fragment, so
 * no layout file is needed.
 */
package com.pelvevik.hotel;

import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.UI.WebViewFragment;
import com.pelvevik.entity.ServiceEntity;
import com.almenex.util.Logger;

public class HotelDetailFacilityWebViewActivity extends AbstractBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        //首页搜索跳转H5
        final String searchUrl = intent.getStringExtra("homeSearchToH5");
        // Each check returns right after committing, so once an earlier extra is non-empty no
        // later extra is examined.
        if (!StringUtils.isEmpty(searchUrl)) {
            WebViewFragment webViewFragment = WebViewFragment.newInstance(searchUrl, "", true, "");
            fm.beginTransaction().replace(android.R.id.content, webViewFragment).commit();
            return;
        }
        //预定界面跳转加载浏览枕头
        final String changpillow = intent.getStringExtra("browsePillow");
        if (!StringUtils.isEmpty(changpillow)) {
            WebViewFragment webViewFragment = WebViewFragment.newInstance(changpillow, "浏览枕头", true, "");
            fm.beginTransaction().replace(android.R.id.content, webViewFragment).commit();
            return;
        }
        //预定界面跳转加载京东阅读
        final String jdUrl = intent.getStringExtra("jdReadCardUrl");
        if (!StringUtils.isEmpty(jdUrl)) {
            WebViewFragment webViewFragment = WebViewFragment.newInstance(jdUrl, "京东畅读", true, "");
            fm.beginTransaction().replace(android.R.id.content, webViewFragment).commit();
            return;
        }
        final String burntUrl = intent.getStringExtra("booksIncenseHTUrl");
        if (!StringUtils.isEmpty(burntUrl)) {
            WebViewFragment webViewFragment = WebViewFragment.newInstance(burntUrl, "京东畅读", true, "");
            fm.beginTransaction().replace(android.R.id.content, webViewFragment).commit();
            return;
        }
        //普通入住选择浏览枕头
        final String canChosePillow = intent.getStringExtra("canChosePillow");
        // Only a missing canChosePillow extra reaches this branch, so the data extra must then
        // hold a ServiceEntity; it is dereferenced at once in the log line.
        if (canChosePillow == null) {
            ServiceEntity entity = (ServiceEntity) intent.getSerializableExtra("data");
            Logger.log("ldd", "HotelDetailFacilityWebViewActivity entitty..H5name=" + entity.FacilityName + "  entity.H5Url=" + entity.H5Url);
            // On recreation the system restores the existing fragment, so this path adds one only
            // on first creation. The other branches replace the fragment again every time.
            if (savedInstanceState == null) {
                WebViewFragment webViewFragment = WebViewFragment.newInstance(entity.H5Url, entity.FacilityName, true, "");
                fm.beginTransaction().replace(android.R.id.content, webViewFragment).commit();
            }
        } else {
            WebViewFragment webViewFragment = WebViewFragment.newInstance(canChosePillow, "选择枕头", true, "");
            fm.beginTransaction().replace(android.R.id.content, webViewFragment).commit();
        }

    }
}
