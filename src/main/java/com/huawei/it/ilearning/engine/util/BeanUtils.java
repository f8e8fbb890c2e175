/*
 * Maps between entities and data. cursonToBean builds or fills an entity from a Cursor's current
 * row: TableUtils says which fields are stored and their column names, and read picks the Cursor
 * getter for each field type. beanToMap collects the non-null public instance fields of any object
 * into a map keyed by field name. A column missing from the row leaves its field untouched, and a
 * NULL column does the same for a primitive field.
 */
package com.huawei.it.ilearning.engine.util;

import android.database.Cursor;

import com.huawei.it.ilearning.engine.db.annotation.Foreign;
import com.huawei.it.ilearning.engine.db.sqlite.TableUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class BeanUtils
{
    private BeanUtils()
    {
    }

    public static <T> T cursonToBean(Cursor cursor, Class<T> type)
    {
        try
        {
            // Needs a no-argument constructor, which may be private; a missing or failing
            // constructor surfaces as IllegalArgumentException.
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return cursonToBean(cursor, constructor.newInstance());
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException("cannot create " + type.getName(), e);
        }
    }

    /**
     * Sets each stored field of bean (see TableUtils) from the cursor's current row, where the row
     * has its column; @Foreign fields are left to CursorUtils.
     */
    public static <T> T cursonToBean(Cursor cursor, T bean)
    {
        for (Field f : TableUtils.columns(bean.getClass()))
        {
            // getColumnIndex gives -1 when the query did not select this column, so such fields
            // keep their values.
            int i = cursor.getColumnIndex(TableUtils.columnName(f));
            if (i < 0 || f.isAnnotationPresent(Foreign.class))
            {
                continue;
            }
            Object value = read(cursor, i, f.getType());
            try
            {
                // A NULL column read as null cannot go into a primitive, so the field keeps its
                // value, while a boxed or String field is set to null.
                if (value != null || !f.getType().isPrimitive())
                {
                    f.set(bean, value);
                }
            }
            catch (IllegalAccessException e)
            {
                // TableUtils made the field accessible.
                throw new IllegalStateException(e);
            }
        }
        return bean;
    }

    public static Map<String, Object> beanToMap(Object bean) throws Exception
    {
        return beanToMap(bean, null);
    }

    /**
     * The non-null public fields of bean named in keys, or all of them when keys is null.
     */
    public static Map<String, Object> beanToMap(Object bean, String[] keys) throws Exception
    {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Field f : bean.getClass().getFields())
        {
            // keys are compared with field names; getFields also returns inherited public fields.
            // With keys {"name"} and fields name="a", age=3, the result is {name=a}.
            if (!Modifier.isStatic(f.getModifiers()) && (keys == null || Arrays.asList(keys).contains(f.getName())))
            {
                Object value = f.get(bean);
                if (value != null)
                {
                    map.put(f.getName(), value);
                }
            }
        }
        return map;
    }

    private static Object read(Cursor c, int i, Class<?> t)
    {
        // NULL is checked first, so the typed getters below never see it.
        if (c.isNull(i))
        {
            return null;
        }
        if (t == String.class)
        {
            return c.getString(i);
        }
        if (t == int.class || t == Integer.class)
        {
            return c.getInt(i);
        }
        if (t == long.class || t == Long.class)
        {
            return c.getLong(i);
        }
        if (t == double.class || t == Double.class)
        {
            return c.getDouble(i);
        }
        if (t == float.class || t == Float.class)
        {
            return c.getFloat(i);
        }
        if (t == boolean.class || t == Boolean.class)
        {
            // Booleans are stored as integers, so any nonzero value reads as true.
            return c.getInt(i) != 0;
        }
        if (t == short.class || t == Short.class)
        {
            return c.getShort(i);
        }
        if (t == byte.class || t == Byte.class)
        {
            // Bytes are read through getInt and a narrowing cast, so 300 reads as 44.
            return (byte) c.getInt(i);
        }
        // Of the stored simple types only char and Character reach this point. The value is the
        // first character of the text, or null for empty text, which leaves a char field
        // unchanged.
        String s = c.getString(i);
        return s.isEmpty() ? null : s.charAt(0);
    }
}
