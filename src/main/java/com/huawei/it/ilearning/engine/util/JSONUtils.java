/*
 * Converts objects to JSON text through wrap, which turns each value into something org.json can
 * print. It converts JSON back through convert, which follows the target Type, so type arguments
 * of lists and maps choose their element types. Beans on both sides use properties, which builds a
 * Property list once per class and caches it, holding either public instance fields or
 * getter/setter pairs. fill applies a JSON object to an existing bean through the same list.
 * Scalars go through scalar, which also accepts numbers written as strings.
 */
package com.huawei.it.ilearning.engine.util;

import com.huawei.it.ilearning.engine.converter.annotation.MoonEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Converts between JSON text and objects. A bean is read and written through its public fields, or,
 * when its class has @MoonEntity(methodRule = true), through its getter and setter pairs. A String
 * property that receives a JSON object or array keeps that JSON as text.
 */
public final class JSONUtils
{
    /**
     * Filled lazily by properties; the concurrent map lets threads share it, and a race only
     * builds the same list twice.
     */
    private static final Map<Class<?>, List<Property>> PROPERTIES = new ConcurrentHashMap<Class<?>, List<Property>>();

    private JSONUtils()
    {
    }

    public static String toJSON(Object o)
    {
        try
        {
            Object json = wrap(o);
            // wrap returns a bare String for String input, which has to be quoted here; JSON
            // objects and arrays print themselves, and JSONObject.NULL prints as null.
            return json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("cannot write " + o + " as JSON", e);
        }
    }

    public static <T> T parseObject(String json, Class<T> cls) throws JSONException
    {
        // nextValue accepts any JSON value, so "42" with Integer.class gives 42, and the text null
        // gives null.
        return cls.cast(convert(new JSONTokener(json).nextValue(), cls));
    }

    /**
     * Sets the properties of target that the JSON object names, and returns target.
     */
    public static <T> T parseObject(String json, T target) throws JSONException
    {
        // Only keys present in the JSON change target; every other property keeps its value.
        fill(new JSONObject(json), target);
        return target;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T> Collection<T> parseCollection(String json, Class<? extends Collection> collType, Class<T> elemType)
            throws JSONException
    {
        // collType picks the collection: an interface gives an ArrayList, or a HashSet for a Set
        // interface, and a concrete class needs a no-argument constructor.
        Collection<T> result = (Collection<T>) newCollection(collType);
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++)
        {
            result.add((T) convert(array.opt(i), elemType));
        }
        return result;
    }

