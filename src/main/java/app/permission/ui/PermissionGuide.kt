/*
 * Renders a Jetpack Compose permission-guide screen. The screen has a title bar, a scrolling list
 * and a full-width button at the bottom. The list shows a rationale header, one
 * icon-title-description row per entry from PermissionList.getPermissionItems(), and an info
 * footer. The button and requestPermissions both run the same flow. If
 * PermissionList.getPermissions() is empty, the flow opens the IntentFactory.createNextIntent
 * target straight away. Otherwise it builds a PermissionCallback, constructs a PermissionRequester
 * with it, and clears the guide flag in PreferenceStore. Both callback outcomes open that same
 * next intent, and a denial shows a toast first.
 */
package app.permission.ui

import android.content.Context
import android.widget.Toast

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.permission.PermissionCallback
import app.dropdown.McareFilledButton
import app.core.PermissionList
import app.common.IntentFactory
import theme.ButtonColorsDefaults
import theme.McareAppTheme
import theme.AppColors
import theme.toButtonColors
import app.util.LogUtil
import app.util.PreferenceStore

import com.melvirio.mcare.cuh.R
import com.melvirio.mcare.view.permission.PermissionActivity

import permissions.PermissionRequester

/**
 * Holds no state of its own: every member sits in the companion object, so callers use
 * PermissionGuide.PermissionScreen() and similar calls without an instance.
 */
class PermissionGuide {
    companion object {
        @OptIn(ExperimentalComposeUiApi::class)
        @Composable
        private fun drawPermissionContent(
            modifier: Modifier,
        ) {
            // Read on each composition of this function; rows below are addressed by index, so the
            // row count equals this list's size.
            val permissionItems = PermissionList.getPermissionItems()

            LazyColumn(
                modifier = modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                item {
                    // Emitted as the first lazy item, so the rationale scrolls together with the
                    // rows and the footer rather than staying fixed.
                    PermissionComposables.rationaleContent(this)
                }

                items(permissionItems.size) { index ->
                    val item = permissionItems[index]
                    // The empty semantics block with mergeDescendants = true makes the icon and
                    // both texts one accessibility node, so a screen reader announces each
                    // permission as a single row.
                    Row(
                        modifier = Modifier.fillMaxWidth().semantics(mergeDescendants = true) {
                        }
                    ) {
                        // Hidden from accessibility by invisibleToUser, so its generic
                        // contentDescription is not read. Aligned to the top so the 50dp icon
                        // stays beside the title when the description wraps over several lines.
                        Image(
                            painter = painterResource(id = item.iconRes),
                            contentDescription = "이미지",
                            modifier = Modifier
                                .semantics { invisibleToUser() }
                                .size(50.dp)
                                .background(Color.White)
                                .align(Alignment.Top)
                        )

                        Spacer(modifier = Modifier.width(16.dp))

                        Column {
                            Text(
                                text = item.title,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Left,
                                style = MaterialTheme.typography.titleLarge
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            Text(
                                text = item.description,
                                modifier = Modifier,
                                color = AppColors.textSecondary,
                                fontWeight = FontWeight.Normal,
                                textAlign = TextAlign.Left,
                                style = MaterialTheme.typography.titleLarge
                            )
                        }
                    }
                }

                item {
                    PermissionComposables.infoContent(this)
                }
            }
        }

        @Composable
        private fun drawPermissionScreen() {
            val context = LocalContext.current
            // Resolved from the context outside McareAppTheme, so these colors do not come from
            // the theme applied below.
            val buttonColors = ButtonColorsDefaults.colorsFor(LocalContext.current)

            McareAppTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = Color.White,
                ) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        horizontalAlignment = Alignment.Start
                    ) {
                        PermissionTitleBarView(
                            titleText = "접근 권한 안내"
                        )

                        // weight(1f) gives the list all height left after the 56dp title bar and
                        // 56dp button, which keeps the button pinned at the bottom while the list
                        // scrolls.
                        PermissionContent(
                            modifier = Modifier.weight(1f)
                        )

                        McareFilledButton(
                            modifier = Modifier.fillMaxWidth().height(56.dp),
                            text = "다음",
                            buttonColors = buttonColors.toButtonColors(),
                            enabled = true,
                            onClick = { startPermissionFlow(context) }
                        )
                    }
                }
            }
        }

        @Composable
        fun PermissionTitleBarView(titleText: String) {
            // Fixed 56dp height with a 16dp leading spacer; text longer than the weighted width is
            // limited by that height.
            Row(
                modifier = Modifier.height(56.dp).semantics(mergeDescendants = true) {
                },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier.size(16.dp))

                Text(
                    text = titleText,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Left,
                    style = MaterialTheme.typography.titleLarge
                )
            }
        }

        @Composable
        fun PermissionTopTitleText(
            firstText: String,
            boldText: String,
            lastText: String,
            color: Color = Color.Unspecified
        ) {
            // All three spans set 18sp, which overrides the headlineSmall size, and only the
            // middle span is bold. For example, ("Allow ", "camera", " access") shows only
            // "camera" in bold, centered with 50dp above and 40dp below.
            Text(
                text = buildAnnotatedString {
                    withStyle(style = SpanStyle(fontSize = 18.sp, fontWeight = FontWeight.Normal)) {
                        append(firstText)
                    }
                    withStyle(style = SpanStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold)) {
                        append(boldText)
                    }
                    withStyle(style = SpanStyle(fontSize = 18.sp, fontWeight = FontWeight.Normal)) {
                        append(lastText)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 48.dp)
                    .padding(top = 50.dp, bottom = 40.dp),
                color = color,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineSmall
            )
        }

        @Composable
        fun PermissionContent(
            modifier: Modifier
        ) {
            // Public entry points delegate to the private draw functions, so screens outside this
            // class reach the layout only through these wrappers.
            this.drawPermissionContent(modifier)
        }

        @Composable
        fun PermissionScreen() {
            this.drawPermissionScreen()
        }

        /**
         * Non-Compose entry point running the same flow as the button, for callers that skip the
         * guide screen.
         */
        fun requestPermissions(context: Context) {
            this.startPermissionFlow(context)
        }

        private fun startPermissionFlow(context: Context) {
            // With no permissions to ask for, the flow moves on at once. It then skips the log
            // line and the requester, and leaves the guide flag unchanged.
            if (PermissionList.getPermissions().isEmpty()) {
                context.startActivity(IntentFactory.createNextIntent(context))
                return
            }

            LogUtil.info(PermissionActivity::class.java, "권한 동의 팝업 시작.")

            // Denied and granted both lead to the next screen, so a denial never blocks progress;
            // it only adds a short toast.
            val permissionCallback = object : PermissionCallback {
                override fun onDenied(deniedPermissions: List<String>) {
                    Toast.makeText(
                        context,
                        R.string.permission_denied_popup,
                        Toast.LENGTH_SHORT
                    ).show()
                    context.startActivity(IntentFactory.createNextIntent(context))
                }
                override fun onGranted() {
                    context.startActivity(IntentFactory.createNextIntent(context))
                }
            }

            // The instance is not stored, so the callback is the only way its result reaches this
            // code.
            PermissionRequester(context, permissionCallback)
            // Cleared in the same call right after the requester is constructed, not inside either
            // callback, so the flag is set to false whichever outcome later arrives.
            PreferenceStore.getInstance(context).setShowPermissionGuide(false)
        }
    }
}
