/*
 * Request body like OneTimePasswordReq with one extra otp value. The constructor's fifth argument
 * is stored in oneTimePass and sent under the JSON key otp, the same key OneTimePasswordRes reads.
 */
package com.melvirio.mcare.new_framework.http.Model;

import com.google.gson.annotations.SerializedName;

public class VersionCheckReq {

    @SerializedName("appType")
    private String appType;
    @SerializedName("appHashValue")
    private String appHashValue;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("deploymentType")
    private String deploymentType;
    @SerializedName("otp")
    private String oneTimePass;

    public VersionCheckReq(String type, String hash, String pName, String depType, String otp){
        appType = type;
        appHashValue = hash;
        packageName = pName;
        deploymentType = depType;
        oneTimePass = otp;
    }

}
