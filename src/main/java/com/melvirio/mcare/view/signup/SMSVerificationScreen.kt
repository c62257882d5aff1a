/*
 * Builds the Compose screen for SMS code verification: a themed wrapper with an app bar, a
 * scrollable content column, a pinned confirm button and an optional dialog. All displayed values,
 * such as the code text, enabled flags, timer text and minutes and seconds, are read from
 * SMSVerificationViewModel, and every user action is passed back to it as a method call. The
 * content keeps one local state, authStep. Whenever the view model's requestFlow emits, authStep
 * is briefly set to NONE and then restored, so the value reaching focusRequestModifier changes. On
 * back press, onBack runs before requestOtpFlowClear.
 */
package com.melvirio.mcare.view.signup

import accessibility.focusRequestModifier
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melvirio.mcare.cuh.R
import app.dropdown.McareCommonDialog
import app.dropdown.McareBulletText
import app.dropdown.McareFilledButton
import app.dropdown.McareDescriptionText
import app.dropdown.McareFillMaxWidthTextField
import app.dropdown.LabelTextMedium
import app.dropdown.GrayOutlinedButton
import app.dropdown.TopTitleTextMedium
import app.dropdown.McareAppBar
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import theme.AppColors
import theme.McareAppTheme
import theme.ButtonCorners
import theme.ButtonSpacings
import theme.ButtonColorsDefaults
import androidx.compose.ui.platform.LocalContext
import theme.toButtonColors

/**
 * Renders the verification content inside a column.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun SMSVerificationContent(
    modifier: Modifier,
    viewModel: SMSVerificationViewModel,
) {
    // 상수 정의
    val verificationTitleRes = R.string.title_sms_identify_verification
    val verificationDescriptionRes = R.string.title_sms_identify_verification_description
    val phoneLabelRes = R.string.sms_authentication_number
    val otpHintRes = R.string.hint_sms_authentication_number
    // This literal is used only as the field's accessibility description; the visible placeholder
    // comes from otpHintRes.
    val otpInputPlaceholder = "인증번호 6자리"

    // 스페이서 설정
    val largeSpacer = Modifier.size(ButtonSpacings.largeSpacing)
    // Used only between the title row and the first bullet in the bottom guide block.
    val mediumSpacer = Modifier.size(ButtonSpacings.mediumSpacing)
    val smallSpacer = Modifier.size(ButtonSpacings.smallSpacing)

    val configuration = LocalConfiguration.current
    // The palette depends on the current Context and is converted with toButtonColors for the
    // resend button.
    val colors = ButtonColorsDefaults.colorsFor(LocalContext.current)

    // 인증 단계 상태 (NONE 으로 초기화)
    var authStep by remember { mutableStateOf(AuthStep.NONE) }

    // 리셋 요청 수신 시:
    // 1) NONE 으로 전환
    // 2) 100ms 후 현재 실제 단계로 복원
    LaunchedEffect(true) {
        // The constant key means one collector runs while this content is composed. With
        // collectLatest, a new emission cancels a pending restore. For example, with emissions at
        // 0ms and 50ms, the first restore is dropped and the step comes back only at about 150ms.
        viewModel.requestFlow.collectLatest {
            // Going through NONE makes sure the state changes even when the real step equals the
            // current value. Writing an equal value to mutableStateOf does not trigger
            // recomposition under its default structural equality policy.
            authStep = AuthStep.NONE
            // This suspends so the NONE value can be composed before the real step is written
            // back.
            delay(100)
            // The step is read after the delay, so it reflects the view model at restore time
            // rather than at emission time.
            authStep = viewModel.verificationStep.value
        }
    }

    Column(
        modifier = modifier,
    ) {
        // 상단 설명 영역
        TopTitleTextMedium(text = stringResource(id = verificationTitleRes))
        Spacer(modifier = largeSpacer)
        McareDescriptionText(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = verificationDescriptionRes),
            style = MaterialTheme.typography.bodyLarge.copy(
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
            ),
        )
        Spacer(modifier = smallSpacer)
        // Receives the current authStep together with the AUTHENTICATION_NUMBER target, so the
        // reset cycle above changes what this modifier sees.
        LabelTextMedium(
            modifier = focusRequestModifier(authStep, AuthStep.AUTHENTICATION_NUMBER)
                .semantics {
                    // Screen readers announce this fixed description instead of the label's
                    // visible text.
                    contentDescription = "인증번호를 3분 이내로 입력해주세요"
                },
            text = stringResource(id = phoneLabelRes),
        )
        Spacer(modifier = smallSpacer)
        // 인증번호 입력 + 재전송 버튼
        Row {
            // The weight lets the field fill the width left after the spacer and the fixed 114dp
            // button. It displays viewModel.otpNumber, so a typed value appears only as the view
            // model stores it through onOtpInput.
            McareFillMaxWidthTextField(
                modifier = Modifier
                    .height(48.dp)
                    .weight(1f),
                value = viewModel.otpNumber,
                placeholder = stringResource(id = otpHintRes),
                contentDescription = otpInputPlaceholder,
                keyboardType = KeyboardType.Number,
                enabled = viewModel.isOtpInputEnabled,
                onValueChange = { viewModel.onOtpInput(it) },
            )
            Spacer(modifier = Modifier.size(ButtonSpacings.mediumSpacing))
            // Resending is possible only while isRetryAvailable is true.
            McareFilledButton(
                modifier = Modifier.size(114.dp, 48.dp),
                text = stringResource(id = R.string.button_text_resend),
                buttonColors = colors.toButtonColors(),
                roundedCorner = RoundedCornerShape(ButtonCorners.radius),
                enabled = viewModel.isRetryAvailable,
                onClick = viewModel::onClickRetryOtpNumber,
            )
        }
        Spacer(modifier = smallSpacer)
        // Hidden from accessibility services, so this hint is visible on screen but never read
        // aloud.
        LabelTextMedium(
            modifier = Modifier.semantics { invisibleToUser() },
            text = stringResource(id = R.string.under_hint_sms_authentication_number),
            color = AppColors.textSecondary,
        )
        // 남은 시간 표시 + 시간 연장 버튼
        Row(
            modifier = Modifier.height(48.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Merging makes the icon and the time text a single accessibility node.
            Row(
                modifier = Modifier.semantics(mergeDescendants = true) {},
            ) {
                // Excluded from semantics so its description is not read inside the merged node.
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.timer_fill),
                    contentDescription = stringResource(id = R.string.watch_icon_description),
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .semantics { invisibleToUser() },
                    tint = AppColors.accent,
                )
                Spacer(modifier = Modifier.size(4.dp))
                // When timeLimitInput equals the timeout literal, it is shown unchanged. Any other
                // value is shown after a fixed prefix.
                Text(
                    text = if (viewModel.timeLimitInput == "입력시간 초과") {
                        "입력시간 초과"
                    } else {
                        "남은시간 " + viewModel.timeLimitInput
                    },
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .defaultMinSize(minHeight = 16.dp)
                        .semantics {
                            // Uses the same timeout check as the visible text, but builds the
                            // spoken text from minutes and seconds with unit words instead of
                            // reading the displayed string.
                            contentDescription = if (viewModel.timeLimitInput != "입력시간 초과") {
                                "남은시간 " + viewModel.minutes + "분 " + viewModel.seconds + "초"
                            } else {
                                "입력시간 초과"
                            }
                        },
                    color = AppColors.accent,
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
                )
                Spacer(modifier = Modifier.size(12.dp))
            }
            // The extension button is composed only when isExtendTimeVisible is true. It is
            // clickable only while isTimerEnabled is true, and a click calls restartOtpTimer.
            if (viewModel.isExtendTimeVisible) {
                GrayOutlinedButton(
                    onClick = viewModel::restartOtpTimer,
                    buttonText = stringResource(id = R.string.button_text_extension_time),
                    modifier = Modifier,
                    enabled = viewModel.isTimerEnabled,
                )
            }
        }
        // Fixed gap that separates the timer row from the guide block.
        Spacer(modifier = Modifier.size(57.dp))
        // 하단 안내 영역
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(AppColors.surfaceGray, RoundedCornerShape(ButtonCorners.radius))
                .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp),
        ) {
            // Merges the info icon, the title and both bullets into one node for screen readers.
            // The guide button sits outside it, so it stays separately focusable.
            Column(
                modifier = Modifier.semantics(mergeDescendants = true) {},
            ) {
                Row {
                    Icon(
                        imageVector = ImageVector.vectorResource(id = R.drawable.information_fill),
                        contentDescription = "",
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    LabelTextMedium(
                        modifier = Modifier,
                        text = stringResource(id = R.string.bottom_field_title_authentication_number),
                        style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
                    )
                }
                Spacer(modifier = mediumSpacer)
                McareBulletText(
                    text = stringResource(id = R.string.bottom_field_authentication_subtitle1),
                    color = AppColors.textSecondary,
                )
                Spacer(modifier = smallSpacer)
                McareBulletText(
                    text = stringResource(id = R.string.bottom_field_authentication_subtitle2),
                    color = AppColors.textSecondary,
                )
            }
            // This button is always enabled and only asks the view model to show the guide.
            GrayOutlinedButton(
                onClick = { viewModel.showSmsGuide() },
                buttonText = stringResource(id = R.string.button_text_information_view),
                modifier = Modifier.padding(start = 12.dp),
                enabled = true,
            )
        }
    }
}

/**
 * Renders the verification screen.
 */
