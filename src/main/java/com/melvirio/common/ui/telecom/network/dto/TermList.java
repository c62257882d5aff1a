package com.melvirio.common.ui.telecom.network.dto;

import com.google.gson.annotations.SerializedName;

/**
 * One term of a carrier: its id, name, the page that shows it, and whether it must be agreed to.
 */
public class TermList {

    @SerializedName("id")
    int id;
    @SerializedName("name")
    String name;
    @SerializedName("url")
    String url;
    @SerializedName("required")
    boolean required;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean getRequired() {
        return required;
    }
}
