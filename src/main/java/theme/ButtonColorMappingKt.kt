package theme

import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable

/**
 * APP에서 제공하는 [McareButtonColors] 타입을 material3의 ButtonColors로 변환한다. (@Composable fun ...)
 */
@Composable
fun McareButtonColors.toButtonColors() = ButtonDefaults.buttonColors(
    containerColor = containerColor,
    contentColor = contentColor,
    disabledContainerColor = disabledContainerColor,
    disabledContentColor = disabledContentColor
)

/**
 * APP에서 제공하는 disabled [McareButtonColors]를 material3의 ButtonColors로 변환한다. (@Composable fun...)
 */
@Composable
fun McareButtonColors.toDisabledButtonColors() = ButtonDefaults.buttonColors(
    containerColor = disabledContainerColor,
    contentColor = disabledContentColor,
    disabledContainerColor = containerColor,
    disabledContentColor = contentColor
)
