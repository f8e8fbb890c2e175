/*
 * Looks up declared methods by reflection, resolving classes by name when needed, and exposes
 * lookups for the onClick and onLongClick methods of View's two listener interfaces. Every failure
 * is caught, logged through LogUtil and turned into a null result. The returned Method is not made
 * accessible here.
 */
package com.huawei.it.hwa.android.reflect;

import com.huawei.it.hwa.android.util.LogUtil;

import java.lang.reflect.Method;

public final class MethodHelper {

	static MethodHelper instance = new MethodHelper();
	
	private MethodHelper()
	{
		
	}
	
	public static MethodHelper getInstance()
	{
		return instance;
	}
	 
	/**
	 * ptypes must match the declared parameter types exactly, and only methods declared on clz
	 * itself are found, not inherited ones.
	 */
	public Method getMethod(Class<?> clz, final String name , Class<?>... ptypes )
	{
		Method method = null;
		
		try
		{	
			method = clz.getDeclaredMethod(name, ptypes);
		}
		catch(Throwable t)
		{
			LogUtil.error( t.getMessage() );
		}
		
		return method;
	}
	
	public Method getMethod(final String className, final String name , Class<?>... ptypes )
	{
		Method method = null;
		
		try
		{	
			Class<?> clz = Class.forName(className);
			
			method = getMethod(clz, name, ptypes );
		}
		catch(Throwable t)
		{
			LogUtil.error( t.getMessage() );
		}
		
		return method;
	}
	
	public Method getOnClickMethod()
	{
		Method method = null;
		final String methodName = "onClick";
		try
		{
			Class<?> clz = Class.forName("android.view.View$OnClickListener");
			
			// Both the interface and its View parameter type are resolved by name; if either
			// lookup fails, null is returned.
			method = getMethod(clz, methodName, Class.forName( "android.view.View" ));
		}
		catch(Throwable t)
		{
			LogUtil.error(t.getMessage() );
		}
		
		return method;
	}
	
	public Method getOnLongClickMethod()
	{
		Method method = null;
		
		try
		{
			Class<?> clz = Class.forName("android.view.View$OnLongClickListener");
			
			method = getMethod(clz,"onLongClick", Class.forName( "android.view.View" ));
		}
		catch(Throwable t)
		{
			LogUtil.error(t.getMessage() );
		}
		
		return method;
	}
	
}
