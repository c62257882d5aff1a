/*
 * Logs the outcome of Kakao's unlink call, whether error or success. The private constructor
 * leaves instance as the only object, and KakaoLogin passes that object to unlink.
 */
package com.melvirio.mcare.auth.social.kakao

import android.util.Log

/** 연결 끊기 결과 처리 핸들러 */
internal class UnlinkLogHandler private constructor() : (Throwable?) -> Unit {

    companion object {
        val instance = UnlinkLogHandler()
    }

    fun logUnlinkResult(e1: Throwable?) {
        if (e1 != null) {
            Log.e("testLog", "연결 끊기 실패", e1)
        } else {
            Log.i("testLog", "연결 끊기 성공. SDK에서 토큰 삭제 됨")
        }
    }

    override fun invoke(p1: Throwable?) {
        logUnlinkResult(p1)
    }
}
