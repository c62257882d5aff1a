/*
 * Runs an integrity check of the app against a remote server off the main thread and passes the
 * outcome to a PermissionListener. authenticate starts a new thread for runAuthentication, which
 * queues a progress toast on the main looper, calls AppIron's authenticateApp with a 30000
 * timeout, and then posts either reportFailure with a formatted message or reportSuccess. Both
 * callbacks therefore run on the main thread, after the toast has been queued.
 */
package auth

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.WorkerThread
import com.barun.appiron.android.AppIron
import com.barun.appiron.android.AppIronException
import app.base.PermissionListener

/**
 * 원격 인증서버와의 무결성 인증을 수행하고 결과를 [PermissionListener]로 전달한다.
 *
 * 호출자에게 handler/execute에 대한 관심사가 나타나지 않게한다.
 */
internal class AppAuthenticator {

    fun authenticate(context: Context, callback: PermissionListener) {
        Thread { runAuthentication(context, callback) }.start()
    }

    @WorkerThread
    private fun runAuthentication(context: Context, callback: PermissionListener) {
        // Toasts are shown from the main thread, so this worker posts it instead of showing it
        // directly.
        Handler(Looper.getMainLooper()).post { showAuthenticatingToast(context) }

        var error: AppIronException? = null
        try {
            AppIron.getInstance(context).authenticateApp("https://appiron.example/appiron-inspect/authCheck.call", 30000)
        } catch (e: AppIronException) {
            error = e
            e.printStackTrace()
        }

        if (error != null) {
            val reason = StringBuffer()

            // Codes whose hundreds value is 11 get the network message, e.g. 1105 / 100 = 11; any
            // other code, such as 1201, gets the generic failure text.
            val errMsg = if (error.errorCode / 100 == 11)
                    "네트워크에 연결할 수 없습니다.\n잠시 후 다시 시도해주세요."
                else
                    "무결성 검증에 실패했습니다."

            reason.append(String.format("%s\n[ code : %d ]", errMsg, error.errorCode))
            Handler(Looper.getMainLooper()).post { reportFailure(callback, reason) }
        } else {
            Handler(Looper.getMainLooper()).post { reportSuccess(context, callback) }
        }
    }

    private fun showAuthenticatingToast(context: Context) {
        Toast.makeText(
            context,
            "무결성 검증 중입니다.\n잠시만 기다려 주세요...!",
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun reportFailure(callback: PermissionListener, reason: StringBuffer) {
        callback.onFailure(reason.toString())
    }

    private fun reportSuccess(context: Context, callback: PermissionListener) {
        Toast.makeText(context, "무결성 검증 성공", Toast.LENGTH_SHORT).show()
        callback.onSuccess()
    }
}
