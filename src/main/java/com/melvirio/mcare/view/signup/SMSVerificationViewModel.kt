/*
 * Drives the SMS one-time-code identity check for signup. Requesting a code encrypts the user's
 * identity fields with a fetched public key and stores the returned request and response sequences
 * on `user`. A 180-second countdown runs alongside, and an SMS Retriever receiver fills in any
 * six-digit code found in an incoming message. Verifying encrypts the code and both sequences,
 * stores CI/DI on `user`, and passes a JS callback string to `endVerification`. Every failure
 * shows an error dialog through `popupState` and sets `verificationStep` back to
 * `AUTHENTICATION_NUMBER`.
 */
package com.melvirio.mcare.view.signup

import android.content.Context
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiInterface
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.melvirio.mcare.new_framework.http.Model.IDVerificationReq
import com.melvirio.mcare.new_framework.http.Model.IDVerificationRes
import com.melvirio.mcare.new_framework.http.Model.SMSVerificationReq
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSReceiveListener
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSReceiver
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSVerificationObject
import crypto.RsaCipher
import app.dropdown.ConfirmDialog
import app.dropdown.DialogType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import model.SignupInfo
import model.MCareWebContentParam
import retrofit2.awaitResponse
import timer.CountDownTimer
import app.support.FetchPublicKeyUseCase
import app.util.LogUtil
import app.support.JsCallBuilder
import java.security.PublicKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * `user` is shared, mutable state: `handleIdVerificationResponse` writes the sequences that
 * `requestCiDiValue` later encrypts, and `requestCiDiValue` writes the CI/DI that
 * `callCertificationCallback` reads.
 */
