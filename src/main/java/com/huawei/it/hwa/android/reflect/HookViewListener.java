/*
 * Replaces a view's current click or long-click listener with a wrapper that first runs the
 * original listener and then passes the view to an IHookFunction. The original listener is read by
 * reflection through FieldHelper; when the view is null or has no listener, it is left untouched.
 * Exceptions from the callback are logged inside the wrapper, so they do not reach the caller of
 * onClick or onLongClick.
 */
package com.huawei.it.hwa.android.reflect;

import android.view.View;

import com.huawei.it.hwa.android.util.LogUtil;

/**
 * Wraps a view's existing click listeners so that view data is sent after the original listener runs.
 */
public final class HookViewListener
{
	static HookViewListener instance = new HookViewListener();
	
	private HookViewListener()
	{
		
	}
	
	public static HookViewListener getInstance()
	{
		return instance;
	}
	
	/**
	 * Calling this twice on the same view wraps the earlier wrapper, so the function then runs
	 * twice per click.
	 */
	public void hookOnClickListener(View view, final IHookFunction function)
	{
		if (view == null)
			return;
		
		try
		{
			final View.OnClickListener listener = FieldHelper.getInstance().getViewOnClickListener(view);

			if (listener == null)
				return;
			
			View.OnClickListener newListener = new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					// The original listener runs first; an exception it throws propagates out and
					// sendViewData is skipped.
					listener.onClick(v);
					
					try
					{
						function.sendViewData(v);
					}
					catch(Throwable t)
					{
						LogUtil.error(t.getMessage());
					}
				}
			};
			
			view.setOnClickListener( newListener );
		}
		catch(Throwable t)
		{
			LogUtil.error(t.getMessage() );
		}
	}
	
	public void hookOnLongClickListener(View view, final IHookFunction function )
	{
		if (view == null)
			return;
		
		try
		{
			final View.OnLongClickListener listener = FieldHelper.getInstance().getViewOnLongClickListener(view);

			if (listener == null)
				return;
			
			View.OnLongClickListener newListener = new View.OnLongClickListener() 
			{
				@Override
				public boolean onLongClick(View v)
				{
					// The original result is kept and returned, so whether the long click is
					// consumed stays as before.
					boolean returnValue = listener.onLongClick(v);
					
					try
					{
						function.sendViewData(v);
					}
					catch(Throwable t)
					{
						LogUtil.error(t.getMessage());
					}
					
					return returnValue;
				}
			};
			
			view.setOnLongClickListener( newListener );
		}
		catch(Throwable t)
		{
			LogUtil.error(t.getMessage() );
		}
	}
	
}
