/*
 * Builds a request whose header fields (channelCode, transactionCode and encryption) are fixed by
 * initializers. The constructor wraps the five caller values into a nested Data object that is
 * serialized under data.
 */
package com.melvirio.mcare.new_framework.http.Model;

import com.google.gson.annotations.SerializedName;

public class IDVerificationReq {

    /**
     * Gson writes these package-private fields as well, because it serializes fields regardless of
     * access modifiers.
     */
    @SerializedName("channelCode")
    String channelCode = "NICE";
    @SerializedName("transactionCode")
    String transactionCode = "3100";
    @SerializedName("encryption")
    String encryption = "01";
    @SerializedName("data")
    public Data data;

    /**
     * Only the Data part comes from the caller, and the header values are the same for every
     * instance.
     */
    public IDVerificationReq(String korRegId, String custName, String telecomType, String custHp, String hospitalCode){
        data = new Data(korRegId, custName, telecomType, custHp, hospitalCode);
    }

    public static class Data {
        @SerializedName("korRegId")
        String korRegId;
        @SerializedName("custName")
        String custName;
        @SerializedName("telecomType")
        String telecomType;
        @SerializedName("custHp")
        String custHp;
        @SerializedName("hospitalCode")
        String hospitalCode;

        public Data(String korRegId, String custName, String telecomType, String custHp, String hospitalCode) {
            this.korRegId = korRegId;
            this.custName = custName;
            this.telecomType = telecomType;
            this.custHp = custHp;
            this.hospitalCode = hospitalCode;
        }
    }




}
