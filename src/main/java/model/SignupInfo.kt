/*
 * Holds signup identity data and turns it into the JSON of an SMSVerificationResult. It derives a
 * full birth date and an under-fourteen flag from the two resident number parts.
 */
package model

import com.google.gson.Gson
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSVerificationResult
import app.support.AgeChecker
import app.support.CenturyPrefixResolver

data class SignupInfo(
    val name: String,
    var residentNumber: String,
    var residentNumberBack: String,
    val mobileNo: String,
    val ci: String,
    val di: String) {

    fun toJson(): String {
        // first() throws NoSuchElementException on an empty residentNumberBack. Its first
        // character picks the century prefix that goes in front of residentNumber.
        val residentGenderNumber = this.residentNumberBack.first()
        val centuryPrefix = CenturyPrefixResolver().centuryPrefix(residentGenderNumber)
        val birthDate = centuryPrefix + this.residentNumber
        val isAgePolicyApied = AgeChecker().isUnderFourteen(birthDate)

        val user = SMSVerificationResult(
            this.name,
            birthDate,
            isAgePolicyApied,
            this.mobileNo,
            this.ci,
            this.di,
        )
        // This serializes SMSVerificationResult, not SignupInfo.
        return Gson().toJson(user)
    }
}
