/*
 * Flat response read by Gson: version, storeUrl, hash and result strings, each null when missing
 * from the JSON.
 */
package com.melvirio.mcare.new_framework.http.Model;

import com.google.gson.annotations.SerializedName;

public class VersionCheckRes {

    @SerializedName("version")
    public String version;

    @SerializedName("storeUrl")
    public String storeUrl;

    @SerializedName("hash")
    public String hash;

    @SerializedName("result")
    public String result;


}
