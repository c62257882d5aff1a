/*
 * Gson reads the publicKey string from JSON, and getPublicKey returns it, or null if the key was
 * absent.
 */
package com.melvirio.mcare.new_framework.http.Model;

import com.google.gson.annotations.SerializedName;

public class RSAKeyRes {

    @SerializedName("publicKey")
    public String publicKey;


    public String getPublicKey(){return publicKey;}



}
