package com.melvirio.mcare.view.signup

import android.app.Application
import android.content.pm.ActivityInfo
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.SemanticsActions
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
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

/** Shows content in a plain ComponentActivity (registered here: the app's manifest has none). */
internal fun showContent(content: @Composable () -> Unit) {
    val app = ApplicationProvider.getApplicationContext<Application>()
    shadowOf(app.packageManager).addOrUpdateActivity(ActivityInfo().apply {
        name = ComponentActivity::class.java.name
        packageName = app.packageName
        theme = com.melvirio.mcare.cuh.R.style.AppTheme
    })
    ActivityScenario.launch(ComponentActivity::class.java).onActivity { it.setContent(content = content) }
}

/** A click through the node's click action (the sheets are dialog windows). */
internal fun SemanticsNodeInteraction.tap() = performSemanticsAction(SemanticsActions.OnClick)

/** Waits (running the main looper, where the server's answers land) until a node matches. */
internal fun ComposeTestRule.waitFor(matcher: SemanticsMatcher) =
    waitUntil(5000) { shadowOf(Looper.getMainLooper()).idle(); onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
