/*
 * Receives a version-check reply from Gson: the envelope fields sit at top level, and body carries
 * version and storeUrl. body starts as an empty Body, so it stays non-null when the reply leaves
 * body out.
 */
package com.melvirio.mcare.new_framework.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VersionCheckResV1 {
    @SerializedName("elapsedTime")
    public int elapsedTime;
    @SerializedName("status")
    public String status;
    @SerializedName("errors")
    public List<String> errors;
    @SerializedName("message")
    public String message;
    @SerializedName("timestamp")
    public String timestamp;
    @SerializedName("bodyType")
    public String bodyType;
    @SerializedName("body")
    public Body body = new Body();

    /**
     * A non-static inner class, so new Body() needs an enclosing VersionCheckResV1; the field
     * initializer above supplies it.
     */
    public class Body {
        @SerializedName("version")
        public String version;
        @SerializedName("storeUrl")
        public String storeUrl;
    }
}
