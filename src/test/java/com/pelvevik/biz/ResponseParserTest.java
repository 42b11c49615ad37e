/*
 * Checks the response parsers the way the request sender drives them, by calling parse with a JSON
 * answer and null as its second argument. The first test reads the fields every answer carries
 * (result code, message, refreshed token) and the items of the answer's "list" array. The second
 * test checks a failing answer. The third keeps a parsed answer under a key with saveCache and has
 * a fresh parser read it back with readCache, as cached requests do.
 */
package com.pelvevik.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvevik.Common.MyApplication;
import com.pelvevik.biz.ResponsePaser.NoticeListResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Parsers filled from the server's JSON the way the sender hands it to them (parse(json, null)):
 * the fields every answer has, a list parser's items, and an answer kept and read back as the
 * cached requests do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ResponseParserTest {

    @Test
    public void listAnswerFillsTheCommonFieldsAndTheItems() throws Exception {
        NoticeListResponse notices = new NoticeListResponse();
        // The answer carries both the common fields and a two-item "list"; the null second
        // argument matches what the sender passes.
        notices.parse(new JSONObject("{\"ResultType\":0,\"Message\":\"成功\",\"RefreshedToken\":\"t2\","
                + "\"list\":[{\"NoticeID\":7,\"Title\":\"入住提醒\"},{\"NoticeID\":8,\"Title\":\"积分到账\"}]}"), null);

        assertTrue(notices.isSuccess());
        assertEquals(0, notices.getCode());
        assertEquals("成功", notices.getMessage());
        assertEquals("t2", notices.getRefreshedToken());
        // Items keep the array's order, so index 1 is the second entry, whose NoticeID 8 is read
        // as a long.
        assertEquals(2, notices.getLetters().size());
        assertEquals(8L, notices.getLetters().get(1).NoticeID);
        assertEquals("积分到账", notices.getLetters().get(1).Title);
    }

    @Test
    public void negativeResultTypeIsNoSuccessAndLeavesNoItems() throws Exception {
        NoticeListResponse notices = new NoticeListResponse();
        // The answer has no "list" key at all, so the parser must cope with the array being
        // absent.
        notices.parse(new JSONObject("{\"ResultType\":-1,\"Message\":\"请先登录\"}"), null);

        assertFalse(notices.isSuccess());
        assertEquals(-1, notices.getCode());
        assertEquals("请先登录", notices.getMessage());
        // The item list is expected to be empty rather than null, and no data object is expected
        // to be set.
        assertTrue(notices.getLetters().isEmpty());
        assertNull(notices.getData());
    }

    @Test
    public void keptAnswerIsReadBackIntoANewParser() throws Exception {
        NoticeListResponse first = new NoticeListResponse();
        first.parse(new JSONObject("{\"ResultType\":0,\"list\":[{\"NoticeID\":9,\"Title\":\"欢迎\"}]}"), null);
        // The answer is kept under "notices-test" so that an unrelated parser instance can load
        // it.
        first.saveCache("notices-test");

        NoticeListResponse second = new NoticeListResponse();
        // readCache on the new parser is expected to return non-null and to fill that parser's own
        // items from what was kept.
        assertTrue(second.readCache("notices-test") != null);
        assertEquals("欢迎", second.getLetters().get(0).Title);
        // A key that was never saved is expected to give null.
        assertNull(new ResponseResult().readCache("nothing-kept"));
    }
}
