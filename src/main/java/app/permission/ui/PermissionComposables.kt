/*
 * Holds three composable content lambdas for a permission guide screen. They are stored as values
 * so that callers can pass them as content slots. topBarContent draws PermissionScreen and passes
 * the current context to BackPressedWithDoubleClick. rationaleContent and infoContent are
 * LazyItemScope extensions, so they can only be invoked from inside a lazy list item. The first
 * shows the title text and the optional-permissions heading, and the second shows a divider, a
 * heading and three bulleted notices.
 */
package app.permission.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.dropdown.BackPressedWithDoubleClick
import app.dropdown.McareBulletText
import app.permission.ui.PermissionGuide.Companion.PermissionScreen
import app.permission.ui.PermissionGuide.Companion.PermissionTopTitleText
import theme.ButtonPalette

object PermissionComposables {
    /**
     * LocalContext is read inside the lambda because composition locals can only be resolved while
     * the composition runs.
     */
    val topBarContent: @Composable (() -> Unit) = {
        PermissionScreen()

        val context = LocalContext.current
        BackPressedWithDoubleClick(
            context = context,
        )
    }

    /** 접근권한 설명 부분에 대한 컨텐츠 */
    val rationaleContent: @Composable (LazyItemScope.() -> Unit) = {
        PermissionTopTitleText(
            firstText = "고객님의 원활한 서비스를\n위해 아래와 같은 ",
            boldText = "접근 권한",
            lastText = "이 필요합니다."
        )

        Text(
            text = "선택적 접근권한",
            modifier = Modifier,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(modifier = Modifier.size(16.dp))
    }

    /** 접근권한 선택적권한 미동의시 유의사항 */
    val infoContent: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.size(16.dp))
        Divider(modifier = Modifier.height(1.dp))
        Spacer(modifier = Modifier.size(24.dp))

        Text(
            text = "권한 동의 시 유의사항 및 철회 방법",
            modifier = Modifier,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyLarge,
        )
        Spacer(modifier = Modifier.size(16.dp))

        // 안내 문구들을 하나의 접근성 노드로 묶는다
        Column(modifier = Modifier.semantics(mergeDescendants = true) {}) {
            // All three bullets share the paleBlue colour, and each one is followed by the same
            // 8dp spacer.
            McareBulletText(
                text = "선택 접근 권한은 동의하지 않아도 앱 사용이 가능합니다.",
                color = ButtonPalette.paleBlue,
            )
            Spacer(modifier = Modifier.size(8.dp))

            McareBulletText(
                text = "선택 접근 권한 미동의 시 서비스 일부 기능의 서비스 제한이 있을 수 있습니다.",
                color = ButtonPalette.paleBlue,
            )
            Spacer(modifier = Modifier.size(8.dp))

            McareBulletText(
                text = "동의 철회는 설정·애플리케이션에서 접근 허용을 해지할 수 있습니다.",
                color = ButtonPalette.paleBlue,
            )
            // The spacer after the last bullet sits inside the merged Column, so it also leaves
            // 8dp below the notice block.
            Spacer(modifier = Modifier.size(8.dp))
        }
    }
}
