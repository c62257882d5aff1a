/*
 * Tests the phone and SMS verification view models directly against the local backend that the
 * Backend rule starts for each test. smsViewModel builds an SMS view model from a code already
 * issued by issueCode, so every SMS test begins with one SMS in the outbox. The tests drive input
 * and proceedNext, then wait with awaitMain, which idles the main looper where server answers
 * land. Dialog state is read from commonDialog or popupState. The timer test advances the looper's
 * clock instead of waiting.
 */
package com.melvirio.mcare.view.signup

import android.app.Application
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.api.Status
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.support.FetchPublicKeyUseCase
import app.support.FetchTermListUseCase
import com.melvirio.mcare.view.web.Backend
import com.google.android.gms.auth.api.phone.SmsRetriever
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ServerConfig
import telecom.terms.TermListRepository
import java.time.Duration

/** The verification screens' error dialogs and the code's auto-read, with the view models on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignupViewModelsTest {
    @get:Rule
    val server = Backend()
    private val backend get() = server.backend
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * The view model and the code issue use the same server config, so the code read from the
     * outbox belongs to this view model's request; the last lambda receives the value passed when
     * verification ends.
     */
    private fun smsViewModel(endVerification: (String) -> Unit = {}) = SMSVerificationViewModel(SmsRetriever.getClient(context),
        context, ServerConfig.get("35100010"), issueCode(ServerConfig.get("35100010")), {}, endVerification)

    @Test
    fun tooShortNameShowsDialog() {
        val api = ServerConfig.get("35100010")
        val viewModel = PhoneVerificationViewModel(api, FetchPublicKeyUseCase(api), FetchTermListUseCase(TermListRepository(api)))
        viewModel.onUserNameChanged("홍")
        viewModel.onResidentNumberFrontChanged("900101")
        viewModel.onResidentNumberBackChanged("1")
        viewModel.onCellPhoneNumberChanged("010-1234-5678")
        viewModel.selectCarrier(viewModel.telecomCarriers[0])
        // Asking for term agreement runs the field checks, and a one-character name fails them
        // before any term dialog is shown.
        viewModel.onClickBottomTermAgree()
        awaitMain { viewModel.commonDialog.isVisible }
        assertEquals("이름을 정확히 입력해주세요.", viewModel.commonDialog.contentText)
        assertFalse(viewModel.confirmTermAgreeDialog)
        // uiState names the field that failed, here the user name.
        assertEquals(SignupField.UserName, viewModel.uiState.value)
    }

    @Test
    fun wrongCodeShowsDialog() {
        val viewModel = smsViewModel()
        // Picks a six-digit code that is sure to differ from the issued one.
        viewModel.onOtpInput(if (backend.lastCode() == "000000") "111111" else "000000")
        viewModel.proceedNext()
        awaitMain { viewModel.popupState.isVisible }
        assertEquals("인증에 실패하였습니다.\n인증번호를 다시 확인해 주세요.", viewModel.popupState.contentText)
    }

    @Test
    fun unreachableServerShowsDialog() {
        val viewModel = smsViewModel()
        viewModel.onOtpInput(backend.lastCode())
        // Stopping the backend after the correct code is typed makes the confirm request fail at
        // the network, which gives a shorter message than a wrong code does.
        backend.stop()
        viewModel.proceedNext()
        awaitMain { viewModel.popupState.isVisible }
        assertEquals("인증에 실패하였습니다.", viewModel.popupState.contentText)
    }

    @Test
    fun verificationAfterTheFlowIsClearedEndsOnlyWhenItSucceeds() {
        val ended = mutableListOf<String>()
        val crashes = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        // Collecting exceptions instead of crashing lets the final check require an empty list;
        // the finally block restores the previous handler.
        main.setUncaughtExceptionHandler { _, e -> crashes += e } // where the view model's coroutines report
        try {
            val viewModel = smsViewModel { ended += it }
            viewModel.onOtpInput(backend.lastCode())
            viewModel.proceedNext()
            // The first, correct submission ends verification once.
            awaitMain { ended.size == 1 }
            // After the flow is cleared, the same submission must only show the popup, leaving
            // ended at one entry and reporting no exception.
            viewModel.requestOtpFlowClear()
            viewModel.proceedNext()
            awaitMain { viewModel.popupState.isVisible }
        } finally {
            main.uncaughtExceptionHandler = handler
        }
        assertEquals(1, ended.size)
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun timedOutCodeShowsDialogAndLocksTheInput() {
        val viewModel = smsViewModel()
        viewModel.startTimer()
        // 190 seconds of looper time pass without real waiting, which is enough for the timer to
        // run out, as the message below shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(190))
        assertEquals("입력시간이 초과되었습니다.\n인증번호를 다시 요청해주세요.", viewModel.popupState.contentText)
        assertEquals(true, viewModel.popupState.isVisible)
        assertFalse(viewModel.isOtpInputEnabled)
    }

    @Test
    fun retrievedSmsFillsTheCode() {
        // The app is given the retriever's send permission before its own broadcast below is sent.
        shadowOf(context as Application).grantPermissions(SmsRetriever.SEND_PERMISSION)
        val viewModel = smsViewModel()
        context.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, backend.outbox().last().substringAfter(": ")))
        shadowOf(Looper.getMainLooper()).idle()
        // Once the looper runs, the code found in the message fills otpNumber.
        assertEquals(backend.lastCode(), viewModel.otpNumber)
    }
}
