/*
 * Kakao login settings holding a list of requested account property paths; the Builder collects
 * three yes/no flags, and build() turns each flag that is set into one path string.
 */
package com.melvirio.mcare.new_framework.model.social.kakao;

import com.melvirio.mcare.new_framework.model.SocialConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KakaoConfig extends SocialConfig implements Serializable {

    private List<String> requestOptions;

    private KakaoConfig(List<String> requestOption) {
        this.requestOptions = requestOption;
    }

    /**
     * Returns the list built by the Builder itself, not a copy, so a caller's changes to it alter
     * this config.
     */
    public List<String> getRequestOptions() {
        return requestOptions;
    }

    public static class Builder {

        private boolean isRequireEmail;
        private boolean isRequireGender;
        private boolean isRequireNickName;

        public Builder setRequireEmail(boolean isRequireEmail) {
            this.isRequireEmail = isRequireEmail;
            return this;
        }

        public Builder setRequireGender(boolean isRequireGender) {
            this.isRequireGender = isRequireGender;
            return this;
        }

        public Builder setRequireNickName(boolean isRequireNickName) {
            this.isRequireNickName = isRequireNickName;
            return this;
        }

        /**
         * Paths are added in a fixed order: email, gender, nickname. For example, email and
         * nickname set gives [kakao_account.email, properties.nickname], and no flags set gives an
         * empty list, never null.
         */
        public KakaoConfig build() {
            List<String> requestOptions = new ArrayList<>();
            if (isRequireEmail) {
                requestOptions.add("kakao_account.email");
            }
            if (isRequireGender) {
                requestOptions.add("kakao_account.gender");
            }
            if (isRequireNickName) {
                requestOptions.add("properties.nickname");
            }
            return new KakaoConfig(requestOptions);
        }
    }
}
