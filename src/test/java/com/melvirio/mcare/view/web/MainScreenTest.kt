package com.melvirio.mcare.view.web

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    @get:Rule
    val page = MainPage()

    @Test
    fun startUrlIsLoadedWithThePagesInterface() {
        val webView = shadowOf(page.webView)
        assertEquals(page.startUrl, webView.lastLoadedUrl)
        assertEquals("app.webview2.JsBridge", webView.getJavascriptInterface("Android")?.javaClass?.name)
    }

    @Test
    fun version2IsAnswered() {
        val js = page.command("version2", """{"callbackFn":"onVersion"}""")!!
        assertEquals("javascript:onVersion('{\"appVersion\":\"V1R\",\"osVersion\":\"Android(35)\",\"appName\":\"엠케어\"}')", js)
    }
}
