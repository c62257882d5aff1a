package app.task

import android.app.Activity
import app.config.AppConfig
import app.message.CommandMessage
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** The file download behind FILE_DOWN_AND_SHARE / FILE_DOWN_AND_SEND_FAX, and the shared player behind TTS. */
@RunWith(RobolectricTestRunner::class)
class MediaTasksTest {

    @Test
    fun fileIsCopiedIntoFilesDirUnderItsName() {
        val server = MockWebServer()
        val pdf = ByteArray(5000) { (it % 251).toByte() }
        server.enqueue(MockResponse().setBody(Buffer().write(pdf)))
        server.enqueue(MockResponse().setBody(Buffer().write(pdf)))
        server.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val message = CommandMessage(AppConfig.FunctionType.FILE_DOWN_AND_SHARE, 1, mapOf(
            AppConfig.ParamKey.FILE_PATH.toString() to server.url("/files/report.pdf").toString(),
            AppConfig.ParamKey.FILE_NAME.toString() to "report.pdf"))

        val size = FileDownloadTask(activity).execute(message).get()

        assertEquals(5000L, size)
        assertTrue(pdf.contentEquals(File(activity.filesDir, "report.pdf").readBytes()))
        server.shutdown()
    }

    @Test
    fun failedDownloadAnswersMinusOne() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val message = CommandMessage(AppConfig.FunctionType.FILE_DOWN_AND_SHARE, 1, mapOf(
            AppConfig.ParamKey.FILE_PATH.toString() to "http://127.0.0.1:1/none.pdf",
            AppConfig.ParamKey.FILE_NAME.toString() to "none.pdf"))

        assertEquals(-1L, FileDownloadTask(activity).execute(message).get())
    }

    @Test
    fun aNewClipPlaysAfterThePausedOne() {
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(2000, 0) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val first = File(activity.filesDir, "1.mp3").apply { writeBytes(byteArrayOf(1)) }
        val second = File(activity.filesDir, "2.mp3").apply { writeBytes(byteArrayOf(2)) }

        AudioPlayer.play(first)
        AudioPlayer.pause()
        AudioPlayer.play(second)

        assertTrue(AudioPlayer.player.isPlaying)
    }
}
