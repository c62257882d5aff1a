/*
 * Gson reads the JSON key otp into the field oneTimePass.
 */
package com.melvirio.mcare.new_framework.http.Model;

import com.google.gson.annotations.SerializedName;

public class OneTimePasswordRes {

    @SerializedName("otp")
    public String oneTimePass;
}
