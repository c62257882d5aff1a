/*
 * Runs the phone identity check in signup. Input handlers strip each field to allowed characters
 * and recompute submitEnabled. The bottom term action needs a chosen carrier: it loads that
 * carrier's terms (cached by carrier id), validates every field, and opens the term dialog only if
 * they pass. Confirming that dialog fetches a public key into the shared SMS verification object,
 * RSA-encrypts the fields, and calls the ID verification API. A "0000" reply fills that object and
 * emits it as JSON on userData, while every failure replaces commonDialog and may set uiState to
 * the field to focus.
 */
package com.melvirio.mcare.view.signup

import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiInterface
import com.google.gson.Gson
import com.melvirio.mcare.cuh.R
import com.melvirio.mcare.new_framework.http.Model.IDVerificationReq
import com.melvirio.mcare.new_framework.http.Model.IDVerificationRes
import com.melvirio.mcare.new_framework.util.SMSVerification.SMSVerificationObject
import com.melvirio.mcare.new_framework.util.SMSVerification.TelecomInfomation
import crypto.RsaCipher
import app.dropdown.ConfirmDialog
import app.dropdown.DialogType
import error.ErrorHandler
import error.ErrorType
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import model.MobileCarrierItem
import model.TermItem
import retrofit2.awaitResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.support.FetchPublicKeyUseCase
import app.support.FetchTermListUseCase
import app.util.LogUtil
import java.security.PublicKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Implements ErrorHandler so it can pass itself to fetchTermListUseCase and get its failures
 * through onErrorOccurred.
 */
