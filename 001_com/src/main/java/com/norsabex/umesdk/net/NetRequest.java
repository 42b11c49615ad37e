/*
 * Runs one POST per request call on a new thread and reports to the caller's Handler, so the
 * caller never blocks. The body is built on the calling thread from Global, PreferenceData and the
 * Bundle's "rparams" bean. The worker sends it and reads the whole reply, and readAnswer turns the
 * reply into Bundle entries, with its "data" parsed by Gson into the class named by s2cClassName.
 * When a handler is given, every outcome, failures included, sends exactly one Message carrying
 * "requestid". Resp.NETWORK_FAIL is shared static state that the worker writes.
 */
package com.norsabex.umesdk.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norsabex.umesdk.busz.Resp;
import com.norsabex.umesdk.helper.Global;
import com.norsabex.umesdk.helper.PreferenceData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one SDK interface call to Global.base_url + request name on a worker thread: a JSON body
 * {pid, urltype, key, appid, userid, sid, cuuid, version, channel, rparams}. The answer
 * {pret, perror, pmessage, response_data: {perrcode, pmessage, data}} goes to the handler as what 1,
 * its data (parsed into the s2c class) under response_data/"data"; what 2 when the server cannot be
 * reached, 3 for an HTTP error status, 7 (json_return -1) when the answer cannot be read.
 */
public class NetRequest
{
    /**
     * Used for both connect and read, so a silent server ends as what 2 once either timeout
     * passes; the timeout exceptions are IOExceptions.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Appended to Global.getBase_url() with nothing in between.
     */
    private final String requestName;

    private final String requestId;

    private final int urlType;

    private final String key;

    /**
     * A fully qualified name, loaded with Class.forName for each answer. Null skips parsing of the
     * "data" element.
     */
    private final String s2cClassName;

    private final Gson gson = new GsonBuilder().create();

    public NetRequest(String requestName, String requestId, int urlType, String key, String s2cClassName)
    {
        this.requestName = requestName;
        this.requestId = requestId;
        this.urlType = urlType;
        this.key = key;
        this.s2cClassName = s2cClassName;
    }

    /**
     * @param params    the request's Bundle, its bean under "rparams"
     * @param handler   gets the answer
     * @param requestid put into the answer as "requestid"
     */
    public void request(final Bundle params, final Handler handler, final int requestid)
    {
        // Built here, before the thread starts, so the Global values and the bean are read at call
        // time. Later changes to the Bundle do not reach the body.
        final String body = buildBody(params);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Every message carries requestid, so one handler can tell concurrent requests
                // apart.
                Bundle data = new Bundle();
                data.putInt("requestid", requestid);
                int what;
                String answer = null;
                try
                {
                    HttpURLConnection conn = (HttpURLConnection) new URL(Global.getBase_url() + requestName).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.getBytes("UTF-8"));
                    out.close();
                    // getResponseCode waits for the status line. Any status other than 200 becomes
                    // what 3, and no body is read.
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK)
                    {
                        answer = read(conn.getInputStream());
                        what = 1;
                    } else
                    {
                        what = 3;
                    }
                    conn.disconnect();
                    // Any server that was reached clears the shared failure flag, even one that
                    // answered with an error status.
                    Resp.NETWORK_FAIL = false;
                } catch (IOException e)
                {
                    // IOException covers unreachable hosts, timeouts and broken streams alike. The
                    // Bundle then holds only requestid.
                    Resp.NETWORK_FAIL = true;
                    what = 2;
                }
                if (what == 1)
                {
                    try
                    {
                        // Any parse problem throws here: text that is not JSON, JSON that is not
                        // an object, or a pret that is not a number. The message then becomes what
                        // 7 with json_return -1, and the Bundle may still hold the keys read
                        // before the failure.
                        readAnswer(answer, data);
                        data.putInt("json_return", 0);
                    } catch (Exception e)
                    {
                        data.putInt("json_return", -1);
                        what = 7;
                    }
                }
                // Without a handler the request still runs, but its result is dropped.
                if (handler != null)
                {
                    // obtainMessage binds the message to the handler, so sendToTarget delivers it
                    // on the handler's thread rather than on this worker.
                    Message msg = handler.obtainMessage(what);
                    msg.setData(data);
                    msg.sendToTarget();
                }
            }
        }).start();
    }

    private String buildBody(Bundle params)
    {
        JsonObject json = new JsonObject();
        json.addProperty("pid", requestId);
        json.addProperty("urltype", urlType);
        json.addProperty("key", key);
        json.addProperty("appid", Global.get_id());
        json.addProperty("userid", Global.get_userId());
        json.addProperty("sid", Global.getSid());
        json.addProperty("cuuid", PreferenceData.getMQCString(PreferenceData.CLIENT_UUID, ""));
        json.addProperty("version", Global.VERSION_CODE);
        json.addProperty("channel", Global.CHANNEL_CODE);
        // The rparams key is left out entirely when the Bundle or its bean is missing, so the
        // server sees no key rather than a JSON null.
        Serializable bean = params == null ? null : params.getSerializable("rparams");
        if (bean != null)
        {
            // Gson serialises the bean by its fields, so the JSON keys are the bean's field names.
            json.add("rparams", gson.toJsonTree(bean));
        }
        return json.toString();
    }

    /**
     * The top-level pret, perror and pmessage always land in the Bundle, as 0 or null when absent.
     * response_data becomes a nested Bundle only when it is a JSON object.
     */
    private void readAnswer(String answer, Bundle data) throws ClassNotFoundException
    {
        JsonObject json = new JsonParser().parse(answer).getAsJsonObject();
        data.putInt("pret", optInt(json, "pret"));
        data.putInt("perror", optInt(json, "perror"));
        data.putString("pmessage", optString(json, "pmessage"));
        JsonElement responseData = json.get("response_data");
        if (responseData != null && responseData.isJsonObject())
        {
            JsonObject respJson = responseData.getAsJsonObject();
            Bundle resp = new Bundle();
            resp.putInt("perrcode", optInt(respJson, "perrcode"));
            resp.putString("pmessage", optString(respJson, "pmessage"));
            JsonElement s2c = respJson.get("data");
            // A null or missing data leaves no "data" key in the nested Bundle, so the receiver
            // must handle its absence.
            if (s2c != null && !s2c.isJsonNull() && s2cClassName != null)
            {
                // The parsed object is cast to Serializable so it fits in the Bundle. A class that
                // cannot be found or is not Serializable fails the whole answer as what 7.
                resp.putSerializable("data", (Serializable) gson.fromJson(s2c, Class.forName(s2cClassName)));
            }
            data.putBundle("response_data", resp);
        }
    }

    /**
     * An absent or JSON-null value reads as 0. A value that is not numeric throws and fails the
     * answer.
     */
    private static int optInt(JsonObject json, String name)
    {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String optString(JsonObject json, String name)
    {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /**
     * Reads to the end of the stream in 4 KB chunks and decodes the bytes as UTF-8 only at the
     * end, so multi-byte characters split across chunks stay intact.
     */
    private static String read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1)
        {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
