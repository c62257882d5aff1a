/*
 * Keys naming the fields that a social login result map can carry back to the listener.
 */
package com.melvirio.mcare.new_framework.model.social;

public enum SocialResultItem {
    ID,
    NAME,
    ACCESS_TOKEN,
    EMAIL,
    NICKNAME,
    PROFILE_PICTURE,
    GENDER,
    THUMBNAIL_IMAGE,
    EMAIL_VERIFIED,
    AGE,
    BIRTHDAY,
    FIRST_NAME,
    AGE_RANGE,
    RESULT,
    FUNCTION_NAME
}
