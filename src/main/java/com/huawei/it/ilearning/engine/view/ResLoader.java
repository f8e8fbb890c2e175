/*
 * Loads one Android resource by id and returns it as Object, choosing the Resources or
 * AnimationUtils call from a ResType value. Callers cast the result to whatever that call returns.
 * A null context, an id below 1 or a type with no case yields null.
 */
package com.huawei.it.ilearning.engine.view;

import android.content.Context;
import android.view.animation.AnimationUtils;

public class ResLoader
{
    /**
     * Suppresses warnings from the single-argument getColor, getColorStateList and getDrawable
     * overloads, which newer Android API levels deprecate.
     */
    @SuppressWarnings("deprecation")
    public static Object loadRes(ResType resType, Context context, int id)
    {
        Object obj = null;
        if (null == context)
        {
            return obj;
        }
        // Zero and negative ids are rejected before any lookup, so they return null instead of
        // reaching Resources.
        if (id < 1)
        {
            return obj;
        }
        // A null resType throws NullPointerException here, because a switch on an enum
        // dereferences it.
        switch (resType)
        {
        case Animation:
            obj = AnimationUtils.loadAnimation(context, id);
            break;
        case Boolean:
            // Primitive results are boxed: getBoolean gives a Boolean, getDimension a Float and
            // getInteger an Integer.
            obj = context.getResources().getBoolean(id);
            break;
        case Color:
            obj = context.getResources().getColor(id);
            break;
        case ColorStateList:
            obj = context.getResources().getColorStateList(id);
            break;
        case Dimension:
            obj = context.getResources().getDimension(id);
            break;
        case DimensionPixelOffset:
            obj = context.getResources().getDimensionPixelOffset(id);
            break;
        case DimensionPixelSize:
            obj = context.getResources().getDimensionPixelSize(id);
            break;
        case Drawable:
            obj = context.getResources().getDrawable(id);
            break;
        case Integer:
            obj = context.getResources().getInteger(id);
            break;
        case IntArray:
            obj = context.getResources().getIntArray(id);
            break;
        case Movie:
            obj = context.getResources().getMovie(id);
            break;
        case String:
            obj = context.getResources().getString(id);
            break;
        case StringArray:
            obj = context.getResources().getStringArray(id);
            break;
        case Text:
            obj = context.getResources().getText(id);
            break;
        case TextArray:
            obj = context.getResources().getTextArray(id);
            break;
        case Xml:
            obj = context.getResources().getXml(id);
            break;
        }
        return obj;
    }
}
