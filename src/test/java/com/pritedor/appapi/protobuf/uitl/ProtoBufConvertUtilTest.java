/*
 * Builds a protobuf-encoded API answer byte by byte and checks that
 * ProtoBufConvertUtil.getResponse decodes it into the wash-supply result class and serializes that
 * as JSON. Each key byte is the field number shifted left three bits, OR'd with the wire type: 0
 * for a varint, 2 for a length-prefixed value. Fields the bytes leave out show up either as null
 * or as their declared default text.
 */
package com.pritedor.appapi.protobuf.uitl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pritedor.appapi.protobuf.bean.washsupply.WashSupplyApiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/**
 * Protobuf answers of the app API turned into JSON: fields are numbered in declaration order
 * (ApiResult's first), a text the answer leaves out gets its @DecodeDefault.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtoBufConvertUtilTest {

    @Test
    public void decodesAnAnswerAndFillsDefaults() throws Exception {
        ByteArrayOutputStream obj = new ByteArrayOutputStream();
        text(obj, 1, "要一次性用品吗"); // WashSupplyResponse.title
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // Key 1<<3 is 8, meaning field 1 with wire type varint, followed by the value byte 0.
        answer.write(1 << 3); // resultType = 0 (varint)
        answer.write(0);
        text(answer, 2, "ok"); // message
        // 6<<3|2 is 50. The nested message follows after a one-byte length, here 23: one key byte,
        // one length byte and 21 bytes for the seven three-byte UTF-8 characters of the title.
        answer.write(6 << 3 | 2); // obj
        answer.write(obj.size());
        answer.write(obj.toByteArray());
        answer.write(0); // flag: not compressed

        String json = ProtoBufConvertUtil.getResponse("/client/hotel/washSupply/", answer.toByteArray(),
                WashSupplyApiResult.class);

        JSONObject result = JSON.parseObject(json);
        assertEquals(0, result.getIntValue("resultType"));
        assertEquals("ok", result.getString("message"));
        // moreInfo is never written and stays null, while content, also absent, must come back as
        // its default text.
        assertNull(result.getString("moreInfo"));
        JSONObject washSupply = result.getJSONObject("obj");
        assertEquals("要一次性用品吗", washSupply.getString("title"));
        assertEquals("为响应%s政府绿色消费倡导，酒店将不再主动提供牙刷、梳子等一次性日用品。如有需要请在此选择，办理入住时在前台领取",
                washSupply.getString("content"));
    }

    /**
     * Writes key, length and UTF-8 bytes. The length goes out as a single byte, so a value must
     * stay under 128 bytes to remain a valid one-byte varint.
     */
    private static void text(ByteArrayOutputStream out, int field, String value) throws Exception {
        byte[] bytes = value.getBytes("UTF-8");
        out.write(field << 3 | 2);
        out.write(bytes.length);
        out.write(bytes);
    }
}
