/*
 * Holds a weight record (weight, height, body mass index, memo, type and measurement date and
 * time) plus patient identifiers as a Gson request body in which every value is a string. It
 * prints all ten fields through toString.
 */
package com.melvirio.mcare.new_framework.http.Model;

import com.google.gson.annotations.SerializedName;

public class WeightListAddReq {
    /**
     * Unlike the blood pressure and blood sugar requests, type comes before measureDate and
     * measureTime here, so callers must pass the ten strings in exactly this order. bodyMassIndex
     * is stored as given and is not computed from weight and height.
     */
    public WeightListAddReq(String lemonId, String patientNo, String hospitalCd, String weight, String height, String bodyMassIndex, String memo, String type, String measureDate, String measureTime) {
        this.lemonId = lemonId;
        this.patientNo = patientNo;
        this.hospitalCd = hospitalCd;
        this.weight = weight;
        this.height = height;
        this.bodyMassIndex = bodyMassIndex;
        this.memo = memo;
        this.type = type;
        this.measureDate = measureDate;
        this.measureTime = measureTime;
    }

    @SerializedName("lemonId")
    public String lemonId;
    @SerializedName("patientNo")
    public String patientNo;
    @SerializedName("hospitalCd")
    public String hospitalCd;
    @SerializedName("weight")
    public String weight;
    @SerializedName("height")
    public String height;
    @SerializedName("bodyMassIndex")
    public String bodyMassIndex;
    @SerializedName("memo")
    public String memo;
    @SerializedName("type")
    public String type;
    @SerializedName("measureDate")
    public String measureDate;
    @SerializedName("measureTime")
    public String measureTime;

    /**
     * Each value is wrapped in single quotes, so a null field prints as, for example, memo='null'.
     */
    @Override
    public String toString() {
        return "WeightListAddReq{" +
                "lemonId='" + lemonId + '\'' +
                ", patientNo='" + patientNo + '\'' +
                ", hospitalCd='" + hospitalCd + '\'' +
                ", weight='" + weight + '\'' +
                ", height='" + height + '\'' +
                ", bodyMassIndex='" + bodyMassIndex + '\'' +
                ", memo='" + memo + '\'' +
                ", type='" + type + '\'' +
                ", measureDate='" + measureDate + '\'' +
                ", measureTime='" + measureTime + '\'' +
                '}';
    }
}
