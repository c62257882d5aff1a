/*
 * One record of visit data (date, reservation time, department, doctor, visit status and receipt
 * number) plus return, center and floor fields, deserialized by Gson and exposed through getters.
 * Because it is Serializable, it can also go through Java serialization as a whole.
 */
package com.melvirio.mcare.new_framework.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArrivalParams implements Serializable {

    /**
     * Besides the camel-case key, Gson accepts an all-upper or all-lower key when reading, so both
     * VISITDT and visitdt fill visitDt; writing always uses visitDt. If more than one variant
     * appears in the same object, the one read last wins.
     */
    @SerializedName(value = "visitDt", alternate = {"VISITDT","visitdt"} )
    public String visitDt;
    @SerializedName(value = "reservationTm", alternate = {"RESERVATIONTM","reservationtm"} )
    public String reservationTm;
    @SerializedName(value = "deptCd", alternate = {"DEPTCD","deptcd"} )
    public String deptCd;
    @SerializedName(value = "deptNm", alternate = {"DEPTNM","deptnm"} )
    public String deptNm;
    @SerializedName(value = "doctorId", alternate = {"DOCTORID","doctorid"} )
    public String doctorId;
    @SerializedName(value = "doctorNm", alternate = {"DOCTORNM","doctornm"} )
    public String doctorNm;
    @SerializedName(value = "visitStatusCd", alternate = {"VISITSTATUSCD","visitstatuscd"} )
    public String visitStatusCd;
    @SerializedName(value = "receiptNo", alternate = {"RECEIPTNO","receiptno"} )
    public String receiptNo;
    /**
     * These six fields have no annotation, so only the exact camel-case key, such as returnCd,
     * fills them, and a key like RETURNCD is ignored.
     */
    private String returnCd;
    private String returnMsg;
    private String centerCd;
    private String centerNm;
    private String floorCd;
    private String floorNm;

    /**
     * The getters only return fields, and nothing here sets or normalizes values, so any field
     * absent from the JSON reads as null.
     */
    public String getCenterCd() {
        return centerCd;
    }

    public String getCenterNm() {
        return centerNm;
    }

    public String getDeptCd() {
        return deptCd;
    }

    public String getDeptNm() {
        return deptNm;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorNm() {
        return doctorNm;
    }

    public String getFloorCd() {
        return floorCd;
    }

    public String getFloorNm() {
        return floorNm;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public String getReservationTm() {
        return reservationTm;
    }

    public String getReturnCd() {
        return returnCd;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public String getVisitDt() {
        return visitDt;
    }

    public String getVisitStatusCd() {
        return visitStatusCd;
    }

    /**
     * Lists all fourteen fields in declaration order and quotes each one, so a missing value shows
     * as 'null'.
     */
    @Override
    public String toString() {
        return "ArrivalParams{" +
                "visitDt='" + visitDt + '\'' +
                ", reservationTm='" + reservationTm + '\'' +
                ", deptCd='" + deptCd + '\'' +
                ", deptNm='" + deptNm + '\'' +
                ", doctorId='" + doctorId + '\'' +
                ", doctorNm='" + doctorNm + '\'' +
                ", visitStatusCd='" + visitStatusCd + '\'' +
                ", receiptNo='" + receiptNo + '\'' +
                ", returnCd='" + returnCd + '\'' +
                ", returnMsg='" + returnMsg + '\'' +
                ", centerCd='" + centerCd + '\'' +
                ", centerNm='" + centerNm + '\'' +
                ", floorCd='" + floorCd + '\'' +
                ", floorNm='" + floorNm + '\'' +
                '}';
    }
}
