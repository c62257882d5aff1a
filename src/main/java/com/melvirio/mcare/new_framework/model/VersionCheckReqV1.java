package com.melvirio.mcare.new_framework.model;

import ja.c_2;

/**
 * Field names are short forms of their annotated keys (pType is tagged "platformType", pName
 * "packageName"). Keep each pair together when renaming.
 */
public class VersionCheckReqV1 {
    @c_2("platformType")
    public String pType;
    @c_2("certType")
    public String cType;
    @c_2("appName")
    public String appName;
    @c_2("appHashValue")
    public String hashValue;
    @c_2("packageName")
    public String pName;
    @c_2("appType")
    public String appType;

    /**
     * Arguments follow field order. All six are Strings, so two swapped arguments still compile.
     */
    public VersionCheckReqV1(String pType, String cType, String appName, String hashValue, String pName, String appType) {
        this.pType = pType;
        this.cType = cType;
        this.appName = appName;
        this.hashValue = hashValue;
        this.pName = pName;
        this.appType = appType;
    }
}
