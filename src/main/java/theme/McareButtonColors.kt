package theme

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color

/**
 * APP에서 버튼 컬러를 위해 제공하는 타입이다.
 */
@Stable
data class McareButtonColors(
    val contentColor: Color,
    val containerColor: Color,
    val disabledContentColor: Color,
    val disabledContainerColor: Color,
)
