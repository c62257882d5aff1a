/*
 * Mutable record of a name, birth date, under-14 flag, mobile number, ci and di.
 */
package com.melvirio.mcare.new_framework.util.SMSVerification

data class SMSVerificationResult(
    var name: String,
    var birthDate: String,
    var under14Yn: Boolean,
    var mobileNo: String,
    var ci: String,
    var di: String
)
