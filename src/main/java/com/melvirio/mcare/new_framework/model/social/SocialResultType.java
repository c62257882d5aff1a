/*
 * Outcome of a social login, each paired with the string form that getVlaue() returns.
 */
package com.melvirio.mcare.new_framework.model.social;

public enum SocialResultType {
    SUCCESS("true"),
    FAILURE("false"),
    CANCEL("cancel");
    private String vlaue;

    SocialResultType(String vlaue) {
        this.vlaue = vlaue;
    }

    public String getVlaue() {
        return vlaue;
    }
}
