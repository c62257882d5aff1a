package com.melvirio.mcare

import android.app.Activity
import android.content.ContentProvider
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieSyncManager
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.startup.VersionChecker
import backend.BackendStandIn
import com.gun0912.tedpermission.TedPermissionActivity
import com.melvirio.mcare.view.loading.LoadingActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSigningInfo
import java.io.File
import java.time.Duration

/**
 * The start command (README): not a test, run on its own with `-Dtest=StartApp`. It starts the backend stand-in on a
 * loopback port, runs the launcher intent (or `start.activity`) under Robolectric, follows each activity that gets
 * started and prints each screen. Given `start.input`, a file of JSON lines, it hands each line to the main screen's
 * JavaScript interface as the page would and prints the JavaScript the app sends back. It plays the device's part: it
 * creates the providers the manifest declares and signs the installed package, as the system does, answers each
 * permission request as a user who allows it, and with `start.location=<lat>,<lng>` has that location.
 */
@RunWith(org.robolectric.RobolectricTestRunner::class)
class StartApp {
    private val shown = mutableListOf<Activity>()
    private val answered = mutableSetOf<ShadowActivity.PermissionsRequest>()
    private var location: Location? = null
    private val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER)

    @Test
    fun start() {
        // On a device the WebView's own start-up allows CookieSyncManager.getInstance; Robolectric's doesn't.
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication())
        val backend = BackendStandIn.start()
        System.setProperty("mcare.server", backend.baseUrl())
        System.getProperty("start.notice")?.let { backend.addNotice(it, "35100010") }
        System.getProperty("start.version")?.let { backend.setCurrentVersion(RuntimeEnvironment.getApplication().packageName, it) }
        try {
            val app = RuntimeEnvironment.getApplication()
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create()
            }
            signInstalledPackage(app)
            System.getProperty("start.location")?.split(',')?.map { it.trim().toDouble() }?.let { (latitude, longitude) ->
                location = Location(LocationManager.GPS_PROVIDER).apply { this.latitude = latitude; this.longitude = longitude }
                shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
                println("== device location $latitude,$longitude")
            }
            val first = System.getProperty("start.activity", "com.melvirio.mcare.view.loading.LoadingActivity")
            val intent = if (System.getProperty("start.activity") == null) app.packageManager.getLaunchIntentForPackage(app.packageName)!!
                else Intent().setClassName(app, first)
            System.getProperty("start.data")?.let { intent.data = Uri.parse(it) }
            System.getProperty("start.action")?.let { intent.action = it }
            System.getProperty("start.extras")?.split(',')?.filter { it.contains('=') }
                ?.forEach { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
            follow(intent)
            if (System.getProperty("start.step") == "version") behindTheGate()
            System.getProperty("start.input")?.let { bridge(File(it).readLines().filter { line -> line.isNotBlank() }) }
        } finally {
            System.clearProperty("mcare.server")
            backend.stop()
        }
    }

    /**
     * Once the loading screen's own flow has ended (on the integrity gate's refusal), runs the step the gate would hand
     * on to, the version check, on that loading screen, and follows what it starts.
     */
    private fun behindTheGate() {
        val loading = shown.filterIsInstance<LoadingActivity>().lastOrNull() ?: return println("no loading screen")
        println("== behind the integrity gate: the version check")
        VersionChecker().checkVersion(loading)
        settle()?.let { follow(it) }
    }

    /** Shows [first], then each activity started after it, until none is (at most 20 screens). */
    private fun follow(first: Intent) {
        var next: Intent? = first
        while (next != null && shown.size < 20) {
            show(next)
            next = settle()
        }
    }

    private fun show(intent: Intent) {
        val name = (intent.component ?: intent.resolveActivity(RuntimeEnvironment.getApplication().packageManager))?.className
        if (name == null) {
            println("== intent for another app: $intent ${intent.extras?.let { extras -> extras.keySet().associateWith { extras.get(it) } } ?: ""}")
            return
        }
        println("== start $name ${intent.action ?: ""} ${intent.dataString ?: ""}")
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
        shown += activity
    }

    /**
     * Lets the main looper and the app's background work run; answers the first activity started, if any. A dialog
     * is printed and cancelled, as a user of a device without Play services would; a permission request is allowed.
     * The device's location, if it has one, is a fresh fix meanwhile.
     */
    private fun settle(): Intent? {
        val instrumentation = shadowOf(RuntimeEnvironment.getApplication())
        val deadline = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < deadline) {
            location?.let { fix ->
                val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
                providers.forEach { manager.setLastKnownLocation(it, Location(fix).apply { provider = it; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() }) }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shown.filter { !it.isDestroyed }.forEach { activity ->
                shadowOf(activity).lastRequestedPermission?.takeIf { answered.add(it) }?.let { request ->
                    println("-- permission asked: ${request.requestedPermissions.joinToString()} (allowed)")
                    instrumentation.grantPermissions(*request.requestedPermissions)
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
                }
            }
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
                val text = texts(dialog.window!!.decorView).joinToString(" / ")
                // on the permission screen, the one button that goes on to the permission request
                val allow = (dialog as? AlertDialog)?.takeIf { shown.lastOrNull() is TedPermissionActivity }?.let { alert ->
                    listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)
                        .mapNotNull { alert.getButton(it) }.singleOrNull { it.visibility == View.VISIBLE }
                }
                println("-- dialog: $text (${allow?.text?.let { "pressed $it" } ?: "cancelled"})")
                if (allow != null) allow.performClick() else dialog.cancel()
            }
            // the system's permission dialog: answered above
            generateSequence { instrumentation.nextStartedActivity }.toList()
                .lastOrNull { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }?.let { printScreen(); return it }
            Thread.sleep(20)
        }
        printScreen()
        return null
    }

    private fun printScreen() {
        val activity = shown.lastOrNull() ?: return
        println("-- screen ${activity.javaClass.name}${if (activity.isFinishing) " (finishing, result ${shadowOf(activity).resultCode})" else ""}")
        texts(activity.window.decorView).forEach { println("   $it") }
    }

    private fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = when (view) {
            is WebView -> listOf("[web] ${shadowOf(view).lastLoadedUrl}")
            is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            is ViewRootForTest -> texts(view.semanticsOwner.unmergedRootSemanticsNode)
            else -> emptyList()
        }
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
    }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    /** Hands each line to the main screen's "Android" interface and prints the JavaScript the app loads in answer. */
    private fun bridge(lines: List<String>) {
        val activity = shown.lastOrNull { !it.isFinishing } ?: return
        val webView = findWebView(activity.window.decorView) ?: return println("no web view on ${activity.javaClass.name}")
        val page = shadowOf(webView).getJavascriptInterface("Android") ?: return println("no Android interface")
        val toNative = page.javaClass.getMethod("toNative", String::class.java)
        for (line in lines) {
            println(">> $line")
            val before = shadowOf(webView).lastLoadedUrl
            val evaluatedBefore = shadowOf(webView).lastEvaluatedJavascript
            toNative.invoke(page, line)
            settle()?.let { follow(it) }
            val after = shadowOf(webView).lastLoadedUrl
            val evaluated = shadowOf(webView).lastEvaluatedJavascript
            println("<< ${if (after != before) after else "(no answer)"}")
            if (evaluated != evaluatedBefore) println("<< evaluated: $evaluated")
        }
    }

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}

/** The host's part: an installed package has a signing certificate, which Robolectric's package manager leaves out. */
fun signInstalledPackage(context: Context) {
    val signing = SigningInfo::class.java.getDeclaredConstructor().newInstance()
    Shadow.extract<ShadowSigningInfo>(signing).setSignatures(arrayOf(Signature("308201")))
    shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signingInfo = signing
}
