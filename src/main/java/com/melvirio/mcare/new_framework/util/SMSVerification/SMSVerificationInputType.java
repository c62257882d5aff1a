/*
 * Lengths for verification code input; the only entry expects seven characters.
 */
package com.melvirio.mcare.new_framework.util.SMSVerification;

public enum SMSVerificationInputType {

    DIGIT_7(7);

    public int length;

    SMSVerificationInputType(int length) {
        this.length = length;
    }

}
