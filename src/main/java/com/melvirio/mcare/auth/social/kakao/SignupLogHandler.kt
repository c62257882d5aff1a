/*
 * Logs the outcome of Kakao's signup call: an error is logged as a failure with its stack trace,
 * and null is logged as success. The private constructor leaves instance as the only object.
 */
package com.melvirio.mcare.auth.social.kakao

import android.util.Log

/** 회원가입 결과 처리 핸들러 */
internal class SignupLogHandler private constructor() : (Throwable?) -> Unit {

    companion object {
        val instance = SignupLogHandler()
    }

    fun logSignupResult(e: Throwable?) {
        if (e != null) {
            Log.e("testLog", "signup 실패", e)
        } else {
            Log.i("testLog", "signup 성공")
        }
    }

    override fun invoke(p1: Throwable?) {
        logSignupResult(p1)
    }
}
