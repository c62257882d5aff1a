package com.melvirio.mcare.view.signup

import androidx.compose.ui.semantics.SemanticsActions
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performSemanticsAction
import api.ApiInterface
import org.robolectric.Shadows.shadowOf
import backend.BackendStandIn
import com.melvirio.mcare.new_framework.http.Model.IDVerificationReq
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSVerificationObject
import com.melvirio.mcare.new_framework.util.SMSVerification.TelecomInfomation
import crypto.RsaCipher

/** Asks the stand-in for a code for one person, as the phone screen does; gives what the SMS screen starts with. */
internal fun issueCode(api: ApiInterface): SMSVerificationObject {
    val keyText = api.doGetRSAKey().execute().body()!!.publicKey
    val cipher = RsaCipher()
    val key = cipher.decodePublicKey(keyText)
    val res = api.doIDVerification(IDVerificationReq(cipher.encrypt(key, "9001011"), cipher.encrypt(key, "홍길동"),
        cipher.encrypt(key, "1"), cipher.encrypt(key, "01012345678"), "35100010")).execute().body()!!
    return SMSVerificationObject().apply {
        publicKey = keyText
        userName = "홍길동"
        jumin1 = "900101"
        jumin2 = "1"
        phoneNumber = "01012345678"
        telecomInfomation = TelecomInfomation.SKT
        smsRequestSeq = res.data.smsRequestSeq
        smsResponseSeq = res.data.smsResponseSeq
    }
}

/** The code in the stand-in's last SMS. */
internal fun BackendStandIn.lastCode(): String = Regex("\\d{6}").findAll(outbox().last()).last().value

/** A click through the node's click action (the sheets are dialog windows). */
internal fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)

/** Waits (running the main looper, where the server's answers land) until a node matches. */
internal fun ComposeTestRule.waitFor(matcher: SemanticsMatcher) =
    waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

/** Runs the main looper, where the server's answers land, until condition holds (at most 5 s). */
internal fun awaitMain(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in 5 s" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
