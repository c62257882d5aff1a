/*
 * Google sign-in settings that can only be created through the nested Builder: its setters collect
 * the client ID and the email flag, and build() copies them into a new config with no setters.
 */
package com.melvirio.mcare.new_framework.model.social.google;

import com.melvirio.mcare.new_framework.model.SocialConfig;

public class GoogleConfig extends SocialConfig {
    private String oAuthClientId;
    private boolean requireEmail;

    private GoogleConfig(Builder builder) {
        this.oAuthClientId = builder.oAuthClientId;
        this.requireEmail = builder.requireEmail;
    }

    public String getoAuthClientId() {
        return oAuthClientId;
    }

    public boolean isRequireEmail() {
        return requireEmail;
    }

    public static class Builder {
        private String oAuthClientId;
        private boolean requireEmail;

        /**
         * Sets the value read back by getoAuthClientId(); if it is never called, build() gives a
         * null client ID.
         */
        public Builder setAuthClientId(String oAuthClientId) {
            this.oAuthClientId = oAuthClientId;
            return this;
        }

        /**
         * Left unset, the flag stays false.
         */
        public Builder setRequireEmail(boolean requireEmail) {
            this.requireEmail = requireEmail;
            return this;
        }

        public GoogleConfig build() {
            return new GoogleConfig(this);
        }
    }
}
