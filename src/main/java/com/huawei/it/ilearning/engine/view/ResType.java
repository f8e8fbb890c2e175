package com.huawei.it.ilearning.engine.view;

/**
 * Kinds of resource that ResLoader.loadRes can load.
 */
public enum ResType
{
    /**
     * Inside this enum, expressions such as String.valueOf refer to these constants, not to the
     * java.lang types.
     */
    Animation, Boolean, Color, ColorStateList, Dimension, DimensionPixelOffset, DimensionPixelSize,
    Drawable, Integer, IntArray, Movie, String, StringArray, Text, TextArray, Xml
}