@HiltViewModel
class PhoneVerificationViewModel @Inject constructor(
    private val apiInterface: ApiInterface,
    private val fetchPublicKeyUseCase: FetchPublicKeyUseCase,
    private val fetchTermListUseCase: FetchTermListUseCase
) : ViewModel(), ErrorHandler {

    /**
     * Carries a term's detail URL to the screen. With no replay, a URL emitted while nothing
     * collects is dropped.
     */
    private val _termItemUrl = MutableSharedFlow<String>()
    val termItemUrl: SharedFlow<String> = _termItemUrl.asSharedFlow()

    /**
     * Emits the Gson JSON of smsVerificationObject after a "0000" verification reply; nothing else
     * is sent here.
     */
    private val _userData = MutableSharedFlow<String>()
    val userData: SharedFlow<String> = _userData.asSharedFlow()

    /**
     * One instance is kept for the ViewModel's life. It goes to fetchPublicKeyUseCase, and each
     * successful reply overwrites its fields.
     */
    private val smsVerificationObject = SMSVerificationObject()

    var loading by mutableStateOf(false)
        private set

    var carrierDialog by mutableStateOf(false)
        private set
    /**
     * Set from validateInput's result, so the term dialog opens only when every field passes.
     */
    var confirmTermAgreeDialog by mutableStateOf(false)
        private set

    var userName by mutableStateOf("")
        private set
    var residentNumberFront by mutableStateOf("")
        private set
    var residentNumberBack by mutableStateOf("")
        private set
    var cellPhoneNumber by mutableStateOf("")
    /**
     * The setter is public. onCellPhoneNumberChanged is the path that keeps only digits and
     * recomputes submitEnabled.
     */
    var submitEnabled by mutableStateOf(false)
        private set
    /**
     * Placeholder with empty texts until showErrorDialog replaces it.
     */
    var commonDialog by mutableStateOf(
        ConfirmDialog(
            titleText = "",
            contentText = "",
            dialogType = DialogType.ERROR,
            "",
            positiveText = "확인",
        )
    )
        private set
    /**
     * Stays null until selectCarrier. While null, the term action returns at once and submit stays
     * disabled.
     */
    var selectedCarrier by mutableStateOf<MobileCarrierItem?>(null)
        private set

    // 약관 동의
    var isAllTermAgree by mutableStateOf(false)
        private set
    var termItems by mutableStateOf<List<TermItem>>(emptyList())
        private set

    // 통신사 리스트
    val telecomCarriers: List<MobileCarrierItem> = listOf(
        MobileCarrierItem(
            name = "SKT",
            carrierType = "TELECOM_SKT",
            id = 1,
            R.drawable.logo_skt,
            isAltteul = false,
        ),
        MobileCarrierItem(
            name = "KT",
            carrierType = "TELECOM_KT",
            id = 2,
            R.drawable.logo_kt,
            isAltteul = false,
        ),
        MobileCarrierItem(
            name = "LG",
            carrierType = "TELECOM_LGU",
            id = 3,
            R.drawable.logo_lg,
            isAltteul = false,
        ),
        MobileCarrierItem(
            name = "SKT(알뜰폰)",
            carrierType = "TELECOM_SKT",
            id = 5,
            R.drawable.logo_altteul,
            isAltteul = true,
        ),
        MobileCarrierItem(
            name = "KT(알뜰폰)",
            carrierType = "TELECOM_KT",
            id = 6,
            R.drawable.logo_altteul,
            isAltteul = true,
        ),
        MobileCarrierItem(
            name = "LGU+(알뜰폰)",
            carrierType = "TELECOM_LGU",
            id = 7,
            R.drawable.logo_altteul,
            isAltteul = true,
        ),
    )
    // 캐시: 통신사별 약관
    private val termsCache = HashMap<Int, List<TermItem>>()

    private val rsaEncryptor = RsaCipher()

    /**
     * Names the field the screen should point to after a validation or server error; None means no
     * field.
     */
    private val _uiState = mutableStateOf(SignupField.None)
    val uiState: State<SignupField> = _uiState

    /** 공통 다이얼로그 닫힘 이벤트 */
    private val _dialogDismiss = MutableSharedFlow<Unit>()
    /**
     * Emitted after the common dialog is dismissed, so the screen can react once it closes.
     */
    val dialogDismiss: SharedFlow<Unit> = _dialogDismiss.asSharedFlow() // Flow로 노출

    /**
     * Checks fields in a fixed order and stops at the first failure, which shows a dialog and sets
     * uiState to that field. The input filters cap the front at 6 digits and the phone at 11, so
     * these length checks pass only when full. The back needs just its one digit. A one-letter
     * name such as "A" fails the first check.
     */
    private fun validateInput(): Boolean {
        if (userName.isEmpty() || userName.length < 2) {
            showErrorDialog(
                titleText = "휴대폰 본인인증 오류",
                contentText = "이름을 정확히 입력해주세요."
            )
            _uiState.value = SignupField.UserName
            return false
        }

        if (residentNumberFront.isEmpty() || residentNumberFront.length < 6) {
            showErrorDialog(
                titleText = "휴대폰 본인인증 오류",
                contentText = "주민등록번호 앞자리를 정확히 입력해주세요."
            )
            _uiState.value = SignupField.ResidentNumber
            return false
        }

        if (residentNumberBack.isEmpty()) {
            showErrorDialog(
                titleText = "휴대폰 본인인증 오류",
                contentText = "주민등록번호 뒷자리를 정확히 입력해주세요."
            )
            _uiState.value = SignupField.ResidentNumber
            return false
        }

        if (cellPhoneNumber.isEmpty() || cellPhoneNumber.length < 11) {
            showErrorDialog(
                titleText = "휴대폰 본인인증 오류",
                contentText = "휴대폰 번호를 정확히 입력해주세요."
            )
            _uiState.value = SignupField.CellPhoneNumber
            return false
        }

        if (selectedCarrier == null) {
            showErrorDialog(
                titleText = "휴대폰 본인인증 오류",
                contentText = "통신사를 선택해주세요."
            )
            _uiState.value = SignupField.MobileCarrier
            return false
        }

        return true
    }

    /**
     * On key failure the dialog shows the error's message, or a fallback if it has none;
     * requestOTP runs only with a key.
     */
    private suspend fun processNextScreen() {
        fetchPublicKeyUseCase(smsVerificationObject)
            .onSuccess { publicKey -> requestOTP(publicKey) }
            .onFailure { error ->
                showErrorDialog(
                    titleText = "휴대폰 본인인증 오류",
                    contentText = error.message ?: "예기치 못한 오류가 발생했습니다. 나중에 다시 시도해 주세요."
                )
            }
    }

    /**
     * Encrypts four values with the same key: front and back joined (6+1 = 7 digits, e.g.
     * "9001011"), the name, the carrier id as text (SKT(알뜰폰) gives "5"), and the phone number. The
     * same fixed code used for the term lookup goes last, unencrypted.
     */
    private suspend fun requestOTP(publicKey: PublicKey) {
        val requestModel: IDVerificationReq = try {
            IDVerificationReq(
                rsaEncryptor.encrypt(
                    publicKey = publicKey,
                    data = residentNumberFront + residentNumberBack
                ),
                rsaEncryptor.encrypt(
                    publicKey = publicKey,
                    data = userName
                ),
                rsaEncryptor.encrypt(
                    publicKey = publicKey,
                    data = selectedCarrier?.id.toString()
                ),
                rsaEncryptor.encrypt(
                    publicKey = publicKey,
                    data = cellPhoneNumber
                ),
                "35100010"
            )
        } catch (e: Exception) {
            // The dialog gets the exception's simple class name in brackets, while the log gets
            // the full message and throwable.
            val exceptionName = e::class.java.simpleName
            val msg: String = "$exceptionName: ${e.message}"
            LogUtil.errorWithThrowable(
                PhoneVerificationViewModel::class.java,
                msg,
                e
            )
            showErrorDialog(
                titleText = "휴대폰 본인인증 오류",
                contentText = "암호화 처리 중 예기치 못한 오류가 발생했습니다. 나중에 다시 시도해 주세요. [$exceptionName]",
            )
            return
        }

        // awaitResponse suspends until the reply arrives. A non-2xx status shows its code, e.g.
        // 500 gives "... [500]". An exception from the call or from response handling shows the
        // same text without a code.
        try {
            val response = apiInterface.doIDVerification(requestModel).awaitResponse()
            if (response.isSuccessful) {
                handleIdVerificationResponse(response.body())
            } else {
                showErrorDialog(
                    titleText = "휴대폰 본인인증 오류",
                    contentText = "인증번호 요청 중 예기치 못한 오류가 발생했습니다. 나중에 다시 시도해 주세요.",
                    errorCode = response.code()
                )
            }
        } catch (e: Exception) {
            showErrorDialog(
                titleText = "휴대폰 본인인증 오류",
                contentText = "인증번호 요청 중 예기치 못한 오류가 발생했습니다. 나중에 다시 시도해 주세요."
            )
        }
    }

    /**
     * A null body stops with a dialog. selectedCarrier is copied to a local so it cannot change
     * between the check and its use below.
     */
    private fun handleIdVerificationResponse(res: IDVerificationRes?) {
        if (res == null) {
            showErrorDialog(
                titleText = "휴대폰 본인인증 오류",
                contentText = "인증번호 데이터가 없습니다. 잠시후 다시 시도해 주세요."
            )
            return
        }

        val carrier: MobileCarrierItem? = selectedCarrier
        if (carrier == null) {
            showErrorDialog(
                titleText = "휴대폰 본인인증 오류",
                contentText = "선택된 약관 정보가 없습니다.",
            )
            return
        }

        when (res.responseCode) {
            "0000" -> { // 정상
                // Copies the entered values and the two SMS sequence numbers into the shared
                // object. The telecom info is looked up from the carrier id as text, e.g. "2" for
                // KT. currentTime uses the pattern yyyy-MM-dd HH:mm:ss.
                smsVerificationObject.apply {
                    this.userName = this@PhoneVerificationViewModel.userName
                    this.jumin1 = residentNumberFront
                    this.jumin2 = residentNumberBack
                    this.telecomInfomation =
                        TelecomInfomation.getTelecomInfomation(carrier.id.toString())
                    this.phoneNumber = cellPhoneNumber
                    this.smsRequestSeq = res.data.smsRequestSeq
                    this.smsResponseSeq = res.data.smsResponseSeq
                    this.currentTime =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(Date())
                }

                // Serialized right after filling. The emit runs in its own coroutine because this
                // function does not suspend.
                val result = Gson().toJson(smsVerificationObject)
                viewModelScope.launch {
                    _userData.emit(result)
                }
            }

            "0001" -> { // 사용자 정보 불일치
                // Unlike "9999", which also sends focus to the name field, this message shows the
                // response code.
                showErrorDialog(
                    titleText = "휴대폰 본인인증 오류",
                    contentText = "본인 정보를 확인 후 다시 입력해주세요.[${res.responseCode}]"
                )
                _uiState.value = SignupField.UserName
            }

            "9998" -> { // 재요청
                // Asks the user to wait a minute and clears the field focus.
                showErrorDialog(
                    titleText = "휴대폰 본인인증 오류",
                    contentText = "인증번호 재요청을 위해 1분 후 다시 시도해주세요.",
                )
                _uiState.value = SignupField.None
            }

            "9999" -> { // 사용자 정보 불일치
                showErrorDialog(
                    titleText = "휴대폰 본인인증 오류",
                    contentText = "본인 정보를 확인 후 다시 입력해주세요.",
                )
                _uiState.value = SignupField.UserName
            }

            else -> {
                showErrorDialog(
                    titleText = "휴대폰 본인인증 오류",
                    contentText = "예기치 못한 오류가 발생했습니다. 나중에 다시 시도해 주세요.[${res.responseCode}]"
                )
                _uiState.value = SignupField.None
            }
        }
    }

    /**
     * Appends the HTTP code when given, e.g. content "X" with code 404 becomes "X [404]". It then
     * replaces the Compose-backed commonDialog and calls show(), so only the latest error is
     * shown.
     */
    private fun showErrorDialog(
        titleText: String,
        contentText: String,
        errorCode: Int? = null,
        positiveText: String = "확인"
    ) {
        val content = if (errorCode != null) {
            "$contentText [$errorCode]"
        } else {
            contentText
        }
        commonDialog =
            ConfirmDialog(
                titleText = titleText,
                contentText = content,
                dialogType = DialogType.ERROR,
                null,
                positiveText = positiveText,
            )
        commonDialog.show()
    }


    private fun showLoading() {
        loading = true
    }

    private fun hideLoading() {
        loading = false
    }

    /** 전체 동의 상태 업데이트 */
    private fun updateAllTermChecked() {
        // all() on an empty list is true, so a carrier with no terms counts as fully agreed.
        isAllTermAgree = termItems.all { it.isChecked }
    }

    private fun updateSubmitEnabled() {
        // Only checks that fields are non-empty, which is looser than validateInput. The name "A"
        // enables submit but is rejected on validation.
        submitEnabled =
            userName.isNotEmpty()
                    && residentNumberFront.isNotEmpty()
                    && residentNumberBack.isNotEmpty()
                    && cellPhoneNumber.isNotEmpty()
                    && selectedCarrier != null
    }

    /** 전체 동의 토글 */
    fun toggleAllTerm() {
        // Negates the current overall state: with 2 of 3 terms checked, isAllTermAgree is false,
        // so all 3 become checked. A second call unchecks all.
        termItems = termItems.map { it.copy(isChecked = !isAllTermAgree) }.toList()
        updateAllTermChecked()
    }

    /** 통신사 선택 */
    fun selectCarrier(mobileCarrierItem: MobileCarrierItem) {
        selectedCarrier = mobileCarrierItem
        updateSubmitEnabled()
    }

    /** 개별 약관 토글 */
    fun toggleTermItem(termItem: TermItem) {
        // Matches by index, not equality, so only the item with the same index flips even if other
        // fields differ.
        termItems = termItems.map {
            if (it.index == termItem.index) {
                it.copy(isChecked = !it.isChecked)
            } else {
                it
            }
        }
        updateAllTermChecked()
    }

    /** 약관 상세보기 */
    fun onClickTermAgreeDetail(detailItem: TermItem) {
        // An empty URL shows an error dialog instead of emitting.
        if (detailItem.url.isNotEmpty()) {
            viewModelScope.launch {
                _termItemUrl.emit(detailItem.url)
            }
        } else {
            showErrorDialog(
                titleText = "본인인증 오류",
                contentText = "URL 주소가 잘못되었습니다."
            )
        }
    }

    /** 통신사 다이얼로그 닫기 */
    fun dismissCarrierDialog() {
        // Unlike hideCarrierDialog, this also recomputes submitEnabled.
        carrierDialog = false
        updateSubmitEnabled()
    }

    /** 사용자 이름 입력 */
    fun onUserNameChanged(userName: String) {
        // Keeps only letters, so Hangul and Latin survive but spaces and digits are dropped: "홍
        // 길동1" becomes "홍길동".
        val filtered = userName.filter { it.isLetter() }
        this.userName = filtered
        updateSubmitEnabled()
    }

    // 주민등록번호 앞자리 입력
    fun onResidentNumberFrontChanged(residentNumberFront: String) {
        // Strips non-digits, then keeps the first 6: "900101-1" becomes "900101".
        val filtered = Regex("[^0-9]").replace(residentNumberFront, "").take(6)
        this.residentNumberFront = filtered
        updateSubmitEnabled()
    }

    // 주민등록번호 뒷자리 입력
    fun onResidentNumberBackChanged(residentNumberBack: String) {
        // Keeps one digit: "1234567" becomes "1".
        val filtered = Regex("[^0-9]").replace(residentNumberBack, "").take(1)
        this.residentNumberBack = filtered
        updateSubmitEnabled()
    }

    // 휴대폰 번호 입력
    fun onCellPhoneNumberChanged(cellPhoneNumber: String) {
        // "010-1234-5678" becomes "01012345678". Anything past 11 digits is cut.
        val filtered = Regex("[^0-9]").replace(cellPhoneNumber, "").take(11)
        this.cellPhoneNumber = filtered
        updateSubmitEnabled()
    }

    /** 약관 조회 */
    fun onClickBottomTermAgree(): Job = viewModelScope.launch {
        // Without a carrier, nothing happens and no dialog appears. Terms are cached per carrier
        // id, so the regular and 알뜰폰 entries of one carrierType are fetched separately.
        val carrier = selectedCarrier ?: return@launch
        val cached = termsCache[carrier.id]
        if (cached != null) {
            // A cache hit skips the loading flag and the network, but still validates and
            // recomputes the agreement state.
            termItems = cached
            confirmTermAgreeDialog = validateInput()
            updateAllTermChecked()
            return@launch
        }

        showLoading()

        // Passes the same fixed code as requestOTP and this ViewModel as the error handler. Only a
        // successful fetch fills the cache, so a failure is retried next time.
        fetchTermListUseCase(carrier, "35100010", this@PhoneVerificationViewModel)
            .onSuccess { list ->
                termItems = list
                termsCache[carrier.id] = list
                confirmTermAgreeDialog = validateInput()
                updateAllTermChecked()
            }
            .onFailure { error ->
                showErrorDialog(
                    titleText = "휴대폰 본인인증 오류",
                    contentText = error.message ?: "약관정보를 가져오지 못했습니다. 나중에 다시 시도해 주세요."
                )
            }

        // Runs after either branch, so loading ends on success and on failure.
        hideLoading()
    }

    /**
     * Closes the term dialog first so the loading state shows alone. Loading stays on through key
     * fetch, encryption and the API call.
     */
    fun onConfirmTermAgreeDialog(): Job = viewModelScope.launch {
        hideConfirmDialog()
        showLoading()
        processNextScreen()
        hideLoading()
    }

    fun hideCarrierDialog() {
        carrierDialog = false
    }

    fun hideConfirmDialog() {
        confirmTermAgreeDialog = false
    }

    /**
     * Opens the carrier dialog if closed, closes it if open; submitEnabled is not recomputed.
     */
    fun toggleCarrierDialog() {
        carrierDialog = !carrierDialog
    }

    /**
     * Dismisses first, then emits from a coroutine because emit suspends.
     */
    fun onDismissCommonDialog() {
        commonDialog.dismiss() // 공통 다이얼로그 닫기
        viewModelScope.launch {
            _dialogDismiss.emit(Unit) // 공통 다이얼로그 상태 변화 전달
        }
    }

    /**
     * Network loss gets its own title and a debug log. Every other error type shows the generic
     * message with the type name in brackets.
     */
    override fun onErrorOccurred(
        errorType: ErrorType,
        responseCode: Int?,
        msg: String?
    ) {
        when(errorType) {
            ErrorType.NETWORK_DISCONNECT -> {
                showErrorDialog(
                    titleText = "네트워크 연결오류",
                    contentText = "네트워크에 연결할 수 없습니다.\n잠시 후 다시 시도해주세요."
                )
                Log.d("[NETWORK]", "네트워크를 확인해주세요.")
            }
            else -> {
                showErrorDialog(
                    titleText = "휴대폰 본인인증 오류",
                    contentText = "예기치 못한 오류가 발생했습니다. 나중에 다시 시도해 주세요.[$errorType]"
                )
            }
        }
    }
}
