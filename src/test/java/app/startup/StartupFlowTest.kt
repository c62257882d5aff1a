package app.startup

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.util.PreferenceStore
import com.melvirio.mcare.view.web.Backend
import com.melvirio.mcare.MCareApplication
import com.melvirio.mcare.signInstalledPackage
import com.melvirio.mcare.view.HostActivity
import com.melvirio.mcare.view.loading.LoadingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import server.ServerConfig
import java.net.URLEncoder
import java.time.Duration

/**
 * The start from the loading screen against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class StartupFlowTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    @get:Rule
    val server = Backend()
    private val backend get() = server.backend

    private fun start(intent: Intent): HostActivity =
        Robolectric.buildActivity(LoadingActivity::class.java, intent.setClassName(context, LoadingActivity::class.java.name)).setup().get()

    private fun launcherIntent() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)

    /** The activities started since the last call, oldest first (Robolectric hands out the newest first). */
    private fun started(): List<Intent> =
        generateSequence { shadowOf(context as android.app.Application).nextStartedActivity }.toList().reversed()

    /** Runs the main looper until an activity is started, closing dialogs as a user without Play services would. */
    private fun waitForStart(): List<Intent> {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.cancel()
            started().takeIf { it.isNotEmpty() }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no activity started")
    }

    /**
     * A loading screen's checks go on in threads of their own (the notice answer, then the integrity check) and post
     * to the main looper: they are let run to their end within the test that started them, not in the next one's set-up.
     */
    @After
    fun startedChecksEnd() = repeat(10) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun applicationSetsUpPushChannel() {
        assertTrue(context is MCareApplication)
        val manager = context.getSystemService(NotificationManager::class.java)!!
        assertNotNull(manager.getNotificationChannel("notifi"))
    }

    @Test
    fun launcherStartEndsOnAppKillWithIntegrityMessage() {
        start(launcherIntent())
        val started = waitForStart().single()
        assertEquals("MCARE_ACTION_APP_KILL", started.action)
        assertTrue(started.getStringExtra("PARAM_APP_KILL_TEXT")!!.startsWith("무결성 검증에 실패했습니다."))
    }

    @Test
    fun noticeForThisHospitalOpensNoticePopupFirst() {
        backend.addNotice("점검 안내", "35100010")
        start(launcherIntent())
        val started = waitForStart().first()
        assertTrue(started.getBooleanExtra("NOTICE_POPUP", false))
        assertEquals(ServerConfig.noticeUrl + "35100010.html", started.getStringExtra("url"))
    }

    /**
     * The step the integrity gate hands on to (Launcher.launch's success): the version check against the stand-in,
     * on a loading screen whose own flow has ended (on the gate's refusal). The package gets a signing certificate, as an
     * installed one has. The answer is awaited off the main thread: nothing is started before the main looper runs again.
     */
    private fun checkVersionBehindGate(): Intent {
        signInstalledPackage(context)
        val loading = Robolectric.buildActivity(LoadingActivity::class.java).create().get()
        assertEquals("MCARE_ACTION_APP_KILL", waitForStart().single().action)
        VersionChecker().checkVersion(loading)
        assertTrue(started().isEmpty())
        return waitForStart().first()
    }

    @Test
    fun sameVersionOpensMainScreenAndNewerOneTheVersionPopup() {
        PreferenceStore.getInstance(context).saveIsFirstRun(false)
        PreferenceStore.getInstance(context).setShowPermissionGuide(false)
        assertEquals("com.melvirio.mcare.view.web.MCareWebActivity", checkVersionBehindGate().component?.className)

        backend.setCurrentVersion(context.packageName, "2")
        val popup = checkVersionBehindGate()
        assertEquals("com.melvirio.mcare.new_framework.activity.version.VersionPopupActivity", popup.component?.className)
        assertEquals("https://play.google.com/store/apps/details?id=" + context.packageName, popup.getStringExtra("downloadUrl"))
    }

    @Test
    fun permissionGuideOpensBeforeMainScreenUntilItHasBeenThrough() {
        PreferenceStore.getInstance(context).saveIsFirstRun(false)
        PreferenceStore.getInstance(context).setShowPermissionGuide(true) // the store outlives a test
        assertEquals("com.melvirio.mcare.view.permission.PermissionActivity", checkVersionBehindGate().component?.className)
    }

    @Test
    fun deepLinkCarriesItsPageToMainScreen() {
        PreferenceStore.getInstance(context).saveIsFirstRun(false)
        PreferenceStore.getInstance(context).setShowPermissionGuide(false)
        start(Intent(Intent.ACTION_VIEW, Uri.parse("mcare://open?hospitalCd=35100020&nameKey=예약")))
        val started = started().first()
        assertEquals("com.melvirio.mcare.view.web.MCareWebActivity", started.component?.className)
        assertEquals(ServerConfig.getUrlPrefix() + "35100020?nameKey=" + URLEncoder.encode("예약", "utf-8"), started.getStringExtra("EVENT_URL"))
    }

    @Test
    fun topNotifyPushOpensNotifyPopup() {
        start(Intent("MCARE_TOP_NOTIFY_PUSH").putExtra("MCARE_PARAM_START_URL", "https://page.example/notice"))
        val started = started().first()
        assertEquals("com.melvirio.mcare.view.popup.notice.MCareNotifyPopupActivity", started.component?.className)
        assertEquals("https://page.example/notice", started.getStringExtra("MCARE_PARAM_START_URL"))
    }
}
