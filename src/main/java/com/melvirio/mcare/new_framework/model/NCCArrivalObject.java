/*
 * Holds a Gson-parsed response envelope: status, message, errors, timestamp and elapsed time sit
 * at top level, while body stays an untyped JsonElement that the caller parses further.
 */
package com.melvirio.mcare.new_framework.model;

import com.google.gson.JsonElement;

import com.google.gson.annotations.SerializedName;

public class NCCArrivalObject {
    public int elapsedTime;
    public String status;
    public String[] errors;
    public String message;
    public String timestamp;
    public String bodyType;
    /**
     * The name given here equals the field name, so it does not change the mapping; when the JSON
     * has no body, the field is left null.
     */
    @SerializedName("body")
    public JsonElement body;

    /**
     * Sets every field at once; the setters can later replace the body, errors, message or status.
     */
    public NCCArrivalObject(int elapsedTime, String status, String[] errors, String message, String timestamp, String bodyType, JsonElement body) {
        this.elapsedTime = elapsedTime;
        this.status = status;
        this.errors = errors;
        this.message = message;
        this.timestamp = timestamp;
        this.bodyType = bodyType;
        this.body = body;
    }

    public JsonElement getBody() {
        return body;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setBody(JsonElement body) {
        this.body = body;
    }

    public void setErrors(String[] errors) {
        this.errors = errors;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
