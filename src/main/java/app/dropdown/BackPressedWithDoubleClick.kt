package app.dropdown

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlin.system.exitProcess

/*
* 2회 뒤로가기 클릭 시 앱 종료
* **/
@Composable
fun BackPressedWithDoubleClick(context: Context) {
    val backState = remember { mutableStateOf(true) }
    val backHandlingEnabled = backState.value
    // Starting at 0 puts the first press outside the window, so it only shows the toast.
    // Remembered, so the time of the first press outlives a recomposition before the second.
    var lastBackPressTime by remember { mutableStateOf(0L) }
    BackHandler(backHandlingEnabled, {
        val tempTime = System.currentTimeMillis()
        val intervalTime = tempTime - lastBackPressTime
        // A second press within 2000 ms closes every activity in the task, then ends the process.
        if (intervalTime < 2000) {
            (context as Activity).run {
                finishAffinity()
                exitProcess(0)
            }
        } else {
            backState.value = true
            lastBackPressTime = System.currentTimeMillis()
            Toast.makeText(context, "한번 더 누르면 종료됩니다.", Toast.LENGTH_SHORT).show()
        }
    })
}
