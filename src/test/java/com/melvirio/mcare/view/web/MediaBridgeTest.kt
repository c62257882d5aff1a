/*
 * Checks, under Robolectric, how the main screen handles JSON command lines sent by its page:
 * speech playback, file download with share, view and fax, the location answer, cookie deletion,
 * an absent SDK and prescription QR decoding. Every test goes through the MainPage rule: send
 * delivers a line, until polls a condition, and started yields the next activity the screen
 * launched, so assertions follow the order of the sends. HTTP content comes from MockWebServer
 * queues, whose responses are taken in request order. The fax and prescription tests fake other
 * apps through the shadow package manager, first without the app and then with it installed.
 */
package com.melvirio.mcare.view.web

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.location.Location
import android.location.LocationManager
import android.media.AudioManager
import android.view.View
import android.webkit.CookieManager
import androidx.core.content.FileProvider
import app.task.AudioPlayer
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.gun0912.tedpermission.TedPermissionActivity
import com.gun0912.tedpermission.provider.TedPermissionProvider
import com.melvirio.mcare.cuh.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64
import javax.imageio.ImageIO

/** Speech, file download/share/fax, location, cookies, the chatbot SDK and prescription QR, sent by the page. */
@RunWith(RobolectricTestRunner::class)
class MediaBridgeTest {
    @get:Rule
    val page = MainPage()

