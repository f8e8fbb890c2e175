/*
 * Callback that a hooked listener calls with the clicked view after the original listener has run.
 */
package com.huawei.it.hwa.android.reflect;

import android.view.View;

public interface IHookFunction
{
	public void sendViewData( View view );
}
