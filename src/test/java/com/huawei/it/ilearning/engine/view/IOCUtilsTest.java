/*
 * Checks IOCUtils.inject against a view tree built by hand. Fields marked ViewInject must be set
 * to the views found by id, including a field declared in a superclass. Methods marked OnClick and
 * OnItemLongClick must be attached as listeners. After injecting into a Screen, the test fires
 * clicks and long clicks and compares the calls list, which records events in the order they
 * happen.
 */
package com.huawei.it.ilearning.engine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.engine.view.annotation.event.OnItemLongClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IOCUtilsTest
{
    /**
     * Superclass of Screen that carries its own annotations, so inject must look at inherited
     * fields and methods too.
     */
    public static class Base
    {
        // Two views share id 3; parentId picks the one under view 2.
        @ViewInject(value = 3, parentId = 2)
        TextView inner;
        /**
         * Shared record of handled events, in order, written by both handlers.
         */
        final List<String> calls = new ArrayList<String>();

        // Returns boolean like FactionFragment.onClick; the click listener ignores it.
        @OnClick({ 4, 5 })
        public boolean onClick(View v)
        {
            calls.add("click " + v.getId());
            return true;
        }
    }

    public static class Screen extends Base
    {
        @ViewInject(6)
        ListView list;

        /**
         * Returns true only for position 1, so the test can see the method's result come back
         * through the listener.
         */
        @OnItemLongClick(6)
        public boolean onLongClick(android.widget.AdapterView<?> parent, View view, int position, long id)
        {
            calls.add("long " + position);
            return position == 1;
        }
    }

    /**
     * Sets the id and returns the view with its own type, so a view can be built and given its id
     * in one expression.
     */
    private static <V extends View> V withId(V view, int id)
    {
        view.setId(id);
        return view;
    }

    @Test
    public void fieldsOfTheClassAndItsBaseAreSetAndAnnotatedMethodsHandleTheEvents()
    {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        LinearLayout group = withId(new LinearLayout(context), 2);
        TextView inner = withId(new TextView(context), 3);
        group.addView(inner);
        Button first = withId(new Button(context), 4);
        Button second = withId(new Button(context), 5);
        ListView list = withId(new ListView(context), 6);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        // The stray TextView with id 3 comes first, directly under root and ahead of group. A
        // depth-first search by id from root would reach it before inner, so the assertSame shows
        // that parentId narrows the search.
        for (View v : new View[] { withId(new TextView(context), 3), group, first, second, list })
        {
            root.addView(v);
        }

        Screen screen = new Screen();
        IOCUtils.inject(screen, root);

        assertSame(inner, screen.inner);
        assertSame(list, screen.list);
        first.performClick();
        second.performClick();
        // The listener is called directly with a null view; position 1 yields true.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
        assertEquals(false, list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
        // "click 4" and "click 5" show that the one method received both ids from the OnClick
        // array.
        assertEquals(Arrays.asList("click 4", "click 5", "long 1", "long 0"), screen.calls);
    }
}
