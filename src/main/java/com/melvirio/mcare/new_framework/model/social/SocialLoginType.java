/*
 * Identifies which of the three social login providers a result or request belongs to.
 */
package com.melvirio.mcare.new_framework.model.social;

public enum SocialLoginType {
    KAKAO,
    GOOGLE,
    NAVER
}
