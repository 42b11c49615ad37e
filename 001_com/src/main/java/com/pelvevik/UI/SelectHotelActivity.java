package com.pelvevik.UI;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;

import java.util.Map;

public class SelectHotelActivity extends AbstractBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 接收不同参数的intentData
        Bundle paramBundle = getIntent().getExtras();
        String paramString = paramBundle.getString("URL");
        String title = paramBundle.getString("title");

        Map webViewMap = (Map) paramBundle.getSerializable("map");

        if (savedInstanceState == null) {
            WebViewFragment fragment = WebViewFragment.newInstance(
                    paramString,
                    title,
                    null,
                    true,
                    null,
                    false,
                    webViewMap,
                    pageNumStr
            );
            fm.beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }

}
