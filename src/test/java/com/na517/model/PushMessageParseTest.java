/*
 * Parses one ticket notice JSON straight into TicketMsg with fastjson and checks every field the
 * payload carries.
 */
package com.na517.model;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.na517.model.response.TicketMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A ticket notice as the push receiver turns its payload into a message. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageParseTest {

    @Test
    public void ticketNoticeBindsItsJsonNames() {
        String data = "{\"NotifyMsgType\":3,\"NotifyID\":\"n1\",\"Type\":2,\"Voyage\":\"北京-上海\","
                + "\"DepTime\":\"2026-12-15 08:00\",\"Id\":\"A100\",\"Status\":4}";

        TicketMsg msg = JSON.parseObject(data, TicketMsg.class);

        assertEquals(BaseMsg.MSG_TICKET, msg.notifyMsgType);
        assertEquals("n1", msg.notifyID);
        assertEquals(TicketMsg.TYPE_PLATFORM, msg.type);
        assertEquals("北京-上海", msg.voyage);
        // Here the JSON names differ from the field names: DepTime fills takeoffTime, Id fills
        // orderId and Status fills orderStatus. The assertions show the binding maps them.
        assertEquals("2026-12-15 08:00", msg.takeoffTime);
        assertEquals("A100", msg.orderId);
        assertEquals(4, msg.orderStatus);
    }
}
