/*
 * Holds shared composable lambdas: an empty slot and a close icon drawn at 24 dp from a vector
 * drawable with a string-resource description. Each is a mutable @JvmField var read through a
 * getter property, so reassigning the var changes what later reads return.
 */
package app.dropdown

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.melvirio.mcare.cuh.R

object DropDownDialogSingletons {
    // 빈 컨텐츠
    @JvmField
    var emptyContentLambda: @Composable () -> Unit = {}

    // 닫기 버튼 아이콘
    @JvmField
    var closeIconLambda: @Composable (RowScope.() -> Unit) = {
        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.close_circle_fill),
            contentDescription = stringResource(R.string.close_button_icon_description),
            modifier = Modifier.size(24.dp),
        )
    }

    /**
     * Read at each access, not captured once.
     */
    val emptyContent: @Composable () -> Unit
        get() = emptyContentLambda

    val closeIcon: @Composable (RowScope.() -> Unit)
        get() = closeIconLambda
}