@Composable
internal fun SMSVerificationScreen(
    viewModel: SMSVerificationViewModel,
    onBack: () -> Unit,
) {
    // Remembered here so the scroll position survives recomposition of the content.
    val scrollState = rememberScrollState()
    val configuration = LocalConfiguration.current
    // Palette for the bottom confirm button, resolved the same way as in the content.
    val colors = ButtonColorsDefaults.colorsFor(LocalContext.current)

    McareAppTheme {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Color.White
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
            ) {
                // The caller's onBack runs first, then the view model clears its code flow state.
                McareAppBar(
                    title = stringResource(id = R.string.appbar_title_identify_verification),
                    onBackClick = {
                        onBack()
                        viewModel.requestOtpFlowClear()
                    },
                )
                // weight(1f) comes before verticalScroll, so the content gets a bounded height
                // between the app bar and the bottom button, and the button stays pinned. Because
                // padding follows the scroll modifier, the padding scrolls along with the content.
                SMSVerificationContent(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(scrollState)
                        .padding(ButtonSpacings.mediumSpacing),
                    viewModel = viewModel,
                )
                // The confirm button is enabled only when isComplete is true, and a click calls
                // proceedNext.
                McareFilledButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .align(Alignment.End),
                    text = stringResource(id = R.string.bottom_button_authentication_verification),
                    buttonColors = colors.toButtonColors(),
                    enabled = viewModel.isComplete,
                    onClick = viewModel::proceedNext,
                )
            }
            // Surface lays out its content in a Box, so this dialog, declared after the Column, is
            // drawn on top of the screen while popupState is visible.
            if (viewModel.popupState.isVisible) {
                McareCommonDialog(
                    dialogState = viewModel.popupState,
                    modifier = Modifier
                        .padding(start = 20.dp, end = 20.dp)
                        .clip(RoundedCornerShape(ButtonCorners.radius)),
                    onDismissRequest = viewModel::onDismissCommonDialog,
                )
            }
        }
    }
}
