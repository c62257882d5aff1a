/*
 * Checks the session commands the main page sends, and what each one leaves in PreferenceStore,
 * read back through store. Commands that reply are checked by the javascript: call page.command
 * returns; the others only by the stored values after a 200 ms wait.
 */
package com.melvirio.mcare.view.web

import app.util.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.melvirio.mcare.service.PushMessageReceiver
import org.robolectric.RobolectricTestRunner
import server.ServerConfig

/** Device and session through the page: token, recent domain (the recent message: PushMessageReceiverTest), login patient, hospital code, bio types, area. */
@RunWith(RobolectricTestRunner::class)
class SessionBridgeTest {
    @get:Rule
    val page = MainPage()

    private val store get() = PreferenceStore.getInstance(page.context)

    @Test
    fun newTokenIsAnsweredWithDeviceIdentity() {
        Robolectric.setupService(PushMessageReceiver::class.java).onNewToken("fcm-1") // as Firebase hands it over
        // An empty stored code still yields the code shown in the answer below.
        store.saveStoreHospitalCode("")
        val js = page.command("token", """{"callbackFn":"onToken","patientId":"P1","patientName":"Kim"}""")
        val uuid = store.deviceUuid
        // 36 is the length of a UUID in text form: 32 hex digits and 4 hyphens.
        assertEquals(36, uuid.length)
        // The arguments are token, store, hospital code, device UUID, package name and platform,
        // each one quoted.
        assertEquals("javascript:onToken('fcm-1', 'APPSTORE', '35100010', '$uuid', 'com.melvirio.mcare.cuh', 'ANDROID')", js)
    }

    @Test
    fun tokenRefusedByUserIsAnsweredAsNotAllowed() {
        // A null token is answered with a fixed marker in the token's place; the rest of the
        // answer is not checked.
        store.saveDeviceToken(null)
        val js = page.command("token", """{"callbackFn":"onToken","patientId":"P1","patientName":"Kim"}""")!!
        assertEquals("javascript:onToken('NOT_ALLOWED_DEVICE_TOKEN_BY_USER', ", js.substringBefore("'APPSTORE'"))
    }

    @Test
    fun recentDomainIsStored() {
        val js = page.command("setRecentDomain", """{"url":"https://h.example","callbackFn":"onDomain"}""")
        assertEquals("""javascript:onDomain('{"success":"true"}')""", js)
        // The domain is saved under the key recent_domain.
        assertEquals("https://h.example", store.getStringValue("recent_domain"))
    }

    @Test
    fun sentPatientIsStoredAsLoginPatient() {
        page.command("sendInfomation", """{"patientId":"P0012345"}""", waitMs = 200)
        assertEquals("P0012345", store.loginPatient)
    }

    @Test
    fun logoutClearsSessionAndAnswers() {
        store.saveNewLoginPatient("P0012345")
        store.saveDeviceUuid("uuid-1")
        assertEquals("javascript:onLogout()", page.command("logout", """{"callbackFn":"onLogout"}"""))
        assertEquals("", store.loginPatient)
        // Logout clears both the login patient and the device UUID to empty strings.
        assertEquals("", store.deviceUuid)
    }

    @Test
    fun hospitalCodeIsStoredAndRemovedToHome() {
        page.command("storeHospitalCode", """{"hospitalCd":"35100010"}""", waitMs = 200)
        assertEquals("35100010", store.storeHospitalCode)
        // Removing the code replies with the home URL, and the stored code is empty afterward.
        assertEquals(ServerConfig.getHomeUrl(), page.command("removeHospitalCode", "{}"))
        assertEquals("", store.storeHospitalCode)
    }

    @Test
    fun bioTypeSwitchIsRewritten() {
        store.saveValue("u1", """{"finger":{"switchValue":"false"},"face":{"switchValue":"true"}}""")
        val js = page.command("changeBioTypes", """{"fidoId":"u1","bioTypeEnable":"finger","callbackFn":"onBio"}""")
        assertEquals("""javascript:onBio('{"success":"true"}')""", js)
        // Turning one type on turns the other off: finger becomes "true" and face becomes "false".
        assertEquals("""{"finger":{"switchValue":"true"},"face":{"switchValue":"false"}}""", store.getStringValue("u1"))
    }

    @Test
    fun currentAreaIsAnsweredNotSupported() {
        assertEquals("javascript:onArea('notSupported')", page.command("currentArea", """{"callbackFn":"onArea"}"""))
    }
}
