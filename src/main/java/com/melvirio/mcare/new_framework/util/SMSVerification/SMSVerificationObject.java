/*
 * Mutable holder for the data of one SMS identity check: user name, phone number, carrier, the two
 * jumin parts, request and response sequence values, a public key, ci/di values and a time string.
 * Every field is public and also has a plain getter and setter, so both access paths read and
 * write the same state.
 */
package com.melvirio.mcare.new_framework.util.SMSVerification;

public class SMSVerificationObject {

    /**
     * Every field starts null, and no setter checks or converts its value.
     */
    public String publicKey;
    public String smsRequestSeq;
    public String userName;
    public String phoneNumber;
    /**
     * Typed carrier value; TelecomInfomation supplies its code, display name and validation time.
     */
    public TelecomInfomation telecomInfomation;
    public String jumin1;
    public String jumin2;
    /**
     * Stored separately from smsRequestSeq; nothing in this class links or compares the two.
     */
    public String smsResponseSeq;
    public String ciValue;
    public String diValue;
    /**
     * Kept as a plain string; no format is enforced here.
     */
    public String currentTime;


    public String getCiValue() {
        return ciValue;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getDiValue() {
        return diValue;
    }


    public String getJumin1() {
        return jumin1;
    }

    public String getJumin2() {
        return jumin2;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPublicKey() {
        return publicKey;
    }



    public String getSmsRequestSeq() {
        return smsRequestSeq;
    }

    public String getSmsResponseSeq() {
        return smsResponseSeq;
    }

    public TelecomInfomation getTelecomInfomation() {
        return telecomInfomation;
    }

    public String getUserName() {
        return userName;
    }

    public void setCiValue(String ciValue) {
        this.ciValue = ciValue;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setDiValue(String diValue) {
        this.diValue = diValue;
    }

    public void setJumin1(String jumin1) {
        this.jumin1 = jumin1;
    }

    public void setJumin2(String jumin2) {
        this.jumin2 = jumin2;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }


    public void setSmsRequestSeq(String smsRequestSeq) {
        this.smsRequestSeq = smsRequestSeq;
    }

    public void setSmsResponseSeq(String smsResponseSeq) {
        this.smsResponseSeq = smsResponseSeq;
    }

    public void setTelecomInfomation(TelecomInfomation telecomInfomation) {
        this.telecomInfomation = telecomInfomation;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
