package com.huawei.it.hwa.android.objects;

/**
 *
 * 上报信息类型.
 */
public enum InfoDataType
{
	//事件信息
	EventInfo,
	//用户自定义信息
	UerEventInfo,
	//错误信息
	ErrorInfo,
	//Crash信息
	CrashInfo,
	//SessionInfo
	SessionInfo
}
