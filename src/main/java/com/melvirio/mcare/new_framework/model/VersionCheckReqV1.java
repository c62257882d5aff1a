/*
 * Builds the body of a version-check request. Gson writes each short field under the longer JSON
 * name from its SerializedName, so pType goes out as platformType, cType as certType and pName as
 * packageName.
 */
package com.melvirio.mcare.new_framework.model;

import com.google.gson.annotations.SerializedName;

public class VersionCheckReqV1 {
    @SerializedName("platformType")
    public String pType;
    @SerializedName("certType")
    public String cType;
    @SerializedName("appName")
    public String appName;
    @SerializedName("appHashValue")
    public String hashValue;
    @SerializedName("packageName")
    public String pName;
    @SerializedName("appType")
    public String appType;

    /**
     * Arguments follow field order; since all six are strings, swapping two still compiles but
     * sends the values under the wrong keys.
     */
    public VersionCheckReqV1(String pType, String cType, String appName, String hashValue, String pName, String appType) {
        this.pType = pType;
        this.cType = cType;
        this.appName = appName;
        this.hashValue = hashValue;
        this.pName = pName;
        this.appType = appType;
    }
}
