/*
 * Full-screen dialog that asks whether to play a video when the device is not on Wi‑Fi. Its cancel
 * button dismisses the dialog, and its OK button runs the caller's listener. fetchFileSize sends a
 * HEAD request on a background thread and caches the file's length in megabytes, keyed by URL.
 * initContentView reads that cache for the URL set by showWithUrl and shows the size, or a generic
 * message when nothing is cached. The size can only appear if fetchFileSize has finished before
 * the view is built.
 */
package com.almenex.home.advdialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.Common.NetworkUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.util.Logger;
import com.almenex.widget.dialogfragment.BaseFullDialogFragment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 首页弹窗-启动页视频播放
 */
public class HomeNoneWifiPlayDialog extends BaseFullDialogFragment {

    /**
     * Supplied through newInstance and attached as-is to the OK button.
     */
    private View.OnClickListener okListener;
    private TextView sizeTextView;

    /**
     * Maps a URL to its size in megabytes; worker threads write to it and the UI thread reads it,
     * so a concurrent map is used.
     */
    private Map<String, Float> fileSizeCache = new ConcurrentHashMap<>();
    /**
     * URLs whose size request is still running, checked so that the same URL is not fetched twice
     * at the same time.
     */
    private Vector<String> pendingUrls = new Vector<>();

    public static HomeNoneWifiPlayDialog newInstance(View.OnClickListener l) {
        HomeNoneWifiPlayDialog dialog = new HomeNoneWifiPlayDialog();
        dialog.okListener = l;
        // fullScreen is inherited from the base dialog and is set before showing.
        dialog.fullScreen = true;
        return dialog;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fm_home_nonewifi_diaolog_layout;
    }

    @Override
    public void initContentView(View view, LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        // rootView and closeContainer come from the base class; here the base close container is
        // hidden and the backdrop is tinted.
        rootView.setBackgroundColor(getResources().getColor(R.color.black6));
        closeContainer.setVisibility(View.GONE);
        sizeTextView = (TextView) view.findViewById(R.id.home_nonewifi_tv);
        view.findViewById(R.id.home_nonewifi_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        view.findViewById(R.id.home_nonewifi_ok_btn).setOnClickListener(okListener);
        if (sizeTextView != null) {
            // A cached size under 0.1 MB leaves the layout's own text unchanged. For example,
            // 1572864 bytes is cached as 1.5 and shown as "1.5M".
            if (fileSizeCache.get(url) != null) {
                double fileSize = fileSizeCache.get(url);
                if (fileSize >= 0.1) {
                    sizeTextView.setText(getString(R.string.str_553, sizeFormat.format(fileSize) + "M"));
                }
            } else {
                sizeTextView.setText(getString(R.string.str_552));
            }
        }
    }

    @Override
    public View createContentView() {
        return null;
    }

    /**
     * Shared by showWithUrl and fetchFileSize, so the most recent call of either one decides which
     * URL the dialog reads.
     */
    private String url;

    public void showWithUrl(FragmentManager fm, String tag, String url) {
        this.url = url;
        show(fm.beginTransaction(), tag);
    }

    /**
     * Keeps at most one decimal and drops a trailing zero: 50.0 becomes "50" and 2.25 becomes
     * "2.2" (half-even rounding).
     */
    private DecimalFormat sizeFormat = new DecimalFormat("#.#");

    public void fetchFileSize(Context context, String u) {
        // Also sets the field that initContentView later looks up.
        url = u;
        if (NetworkUtils.isNetworkAvailable(context) && !StringUtil.isEmpty(url)) {
            // 已缓存或正在请求中则不再重复请求
            if (fileSizeCache.get(url) != null || isUrlPending(u)) {
                return;
            }

            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Copies the field once, so the whole request, cache write and cleanup use the
                    // same URL even if the field changes.
                    String url_tmp = url;
                    URL u = null;
                    try {
                        u = new URL(url_tmp);
                        // Added only after the URL parses, so a malformed URL is never marked as
                        // pending.
                        pendingUrls.add(url_tmp);
                        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                        //设置地址连接时间
                        conn.setConnectTimeout(3000);
                        conn.setReadTimeout(3000);
                        // HEAD returns only the headers, which is all that is needed to read the
                        // content length.
                        conn.setRequestMethod("HEAD");
                        //这方法请求可以理解为格式如 Accept-Encoding：identity
                        conn.setRequestProperty("Accept-Encoding", "identity");
                        conn.connect();
                        //注意，conn.getContentLength()得到的单位是字节
                        float size = conn.getContentLength();
                        //限定只处理合法的文件长度(长度不为负,并且小于100M)
                        if (size > 0 && size < 100000000) {
                            // Converts bytes to megabytes: 52428800 bytes becomes 50.0. Lengths
                            // outside the range checked above are not cached.
                            fileSizeCache.put(url_tmp, size / 1024 / 1024);
                            pendingUrls.remove(url_tmp);
                        }
                        conn.disconnect();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (SocketTimeoutException e) {
                        Logger.log("SocketTimeoutException" , "SocketTimeoutException" + e.getMessage());
                    } catch (IOException e) {
                        Logger.log("IOException" , "IOException" + e.getMessage());
                    } catch (Exception e) {
                        Logger.log("Exception" , "Exception" + e.getMessage());
                    } finally {
                        // The URL is removed even after a failure, so a later call to
                        // fetchFileSize can try it again.
                        if (pendingUrls != null && pendingUrls.size() > 0) {
                            pendingUrls.remove(url_tmp);
                        }
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * A linear scan of the pending list; an empty or null URL is never treated as pending.
     */
    private boolean isUrlPending(String u) {
        if (StringUtil.isEmpty(u)) {
            return false;
        }
        for (int i = 0; i < pendingUrls.size(); i++) {
            String pending = pendingUrls.get(i);
            if (u.equals(pending)) {
                return true;
            }
        }
        return false;
    }
}