    /** FileProvider keeps its roots for the process's life; here each test is a new process with a new files dir. */
    @Before
    fun newProcess() = (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /**
     * Sends one speech command with a fixed voice, speed and stop flag "N"; the text is spliced
     * into the JSON unescaped, so it must not contain quotes or backslashes.
     */
    private fun speak(text: String) = page.send("""{"type":"command","functionType":"clovaSpeechSynthesis",
        "value":{"speechText":"$text","speakerKinds":"nara","speechSpeed":"0","speechStopFlag":"N"}}""", 0)

    /**
     * Each synthesized clip is kept as an .mp3 in filesDir, so the number of these files is the
     * number of texts turned into audio; listFiles gives no fixed order.
     */
    private fun clips() = page.activity.filesDir.listFiles { f -> f.name.endsWith(".mp3") }!!.toList()

    @Test
    fun twoTextsAreSpokenWithThePlayPausePanel() {
        // Robolectric's MediaPlayer cannot prepare an unknown source; this gives every source a
        // 5000 ms duration and no preparation delay, so playback starts at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) }
        val audio = page.activity.getSystemService(AudioManager::class.java)
        // A nonzero music volume keeps the screen off its silent-mode branch, which is checked at
        // the end of the test.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        val panel = page.activity.findViewById<View>(R.id.tts_rl)
        val button = page.activity.findViewById<View>(R.id.tts_play_button)

        speak("안녕하세요")
        // The panel is polled because the clip is not ready when send returns; only then is the
        // player inspected.
        page.until("the panel") { panel.visibility == View.VISIBLE }
        assertTrue(AudioPlayer.player.isPlaying)
        // Each click toggles the shared player: paused, playing again, and the third click leaves
        // it paused before the next text arrives.
        button.performClick()
        assertFalse(AudioPlayer.player.isPlaying)
        button.performClick()
        assertTrue(AudioPlayer.player.isPlaying)
        button.performClick()

        speak("진료 예약")
        // Waiting for the file and then for playback covers both steps of the second text: saving
        // the clip, then starting it.
        page.until("a second clip") { clips().size == 2 }
        page.until("the second clip playing") { AudioPlayer.player.isPlaying }
        val (first, second) = clips()
        // Different texts must give different audio, so the second clip is a new file rather than
        // a replay of the first.
        assertFalse(first.readBytes().contentEquals(second.readBytes()))

        // At volume 0 the text is not synthesized: the silent-mode toast is shown and the clip
        // count stays at 2.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        speak("무음")
        assertEquals(page.activity.getString(R.string.info_silent_mode), ShadowToast.getTextOfLatestToast())
        assertEquals(2, clips().size)
    }

    @Test
    fun speechTheEndpointFailsOnPlaysNothingAndTheNextOneIsSpoken() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) }
        page.activity.getSystemService(AudioManager::class.java).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        val panel = page.activity.findViewById<View>(R.id.tts_rl)
        // Responses go out in request order, so the first text gets a 500 and the second gets 800
        // bytes of audio.
        val endpoint = MockWebServer().apply {
            enqueue(MockResponse().setResponseCode(500))
            enqueue(MockResponse().setBody(Buffer().write(ByteArray(800) { 1 })))
            start()
        }
        // Points the server setting at the mock so both speech requests land on it.
        System.setProperty("mcare.server", endpoint.url("/").toString())
        speak("안녕하세요")
        speak("진료 예약")
        // Only the second text leaves a clip: the failed one saves no file and does not block the
        // next request.
        page.until("the panel") { panel.visibility == View.VISIBLE }
        assertEquals(1, clips().size)
        endpoint.shutdown()
    }

    /**
     * Serves the same body to up to four requests, enough for every download a test here makes.
     */
    private fun served(body: ByteArray) = MockWebServer().apply {
        repeat(4) { enqueue(MockResponse().setBody(Buffer().write(body))) }
        start()
    }

    @Test
    fun fileIsDownloadedThenSharedOrViewed() {
        // Byte values cycle through 0..250, so a truncated or shifted copy would not compare
        // equal.
        val pdf = ByteArray(5000) { (it % 251).toByte() }
        val server = served(pdf)
        val url = server.url("/files/report.pdf")
        // The authority prefix that every content URI handed out for a downloaded file carries.
        val uri = "content://com.melvirio.mcare.cuh.provider/"

        // Port 1 on the loopback address refuses the connection, so the download fails and nothing
        // is started.
        page.send("""{"type":"command","functionType":"fileDownAndShare","value":{"filePath":"http://127.0.0.1:1/none.pdf","fileName":"none.pdf","filePou":"share"}}""", 0)
        assertNull(page.started())

        page.send("""{"type":"command","functionType":"fileDownAndShare","value":{"filePath":"$url","fileName":"report.pdf","filePou":"share"}}""", 0)
        val share = page.started()!!
        // The file is saved under its given name in filesDir before it is shared.
        assertTrue(pdf.contentEquals(File(page.activity.filesDir, "report.pdf").readBytes()))
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString().startsWith(uri))

        // The same file with filePou "view" is opened instead of shared, and the URI ends with the
        // file's name.
        page.send("""{"type":"command","functionType":"fileDownAndShare","value":{"filePath":"$url","fileName":"report.pdf","filePou":"view"}}""", 0)
        val view = page.started()!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertTrue(view.data.toString().startsWith(uri) && view.data.toString().endsWith("report.pdf"))
        // Across the three commands the system DownloadManager received exactly one request.
        assertEquals(1, shadowOf(page.activity.getSystemService(DownloadManager::class.java)).requestCount)
        server.shutdown()
    }

    /**
     * url is spliced in by its toString, so an HttpUrl can be passed as is.
     */
    private fun fax(url: Any) = page.send("""{"type":"command","functionType":"fileDownAndSendFax",
        "value":{"filePath":"$url","fileName":"fax.pdf","toNumber":"0511234567","customerCode":"C1"}}""", 0)

    @Test
    fun faxGoesToTheFaxAppOrItsStorePage() {
        val server = served(ByteArray(300) { 7 })
        val url = server.url("/files/fax.pdf")

        // With no fax app installed a confirm dialog appears; its positive button leads to the
        // store page, and idle lets the queued work run before the check.
        fax(url)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        page.idle()
        assertEquals("market://details?id=com.dho.mobilefax", page.started()!!.data.toString())

        // Once the fax app's package is installed, the same command skips the dialog and hands the
        // file to that app.
        shadowOf(page.activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.dho.mobilefax" })
        fax(url)
        val sent = page.started()!!
        // The intent is pinned to that one package and carries the number as an extra and the file
        // as clip data.
        assertEquals("com.dho.mobilefax", sent.`package`)
        assertEquals("0511234567", sent.getStringExtra("toNumber"))
        assertTrue(sent.clipData!!.getItemAt(0).uri.toString().endsWith("fax.pdf"))
        server.shutdown()
    }

    @Test
    fun locationAnswerCarriesTheLastKnownFix() {
        Robolectric.setupContentProvider(TedPermissionProvider::class.java) // as the app's manifest provider on a device
        // Both location permissions are granted up front, so the permission screen finds nothing
        // to ask.
        shadowOf(page.activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = page.activity.getSystemService(LocationManager::class.java)
        // The answer uses the network provider's last known fix; no new fix is ever delivered in
        // this test.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
            Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 35.1; longitude = 129.03 })

        page.send("""{"type":"command","functionType":"requestGpsLocation","value":{"callbackFn":"onGps"}}""", 0)
        // The permission request starts its own activity; the answer reaches the page only after
        // that activity is built from the started intent and run.
        Robolectric.buildActivity(TedPermissionActivity::class.java, shadowOf(page.activity.application).nextStartedActivity).setup()
        val js = shadowOf(page.webView).lastLoadedUrl

        // Coordinates come back as strings inside the JSON, and the JSON is passed as a single
        // quoted string argument to the callback.
        assertEquals("""javascript:onGps('{"success":"true","latitude":"35.1","longitude":"129.03"}')""", js)
    }

    @Test
    fun cookiesAreDeleted() {
        CookieManager.getInstance().setCookie("https://m.example.com", "session=1")

        page.send("""{"type":"command","functionType":"deleteCookies","value":{}}""", 0)

        // Null rather than an empty string: no cookie is left for that host.
        assertNull(CookieManager.getInstance().getCookie("https://m.example.com"))
    }

    @Test
    fun absentChatbotSdkIsLoggedAndThePageGoesOn() {
        page.send("""{"type":"command","functionType":"iBotChatSdk","value":{}}""", 0)

        // The missing SDK ends in a log line under this tag with code -1, not in an exception.
        assertTrue(ShadowLog.getLogsForTag("MessageETCProcessor").any { it.msg == "정의되지 않음 -1" })
        // A later command still gets its callback, so the failure left the bridge working.
        assertTrue(page.command("version2", """{"callbackFn":"onVersion"}""")!!.startsWith("javascript:onVersion("))
    }

    /** A QR image of the text's EUC-KR bytes, as a PNG data URL like the page sends. */
    private fun qrDataUrl(text: String): String {
        // Each EUC-KR byte becomes one ISO-8859-1 char, so the QR byte mode carries the raw EUC-KR
        // bytes; a Hangul syllable takes two bytes and so two chars, and the app must decode them
        // as EUC-KR for the assertions below to match.
        val bytes = String(text.toByteArray(charset("EUC-KR")), Charsets.ISO_8859_1)
        val matrix = QRCodeWriter().encode(bytes, BarcodeFormat.QR_CODE, 200, 200, mapOf(EncodeHintType.CHARACTER_SET to "ISO-8859-1"))
        val image = BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB)
        // Set modules become black pixels and the rest white, giving the image a decoder reads
        // from a PNG.
        for (x in 0 until 200) for (y in 0 until 200) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xffffff)
        val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png)
    }

    /**
     * The default count field ends in a comma, so passing an empty string drops presCount entirely
     * and still leaves valid JSON.
     */
    private fun prescription(qr: String, count: String = """"presCount":"1",""") = page.send("""{"type":"command","functionType":"prescription",
        "value":{$count"presData":[{"qr":"$qr","department":"내과"}]}}""", 0)

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun prescriptionQrIsDecodedForThePrescriptionAppOrItsStorePage() {
        val qr = qrDataUrl("처방전 RX-0001 내과")

        // Without the prescription app, its store page is opened instead.
        prescription(qr)
        assertEquals("https://play.google.com/store/apps/details?id=kr.spacesoft.rxpass", page.started()!!.data.toString())

        // The app is found through its launcher intent, so installing the package is not enough; a
        // resolving launcher activity is registered too.
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("kr.spacesoft.rxpass")
        shadowOf(page.activity.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = "kr.spacesoft.rxpass" })
            addResolveInfoForIntent(launch, ResolveInfo().apply {
                activityInfo = android.content.pm.ActivityInfo().apply { packageName = "kr.spacesoft.rxpass"; name = "kr.spacesoft.rxpass.Main" }
            })
        }
        prescription(qr)
        // This time the data goes to the app in the SS_ERX extra as JSON, with the QR text decoded
        // back to the original string.
        val started = shadowOf(page.activity).nextStartedActivityForResult
        assertEquals(555, started.requestCode)
        val erx = JSONObject(started.intent.getStringExtra("SS_ERX")!!)
        assertEquals("SSERX", erx.getString("header"))
        val item = erx.getJSONArray("prs_data").getJSONObject(0)
        assertEquals("처방전 RX-0001 내과", item.getString("data"))
        assertEquals("내과", item.getString("department"))

        // Without a count the one item is sent, counted as one.
        prescription(qr, count = "")
        val single = JSONObject(shadowOf(page.activity).nextStartedActivityForResult.intent.getStringExtra("SS_ERX")!!)
        // prs_count is a string, "1", just as presCount was sent in the first two calls.
        assertEquals("1", single.getString("prs_count"))
        assertEquals("처방전 RX-0001 내과", single.getJSONArray("prs_data").getJSONObject(0).getString("data"))
    }
}
