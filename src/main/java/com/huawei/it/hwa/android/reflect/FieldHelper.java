/*
 * Looks up declared fields by reflection, makes them accessible, and uses them to read a View's
 * current click and long-click listeners out of its listener-info object. Each method catches any
 * Throwable, logs its message and returns null instead of throwing, so callers must check for
 * null. The listener readers chain three steps: resolve View's mListenerInfo field, read it from
 * the view, then read the listener field from that object's own class. One eagerly built instance
 * is shared through getInstance.
 */
package com.huawei.it.hwa.android.reflect;

import android.view.View;

import com.huawei.it.hwa.android.util.LogUtil;

import java.lang.reflect.Field;

public final class FieldHelper 
{
	static FieldHelper instance = new FieldHelper();
	
	private FieldHelper()
	{
		
	}
	
	public static FieldHelper getInstance()
	{
		return instance;	
	}
	
	/**
	 * Only fields declared directly on clz are found, not inherited ones; a missing name throws
	 * NoSuchFieldException, which is logged and gives null.
	 */
	public Field getField(Class<?> clz,final String cValue )
	{
		Field field = null;
		try
		{
			field = clz.getDeclaredField(cValue);
			
			if( field != null )
				field.setAccessible(true);
		}
		catch(Throwable t)
		{
			LogUtil.error( t.getMessage() );
		}
		return field;
	}
	
	public Field getField(final String className, final String fieldName )
	{
		Field field = null;
		try
		{
			// A class name that cannot be loaded is logged here and null is returned without a
			// field lookup.
			Class<?> clz = Class.forName(className);
			
			field = getField(clz, fieldName);
		}
		catch(Throwable t)
		{
			LogUtil.error( t.getMessage() );
		}
		return field;
	}
	
	public Field getViewListenerInfoField()
	{
		return getField( "android.view.View", "mListenerInfo");
	}
		
	/**
	 * Returns null when the info field cannot be resolved, when the view has no listener-info
	 * object yet, or when no click listener is set.
	 */
	public View.OnClickListener getViewOnClickListener(View view )
	{
		View.OnClickListener listener = null;
		
		Field f = getViewListenerInfoField();
		
		if( f == null )
			return null;
		try
		{						
			Object listenerInfoObject = f.get( view );
			
			if( listenerInfoObject == null )
				return null;
			
			// The field is looked up on the runtime class of the info object, so no class name is
			// needed.
			Field field = getField(listenerInfoObject.getClass(), "mOnClickListener");
	
			if( field == null )
				return null;
			
			listener = (View.OnClickListener)field.get( listenerInfoObject );
		}
		catch(Throwable t)
		{
			LogUtil.error( t.getMessage() );
		}
		return listener;
	}


	public View.OnLongClickListener getViewOnLongClickListener(View view )
	{
		View.OnLongClickListener listener = null;
		
		Field f = getViewListenerInfoField();
		
		if( f == null )
			return null;
		
		try
		{
			Object listenerInfoObject = f.get( view );
			
			if( listenerInfoObject == null )
				return null;
			
			Field field = getField(listenerInfoObject.getClass(), "mOnLongClickListener");
	
			if( field == null )
				return null;
			
			listener = (View.OnLongClickListener)field.get( listenerInfoObject );
		}
		catch(Throwable t)
		{
			LogUtil.error( t.getMessage() );
		}
		return listener;
	}
	
}
