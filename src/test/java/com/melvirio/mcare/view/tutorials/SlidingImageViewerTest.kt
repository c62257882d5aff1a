/*
 * Walks the first-run tutorial. It builds the activity from IntentFactory's first-run intent,
 * pages through its three slides and closes it. The bottom layout is hidden on the middle slide
 * and shown on the last. Closing clears the first-run flag, starts LoadingActivity and finishes
 * the tutorial.
 */
package com.melvirio.mcare.view.tutorials

import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.common.IntentFactory
import app.util.PreferenceStore
import com.melvirio.mcare.view.loading.LoadingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SlidingImageViewerTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun tutorialPagesThroughThreeSlidesAndCloses() {
        val tutorial = Robolectric.buildActivity(SlidingImageViewer::class.java, IntentFactory.newFirstRunIntent(context)).setup().get()
        assertEquals(3, tutorial.viewPager.adapter!!.count)
        tutorial.viewPager.currentItem = 1
        // Only the last slide, index 2, shows the bottom layout with the close button.
        assertEquals(View.GONE, tutorial.bottomLayout.visibility)
        tutorial.viewPager.currentItem = 2
        assertEquals(View.VISIBLE, tutorial.bottomLayout.visibility)

        tutorial.closeButton.performClick()
        // Closing clears the first-run flag, so the tutorial is not opened again.
        assertFalse(PreferenceStore.getInstance(context).isFirstRun())
        assertEquals(LoadingActivity::class.java.name, shadowOf(tutorial).nextStartedActivity.component!!.className)
        assertTrue(tutorial.isFinishing)
    }
}
