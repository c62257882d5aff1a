/*
 * Request body of three strings (app type, package name and deployment type) that Gson writes
 * under the keys appType, packageName and deploymentType. The constructor only assigns them.
 */
package com.melvirio.mcare.new_framework.http.Model;

import com.google.gson.annotations.SerializedName;

public class HashCheckReq {

    @SerializedName("appType")
    public String appType;
    @SerializedName("packageName")
    public String packageName;
    @SerializedName("deploymentType")
    public String deploymentType;

    public HashCheckReq(String type, String pName, String depType){
        appType = type;
        packageName = pName;
        deploymentType = depType;
    }

}
