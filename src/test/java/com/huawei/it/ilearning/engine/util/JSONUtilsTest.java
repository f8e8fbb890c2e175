/*
 * Tests how result JSON is read and written through EntityCallbackListener and JSONUtils. A
 * result's text is parsed into a ResultEntity, and its items text is read as a typed list that
 * holds nested Comment objects. That list is then written back and read again. Text with a
 * mistyped value, or text that is cut short, must come back with the format-error flag. The helper
 * complete passes the text to the listener's two-argument onComplete and keeps whatever reaches
 * the one-argument override.
 */
package com.huawei.it.ilearning.engine.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.it.ilearning.sales.biz.vo.Comment;

import huawei.ilearning.net.http.listener.EntityCallbackListener;
import huawei.ilearning.service.app.entity.ResultEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilsTest
{
    /**
     * Entity with public fields and no accessors, read through getList and written by toJSON.
     */
    public static class Topic
    {
        public String title;
        public List<Comment> comments;
    }

    private static ResultEntity complete(String json)
    {
        // A one-element array lets the anonymous listener store the entity. It is read right after
        // the call, so the override must be reached before onComplete(int, String) returns, or
        // complete returns null.
        final ResultEntity[] got = new ResultEntity[1];
        new EntityCallbackListener()
        {
            @Override
            public void onComplete(ResultEntity re)
            {
                got[0] = re;
            }
        }.onComplete(1, json);
        return got[0];
    }

    @Test
    public void aResultWithANestedListOfGetterSetterEntitiesIsReadAndSurvivesARoundTrip() throws Exception
    {
        // "items" is an array but a String field: it keeps the JSON text, parsed again by getList.
        ResultEntity re = complete("{\"flag\":1,\"flagMsg\":\"ok\",\"totalPage\":\"3\",\"items\":[{\"title\":\"t\","
                + "\"comments\":[{\"id\":7,\"content\":\"first\"},{\"id\":8,\"content\":\"second\",\"rating\":4.0}]}]}");
        assertEquals(1, re.flag);
        // totalPage arrives as the string "3" yet reads as the number 3.
        assertEquals(3, re.totalPage);
        Topic topic = re.getList(Topic.class).get(0);
        assertEquals("t", topic.title);
        // Comment is @MoonEntity(methodRule = true): its private fields are reached through setters.
        assertEquals(Arrays.asList(7, 8), Arrays.asList(topic.comments.get(0).getId(), topic.comments.get(1).getId()));
        assertEquals("second", topic.comments.get(1).getContent());
        // The JSON value 4.0 reads back through getRating as 4.
        assertEquals(4, topic.comments.get(1).getRating());

        // The cache services write items as JSON text inside the JSON of the result.
        ResultEntity cached = new ResultEntity();
        cached.flag = 1;
        // items is set to the JSON text of the list, so the outer toJSON embeds it as a string.
        cached.items = JSONUtils.toJSON(new ArrayList<Topic>(Arrays.asList(topic)));
        ResultEntity back = complete(JSONUtils.toJSON(cached));
        assertEquals("second", back.getList(Topic.class).get(0).comments.get(1).getContent());
        // flagMsg was never set on cached, so it is absent after the round trip.
        assertNull(back.flagMsg);
    }

    @Test
    public void aValueOfTheWrongKindIsAFormatError()
    {
        // EntityCallbackListener turns the JSONException into flag 10.
        assertEquals(ResultEntity.JSON_FORMAT_ERROR, complete("{\"flag\":\"high\"}").flag);
        // Text cut short after the first member fails the same way as a mistyped value.
        assertEquals(ResultEntity.JSON_FORMAT_ERROR, complete("{\"flag\":1,").flag);
    }
}
