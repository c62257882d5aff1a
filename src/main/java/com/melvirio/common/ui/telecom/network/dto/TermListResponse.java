package com.melvirio.common.ui.telecom.network.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A carrier's terms as the server sends them: groups of terms, each group with an id.
 */
public class TermListResponse {

    @SerializedName("agreement")
    List<Agreement> agreement;

    public List<Agreement> getAgreement() {
        return agreement;
    }

    public static class Agreement {
        @SerializedName("id")
        int id;
        @SerializedName("list")
        List<TermList> list;

        public int getId() {
            return id;
        }

        public List<TermList> getList() {
            return list;
        }
    }
}
