package com.huawei.it.hwa.android.objects;

import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;

import java.util.List;

/**
 * Snapshot holder for TelephonyManager values. Nothing is filled in here, so strings stay null,
 * ints stay 0 and booleans stay false until a caller sets them.
 */
public class TelephonyInfo 
{
	public String networkCountryIso;
	public String simOperator;
	public String simCountryIso;
	public String simSerialNumber;
	/**
	 * On Android, reading subscriberId and deviceId from TelephonyManager needs READ_PHONE_STATE.
	 */
	public String subscriberId;
	public String phoneNumber;
	public String voiceMailNumber;
	public String voiceMailAlphaTag;
	public String deviceId;
	public String deviceSoftwareVersion;
	public String networkOperatorName;
	public String simOperatorName;
	public String networkOperator;
	
	//unknown	NETWORK_TYPE_UNKNOWN
	//gprs	NETWORK_TYPE_GPRS
	//edge	NETWORK_TYPE_EDGE
	//1xRTT	NETWORK_TYPE_1xRTT
	//cdma	NETWORK_TYPE_CDMA
	//EVDO revision 0	NETWORK_TYPE_EVDO_0
	//EVDO revision A	NETWORK_TYPE_EVDO_A
	//umts	NETWORK_TYPE_UMTS
	//Available only with android.Manifest.permission.READ_PHONE_STATE
	public int networkType;
	
	//phone	PHONE_TYPE_NONE：手机制式未知
	//		PHONE_TYPE_GSM：手机制式为GSM，移动和联通
	//		PHONE_TYPE_CDMA：手机制式为CDMA，电信
	//Available only with android.Manifest.permission.READ_PHONE_STATE
	public int phoneType;
	
	//呼叫状态
	public int callState;
	//手机卡的状态
	public int simState;
	
	//电话是否处于漫游状态
	public boolean isNetworkRoaming;
	//Gets the current location of the device. Available only with android.Manifest.permission.ACCESS_COARSE_LOCATION or android.Manifest.permission.ACCESS_FINE_LOCATION
	public CellLocation cellLocation;
	//Gets the neighboring cell information of the device. 
	public List<NeighboringCellInfo> neighboringCellInfos;
	//Available if phone has an active SIM card
	public boolean hasIccCard;
}
