/*
 * Drives the permission guide screen under Robolectric. The Compose rule launches
 * PermissionActivity, and pressNextAndAnswer taps the guide's "다음" button. It then replays the
 * permission request that the tap starts in a real TedPermissionActivity and returns the class of
 * the screen started after the answer. The library's content provider is set up before each test,
 * ahead of any request. Both tests expect the web main screen to follow and the guide flag in
 * PreferenceStore to be cleared, whether the permissions were granted or denied.
 */
package com.melvirio.mcare.view.permission

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.core.PermissionList
import app.util.PreferenceStore
import com.gun0912.tedpermission.TedPermissionActivity
import com.gun0912.tedpermission.provider.TedPermissionProvider
import com.melvirio.mcare.view.web.MCareWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<PermissionActivity>()
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** The system's part: the library's provider made at start, as the merged manifest has it. */
    @Before
    fun startProvider() {
        Robolectric.setupContentProvider(TedPermissionProvider::class.java)
    }

    /** Shows the guide, presses "다음" and answers the permission request; returns the screen started after it. */
    private fun pressNextAndAnswer(grant: Boolean): String {
        rule.onNodeWithText("전화(선택)").assertExists()
        rule.onNodeWithText("파일 및 미디어(선택)").assertExists()
        rule.onNodeWithText("다음").performClick()
        // The intent read here is the permission request that the tap started; it is replayed into
        // TedPermissionActivity below.
        val request = shadowOf(context).nextStartedActivity
        val permissions = PermissionList.getPermissions().toTypedArray()
        // Granting happens before the request activity is built, so every listed permission is
        // already held when it runs; on denial nothing is granted and the answer is delivered by
        // hand below.
        if (grant) shadowOf(context).grantPermissions(*permissions)
        val ted = Robolectric.buildActivity(TedPermissionActivity::class.java, request).setup().get()
        if (!grant) {
            // With nothing granted, the request is answered as a denial of each permission in the
            // list, in the same order.
            ted.onRequestPermissionsResult(10, permissions, IntArray(permissions.size) { PackageManager.PERMISSION_DENIED })
        }
        // After the answer, the next started activity is the screen the guide hands over to, and
        // its class name is what the tests compare.
        return shadowOf(context).nextStartedActivity.component!!.className
    }

    @Test
    fun grantedGoesOnAndTheGuideIsNotShownAgain() {
        assertEquals(MCareWebActivity::class.java.name, pressNextAndAnswer(grant = true))
        // Granting also clears the guide flag, so the guide is not shown on a later start.
        assertFalse(PreferenceStore.getInstance(context).isShowPermissionGuide)
    }

    @Test
    fun deniedGoesOnToo() {
        assertEquals(MCareWebActivity::class.java.name, pressNextAndAnswer(grant = false))
        assertFalse(PreferenceStore.getInstance(context).isShowPermissionGuide)
    }
}
