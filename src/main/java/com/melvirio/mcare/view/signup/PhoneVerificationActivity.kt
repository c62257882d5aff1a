/*
 * Collects a name, the two parts of a resident registration number, a mobile carrier and a phone
 * number for phone identity verification, then passes the result on to SMS verification. The
 * activity prefills the phone number from the device on first start, hosts the Compose screen and,
 * while started, collects two view model flows: term URLs open in an external app, and each user
 * data emission starts SMSVerificationActivity and closes this one. The composables read every
 * value and flag straight from PhoneVerificationViewModel and send each edit or click back to one
 * of its methods. Dialogs appear only while their view model flag is set.
 */
package com.melvirio.mcare.view.signup

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.dropdown.McareCircularProgress
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import accessibility.focusRequestModifier
import android.annotation.SuppressLint
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melvirio.mcare.cuh.R
import app.dropdown.DropDownText
import app.dropdown.LabelTextMedium
import app.dropdown.McareAppBar
import app.dropdown.McareCommonDialog
import app.dropdown.McareFillMaxWidthTextField
import app.dropdown.McareFilledButton
import app.dropdown.McareResidentTextField
import app.dropdown.MobileCarrierDialog
import app.dropdown.TermAgreeDialog
import app.dropdown.TopTitleTextMedium
import kotlinx.coroutines.delay
import theme.AppColors
import theme.ButtonCorners
import theme.ButtonSpacings
import theme.ButtonColorsDefaults
import androidx.compose.ui.platform.LocalContext
import theme.McareAppTheme
import theme.toButtonColors

/**
 * Binds the activity-scoped view model to the Compose screen and turns view model events into
 * activity navigation.
 */
class PhoneVerificationActivity : PhoneVerificationBaseActivity() {

    /**
     * Activity-scoped through viewModels(), so the typed fields and dialog flags survive a
     * configuration change.
     */
    private val viewModel: PhoneVerificationViewModel by viewModels()

    /**
     * Returns the device's own line number in domestic form, or null when READ_PHONE_STATE is not
     * granted. For example, "+821012345678" comes back as "01012345678".
     */
    private fun getLocalPhoneNumber(context: Context): String? {
        return try {
            val telMgr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val number: String
            // The permission is only checked here, never requested. Without a grant the result is
            // null and the phone field stays empty.
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                number = telMgr.line1Number
                // Turn the +82 country code into the domestic leading 0
                number.replace("+82","0")
            } else {
                null
            }
        } catch (e: Exception) {
            // Any exception is logged and mapped to null, so onCreate skips the prefill instead of
            // crashing.
            e.printStackTrace()
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 자동 전화번호 처리 추가 (on the first start only: a recreated screen keeps what was typed)
        if (savedInstanceState == null) getLocalPhoneNumber(this)?.let { phoneNumber ->
            viewModel.onCellPhoneNumberChanged(phoneNumber)
        }

        // Called before setContent. Its collectors wait until the lifecycle reaches STARTED, so no
        // navigation fires before the screen is showing.
        collectFlows()

        setContent {
            Box {
                PhoneVerificationScreen(
                    viewModel = viewModel,
                    onBackClick = {
                        finish()
                    }
                )
                // Declared after the screen inside the same Box, so the progress indicator is
                // drawn over it for as long as loading is true.
                if(viewModel.loading) McareCircularProgress()
            }
        }
    }