    private static Object wrap(Object o) throws Exception
    {
        if (o == null)
        {
            return JSONObject.NULL;
        }
        // JSONObject and JSONArray values are embedded unchanged rather than read as beans.
        if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof JSONObject
                || o instanceof JSONArray)
        {
            return o;
        }
        if (o instanceof Character || o instanceof Enum)
        {
            return o.toString();
        }
        if (o instanceof Collection || o.getClass().isArray())
        {
            JSONArray array = new JSONArray();
            // A collection is copied to an array once, and other arrays are read through
            // reflection, so int[]{1,2} becomes [1,2].
            Object[] items = o instanceof Collection ? ((Collection<?>) o).toArray() : null;
            int n = items != null ? items.length : Array.getLength(o);
            for (int i = 0; i < n; i++)
            {
                array.put(wrap(items != null ? items[i] : Array.get(o, i)));
            }
            return array;
        }
        JSONObject json = new JSONObject();
        // Map keys become strings through String.valueOf, so key 5 becomes "5".
        if (o instanceof Map)
        {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
            {
                json.put(String.valueOf(e.getKey()), wrap(e.getValue()));
            }
            return json;
        }
        // Properties whose value is null are left out of the object rather than written as null.
        for (Property p : properties(o.getClass()))
        {
            Object value = p.get(o);
            if (value != null)
            {
                json.put(p.name, wrap(value));
            }
        }
        return json;
    }

    private static void fill(JSONObject json, Object target) throws JSONException
    {
        for (Property p : properties(target.getClass()))
        {
            if (json.has(p.name))
            {
                Object value = convert(json.get(p.name), p.type);
                // A JSON null for a primitive property leaves it unchanged, because setting null
                // on a primitive would fail.
                if (value != null || !raw(p.type).isPrimitive())
                {
                    try
                    {
                        p.set(target, value);
                    }
                    catch (Exception e)
                    {
                        throw new JSONException("cannot set " + p.name, e);
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object v, Type type) throws JSONException
    {
        // raw reduces List<String> to List; the full type stays in type for arg below.
        Class<?> c = raw(type);
        if (v == null || v == JSONObject.NULL)
        {
            return null;
        }
        // Any JSON value becomes its text here: an object or array keeps its JSON, and 12 becomes
        // "12".
        if (c == String.class)
        {
            return v.toString();
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c) || c == Boolean.class || c == Character.class)
        {
            return scalar(v, c);
        }
        // A JSON array fills a collection, or an ArrayList for an Object target, converting each
        // element against the first type argument: ["1","2"] into List<Integer> gives [1, 2].
        if (v instanceof JSONArray && (c == Object.class || Collection.class.isAssignableFrom(c)))
        {
            JSONArray array = (JSONArray) v;
            Collection<Object> result = newCollection(c);
            for (int i = 0; i < array.length(); i++)
            {
                result.add(convert(array.opt(i), arg(type, 0)));
            }
            return result;
        }
        if (v instanceof JSONObject)
        {
            JSONObject json = (JSONObject) v;
            // Map values use the second type argument, and keys stay strings; an interface or
            // Object target gets a HashMap.
            if (c == Object.class || Map.class.isAssignableFrom(c))
            {
                Map<String, Object> map = c.isInterface() || c == Object.class ? new HashMap<String, Object>()
                        : (Map<String, Object>) newInstance(c);
                for (Iterator<String> keys = json.keys(); keys.hasNext();)
                {
                    String key = keys.next();
                    map.put(key, convert(json.get(key), arg(type, 1)));
                }
                return map;
            }
            // Any other class is treated as a bean, so it needs a no-argument constructor.
            Object bean = newInstance(c);
            fill(json, bean);
            return bean;
        }
        // An Object target takes a JSON scalar unchanged, such as a Boolean or the Number org.json
        // parsed.
        if (c == Object.class)
        {
            return v;
        }
        // A JSON scalar aimed at a collection, map or bean ends here: "x" into a List property
        // fails.
        throw new JSONException("cannot convert " + v + " to " + c.getName());
    }

    private static Object scalar(Object v, Class<?> c) throws JSONException
    {
        // Works on the text of any value, so both "7" and 7 convert.
        String s = v.toString().trim();
        if (c == boolean.class || c == Boolean.class)
        {
            // Boolean.valueOf is true only for "true", ignoring case, so "1" or "yes" give false.
            return v instanceof Boolean ? v : Boolean.valueOf(s);
        }
        // Blank text means no value: null, which leaves a primitive target unchanged in fill.
        if (s.isEmpty())
        {
            return null;
        }
        if (c == char.class || c == Character.class)
        {
            return s.charAt(0);
        }
        try
        {
            // Text goes through BigDecimal, so "1e3" gives 1000, "3.9" into int truncates to 3,
            // and "0x10" fails as JSONException.
            Number n = v instanceof Number ? (Number) v : new BigDecimal(s);
            if (c == int.class || c == Integer.class)
            {
                return n.intValue();
            }
            if (c == long.class || c == Long.class)
            {
                return n.longValue();
            }
            if (c == double.class || c == Double.class)
            {
                return n.doubleValue();
            }
            if (c == float.class || c == Float.class)
            {
                return n.floatValue();
            }
            if (c == short.class || c == Short.class)
            {
                return n.shortValue();
            }
            if (c == BigDecimal.class)
            {
                return n instanceof BigDecimal ? n : new BigDecimal(s);
            }
            if (c == BigInteger.class)
            {
                return n instanceof BigInteger ? n : new BigDecimal(s).toBigInteger();
            }
            // Byte narrows like a cast, so 300 gives 44; a Number target receives n as parsed.
            return c == byte.class || c == Byte.class ? (Object) n.byteValue() : n;
        }
        catch (NumberFormatException e)
        {
            throw new JSONException("not a number: " + s);
        }
    }

    private static Class<?> raw(Type type)
    {
        if (type instanceof Class)
        {
            return (Class<?>) type;
        }
        // A type variable, wildcard or generic array type counts as Object here.
        return type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
    }

    // The i-th type argument of type, or Object when there is none.
    private static Type arg(Type type, int i)
    {
        // Map<String, Integer> gives Integer for index 1; a raw Map gives Object.
        if (type instanceof ParameterizedType)
        {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            return i < args.length ? args[i] : Object.class;
        }
        return Object.class;
    }

    @SuppressWarnings("unchecked")
    private static Collection<Object> newCollection(Class<?> c) throws JSONException
    {
        if (c.isInterface() || c == Object.class)
        {
            // An interface or Object cannot be instantiated: Set and its subinterfaces get a
            // HashSet, and other interfaces get an ArrayList.
            return Set.class.isAssignableFrom(c) ? new HashSet<Object>() : new ArrayList<Object>();
        }
        return (Collection<Object>) newInstance(c);
    }

    private static Object newInstance(Class<?> c) throws JSONException
    {
        try
        {
            // A private no-argument constructor is allowed. An abstract class or a non-static
            // inner class fails here as JSONException.
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        }
        catch (Exception e)
        {
            throw new JSONException("cannot create " + c.getName(), e);
        }
    }

    private static List<Property> properties(Class<?> c)
    {
        // Each list is built once per class and then shared, so callers only read it.
        List<Property> list = PROPERTIES.get(c);
        if (list != null)
        {
            return list;
        }
        list = new ArrayList<Property>();
        MoonEntity moon = c.getAnnotation(MoonEntity.class);
        if (moon != null && moon.methodRule())
        {
            for (Method getter : c.getMethods())
            {
                String name = getter.getName();
                // skip is the prefix length: 3 for getX, 2 for isX returning primitive boolean,
                // and 0 to reject anything else.
                int skip = name.startsWith("get") ? 3 : name.startsWith("is") && getter.getReturnType() == boolean.class ? 2 : 0;
                if (skip == 0 || name.length() == skip || getter.getParameterTypes().length > 0
                        || Modifier.isStatic(getter.getModifiers()))
                {
                    continue;
                }
                name = name.substring(skip);
                try
                {
                    // The setter must take exactly the getter's return type, so getAge returning
                    // int pairs only with setAge(int); getClass drops out because there is no
                    // setClass.
                    Method setter = c.getMethod("set" + name, getter.getReturnType());
                    // Names whose second letter is upper case are kept: getURL gives URL,
                    // getUserName gives userName, and getX gives x.
                    if (name.length() < 2 || !Character.isUpperCase(name.charAt(1)))
                    {
                        name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
                    }
                    list.add(new Property(name, getter.getGenericReturnType(), null, getter, setter));
                }
                catch (NoSuchMethodException e)
                {
                    // A getter without a setter is not a property.
                }
            }
        }
        else
        {
            // getFields includes inherited public fields but never non-public ones.
            for (Field f : c.getFields())
            {
                if (!Modifier.isStatic(f.getModifiers()))
                {
                    list.add(new Property(f.getName(), f.getGenericType(), f, null, null));
                }
            }
        }
        PROPERTIES.put(c, list);
        return list;
    }

    /**
     * One JSON property: field is set for public-field access, and getter with setter otherwise;
     * type is the generic type that convert targets when reading.
     */
    private static final class Property
    {
        final String name;
        final Type type;
        final Field field;
        final Method getter;
        final Method setter;

        Property(String name, Type type, Field field, Method getter, Method setter)
        {
            this.name = name;
            this.type = type;
            this.field = field;
            this.getter = getter;
            this.setter = setter;
            // The class itself may be non-public (a nested class), which plain reflection refuses.
            if (field != null)
            {
                field.setAccessible(true);
            }
            else
            {
                getter.setAccessible(true);
                setter.setAccessible(true);
            }
        }

        Object get(Object o) throws Exception
        {
            return field != null ? field.get(o) : getter.invoke(o);
        }

        void set(Object o, Object value) throws Exception
        {
            if (field != null)
            {
                field.set(o, value);
            }
            else
            {
                setter.invoke(o, value);
            }
        }
    }
}
