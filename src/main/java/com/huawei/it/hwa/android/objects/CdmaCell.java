package com.huawei.it.hwa.android.objects;

/**
 * This class can be used to uniquely identify an EVDO base station
 * 
 *
 */
public class CdmaCell extends SCell {
    public int networkId;
    public int systemId;
    public int stationId;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(cellType).append(",").append(MCCMNC).append(",");
        builder.append(MCC).append(",");
        builder.append(MNC).append(stationId).append(",");
        builder.append(networkId).append(",").append(systemId);
        return builder.toString();
    }
}
