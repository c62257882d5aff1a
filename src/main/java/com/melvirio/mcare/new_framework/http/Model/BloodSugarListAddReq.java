/*
 * Holds a single blood sugar reading with its measure point, memo, patient identifiers and
 * measurement date and time. It is sent as a Gson-serialized request body in which every value is
 * a string.
 */
package com.melvirio.mcare.new_framework.http.Model;

import com.google.gson.annotations.SerializedName;

public class BloodSugarListAddReq {

    /**
     * Parameters map one-to-one onto fields in declaration order, and nothing is validated or
     * trimmed.
     */
    public BloodSugarListAddReq(String lemonId, String patientNo, String hospitalCd, String bloodSugar, String measurePoint, String memo, String measureDate, String measureTime, String deviceType) {
        this.lemonId = lemonId;
        this.patientNo = patientNo;
        this.hospitalCd = hospitalCd;
        this.bloodSugar = bloodSugar;
        this.measurePoint = measurePoint;
        this.memo = memo;
        this.measureDate = measureDate;
        this.measureTime = measureTime;
        this.deviceType = deviceType;
    }

    @SerializedName("lemonId")
    public String lemonId;
    @SerializedName("patientNo")
    public String patientNo;
    @SerializedName("hospitalCd")
    public String hospitalCd;
    @SerializedName("bloodSugar")
    public String bloodSugar;
    @SerializedName("measurePoint")
    public String measurePoint;
    @SerializedName("memo")
    public String memo;
    @SerializedName("measureDate")
    public String measureDate;
    @SerializedName("measureTime")
    public String measureTime;
    /**
     * Sent under the JSON key type, not deviceType.
     */
    @SerializedName("type")
    public String deviceType;
}