    /**
     * repeatOnLifecycle cancels both child collectors when the activity stops and relaunches them
     * when it starts again. As a result, neither a browser intent nor the next screen is started
     * while this activity is in the background.
     */
    private fun collectFlows(): Job {
        return lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { collectOpenExternalBrowser() }
                launch { collectNextScreenAction() }
            }
        }
    }

    /**
     * For each emitted userData, opens SMS verification with the data under the "USER_DATA" extra.
     * FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the new one, so a result
     * set there reaches whoever started this screen. finish() then drops this screen from the back
     * stack.
     */
    private suspend fun collectNextScreenAction() {
        viewModel.userData.collectLatest { userData ->
            val intent = Intent(this@PhoneVerificationActivity, SMSVerificationActivity::class.java)
            intent.putExtra("USER_DATA", userData)
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Opens each emitted term URL with ACTION_VIEW in whatever app handles it. Unlike the
     * next-screen path, this activity stays open underneath.
     */
    private suspend fun collectOpenExternalBrowser() {
        viewModel.termItemUrl.collectLatest { url ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        }
    }
}

/**
 * Builds the scrollable form body: four labelled input groups, each showing a view model value and
 * reporting edits through the matching on*Changed method. Each field label takes a focus modifier
 * built from dialogStatus and its own SignupField. The opt-in is needed because invisibleToUser is
 * experimental API.
 */
@OptIn(ExperimentalComposeUiApi::class)
@SuppressLint("ServiceCast")
@Composable
private fun PhoneVerificationContent(
    modifier: Modifier, viewModel: PhoneVerificationViewModel
) {
    // The large square spacer separates field groups, and the small one separates a label from its
    // input.
    val sideSpanModifier = Modifier.size(ButtonSpacings.largeSpacing)
    val verticalPaddingModifier = Modifier.size(ButtonSpacings.smallSpacing)
    // Vertical offset applied to the whole Column. It changes only when the phone number field
    // gains or loses focus.
    var marginTop: Dp by remember { mutableStateOf(0.dp) }
    // Starts as None. It changes only through the dialogDismiss sequence below, which feeds each
    // label's focusRequestModifier.
    var dialogStatus: SignupField by remember { mutableStateOf(SignupField.None) }
    // The key true never changes, so this collector starts once when the composable enters
    // composition and is cancelled when it leaves.
    LaunchedEffect(true) {
        viewModel.dialogDismiss.collectLatest {
            // Going through None first makes sure the state really changes even when uiState holds
            // the same field as before. Setting a state to an equal value does not recompose. The
            // 100 ms delay lets a frame compose with None, and collectLatest restarts the sequence
            // if another dismiss arrives during the delay.
            dialogStatus = SignupField.None
            delay(100)
            dialogStatus = viewModel.uiState.value//이전의 dialog값으로 뒤로 저장한다.
        }
    }
    // Lift the content while the phone number field is focused
    Column(modifier = modifier.offset(y = marginTop)) {
        TopTitleTextMedium(
            stringResource(R.string.title_mobile_identify_verification)
        )
        Spacer(modifier = sideSpanModifier)
        //이름
        LabelTextMedium(
            modifier = focusRequestModifier(dialogStatus, SignupField.UserName),
            text = stringResource(R.string.user_name)
        )
        // Free text name input. Done closes the keyboard rather than moving to the next field.
        McareFillMaxWidthTextField(
            modifier = Modifier,
            value = viewModel.userName,
            hint = stringResource(R.string.hint_input_name),
            placeholder = "실명 입력",
            imeAction = ImeAction.Done,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
            onValueChange = { text ->
                viewModel.onUserNameChanged(text)
            })
        Spacer(modifier = sideSpanModifier)
        //주민번호
        LabelTextMedium(
            text = stringResource(R.string.resident_number),
            modifier = focusRequestModifier(dialogStatus, SignupField.ResidentNumber).semantics {
                // Gives screen readers a spoken instruction for the expected digits in place of
                // the bare label.
                contentDescription = "주민등록번호 앞 6자리 숫자와 뒤 첫 1자리 숫자를 입력해 주세요"
            })
        Spacer(modifier = verticalPaddingModifier)
        // The front and back parts are held and updated separately, each with its own view model
        // handler.
        McareResidentTextField(viewModel.residentNumberFront, viewModel.residentNumberBack, onFrontChange = {
            viewModel.onResidentNumberFrontChanged(it)
        }, onBackChange = {
            viewModel.onResidentNumberBackChanged(it)
        })
        Spacer(modifier = verticalPaddingModifier)
        // Visible helper text in the disabled color, hidden from accessibility services with
        // invisibleToUser.
        LabelTextMedium(
            modifier = Modifier.semantics {
                invisibleToUser()
            },
            text = stringResource(R.string.under_hint_resident_number),
            color = AppColors.disabledContentColor
        )
        Spacer(modifier = sideSpanModifier)
        //통신사
        LabelTextMedium(
            modifier = focusRequestModifier(dialogStatus, SignupField.MobileCarrier),
            text = stringResource(R.string.mobile_carrier)
        )
        // Null until a carrier is chosen. The dropdown then shows the carrier hint string instead.
        val selCarrier = viewModel.selectedCarrier?.name
        DropDownText(
            showDropDown = viewModel.carrierDialog,
            value = selCarrier ?: stringResource(R.string.under_hint_mobile_carrier)
        ) {
            // carrierDialog drives both this dropdown's open state and the carrier dialog
            // below, so they open and close together.
            viewModel.toggleCarrierDialog()
        }
        Spacer(modifier = sideSpanModifier)
        LabelTextMedium(modifier = focusRequestModifier(dialogStatus, SignupField.CellPhoneNumber).semantics {
            contentDescription = "휴대폰 번호 '-(대시)' 를 빼고 숫자만 입력해 주세요"
        }, text = stringResource(R.string.mobile_number))
        Spacer(modifier = verticalPaddingModifier)
        // Uses the phone keyboard. Its value may already hold the number prefilled by the
        // activity.
        McareFillMaxWidthTextField(
            value = viewModel.cellPhoneNumber, hint = stringResource(R.string.hint_input_mobile_number),
            placeholder = "휴대폰 번호 입력",
            onValueChange = {
                viewModel.onCellPhoneNumberChanged(it)
            },
            keyboardType = KeyboardType.Phone,
            imeAction = ImeAction.Done,
            modifier = Modifier.onFocusChanged {
                // While focused, the form is drawn 100 dp higher. Losing focus puts it back at 0
                // dp.
                marginTop = if (it.isFocused) (-100).dp else 0.dp
            },
        )
        Spacer(modifier = verticalPaddingModifier)
        LabelTextMedium(
            modifier = Modifier.semantics {
                invisibleToUser()
            },
            text = stringResource(R.string.under_hint_mobile_number),
            color = AppColors.disabledContentColor
        )
    }
}

/**
 * Lays out the app bar, the form and a bottom button in a Column, with the carrier, terms and
 * common dialogs layered over it in a Box. Which dialogs show depends only on the view model
 * flags. onBackClick defaults to doing nothing; the activity passes finish.
 */
@Composable
internal fun PhoneVerificationScreen(viewModel: PhoneVerificationViewModel, onBackClick: () -> Unit = {}) {
    val config = LocalConfiguration.current
    // Resolved once per composition from the current context and shared by the bottom button and
    // the dialogs.
    val buttonColors = ButtonColorsDefaults.colorsFor(LocalContext.current)

    McareAppTheme {
        Surface(
            modifier = Modifier.fillMaxSize(), color = Color.White
        ) {
            Box {
                //Main Layout
                Column(Modifier.fillMaxSize()) {
                    McareAppBar(title = stringResource(R.string.appbar_title_identify_verification), onBackClick = onBackClick)
                    // weight(1f) gives the form the height left between the app bar and the
                    // button. verticalScroll lets the form scroll within that space, so the button
                    // stays pinned at the bottom.
                    PhoneVerificationContent(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .verticalScroll(rememberScrollState())
                            .padding(ButtonSpacings.mediumSpacing),
                        viewModel = viewModel
                    )
                    //하단 버튼
                    McareFilledButton(
                        text = stringResource(R.string.bottom_button_agreement_condition),
                        enabled = viewModel.submitEnabled,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp),
                        buttonColors = buttonColors.toButtonColors()
                    ) {
                        // Runs only while submitEnabled is true, since the button is disabled
                        // otherwise.
                        viewModel.onClickBottomTermAgree()
                    }
                }
                //DropDown Select Dialog
                if (viewModel.carrierDialog) {
                    // Confirm and outside dismissal call different view model methods,
                    // dismissCarrierDialog and hideCarrierDialog.
                    MobileCarrierDialog(
                        title = stringResource(R.string.popup_sheet_select_carrier),
                        colors = buttonColors.toButtonColors(),
                        items = viewModel.telecomCarriers, selectedItem = viewModel.selectedCarrier, onClickItem = {
                            viewModel.selectCarrier(it)
                        }, onConfirm = {
                            viewModel.dismissCarrierDialog()
                        }, onDismiss = {
                            viewModel.hideCarrierDialog()
                        })
                }
                //Term Agree Dialog
                if (viewModel.confirmTermAgreeDialog) {
                    // Receives buttonColors as is, while the button and the carrier dialog get the
                    // converted toButtonColors() form.
                    TermAgreeDialog(
                        title = stringResource(R.string.popup_sheet_agreement_condition),
                        colors = buttonColors,
                        termItems = viewModel.termItems,
                        allChecked = viewModel.isAllTermAgree,
                        onClickAgreeAll = {
                            viewModel.toggleAllTerm()
                        },
                        onClickItem = { select ->
                            viewModel.toggleTermItem(select)
                        },
                        onClickDetail = { select ->
                            viewModel.onClickTermAgreeDetail(select)
                        },
                        onDismiss = {
                            viewModel.hideConfirmDialog()
                        },
                        onConfirm = {
                            viewModel.onConfirmTermAgreeDialog()
                        }
                    )
                }
                //Dialog
                if (viewModel.commonDialog.isVisible) {
                    // Declared last, so it draws above the carrier and terms dialogs. Its
                    // dismissal is reported through onDismissCommonDialog.
                    McareCommonDialog(
                        dialogState = viewModel.commonDialog,
                        modifier = Modifier
                            .padding(start = 20.dp, end = 20.dp)
                            .clip(RoundedCornerShape(ButtonCorners.radius))
                    ) {
                        viewModel.onDismissCommonDialog()
                    }
                }
            }
        }
    }
}
