/*
 * Checks small host classes with Robolectric. It covers encrypted storage of the login patient,
 * Encryptor's key rules, the default hash, command dispatch by name, and the secure window flag.
 * It also covers saving a page's data URL to Downloads and how a PermissionCallback routes its
 * answers. Tests that need an activity build and set up a fresh HostActivity each time, so no
 * state is shared between tests except the application's preferences and files.
 */
package com.melvirio.mcare

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Environment
import android.os.Looper
import android.view.WindowManager
import androidx.test.core.app.ApplicationProvider
import app.permission.PermissionCallback
import app.util.Encryptor
import app.util.HashUtils
import app.util.PreferenceStore
import bridge.webcommand.ScreenCommand
import com.melvirio.mcare.view.HostActivity
import command.CommandRegistry
import detector.variant.ParamCreationException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class HostClassesTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun loginPatientIsStoredEncryptedAndReadBack() {
        // saveNewLoginPatient writes under the newLoginPatient key of the MCARE_PREF preferences.
        // A raw value that differs from the input shows it is not stored as given, yet
        // loginPatient returns the original.
        val store = PreferenceStore.getInstance(context)
        store.saveNewLoginPatient("P0012345")
        val raw = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE).getString("newLoginPatient", "")
        assertNotEquals("P0012345", raw)
        assertEquals("P0012345", store.loginPatient)
    }

    @Test(expected = ParamCreationException::class)
    fun cipherTextDoesNotOpenWithAnotherKey() {
        // Decrypting with a different 16-character key is expected to raise ParamCreationException
        // rather than return wrong text.
        val encrypted = Encryptor("ceappcardswallet").encrypt("1234567890")
        Encryptor("YOUR_16_BYTE_KEY").decrypt(encrypted)
    }

    @Test(expected = ParamCreationException::class)
    fun keyMustBeSixteenBytes() {
        // A five-byte key is refused in the constructor itself, before any encrypt or decrypt.
        Encryptor("short")
    }

    @Test
    fun hashDefaultsToSha256Hex() {
        // A null algorithm name falls back to SHA-256, so the expected value is the lowercase hex
        // digest of "abc".
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", HashUtils.hash(null, "abc"))
    }

    @Test
    fun registryDispatchesPageCommandByName() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // Only ScreenCommand is registered, so an unknown name such as "version" gives null, while
        // dispatch finds the screen command by its name.
        val registry = CommandRegistry().apply { register(ScreenCommand(WeakReference(activity))) }
        assertNull(registry.getCommand("version"))

        registry.dispatch("screen", JSONObject("""{"type":"command","functionType":"screen","value":{"orientation":"landscape"}}"""))
        // The orientation change runs through the main looper, so its queue is drained before
        // requestedOrientation is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
    }

    @Test
    fun everyScreenIsKeptFromScreenshotsAndRecording() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
    }

    @Test
    fun blobFromPageIsSavedToDownloads() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // saveBlob decodes the base64 body of the data URL and writes the bytes to the public
        // Downloads folder under the given file name.
        activity.saveBlob("data:text/plain;base64,aGVsbG8=", "note.txt")
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "note.txt")
        assertEquals("hello", file.readText())
    }

    @Test
    fun tedPermissionAnswerReachesEitherMethodSet() {
        var answers = ""
        val short = object : PermissionCallback {
            override fun onGranted() { answers += "g" }
            override fun onDenied(deniedPermissions: List<String>?) { answers += "d" + deniedPermissions }
        }
        // The object implements only onGranted and onDenied. onPermissionGranted and
        // onPermissionDenied reach them in call order, so answers ends as "g" followed by "d" and
        // the list's text form.
        short.onPermissionGranted()
        short.onPermissionDenied(listOf("CAMERA"))
        assertTrue(answers, answers == "gd[CAMERA]")
    }
}
