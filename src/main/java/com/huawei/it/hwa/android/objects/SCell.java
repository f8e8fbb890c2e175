/*
 * Public-field base for cell identities; the GSM and CDMA subclasses add their own ids and join
 * these fields into comma-separated strings.
 */
package com.huawei.it.hwa.android.objects;

public class SCell
{
	public String cellType;
    public int MCCMNC;
    public int MCC;
    public int MNC;
    public int LAC;
    public int CID;
}
