/*
 * Shows a swipeable set of bitmaps with a counter, previous and next arrows, and a close button.
 * start stores the list in the companion and launches the activity, and onCreate builds the
 * ViewPager adapter from that shared list. currentIndex is kept in step with the pager both by the
 * arrow clicks and by onPageSelected, and each change refreshes the counter and the arrows.
 */
package com.melvirio.common.ui.photo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import app.image.pager.ImagePagerAdapter

import com.github.chrisbanes.photoview.PhotoView

import resources.ResourceIds
import resources.ResourceLayouts

class LHInsuPhotoPreViewActivity : AppCompatActivity() {

    companion object {
        /**
         * Shared by every instance; start replaces it before launching, so the list never travels
         * in the Intent.
         */
        var photoBitmaps: MutableList<Bitmap> = mutableListOf()


        fun start(activity: Activity, photoViewBitmaps: MutableList<Bitmap>) {
            photoBitmaps = photoViewBitmaps
            activity.startActivity(Intent(activity, LHInsuPhotoPreViewActivity::class.java))
        }
    }


    private val photoView by lazy { findViewById<PhotoView>(ResourceIds.photoView) }
    var currentIndex = 0

    val preButton by lazy { findViewById<TextView>(ResourceIds.preButton) }
    val countView by lazy { findViewById<TextView>(ResourceIds.countView) }
    val nextButton by lazy { findViewById<TextView>(ResourceIds.nextButton) }
    val closeButton by lazy { findViewById<ImageView>(ResourceIds.closeButton) }
    val mViewPager by lazy { findViewById<ViewPager>(ResourceIds.viewPager) }

    /**
     * With 3 photos, index 0 shows "1 / 3" and hides the previous arrow, and index 2 shows "3 / 3"
     * and hides the next arrow. An empty list shows "1 / 0" with only the previous arrow hidden.
     */
    private fun updateCountAndArrows() {
        countView.text = "${currentIndex + 1} / ${photoBitmaps.size}"
        preButton.visibility = View.VISIBLE
        nextButton.visibility = View.VISIBLE
        if (currentIndex == 0) preButton.visibility = View.INVISIBLE
        if (currentIndex + 1 == photoBitmaps.size) nextButton.visibility = View.INVISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceLayouts.photoPreview)

        preButton.setOnClickListener {
            // The guards keep the index within 0..size-1 and do nothing on an empty list.
            if (photoBitmaps.isNotEmpty() && currentIndex > 0) {
                currentIndex--
                mViewPager.currentItem = currentIndex
                updateCountAndArrows()
            }
        }
        nextButton.setOnClickListener {
            if (photoBitmaps.isNotEmpty() && currentIndex < photoBitmaps.size - 1) {
                currentIndex++
                mViewPager.currentItem = currentIndex
                updateCountAndArrows()
            }
        }
        closeButton.setOnClickListener { finish() }

        photoBitmaps?.let {
            mViewPager.adapter = ImagePagerAdapter(this, it)
        }

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Swipes arrive here as well, so currentIndex follows the pager whether the move came
            // from an arrow or a gesture.
            override fun onPageSelected(position: Int) {
                currentIndex = position
                updateCountAndArrows()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Sets the counter and arrows for index 0 before any page change happens.
        updateCountAndArrows()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
