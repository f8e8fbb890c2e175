/*
 * Builds a BaseMsg from a paged JSON reply and passes it through Java serialization, as a
 * broadcast extra would. It checks that the status and paging fields survive and that the item
 * array comes back null.
 */
package com.huawei.it.ilearning.sales.biz.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BaseMsgTest
{
    @Test
    public void pagingOfAReplyTravelsInTheBroadcastWithoutItsItems() throws Exception
    {
        BaseMsg bm = new BaseMsg(new JSONObject("{flag:1, flagMsg:'ok', currentPage:2, pageSize:10,"
                + " totalPage:5, hasCircle:1, items:[{id:7},{id:8}]}"));
        // The two items are present before serialization, so their absence afterwards comes from
        // the round trip.
        assertEquals(2, bm.getJsonArr().length());

        // The lists put the BaseMsg into their broadcast as a Serializable extra.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(bm);
        BaseMsg got = (BaseMsg) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals(1, got.getCode());
        assertEquals("ok", got.getMessage());
        assertEquals(2, got.getCurrentPage());
        assertEquals(10, got.getPageSize());
        assertEquals(5, got.getPageTotal());
        assertEquals(1, got.hasCircle);
        // Only the status and paging fields cross; a receiver cannot get the items from the
        // broadcast.
        assertNull(got.getJsonArr());
    }
}
