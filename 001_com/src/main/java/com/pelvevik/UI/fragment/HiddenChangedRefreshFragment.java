package com.pelvevik.UI.fragment;

import com.pelvevik.UI.WebViewFragment;

/** fragment被显示是会刷新网页的fragment**/
public class HiddenChangedRefreshFragment extends WebViewFragment {

	/**
	 * Reloads the page each time the fragment is shown again. Hiding it triggers nothing extra.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) { // 显示刷新
			refresh();
		}
	}

	/** Loads the page shown again. */
	private void refresh() {
		if (webView != null) {
			webView.reload();
		}
	}

	/** The page at url with the title, asked for with the headers (null for none); it reloads each time it is shown again. */
	public static HiddenChangedRefreshFragment newInstance(String url, String title, boolean zoomEnabled, java.util.Map<String, String> headerMap) {
		HiddenChangedRefreshFragment fragment = new HiddenChangedRefreshFragment();
		fragment.pageUrl = url;
		fragment.pageTitle = title;
		fragment.zoomEnabled = zoomEnabled;
		fragment.headerMap = headerMap;
		return fragment;
	}
}
