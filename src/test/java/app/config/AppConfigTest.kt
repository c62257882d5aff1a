/*
 * Robolectric tests of the configuration lookups: bridge function and message names parsed from
 * their wire strings, request codes from result numbers, theme colours by hospital code, and one
 * page of the image pager.
 */
package app.config

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import app.config.AppConfig.FunctionType
import app.config.AppConfig.MessageType
import app.config.AppConfig.ParamKey
import app.config.AppConfig.RequestCode
import app.core.ThemeColorMap
import app.resources.ViewIds
import app.ui.pager.ImagePagerAdapter
import com.melvirio.mcare.cuh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.ConfigRepository

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {

    @Test
    fun bridgeNamesMatchTheWire() {
        assertEquals(FunctionType.POPUP_PAY_BROWSING, FunctionType.fromValue("payPopUpBrowsing"))
        assertEquals(FunctionType.GET_RECENT_MESSAGE, FunctionType.fromValue("getRecentMessage"))
        // An unknown name yields null rather than throwing.
        assertNull(FunctionType.fromValue("noSuchFunction"))
        assertEquals(MessageType.COMMAND, MessageType.fromValue("COMMAND"))
        assertEquals("callbackFn", ParamKey.CALLBACK_FN.toString())
        assertEquals("url", ParamKey.BROWSING_URL.toString())
        assertEquals("pId", ParamKey.P_ID.toString())
    }

    @Test
    fun activityResultsMapToRequestCodes() {
        assertEquals(RequestCode.AFTER_EXTRA_AUTHPOPUP, RequestCode.fromValue(1005))
        assertEquals(RequestCode.AFTER_EXTRA_CLOSE_CALLBACK, RequestCode.fromValue(520))
        // A number with no request code also gives null.
        assertNull(RequestCode.fromValue(12349))
    }

    @Test
    fun hospitalThemeColour() {
        // Themes must be set before getConfig, which reads them from AppConfig.
        AppConfig.setThemes(ThemeColorMap.themes)
        assertEquals("#6392DA", ConfigRepository.getConfig("35100010").value)
        // A code with no theme falls back to the app's own hospital theme, so both calls give the
        // same colour.
        assertEquals("#6392DA", ConfigRepository.getConfig("99999999").value)
    }

    @Test
    fun imagePagerShowsEachImage() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val container = FrameLayout(context)
        // instantiateItem adds the page to the container itself and also returns it, as the next
        // assert checks.
        val page = ImagePagerAdapter(context, arrayListOf(R.drawable.flash_on)).instantiateItem(container, 0)
        assertEquals(page, container.getChildAt(0))
        assertNotNull(container.getChildAt(0).findViewById<ImageView>(ViewIds.PAGER_IMAGE)!!.drawable)
    }
}
