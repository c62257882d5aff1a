/*
 * Response envelope that Gson fills: status, elapsed time, message and errors, with a nested body
 * carrying returnCd and returnMsg.
 */
package com.melvirio.mcare.new_framework.http.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HealthAddRes {

    @SerializedName("status")
    public String status;
    @SerializedName("elapsedTime")
    public int elapsedTime;
    @SerializedName("message")
    public String message;
    /**
     * Pre-built so that body stays non-null when the JSON omits it.
     */
    @SerializedName("body")
    public Body body = new Body();
    @SerializedName("errors")
    public ArrayList errors;

    public class Body {

        @SerializedName("returnCd")
        public String returnCd;
        @SerializedName("returnMsg")
        public String returnMsg;
    }
}
