/*
 * Supplies a full-screen loading overlay as a replaceable composable lambda: a half-transparent
 * black box that swallows touches, with a spinning ring centred in it. A circular indicator
 * carries an 8 dp sweep-gradient border, rotated by an infinite linear animation; loadingOverlay
 * returns whatever lambda the var currently holds.
 */
package app.dropdown

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

object McareCircularProgressSingletons {
    @JvmField
    var loadingOverlayLambda: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .background(Color.Black.copy(alpha = 0.5f))
                .fillMaxSize()
                // 뒤 화면으로 터치가 전달되지 않도록 차단
                .pointerInput(Unit) {},
        ) {
            // Remembered, so the transition survives recompositions and keeps running instead of
            // restarting.
            val infiniteTransition = rememberInfiniteTransition(label = "로딩 중")
            // Runs from 0 to 360 degrees in 1400 ms with linear easing, then restarts, so the ring
            // turns at a steady rate of about 257 degrees per second.
            val angle by infiniteTransition.animateFloat(
                initialValue = 0f,
                targetValue = 360f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 1400, easing = LinearEasing),
                ),
                label = "로딩 중 ",
            )
            // These four stops, each at 0.9 alpha, are spread around the circle by sweepGradient.
            val colors = listOf(
                Color(0xFFEDEEDE).copy(alpha = 0.9f),
                Color(0xFFE2EA0D).copy(alpha = 0.9f),
                Color(0xFFC0E000).copy(alpha = 0.9f),
                Color(0xFFABDA0C).copy(alpha = 0.9f),
            )
            // Rotate comes before border in the chain, so the gradient border turns with angle.
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(40.dp)
                    .rotate(angle)
                    .border(width = 8.dp, brush = Brush.sweepGradient(colors), shape = CircleShape),
                color = Color.White.copy(alpha = 0.9f),
                strokeWidth = 1.dp,
            )
        }
    }

    val loadingOverlay: @Composable () -> Unit
        get() = loadingOverlayLambda
}
