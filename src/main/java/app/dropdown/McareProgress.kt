/*
 * Shows a full-screen-blocking progress spinner inside a Dialog. The dismiss callback is empty, so
 * back presses and outside taps do not close it. It stays on screen until the caller stops
 * composing McareCircularProgress.
 */
package app.dropdown

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun McareCircularProgress() {
    // Turning off the platform default width lets the dialog use the 300dp width set on the Column
    // below.
    val customDialogProperties = DialogProperties(
        usePlatformDefaultWidth = false
    )

    Dialog(onDismissRequest = {
    }, properties = customDialogProperties) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .width(300.dp)
                .height(262.dp)
        ) {
            // The 120dp indicator with a 10dp stroke sits centered in the 300 by 262dp column.
            CircularProgressIndicator(
                modifier = Modifier
                    .height(120.dp)
                    .width(120.dp),
                strokeWidth = 10.dp
            )
        }
    }
}
