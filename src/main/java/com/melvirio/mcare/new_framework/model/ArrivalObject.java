/*
 * Envelope that Gson fills from a response whose body is a list of ArrivalParams records, with
 * status, message, errors, bodyType and elapsed time alongside it. The fields have no annotations,
 * so JSON keys must match the field names exactly.
 */
package com.melvirio.mcare.new_framework.model;

import java.util.Arrays;
import java.util.List;

public class ArrivalObject {
    private List<ArrivalParams> body;
    private String bodyType;
    private int elapsedTime;
    private String[] errors;
    private String message;
    private String status;

    /**
     * Arrays.toString prints a null errors array as null, and body prints through
     * ArrivalParams.toString for each element.
     */
    @Override
    public String toString() {
        return "ArrivalObject{" +
                "elapsedTime=" + elapsedTime +
                ", status='" + status + '\'' +
                ", errors=" + Arrays.toString(errors) +
                ", message='" + message + '\'' +
                ", bodyType='" + bodyType + '\'' +
                ", body=" + body +
                '}';
    }

    public List<ArrivalParams> getBody() {
        return body;
    }

    public String getBodyType() {
        return bodyType;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public String[] getErrors() {
        return errors;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
