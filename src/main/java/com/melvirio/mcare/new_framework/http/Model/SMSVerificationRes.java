/*
 * Response shape for the SMS step: the same header codes as the identity response, with data
 * holding the ci and di strings.
 */
package com.melvirio.mcare.new_framework.http.Model;

import com.google.gson.annotations.SerializedName;

public class SMSVerificationRes {



    @SerializedName("transactionCode")
    public String transactionCode;
    @SerializedName("seqTrans")
    public String seqTrans;
    @SerializedName("channelCode")
    public String channelCode;
    @SerializedName("encryption")
    public String encryption;
    @SerializedName("responseCode")
    public String responseCode;
    /**
     * Starts non-null, so reading data.ci does not throw when the JSON lacks data.
     */
    @SerializedName("data")
    public Data data = new Data();

    public static class Data {

        @SerializedName("ci")
        public String ci;
        @SerializedName("di")
        public String di;
    }
}
