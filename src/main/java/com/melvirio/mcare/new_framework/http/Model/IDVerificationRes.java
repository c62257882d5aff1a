/*
 * Response shape for the identity request: the channel, transaction and encryption codes, a
 * sequence number and responseCode. Its data holds smsRequestSeq and smsResponseSeq.
 */
package com.melvirio.mcare.new_framework.http.Model;

import com.google.gson.annotations.SerializedName;

public class IDVerificationRes {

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
     * Non-null by default, so data.smsRequestSeq can be read even when data is absent from the
     * JSON.
     */
    @SerializedName("data")
    public Data data = new Data();

    public static class Data {

        @SerializedName("smsResponseSeq")
        public String smsResponseSeq;
        @SerializedName("smsRequestSeq")
        public String smsRequestSeq;
    }
}
