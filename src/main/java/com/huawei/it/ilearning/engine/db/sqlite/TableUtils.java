package com.huawei.it.ilearning.engine.db.sqlite;

import com.huawei.it.ilearning.engine.db.annotation.Column;
import com.huawei.it.ilearning.engine.db.annotation.Foreign;
import com.huawei.it.ilearning.engine.db.annotation.Table;
import com.huawei.it.ilearning.engine.db.annotation.Transient;
import com.huawei.mjet.datastorage.db.annotation.Id;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * How an entity class maps to a table. The stored fields are those of the class and its superclasses
 * that are neither static nor @Transient and hold a String, a primitive or its box, or, for
 * @Foreign, an entity. The primary key is the field marked @Id, else the field named "id".
 */
public final class TableUtils
{
    private static final List<Class<?>> SIMPLE = Arrays.<Class<?>>asList(String.class, int.class, Integer.class,
            long.class, Long.class, double.class, Double.class, float.class, Float.class, boolean.class,
            Boolean.class, short.class, Short.class, byte.class, Byte.class, char.class, Character.class);
    /**
     * fields() is cached per class. Two threads may both build the same entry, and the last put
     * wins.
     */
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<Class<?>, List<Field>>();

    private TableUtils()
    {
    }

    public static String tableName(Class<?> type)
    {
        Table table = type.getAnnotation(Table.class);
        // An empty @Table name counts as none. The fallback is the class name with dots as
        // underscores, e.g. a.b.C gives a_b_C.
        return table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
    }

    /**
     * A new list on each call, in fields() order, so superclass fields come first.
     */
    public static List<Field> columns(Class<?> type)
    {
        List<Field> columns = new ArrayList<Field>();
        for (Field f : fields(type))
        {
            if (SIMPLE.contains(f.getType()) || f.isAnnotationPresent(Foreign.class))
            {
                columns.add(f);
            }
        }
        return columns;
    }

    public static Field idField(Class<?> type)
    {
        Field byName = null;
        for (Field f : columns(type))
        {
            if (f.isAnnotationPresent(Id.class))
            {
                return f;
            }
            byName = "id".equals(f.getName()) ? f : byName;
        }
        return byName;
    }

    public static String columnName(Field f)
    {
        Id id = f.getAnnotation(Id.class);
        Column column = f.getAnnotation(Column.class);
        Foreign foreign = f.getAnnotation(Foreign.class);
        // An @Id with an empty column falls through to @Column, then @Foreign, then the field
        // name.
        if (id != null && id.column().length() > 0)
        {
            return id.column();
        }
        // @Column wins over @Foreign when a field carries both.
        return column != null ? column.column() : foreign != null ? foreign.column() : f.getName();
    }

    /**
     * The stored field of type whose column is named column, or null.
     */
    public static Field field(Class<?> type, String column)
    {
        // Linear scan on every call. When two fields share a column name, the first one in
        // fields() order wins.
        for (Field f : columns(type))
        {
            if (columnName(f).equals(column))
            {
                return f;
            }
        }
        return null;
    }

    /**
     * The value entity stores in f's column; for @Foreign, the other entity's foreign column.
     */
    public static Object columnValue(Object entity, Field f) throws IllegalAccessException
    {
        Object value = f.get(entity);
        Foreign foreign = f.getAnnotation(Foreign.class);
        if (foreign != null && value != null)
        {
            // foreign.foreign() names a column of the referenced entity's own class. A null
            // referenced entity stores null.
            value = field(value.getClass(), foreign.foreign()).get(value);
        }
        return value;
    }

    // Non-static, non-transient fields, those of the superclasses first, all made accessible.
    static List<Field> fields(Class<?> type)
    {
        List<Field> fields = FIELDS.get(type);
        if (fields == null)
        {
            // Recursion ends at a class whose superclass is null. The copy leaves the superclass's
            // cached list unchanged.
            fields = type.getSuperclass() == null ? new ArrayList<Field>() : new ArrayList<Field>(fields(type.getSuperclass()));
            for (Field f : type.getDeclaredFields())
            {
                // Synthetic fields, such as the outer-instance reference of an inner class, are
                // not columns.
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && !f.isAnnotationPresent(Transient.class))
                {
                    // Lets private fields be read and written later; columnValue and BeanUtils
                    // rely on this.
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
            FIELDS.put(type, fields);
        }
        return fields;
    }
}
