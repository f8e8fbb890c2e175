/*
 * Parses a left-menu count reply through JSONParserUtil into UpdateListNum objects. It checks that
 * each field arrives as a string, whether the JSON held a string or a number.
 */
package com.huawei.it.ilearning.sales.util;

import static org.junit.Assert.assertEquals;

import com.huawei.it.ilearning.sales.biz.vo.ret.UpdateListNum;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class LeftMenuCountsTest
{
    @Test
    public void newAndUpdatedCountsOfTheLeftMenuParseThroughTheSetters() throws Exception
    {
        // The reply of getOrUpdateListV2 as UserBizImpl hands it to JSONParserUtil.
        Map<String, Object> map = JSONParserUtil.parseILearningItem(UpdateListNum.class,
                "{flag:'1', flagMsg:'', items:[{courseOrArea:'2', type:'0', num:3},"
                + " {courseOrArea:'1', type:'2', num:'1'}]}", "items");

        List<?> items = (List<?>) map.get("items");
        UpdateListNum topic = (UpdateListNum) items.get(0);
        assertEquals("2", topic.getCourseOrArea());
        assertEquals("0", topic.getType());
        // num was the JSON number 3 in the first item, yet getNum returns the string "3".
        assertEquals("3", topic.getNum());
        assertEquals("2", ((UpdateListNum) items.get(1)).getType());
    }
}
