/*
 * Runs each request in two steps. start() runs on the main thread: it calls onBeforeRequest,
 * checks login, the network and the read cache, then submits exchange() to a shared thread pool.
 * exchange() does the POST and fills the parser, then hands the outcome back through deliverAnswer
 * or deliverError, which reach the main thread through onMain. Futures are recorded per Context in
 * a weak map, so cancelRequests can interrupt the requests a screen started. baseUrl, deviceId and
 * ignoreDeviceRisk are static and are read each time a request is built, so a change affects only
 * later requests.
 */
package com.pelvevik.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.pelvevik.Common.AlmenexException;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.ByteUtil;
import com.pelvevik.Common.ImageCache;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.AppHttpHeaderInfo;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Sends the app's server calls (gen-2). A request is a POST of the RequestInfo's params as JSON
 * to {@link #baseUrl} + its path, with the signed header values of {@link AppHttpHeaderInfo}. The
 * answer fills the RequestInfo's parser, and the RequestCallback hears of it on the main thread:
 * onBeforeRequest, then onResponseSuccess (the server answered; the parser says whether it is a
 * success), onResponseAuthChange (HTTP 401: the member's token was refused) or onResponseError
 * (no network, timeout, other HTTP status, unreadable answer), then onFinishRequest.
 */
public class RequestSender {

    /**
     * Where the server is: a setting (system property "pelvevik.baseUrl"), set at run time from
     * the run-environment extra; by default the server on this machine.
     */
    public static String baseUrl = System.getProperty("pelvevik.baseUrl", "http://127.0.0.1:8080");

    /**
     * Set when the user chose to go on although the start screen found the device unsafe; sent
     * as header "IgnoreDeviceRisk: 1".
     */
    public static volatile boolean ignoreDeviceRisk;
    /** The device id once the phone permission is granted; sent as header "DeviceId". */
    public static volatile String deviceId;
    /** Where the phone was last located (AppUtils.saveLocation sets them); 0 before that. */
    public static volatile double latitude, longitude;

    /**
     * Used for both the connect timeout and the read timeout, so each of those phases may wait up
     * to 20 seconds before a SocketTimeoutException becomes onResponseError.
     */
    static final int TIMEOUT_MILLIS = 20000;
    /** The name the captcha image is kept under in ImageCache (the screens read it from there). */
    public static final String CAPTCHA_IMAGE_KEY = "authcode";

    /**
     * A cached pool makes a new thread whenever no idle one exists and has no upper bound, so the
     * number of concurrent sends sets the number of threads.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Keyed weakly by Context, so a screen that never called cancelRequests is not kept reachable
     * by this map. Every access synchronizes on the map, because WeakHashMap is not thread-safe
     * and cancelRequests may run on any thread.
     */
    private static final Map<Context, List<Future<?>>> running = new WeakHashMap<Context, List<Future<?>>>();
    /**
     * Created lazily under the class lock in onMain and bound to the main looper.
     */
    private static Handler mainHandler;

    /**
     * Sends with no target type, so getData() stays the raw obj/list JSON unless the parser itself
     * sets data.
     */
    public static void send(Context context, RequestInfo info) {
        send(context, info, null);
    }

    /**
     * As {@link #send(Context, RequestInfo)}, and the answer's "obj" is read into an instance of
     * {@code dataType}, which the parser's getData() then returns.
     */
    public static void send(Context context, RequestInfo info, Class<?> dataType) {
        // false means the answer is treated as JSON, not as an image.
        start(context, info, dataType, false);
    }

    /**
     * As {@link #send(Context, RequestInfo)}; the answer's getData() is then {@code data} (what the
     * request is about, e.g. the item a delete request removes), for the callbacks to use.
     */
    public static void sendRequestWithData(Context context, RequestInfo info, Object data) {
        // Stored on the RequestInfo; exchange applies it after parsing, so it replaces whatever
        // parse put into data.
        info.answerData = data;
        send(context, info);
    }

    /**
     * For calls that answer an image (the captcha): getData() is the Bitmap, which is also kept
     * in ImageCache as "authcode".
     */
    public static void sendForImage(Context context, RequestInfo info) {
        start(context, info, null, true);
    }

    /**
     * Stops the requests that this context started and that have not answered yet; their
     * callbacks are not called any more.
     */
    public static void cancelRequests(Context context) {
        // The list is removed under the lock before cancelling, so a request started later for the
        // same context gets a fresh list and this call does not cancel it.
        List<Future<?>> futures;
        synchronized (running) {
            futures = running.remove(context);
        }
        if (futures != null) {
            // cancel(true) interrupts the worker. exchange checks the interrupt flag after reading
            // the body and before reporting a generic error, so on those paths a cancelled request
            // does not reach the callbacks.
            for (Future<?> f : futures)
                f.cancel(true);
        }
    }

    static String urlOf(RequestInfo info) {
        // A null path becomes empty, which still gets the joining slash: base "x" with a null path
        // gives "x/".
        String path = info.requestUrl == null ? "" : info.requestUrl;
        if (path.startsWith("http://") || path.startsWith("https://"))
            return path;
        String base = info.useCustomHost && info.customHost != null ? info.customHost : baseUrl;
        // A null base is treated as empty, so a relative path comes out with a leading slash: "a"
        // gives "/a".
        if (base == null)
            base = "";
        // The three cases join with one slash: "x/" + "/y" drops one slash to give "x/y", "x" +
        // "y" inserts one to give "x/y", and the mixed cases concatenate as they are.
        if (base.endsWith("/") && path.startsWith("/"))
            return base + path.substring(1);
        if (!base.endsWith("/") && !path.startsWith("/"))
            return base + "/" + path;
        return base + path;
    }

    /**
     * This key is what ResponseResult.saveCache and readCache use. An explicit cacheKey wins;
     * otherwise the key is the path plus the params' JSON text, so the same call with different
     * params is cached separately.
     */
    static String cacheKeyOf(RequestInfo info) {
        if (info.cacheKey != null)
            return info.cacheKey;
        return info.requestUrl + (info.params != null ? info.params.toString() : "");
    }

    private static void start(final Context context, final RequestInfo info, final Class<?> dataType, final boolean image) {
        // The address is computed on the calling thread, so baseUrl is read when send is called,
        // not when the posted Runnable runs.
        final String url = urlOf(info);
        // Everything inside runs on the main thread, so onBeforeRequest and the early outcomes
        // arrive there, in order, before any worker starts.
        onMain(new Runnable() {
            @Override
            public void run() {
                if (info.listener != null)
                    info.listener.onBeforeRequest(info.requestCode);
                // A request that needs login fails here without touching the network. The parser
                // gets code -1, so isSuccess() is false, plus a message. The listener then hears
                // onResponseAuthChange and onFinishRequest, the same pair a 401 gives.
                if (info.needLogin && !AppUtils.isLogin()) {
                    if (info.callback != null) {
                        info.callback.setCode(-1);
                        info.callback.setMessage("请先登录");
                    }
                    if (info.listener != null) {
                        info.listener.onResponseAuthChange(info.callback, info.requestCode);
                        info.listener.onFinishRequest(info.requestCode);
                    }
                    return;
                }
                // Without a context the network check is skipped and the request is tried anyway.
                // Because this already runs on the main thread, the main-thread deliverError
                // overload is called directly.
                if (context != null && !NetworkUtil.isNetworkAvailable(context)) {
                    deliverError(info, url, new AlmenexException(new IOException("no network"),
                            AlmenexException.ERR_NO_AVAILABLE_NETWORK, info.showDialog));
                    return;
                }
                // Read-cache mode answers from the stored text when readCache can parse it, and
                // reports a 200 success. Image requests never use the cache. On a miss the request
                // goes out, and exchange stores the fresh answer because readCache mode also
                // writes.
                if (!image && info.cacheMode == RequestInfo.cacheType.readCache && info.callback != null
                        && info.callback.readCache(cacheKeyOf(info)) != null) {
                    // This already runs on the main thread, so onMain runs deliverAnswer's
                    // Runnable at once, before start returns.
                    deliverAnswer(info, 200);
                    return;
                }
                Future<?> future = executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        exchange(info, url, dataType, image);
                    }
                });
                // Only requests that have a context are recorded, so only those can be cancelled;
                // the others run to completion.
                if (context != null) {
                    synchronized (running) {
                        List<Future<?>> list = running.get(context);
                        if (list == null) {
                            list = new ArrayList<Future<?>>();
                            running.put(context, list);
                        }
                        // Finished futures are pruned from the end backwards, so removing by index
                        // skips no entries, and a long-lived screen's list does not grow with
                        // every request.
                        for (int i = list.size() - 1; i >= 0; i--) {
                            if (list.get(i).isDone())
                                list.remove(i);
                        }
                        list.add(future);
                    }
                }
            }
        });
    }

    /** Runs on the worker thread: the HTTP exchange and the parsing. */
    private static void exchange(final RequestInfo info, final String url, Class<?> dataType, boolean image) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod("POST");
            // With POST and output enabled, a body is always written; it is "{}" when there are no
            // params.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", image ? "image/*" : "application/json");
            addHeaders(conn);
            // Encoded as UTF-8, which matches the charset named in Content-Type.
            byte[] body = (info.params != null ? info.params.toString() : "{}").getBytes("UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            // The body stream is closed before this call, and getResponseCode then completes the
            // request and reads the status line.
            final int status = conn.getResponseCode();
            // A 401 is handled before the generic status check. The error body is parsed when
            // present, so the parser can carry the server's code and message, and the listener
            // then gets onResponseAuthChange.
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                byte[] bytes = ByteUtil.readAll(conn.getErrorStream());
                if (info.callback != null && bytes.length > 0) {
                    try {
                        info.callback.parse(new JSONObject(new String(bytes, "UTF-8")), dataType);
                    } catch (Exception ignored) {
                        // The refusal itself is what the caller hears of.
                    }
                }
                deliverAnswer(info, status);
                return;
            }
            // Any other status outside 200 to 299 becomes an IOException, which the catch below
            // reports as a generic error with code 0. The error body is read out before throwing.
            if (status < 200 || status >= 300) {
                ByteUtil.readAll(conn.getErrorStream());
                throw new IOException("HTTP " + status + " for " + url);
            }
            byte[] bytes = ByteUtil.readAll(conn.getInputStream());
            // A request cancelled while its body was being read stops here, so no callback fires
            // for it.
            if (Thread.currentThread().isInterrupted())
                return;
            if (image) {
                // decodeByteArray returns null for bytes it cannot decode, and that case is turned
                // into an error instead of a null image.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null)
                    throw new IOException("not an image: " + url);
                // The bitmap replaces any earlier one under CAPTCHA_IMAGE_KEY. Code 0 marks the
                // parser as a success, because there is no JSON to set the code.
                ImageCache.put(CAPTCHA_IMAGE_KEY, bitmap);
                if (info.callback != null) {
                    info.callback.setCode(0);
                    info.callback.setData(bitmap);
                }
            } else {
                // The body must be a JSON object; a top-level array or plain text throws
                // JSONException and reaches onResponseError.
                String text = new String(bytes, "UTF-8");
                if (info.callback != null) {
                    info.callback.parse(new JSONObject(text), dataType);
                    if (info.answerData != null)
                        info.callback.setData(info.answerData);
                    // readCache mode also saves here, so the first successful fetch fills the
                    // cache that the next send will read.
                    if (info.cacheMode == RequestInfo.cacheType.writeCache || info.cacheMode == RequestInfo.cacheType.readCache)
                        info.callback.saveCache(cacheKeyOf(info));
                }
            }
            // Only 2xx statuses reach this point, so the listener hears onResponseSuccess.
            deliverAnswer(info, status);
        } catch (final SocketTimeoutException e) {
            // Timeouts and refused connections get their own error codes; every other failure uses
            // 0.
            deliverError(info, url, e, AlmenexException.ERR_SOKET_TIMEOUT);
        } catch (final ConnectException e) {
            deliverError(info, url, e, AlmenexException.ERR_CONNECT_TIMEOUT);
        } catch (final Exception e) {
            // An exception caused by cancellation, seen as the interrupt flag, is dropped so that
            // cancelled requests stay silent.
            if (!Thread.currentThread().isInterrupted())
                deliverError(info, url, e, 0);
        } finally {
            // Runs on every path, including the 401 return and the cancelled return.
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * A new AppHttpHeaderInfo is made for each request, so header values are taken per request and
     * are not shared between requests.
     */
    private static void addHeaders(HttpURLConnection conn) {
        AppHttpHeaderInfo header = new AppHttpHeaderInfo();
        setHeader(conn, "Token", header.getToken());
        setHeader(conn, "TimeStamp", header.getTimeStamp());
        setHeader(conn, "Source", header.getSource());
        setHeader(conn, "PhoneModel", header.getPhoneModel());
        setHeader(conn, "SignData", header.getSignData());
        setHeader(conn, "DeviceId", deviceId);
        // Sent only when the flag is set; the header's absence means the flag is off.
        if (ignoreDeviceRisk)
            conn.setRequestProperty("IgnoreDeviceRisk", "1");
    }

    private static void setHeader(HttpURLConnection conn, String name, String value) {
        // A null value leaves the header out instead of sending an empty one.
        if (value != null)
            conn.setRequestProperty(name, value);
    }

    /**
     * Maps the status to the outcome. 401 goes to onResponseAuthChange; anything else (a 2xx, or
     * the 200 used for a cache hit) goes to onResponseSuccess. Without a listener nothing is
     * reported.
     */
    private static void deliverAnswer(final RequestInfo info, final int status) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (info.listener != null) {
                    if (status == HttpURLConnection.HTTP_UNAUTHORIZED)
                        info.listener.onResponseAuthChange(info.callback, info.requestCode);
                    else
                        info.listener.onResponseSuccess(info.callback, info.requestCode);
                    info.listener.onFinishRequest(info.requestCode);
                }
            }
        });
    }

    /**
     * The worker-thread overload: it wraps the cause only once it is on the main thread. The other
     * overload expects to be on the main thread already, as the network check in start is.
     */
    private static void deliverError(final RequestInfo info, final String url, final Exception cause, final int errCode) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // Built here: with showDialog it tells the user at once, which needs the main thread.
                deliverError(info, url, new AlmenexException(cause, errCode, info.showDialog));
            }
        });
    }

    /** On the main thread. */
    private static void deliverError(RequestInfo info, String url, AlmenexException error) {
        if (info.listener != null) {
            info.listener.onResponseError(error, url, info.requestCode);
            info.listener.onFinishRequest(info.requestCode);
        }
    }

    /**
     * Runs at once when already on the main thread, which keeps the callback order in start
     * synchronous. Otherwise it posts to the main looper, so callbacks from the worker run after
     * the current main-thread work.
     */
    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
            return;
        }
        // The class lock only guards the lazy creation of mainHandler; Handler.post itself may be
        // called from any thread.
        synchronized (RequestSender.class) {
            if (mainHandler == null)
                mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }
}
