package com.melvirio.common.ui.telecom.view

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.melvirio.mcare.cuh.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The terms viewer's example (README): not a test, run on its own with `-Dtest=TermsViewerExample`. As a caller
 * would, it opens LHToSContentsActivity for two terms with the extras it reads (index, title, contents), prints what
 * the screen shows, presses what the user presses and prints the result the screen sets.
 */
@RunWith(RobolectricTestRunner::class)
class TermsViewerExample {
    private fun open(index: Int, title: String, contents: String): Activity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), LHToSContentsActivity::class.java)
            .putExtra("index", index).putExtra("title", title).putExtra("contents", contents)
        println("== start LHToSContentsActivity index=$index")
        val screen = Robolectric.buildActivity(LHToSContentsActivity::class.java, intent).setup().get()
        println("-- title: ${screen.findViewById<TextView>(R.id.titleText).text}")
        println("-- contents: ${shadowOf(screen.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data}")
        return screen
    }

    private fun press(screen: Activity, id: Int) {
        val button = screen.findViewById<TextView>(id)
        println("-- press ${button.text}")
        button.performClick()
    }

    /** Reads the terms to the end, then goes back to the top. */
    private fun readAndScrollToTop(screen: Activity) {
        val webView = screen.findViewById<WebView>(R.id.webView)
        webView.scrollY = 640
        println("-- read down to ${webView.scrollY}")
        press(screen, R.id.scrollTopButton)
        println("-- back at ${webView.scrollY}")
    }

    private fun printResult(screen: Activity) {
        val code = shadowOf(screen).resultCode
        println("== result ${if (code == Activity.RESULT_CANCELED) "RESULT_CANCELED" else code}" +
            (shadowOf(screen).resultIntent?.let { " index=${it.getStringExtra("index")}" } ?: " (no data)") +
            if (screen.isFinishing) ", screen closed" else "")
    }

    @Test
    fun run() {
        val service = open(0, "MCare 서비스 이용약관 동의",
            "<h3>제1조 (목적)</h3><p>이 약관은 병원 앱 서비스의 이용 조건을 정합니다.</p>")
        readAndScrollToTop(service)
        press(service, R.id.confirmButton)
        printResult(service)

        val privacy = open(1, "개인정보 수집/이용 동의",
            "<h3>수집 항목</h3><p>이름, 생년월일, 휴대폰 번호</p><h3>보유 기간</h3><p>본인인증 후 즉시 파기</p>")
        readAndScrollToTop(privacy)
        press(privacy, R.id.closeButton)
        printResult(privacy)
    }
}
