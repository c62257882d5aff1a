/*
 * Carries one blood pressure reading, with patient identifiers, a memo and the measurement date
 * and time, as a request body that Gson turns into JSON. Every value, including both pressures,
 * travels as a string, and the constructor fills the object once.
 */
package com.melvirio.mcare.new_framework.http.Model;

import com.google.gson.annotations.SerializedName;

public class BloodPressureListAddReq {
    /**
     * Arguments are assigned in parameter order with no checks. A null argument leaves a null
     * field, and Gson leaves null fields out of the JSON by default.
     */
    public BloodPressureListAddReq(String lemonId, String patientNo, String hospitalCd, String highBloodPressure, String lowBloodPressure, String memo, String measureDate, String measureTime, String deviceType) {
        this.lemonId = lemonId;
        this.patientNo = patientNo;
        this.hospitalCd = hospitalCd;
        this.highBloodPressure = highBloodPressure;
        this.lowBloodPressure = lowBloodPressure;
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
    @SerializedName("highBloodPressure")
    public String highBloodPressure;
    @SerializedName("lowBloodPressure")
    public String lowBloodPressure;
    @SerializedName("memo")
    public String memo;
    @SerializedName("measureDate")
    public String measureDate;
    @SerializedName("measureTime")
    public String measureTime;
    /**
     * The Java field is deviceType, but the JSON key is type.
     */
    @SerializedName("type")
    public String deviceType;

}
