package com.huawei.it.hwa.android.objects;

/**
 * This class can be used to uniquely identify a GSM base station
 * 
 */
public class GsmCell extends SCell {
    public int LAC;
    public int CID;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(cellType).append(",").append(MCCMNC).append(",");
        builder.append(MCC).append(",");
        builder.append(MNC).append(LAC).append(",").append(CID);
        return builder.toString();
    }
}
