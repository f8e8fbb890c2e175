/*
 * Injects views, resources and event listeners into an object by reflection over its annotations.
 * The public overloads only pick the handler and the root view, then reach the four-argument
 * inject. That method walks the handler's class chain, fills the fields, and then turns each
 * event-annotated method into a dynamic proxy listener set on the views it names. find resolves
 * ids under the root, and listener builds the proxy. EVENTS pairs each annotation with its
 * listener type. The annotated views must already be in the hierarchy under the root when inject
 * runs.
 */
package com.huawei.it.ilearning.engine.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

import com.huawei.it.ilearning.engine.util.LogUtils;
import com.huawei.it.ilearning.engine.view.annotation.ResInject;
import com.huawei.it.ilearning.engine.view.annotation.ViewInject;
import com.huawei.it.ilearning.engine.view.annotation.event.OnChildClick;
import com.huawei.it.ilearning.engine.view.annotation.event.OnClick;
import com.huawei.it.ilearning.engine.view.annotation.event.OnCompoundButtonCheckedChange;
import com.huawei.it.ilearning.engine.view.annotation.event.OnItemClick;
import com.huawei.it.ilearning.engine.view.annotation.event.OnItemLongClick;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Fills annotated fields with views and resources, and binds annotated methods to view events.
 */
public final class IOCUtils
{
    // Each event annotation with the listener it sets through the view's "set" + listener name.
    private static final Class<?>[][] EVENTS = {
            { OnClick.class, View.OnClickListener.class },
            { OnItemClick.class, AdapterView.OnItemClickListener.class },
            { OnItemLongClick.class, AdapterView.OnItemLongClickListener.class },
            { OnChildClick.class, ExpandableListView.OnChildClickListener.class },
            { OnCompoundButtonCheckedChange.class, CompoundButton.OnCheckedChangeListener.class } };

    private IOCUtils()
    {
    }

    public static void inject(Activity activity)
    {
        // The decor view is the root so that every view in the activity's window can be found.
        inject(activity, activity.getWindow().getDecorView(), false);
    }

    public static void inject(View view)
    {
        inject(view, view, false);
    }

    public static void inject(Object handler, View root)
    {
        inject(handler, root, false);
    }

    /**
     * Sets the @ViewInject and @ResInject fields of handler, its superclasses included, from the
     * views under root, and makes the views that event annotations name call the annotated
     * methods; a listener that returns boolean gets the method's boolean result. With isFieldAsId,
     * a View field without annotation takes the view whose id has the field's name.
     */
    @SuppressWarnings("unchecked")
    public static void inject(Object handler, View root, boolean isFieldAsId)
    {
        Context context = root.getContext();
        // Climbing stops at the first class whose name starts with android. or java., so the
        // fields and methods of framework superclasses are never scanned.
        for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android.")
                && !c.getName().startsWith("java."); c = c.getSuperclass())
        {
            for (Field f : c.getDeclaredFields())
            {
                ViewInject view = f.getAnnotation(ViewInject.class);
                ResInject res = f.getAnnotation(ResInject.class);
                Object value = null;
                if (view != null)
                {
                    // A parentId of 0 searches from the root; otherwise the parent is looked up
                    // first and the id is searched only inside it.
                    value = find(root, view.value(), view.parentId());
                }
                else if (res != null)
                {
                    value = ResLoader.loadRes(res.type(), context, res.id());
                }
                else if (isFieldAsId && View.class.isAssignableFrom(f.getType()))
                {
                    // getIdentifier returns 0 when no id has the field's name; find then yields
                    // null and the field keeps its value.
                    value = find(root, context.getResources().getIdentifier(f.getName(), "id", context.getPackageName()), 0);
                }
                try
                {
                    // A null value never overwrites a field, so a missing view or resource leaves
                    // the field as it was rather than clearing it.
                    if (value != null)
                    {
                        f.setAccessible(true);
                        f.set(handler, value);
                    }
                }
                catch (IllegalAccessException | IllegalArgumentException e)
                {
                    LogUtils.e("cannot inject " + f, e);
                }
            }
            for (Method m : c.getDeclaredMethods())
            {
                for (Class<?>[] event : EVENTS)
                {
                    // Every method is checked against all five event kinds, so one method may
                    // carry several event annotations and be bound to each of them.
                    Annotation a = m.getAnnotation((Class<? extends Annotation>) event[0]);
                    try
                    {
                        // The ids are read reflectively through value() because the five
                        // annotation types share no common interface.
                        int[] ids = a == null ? new int[0] : (int[]) a.annotationType().getMethod("value").invoke(a);
                        for (int id : ids)
                        {
                            View v = find(root, id, 0);
                            if (v != null)
                            {
                                // The setter name is built from the listener's simple name, for
                                // example "set" + "OnClickListener"; if the view class has no such
                                // public method, the NoSuchMethodException is logged and binding
                                // moves on to the next event.
                                v.getClass().getMethod("set" + event[1].getSimpleName(), event[1]).invoke(v,
                                        listener(event[1], handler, m));
                            }
                        }
                    }
                    catch (ReflectiveOperationException e)
                    {
                        LogUtils.e("cannot bind " + m, e);
                    }
                }
            }
        }
    }

    private static View find(View root, int id, int parentId)
    {
        View parent = parentId == 0 ? root : root.findViewById(parentId);
        // An id of 0 or a missing parent gives null, which the callers treat as nothing to inject
        // or bind.
        return id == 0 || parent == null ? null : parent.findViewById(id);
    }

    private static Object listener(Class<?> type, final Object handler, final Method method)
    {
        method.setAccessible(true);
        // Object methods such as equals, hashCode and toString are answered by the Method object
        // itself, so two proxies built for the same method compare equal.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, called, args) -> {
            if (called.getDeclaringClass() == Object.class)
            {
                // equals, hashCode and toString answer for the handler's method.
                return called.invoke(method, args);
            }
            Object result;
            try
            {
                // The listener's arguments are passed unchanged, so the handler method must take
                // the same parameters, for example (AdapterView, View, int, long) for an item
                // click.
                result = method.invoke(handler, args);
            }
            catch (InvocationTargetException e)
            {
                // Unwrapping the cause makes the handler's own exception reach whoever fired the
                // event, instead of the reflection wrapper.
                throw e.getCause();
            }
            // A void handler method returns null, which becomes false, so with such a method a
            // long click or child click is reported as not handled.
            return called.getReturnType() == boolean.class ? Boolean.TRUE.equals(result) : null;
        });
    }
}
