/*
 * Checks under Robolectric that the app's packaged resources load and that two helper rules hold.
 * appResourcesLoad reads a string, inflates the loading layout, and opens an asset page and a raw
 * script, checking a marker in each. residentNumberRules checks the century prefix chosen for
 * several digit characters and the day on which the under-fourteen check changes.
 */
package com.melvirio.mcare

import android.view.LayoutInflater
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.support.AgeChecker
import app.support.CenturyPrefixResolver
import com.melvirio.mcare.cuh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class BuildTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun appResourcesLoad() {
        assertEquals("알림", context.getString(R.string.title_noti_push))
        val view = LayoutInflater.from(context).inflate(R.layout.activity_loading, null)
        assertNotNull(view.findViewById<TextView>(R.id.loadingTV))
        assertTrue(context.assets.open("page_error.html").reader().readText().contains("description"))
        assertTrue(context.resources.openRawResource(R.raw.blob_converter).reader().readText().contains("%blobUrl%"))
    }

    @Test
    fun residentNumberRules() {
        val resolver = CenturyPrefixResolver()
        assertEquals("19", resolver.centuryPrefix('2'))
        assertEquals("20", resolver.centuryPrefix('3'))
        assertEquals("19", resolver.centuryPrefix('5'))
        assertEquals("20", resolver.centuryPrefix('8'))

        val format = SimpleDateFormat("yyyyMMdd", Locale.KOREAN)
        // The boundary is exact to the day. A birth date exactly 14 years before today is not
        // under fourteen, and the date one day later is.
        val cutoff = Calendar.getInstance().apply { add(Calendar.YEAR, -14) }
        assertFalse(AgeChecker().isUnderFourteen(format.format(cutoff.time)))
        cutoff.add(Calendar.DATE, 1)
        assertTrue(AgeChecker().isUnderFourteen(format.format(cutoff.time)))
    }
}
