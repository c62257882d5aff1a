/*
 * Holds the Naver login settings and is built only through Builder. Each setter stores one value
 * and returns the builder, so calls can be chained. build then copies the three values into a new
 * NaverConfig.
 */
package com.melvirio.mcare.new_framework.model.social.naver;

import com.melvirio.mcare.new_framework.model.SocialConfig;

/**
 * The Naver login's client id, secret and the name shown on its login screen.
 */
public class NaverConfig extends SocialConfig {
    private String authClientId;
    private String authClientSecret;
    private String clientName;

    /**
     * The constructor is private, so Builder is the only way to create a config; any value that
     * was never set stays null.
     */
    private NaverConfig(Builder builder) {
        this.authClientId = builder.authClientId;
        this.authClientSecret = builder.authClientSecret;
        this.clientName = builder.clientName;
    }

    public String getAuthClientId() {
        return authClientId;
    }

    public String getAuthClientSecret() {
        return authClientSecret;
    }

    public String getClientName() {
        return clientName;
    }

    public static class Builder {
        private String authClientId;
        private String authClientSecret;
        private String clientName;

        public Builder setAuthClientId(String authClientId) {
            this.authClientId = authClientId;
            return this;
        }

        public Builder setAuthClientSecret(String authClientSecret) {
            this.authClientSecret = authClientSecret;
            return this;
        }

        public Builder setClientName(String clientName) {
            this.clientName = clientName;
            return this;
        }

        /**
         * Each call returns a separate config, so changing the builder afterwards leaves configs
         * that were already built as they are.
         */
        public NaverConfig build() {
            return new NaverConfig(this);
        }
    }
}