class SMSVerificationViewModel(
    private val smsRetrieverClient: SmsRetrieverClient,
    private val context: Context,
    private val apiInterface: ApiInterface,
    private val user: SMSVerificationObject, // 회원가입에 필요한 사용자 정보 객체
    private val popupWebView: (MCareWebContentParam) -> Unit,
    private val endVerification: (String) -> Unit,
) : ViewModel() {

    /**
     * Set to true only in the success branch of `requestCiDiValue`, and reset to false only by
     * `requestOtpFlowClear`. `processNextScreen` reads it after the verification call has
     * returned.
     */
    private var ciDiReceived = false                 // CI/DI 값 동기화용 플래그
    /**
     * Filled by decoding `user`'s stored key inside `requestCiDiValue`. `requestOTP` does not use
     * this field; it takes the key returned by `publicKeyProvider` as a parameter.
     */
    private var publicKey: PublicKey? = null
    private var timeoutExpired = false

    // --- 상태 ---
    /** 로딩바 */
    var isLoading by mutableStateOf(false)
        private set
    /**
     * Displayed timer text. It tracks `timeLimit` on every tick and is replaced by a timeout
     * message in `onTimeout`.
     */
    var timeLimitInput by mutableStateOf("03:00")
    private var timeLimit by mutableStateOf("03:00")
    var minutes by mutableStateOf("03")
    var seconds by mutableStateOf("00")
    /**
     * One timer is shared by the start, restart and cancel paths. `startTimer` cancels a running
     * countdown first, so only one countdown updates the fields at a time.
     */
    private val countDownTimer = CountDownTimer()
    /**
     * True after a resend and false after `restartOtpTimer`, so the timer can be extended once per
     * sent code.
     */
    var isTimerEnabled by mutableStateOf(true)
        private set
    var isOtpInputEnabled by mutableStateOf(true)
    var otpNumber by mutableStateOf("")
        private set
    /** 재시도 가능 여부 */
    var isRetryAvailable by mutableStateOf(false)
        private set
    /** 인증 완료 여부 */
    var isComplete by mutableStateOf(false)
        private set
    var callbackFnString by mutableStateOf("")
    //대화상자 상태 관리
    var popupState by mutableStateOf(ConfirmDialog("", "", DialogType.ERROR, "", "확인"))
        private set

    //콘텐츠 상태 관리
    private val _verificationStep = mutableStateOf(AuthStep.NONE)
    internal val verificationStep: State<AuthStep> = _verificationStep

    /** 공통 다이얼로그가 닫힐 때 Activity 쪽에 알림 */
    private val _requestChannel = MutableSharedFlow<Unit>()
    val requestFlow: SharedFlow<Unit> = _requestChannel.asSharedFlow()


    /**
     * Invoked with `user` and returns a `Result` carrying either the `PublicKey` or the failure
     * used for the error dialog.
     */
    private val publicKeyProvider = FetchPublicKeyUseCase(apiInterface)

    /** Auto-read of the code: registered from the start (again on resend), unregistered in onCleared. */
    private var smsReceiver: SMSReceiver? = null

    /**
     * The receiver is registered when the ViewModel is created, so a code that arrives before any
     * resend can still be read.
     */
    init {
        startSmsRetriever()
    }

    /** The extension button is offered until the time is up or a resend is offered. */
    val isExtendTimeVisible: Boolean
        get() = !isRetryAvailable

    /** 안내(popup) */
    fun showSmsGuide() {
        // Delegates to the host through `popupWebView`. This class only builds the parameters: id
        // 0, a title, and the guide page address.
        popupWebView(
            MCareWebContentParam(
                0,
                "안내",
                "https://content.example/static/app/smsGuide.html"
            )
        )
    }


    /** 6자리까지 입력 시 인증 가능하도록 */
    private fun updateCompleteState() {
        // `onOtpInput` caps input at six digits, so this is true exactly at six. For example,
        // "12345" gives false and "123456" gives true.
        isComplete = otpNumber.length == 6
    }

    /** 인증번호 재발송 */
    fun onClickRetryOtpNumber() = viewModelScope.launch {
        // The timer and receiver restart before the network request, so the countdown also covers
        // the wait. The loading flag stays on until the suspending `requestOTPNumber` returns,
        // including all of its error paths.
        showLoading()
        isTimerEnabled = true
        isRetryAvailable = false
        isOtpInputEnabled = true
        startTimer()
        startSmsRetriever()
        // Clears any previous code and also resets `isComplete` to false through
        // `updateCompleteState`.
        onOtpInput("")  // otpNumber = ""
        requestOTPNumber()
        hideLoading()
    }

    /** 팝업(=common dialog) → 다음 단계 진행 */
    fun proceedNext() {
        // `processNextScreen` only launches a coroutine, so `isComplete` is cleared before
        // verification finishes. A later error dialog sets it back to true.
        processNextScreen()
        isComplete = false
    }

    /** 팝업(=common dialog) 닫힐 때 → 다이얼로그 숨기기 + Activity에 알림 */
    fun onDismissCommonDialog() {
        popupState.dismiss()
        // The dialog is dismissed synchronously. The notification to the Activity is sent from a
        // coroutine because `emit` is a suspending call.
        viewModelScope.launch {
            _requestChannel.emit(Unit)
        }
    }

    /** OTP 입력 처리 */
    fun onOtpInput(otpNumber: String) {
        // Non-digits are removed before truncating. For example, "12-34 5678" becomes "12345678"
        // and then "123456".
        this.otpNumber = otpNumber.replace("[^0-9]".toRegex(), "").take(6)  // 숫자만 허용, 최대 6자리
        updateCompleteState()
    }


    /** 타이머 재시작 */
    fun restartOtpTimer() {
        startTimer()
        // Unlike startTimer alone, a restart also disables the extension button: time is extended once.
        isOtpInputEnabled = true
        isTimerEnabled = false  // 연장버튼 비활성화
    }

    /** 타이머 시작 (180초, 초 단위로 남은 시간 전달) */
    fun startTimer() {
        cancelTimer()

        // Counts down 180 seconds. The first lambda receives the remaining seconds on each tick;
        // the second runs once when time runs out.
        countDownTimer.start(
            180L,
            { remainingSeconds: Long ->
                timeoutExpired = false
                // For example, 125 remaining seconds gives 2 and 5, which format as "02" and "05",
                // and `timeLimit` becomes "02:05".
                val min = remainingSeconds / 60
                val sec = remainingSeconds % 60

                minutes = "%02d".format(min)
                seconds = "%02d".format(sec)
                timeLimit = minutes + ":" + seconds
                timeLimitInput = timeLimit
            },
            {
                // On expiry the dialog is shown first. `onTimeout` then turns on resend and turns
                // off input, which also hides the extension button.
                timeLimit = "00:00"
                timeoutExpired = true

                showErrorDialog(
                    "입력시간 초과",
                    "입력시간이 초과되었습니다.\n인증번호를 다시 요청해주세요."
                )
                _verificationStep.value = AuthStep.AUTHENTICATION_NUMBER
                onTimeout()
            }
        )
    }

    /** 타이머 종료 */
    private fun onTimeout() {
        timeLimitInput = "입력시간 초과"
        isRetryAvailable = true
        isOtpInputEnabled = false      // 입력창 비활성화
    }

    /** 타이머 취소 */
    private fun cancelTimer() {
        // Cancels only a running timer, so calling `startTimer` before any countdown exists is
        // fine.
        if (countDownTimer.isRunning()) {
            countDownTimer.cancel()
        }
    }

    private fun showLoading() {
        isLoading = true
    }

    private fun hideLoading() {
        isLoading = false
    }

    /** 에러 다이얼로그 표시 */
    private fun showErrorDialog(title: String, msg: String, code: Int? = null, btn: String = "확인") {
        // A code is appended in brackets. For example, msg "x" with code 500 gives "x [500]"; with
        // no code, msg is used as is.
        val message = code?.let { "$msg [$it]" } ?: msg
        popupState = ConfirmDialog(
            titleText = title,
            contentText = message,
            dialogType = DialogType.ERROR,
            positiveText = btn,
            dismissText = null,
        )
        // Every error dialog also sets `isComplete` to true, including dialogs raised by the
        // timeout or by a failed request.
        popupState.show()
        isComplete = true
    }

    // ============================
    // 외부진입점
    // ============================
    /** 인증정보/플로우 초기화 함수 */
    fun requestOtpFlowClear() {
        // Clears everything the two requests stored on `user`, plus the CI/DI flag, so the next
        // verification cannot reuse earlier values.
        user.setSmsRequestSeq(null)
        user.setSmsResponseSeq(null)
        user.setCiValue(null)
        user.setDiValue(null)
        ciDiReceived = false
    }

    private fun processNextScreen() = viewModelScope.launch {

        // Suspends through the encryption and the network call, so the check below sees the
        // outcome of this attempt.
        requestCiDiValue()   // ciValue, diValue (본인인증)을 서버에서 가져오기

        // CI/DI 값까지 동기화 한 경우에만 callback 실행
        if (ciDiReceived) {
            callCertificationCallback()
        }
    }

    // ============================
    // SMS 보안 수신 준비
    // ============================
    private fun startSmsRetriever() {
        // Unregisters the previous receiver before making a new one, so a resend does not leave
        // two listeners filling the input.
        smsReceiver?.let { context.unregisterReceiver(it) }
        val receiver = SMSReceiver()
        receiver.setSMSListener(object : SMSReceiveListener {
            override fun onSMSReceived(message: String?) {
                // Takes the first run of six digits. For example, "code 1234567" gives "123456". A
                // null message, or one with no six digits, gives "" and clears the input.
                onOtpInput(Regex("\\d{6}").find(message ?: "")?.value ?: "")
            }

            override fun onSMSTimeOut() {
            }

            override fun onSMSReceivedError(errorMessage: String?) {
            }
        })
        val filter = IntentFilter().apply {
            addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        }
        // SMS_RETRIEVED is a system broadcast sent by Play services, which hold SEND_PERMISSION.
        ContextCompat.registerReceiver(context, receiver, filter, SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED)
        smsReceiver = receiver

        // Opens a retriever listening window on the client. Any matching message then arrives
        // through the receiver registered above.
        val task = smsRetrieverClient.startSmsRetriever()
        task.addOnSuccessListener {
        }
        task.addOnFailureListener {
        }
    }

    override fun onCleared() {
        // Stops the countdown and releases the receiver registered on `context` when the ViewModel
        // is destroyed.
        cancelTimer()
        smsReceiver?.let { context.unregisterReceiver(it) }
        smsReceiver = null
    }


    // ============================
    // CI/DI 값 요청
    //  - 입력한 인증번호와 요청/응답 시퀀스를 암호화해 서버로 검증 요청
    //  - 성공 시 user에 CI/DI 값을 저장
    // ============================
    private suspend fun requestCiDiValue() {
        val cipher = RsaCipher()
        try {
            // Decoding, encrypting and the network call each have their own catch. Each one shows
            // a dialog, returns to number entry and stops further steps.
            publicKey = cipher.decodePublicKey(user.getPublicKey())
        } catch (e: Exception) {
            val simpleName = e.javaClass.simpleName
            val message = e.message
            LogUtil.errorWithThrowable(SMSVerificationViewModel::class.java, "$simpleName: $message", e)
            showErrorDialog(
                "SMS 본인인증 오류",
                "암호화 처리 중 예기치 못한 오류가 발생했습니다. 나중에 다시 시도해 주세요. [$simpleName]"
            )
            _verificationStep.value = AuthStep.AUTHENTICATION_NUMBER
            return
        }

        // Only surrounding whitespace is trimmed; `onOtpInput` has already removed all non-digits.
        val otp = otpNumber.trim()
        val encryptedOtp: String
        val encryptedRequestSeq: String
        val encryptedResponseSeq: String
        try {
            encryptedOtp = cipher.encrypt(publicKey!!, otp)
            // The sequences come from `user`, where the success branch of
            // `handleIdVerificationResponse` stored them. After `requestOtpFlowClear` they are
            // null until a new code is requested.
            encryptedRequestSeq = cipher.encrypt(publicKey!!, user.smsRequestSeq)
            encryptedResponseSeq = cipher.encrypt(publicKey!!, user.smsResponseSeq)
        } catch (e: Exception) {
            val simpleName = e.javaClass.simpleName
            val message = e.message
            LogUtil.errorWithThrowable(SMSVerificationViewModel::class.java, "$simpleName: $message", e)
            showErrorDialog(
                "SMS 본인인증 오류",
                "암호화 처리 중 예기치 못한 오류가 발생했습니다. 나중에 다시 시도해 주세요. [$simpleName]"
            )
            _verificationStep.value = AuthStep.AUTHENTICATION_NUMBER
            return
        }

        // Argument order: encrypted request sequence, encrypted response sequence, encrypted code,
        // then a fixed code value.
        val request = SMSVerificationReq(encryptedRequestSeq, encryptedResponseSeq, encryptedOtp, "35100010")
        val response = try {
            apiInterface.doSMSVerification(request).awaitResponse()
        } catch (e: Exception) {
            // A network failure or timeout is told like a failed check, back to number entry.
            showErrorDialog("인증 실패", "인증에 실패하였습니다.")
            _verificationStep.value = AuthStep.AUTHENTICATION_NUMBER
            return
        }
        // Retrofit's `body()` is null for non-2xx responses, so HTTP errors end here and show the
        // status code.
        if (response.body() == null) {
            showErrorDialog("인증 실패", "인증에 실패하였습니다.", response.code())
            _verificationStep.value = AuthStep.AUTHENTICATION_NUMBER
            return
        }

        // Only "0000" stores CI/DI and sets the flag. Each other code shows its own dialog and
        // returns to number entry.
        when (response.body()?.responseCode) {
            "0000" -> {
                val ci = response.body()?.data?.ci
                val di = response.body()?.data?.di
                user.setCiValue(ci)
                user.setDiValue(di)
                ciDiReceived = true
            }

            "9997" -> {
                showErrorDialog(
                    "인증 코드 오류",
                    "3회 이상 다른 인증번호가 입력 됐습니다.\n인증번호를 재전송 한 후 다시 시도해 주세요."
                )
                // Lets the user resend right away instead of waiting for the timer to expire.
                isRetryAvailable = true
                _verificationStep.value = AuthStep.AUTHENTICATION_NUMBER
            }

            "9998" -> {
                showErrorDialog(
                    "휴대폰 본인인증 오류",
                    "인증번호 재요청을 위해 1분 후 다시 시도해주세요."
                )
                _verificationStep.value = AuthStep.AUTHENTICATION_NUMBER
            }

            "9999" -> {
                showErrorDialog(
                    "인증 코드 오류",
                    "인증에 실패하였습니다.\n인증번호를 다시 확인해 주세요."
                )
                _verificationStep.value = AuthStep.AUTHENTICATION_NUMBER
            }

            else -> {
                showErrorDialog(
                    "인증 코드 오류",
                    "인증과정 중 예기치 못한 오류가 발생했습니다. 나중에 다시 시도해 주세요.[${response.body()?.responseCode}]"
                )
                _verificationStep.value = AuthStep.AUTHENTICATION_NUMBER
            }
        }
    }

    // ============================
    // 본인인증 회원가입 요청
    // ============================
    private suspend fun requestOTP(publicKey: PublicKey) {
        val cipher = RsaCipher()
        val cryptedJumin: String
        val cryptedUserName: String
        val cryptedTelecom: String
        val cryptedPhoneNumber: String
        try {
            val jumin1 = user.jumin1.trim()
            // The trimmed `jumin1` and `jumin2` are joined with no separator and encrypted as one
            // value.
            cryptedJumin = cipher.encrypt(publicKey, jumin1 + user.jumin2.trim())
            cryptedUserName = cipher.encrypt(publicKey, user.userName)
            cryptedTelecom = cipher.encrypt(publicKey, user.telecomInfomation.code)
            cryptedPhoneNumber = cipher.encrypt(publicKey, user.phoneNumber)
        } catch (e: Exception) {
            val simpleName = e.javaClass.simpleName
            val message = e.message
            LogUtil.errorWithThrowable(SMSVerificationViewModel::class.java, "$simpleName: $message", e)
            showErrorDialog(
                "SMS 본인인증 오류",
                "암호화 처리 중 예기치 못한 오류가 발생했습니다. 나중에 다시 시도해 주세요. [$simpleName]"
            )
            _verificationStep.value = AuthStep.AUTHENTICATION_NUMBER
            return
        }

        //본인인증 회원가입 Request
        val verificationRequest = IDVerificationReq(
            cryptedJumin,
            cryptedUserName,
            cryptedTelecom,
            cryptedPhoneNumber,
            "35100010"
        )
        try {
            val response = apiInterface.doIDVerification(verificationRequest).awaitResponse()
            // A 2xx response can still have a null body. `handleIdVerificationResponse` checks for
            // that.
            if (response.isSuccessful) {
                handleIdVerificationResponse(response.body())
            } else {
                showErrorDialog(
                    "SMS 본인인증 오류",
                    "오류가 발생하였습니다. 잠시후 다시 시도해 주세요.",
                    response.code()
                )
                _verificationStep.value = AuthStep.AUTHENTICATION_NUMBER
            }
        } catch (e: Exception) {
            showErrorDialog(
                "SMS 본인인증 오류",
                "인증번호 요청 중 예기치 못한 오류가 발생했습니다. 나중에 다시 시도해 주세요."
            )
            _verificationStep.value = AuthStep.AUTHENTICATION_NUMBER // 본인인증 실패 상태로 복귀
        }
    }

    /** OTP 요청 */
    private suspend fun requestOTPNumber() {
        // `requestOTP` runs only with a key that was obtained. On failure, the failure's message
        // is shown if it has one.
        publicKeyProvider(user)
            .onSuccess { pk ->
                requestOTP(pk)
            }.onFailure { e ->
                showErrorDialog(
                    "SMS 본인인증 오류",
                    e.message ?: "예기치 못한 오류가 발생했습니다. 나중에 다시 시도해 주세요."
                )
                _verificationStep.value = AuthStep.AUTHENTICATION_NUMBER
            }
    }

    // ============================
    // ID 검증 응답 매핑
    // ============================
    private fun handleIdVerificationResponse(res: IDVerificationRes?) {
        // A missing body is handled like an error code: a dialog is shown and the step returns to
        // number entry.
        if (res == null) {
            showErrorDialog("SMS 본인인증 오류", "인증번호 데이터가 없습니다. 잠시후 다시 시도해 주세요.")
            _verificationStep.value = AuthStep.AUTHENTICATION_NUMBER
            return
        }

        val resultCode = res.responseCode
        when (resultCode) {
            "0000" -> {
                // SMS 인증 요청 정보 저장
                user.setSmsRequestSeq(res.data.smsRequestSeq)
                user.setSmsResponseSeq(res.data.smsResponseSeq)
                user.setCurrentTime(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(Date()))
            }
            "0001" -> {
                showErrorDialog("SMS 본인인증 오류", "본인 정보를 확인 후 다시 입력해주세요.")
                _verificationStep.value = AuthStep.AUTHENTICATION_NUMBER
            }

            else -> {
                showErrorDialog(
                    "SMS 본인인증 오류",
                    "예기치 못한 오류가 발생했습니다. 나중에 다시 시도해 주세요.[" + resultCode + "]"
                )
                _verificationStep.value = AuthStep.AUTHENTICATION_NUMBER
            }
        }
    }

    // ============================
    // 본인인증 콜백 처리
    // ============================
    private fun callCertificationCallback() {
        // SMS 본인인증 정보 웹뷰로 전달하기 위한 그릇에 SMS 본인인증 정보 저장
        val userName = user.getUserName()
        // Gathers the identity fields and the CI/DI stored by `requestCiDiValue` into one
        // `SignupInfo`, which is serialized to JSON below.
        val jumin1 = user.getJumin1()
        val jumin2 = user.getJumin2()
        val phoneNumber = user.getPhoneNumber()
        val ci = user.getCiValue()
        val di = user.getDiValue()
        val signupInfo = SignupInfo(userName, jumin1, jumin2, phoneNumber, ci, di)
        val jsonPayload = signupInfo.toJson()

        // JS 콜백 문자열을 만들어 전달
        callbackFnString = JsCallBuilder().buildJsCall("certificationCallback", jsonPayload)
        // The host receives the same string that is kept in `callbackFnString`.
        endVerification(callbackFnString)
    }

}
