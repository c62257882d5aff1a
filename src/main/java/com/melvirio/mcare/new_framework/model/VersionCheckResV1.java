package com.melvirio.mcare.new_framework.model;

import ja.c_2;

import java.util.List;

public class VersionCheckResV1 {
    @c_2("elapsedTime")
    public int elapsedTime;
    @c_2("status")
    public String status;
    @c_2("errors")
    public List<String> errors;
    @c_2("message")
    public String message;
    @c_2("timestamp")
    public String timestamp;
    @c_2("bodyType")
    public String bodyType;
    @c_2("body")
    public Body body = new Body();

    public class Body {
        @c_2("version")
        public String version;
        @c_2("storeUrl")
        public String storeUrl;
    }
}
