/*
 * Same layout as the identity request but with its own fixed transactionCode. The nested Data
 * holds the request and response sequence values, the SMS auth number and the hospital code, and
 * the two sequence names match the data fields of IDVerificationRes.
 */
package com.melvirio.mcare.new_framework.http.Model;

import com.google.gson.annotations.SerializedName;

public class SMSVerificationReq {

    @SerializedName("channelCode")
    String channelCode = "NICE";
    @SerializedName("transactionCode")
    String transactionCode = "3110";
    @SerializedName("encryption")
    String encryption = "01";
    public Data data;

    public SMSVerificationReq(String smsRequestSeq, String smsResponseSeq, String smsAuthNum, String hospitalCode){
        data = new Data(smsRequestSeq, smsResponseSeq, smsAuthNum, hospitalCode);
    }

    public static class Data {
        @SerializedName("smsRequestSeq")
        String smsRequestSeq;
        @SerializedName("smsResponseSeq")
        String smsResponseSeq;
        @SerializedName("smsAuthNum")
        String smsAuthNum;
        @SerializedName("hospitalCode")
        String hospitalCode;

        public Data(String smsRequestSeq, String smsResponseSeq, String smsAuthNum, String hospitalCode){
            this.smsRequestSeq = smsRequestSeq;
            this.smsResponseSeq = smsResponseSeq;
            this.smsAuthNum = smsAuthNum;
            this.hospitalCode = hospitalCode;
        }
    }



}
