/*
 * Request body of four private strings (app type, app hash, package name and deployment type) set
 * once by the constructor. There are no getters or setters, so the values leave the object only
 * through Gson serialization.
 */
package com.melvirio.mcare.new_framework.http.Model;

import com.google.gson.annotations.SerializedName;

public class OneTimePasswordReq {

    public OneTimePasswordReq(String type, String hash, String pName, String depType){
        appType = type;
        appHashValue = hash;
        packageName = pName;
        deploymentType = depType;
    }

    @SerializedName("appType")
    private String appType;
    @SerializedName("appHashValue")
    private String appHashValue;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("deploymentType")
    private String deploymentType;

}
