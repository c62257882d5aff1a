/*
 * Feeds FCM data messages straight into PushMessageReceiver and checks what comes out. That covers
 * the notification posted, the intent its tap carries, the activity started, a toast for a message
 * without a title, and the latest message read back by the page. The MainPage rule supplies a
 * running main screen and its command channel, which the last test uses to set the logged-in
 * patient and read the recent message.
 */
package com.melvirio.mcare.service

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.config.AppConfig
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import com.melvirio.mcare.view.web.MainPage
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PushMessageReceiverTest {
    @get:Rule
    val page = MainPage()
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** Firebase's part: a data message built and handed to the service. */
    private fun push(service: PushMessageReceiver, data: Map<String, String>) =
        service.onMessageReceived(RemoteMessage.Builder("35100010@fcm.googleapis.com").setData(data).build())

    @Test
    fun eachMessagePostsItsNotificationAndItsTapOpensItsPage() {
        val service = Robolectric.setupService(PushMessageReceiver::class.java)
        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Each message is paired with the start URL it should lead to. With a uri field the URL is
        // the push URL plus a nameKey for that uri; without one it is the default URL.
        val messages = listOf(
            mapOf("title" to "진료 안내", "body" to "내일 10시 진료가 있습니다.", "notiType" to "1", "uri" to "reserve")
                to AppConfig.instance.getPushUrl() + "35100010?nameKey=reserve",
            mapOf("title" to "검사 결과", "body" to "검사 결과가 나왔습니다.", "notiType" to "2")
                to AppConfig.instance.getDefaultUrl()
        )
        for ((data, page) in messages) {
            push(service, data)
            // Every message is posted under notification id 1, so each pass reads the notification
            // just posted, which replaces the previous one.
            val notification = manager.getNotification(1)
            assertEquals(data["title"], notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
            assertEquals(data["body"], notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
            val tap = shadowOf(notification.contentIntent).savedIntents.last()
            assertEquals("MCARE_TOP_NOTIFY_PUSH", tap.action)
            assertEquals(page, tap.getStringExtra("MCARE_PARAM_START_URL"))

            // Handling the message also starts an activity directly, with the push action, the
            // same start URL and the message title as extras.
            val opened = shadowOf(context).nextStartedActivity
            assertEquals("MCARE_ACTION_URL_PUSH", opened.action)
            assertEquals(page, opened.getStringExtra("MCARE_PARAM_START_URL"))
            assertEquals(data["title"], opened.getStringExtra("title"))
        }
    }

    @Test
    fun messageWithoutTitleOnTheMessagingThreadIsToldInAToast() {
        val service = Robolectric.setupService(PushMessageReceiver::class.java)
        var failure: Throwable? = null
        // Firebase hands messages to the service on a worker thread of its own.
        Thread { runCatching { push(service, mapOf("body" to "내일 진료가 있습니다.")) }.onFailure { failure = it } }.apply { start(); join() }
        assertNull(failure)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("푸시 알림의 제목이 없습니다.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pushIsTheLoggedInPatientsRecentMessage() {
        // Reporting P001 as the patient comes first, so that the following push is stored as that
        // patient's recent message.
        page.send("""{"type":"command","functionType":"sendInfomation","value":{"patientId":"P001"}}""", 200)
        push(Robolectric.setupService(PushMessageReceiver::class.java), mapOf("title" to "진료 안내", "body" to "내일 진료가 있습니다."))
        // The stored recent message is the push body, answered through the given callback name.
        assertEquals("javascript:onRecent('{\"success\":true,\"result\":\"내일 진료가 있습니다.\"}')",
            page.command("getRecentMessage", """{"callbackFn":"onRecent","pId":"P001"}"""))
    }
}
