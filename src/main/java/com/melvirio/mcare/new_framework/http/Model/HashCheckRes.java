/*
 * Response shape that Gson fills from JSON: a status envelope with timing, errors, message and
 * timestamp, plus a nested body holding version, storeUrl and hash.
 */
package com.melvirio.mcare.new_framework.http.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HashCheckRes {

    @SerializedName("status")
    public String status;
    @SerializedName("elapsedTime")
    public int elapsedTime;
    @SerializedName("errors")
    public ArrayList errors;
    @SerializedName("message")
    public String message;
    /**
     * Starts as an empty Body. If the JSON has no body key, the field is still non-null and its
     * three strings read as null.
     */
    @SerializedName("body")
    public Body body = new Body();
    @SerializedName("bodyType")
    public String bodyType;
    @SerializedName("timestamp")
    public String timestamp;


    public class Body {

        @SerializedName("version")
        public String version;
        @SerializedName("storeUrl")
        public String storeUrl;
        @SerializedName("hash")
        public String hash;
    }
}
