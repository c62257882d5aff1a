/*
 * Shows one bitmap full screen and lets the user either close it or confirm it. start puts the
 * bitmap and the preview flag in companion fields and launches the activity for a result under
 * request code 7002, and onCreate reads the values from there. Confirming sets RESULT_OK, while
 * the other button finishes without setting a result.
 */
package com.melvirio.common.ui.photo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView

import resources.ResourceIds
import resources.ResourceLayouts

class LHInsuPhotoViewActivity : AppCompatActivity() {

    companion object {
        /**
         * Static state that start sets before starting the activity. onCreate reads it instead of
         * intent extras.
         */
        var photoBitmap: Bitmap? = null

        var isPreview = false

        fun start(activity: Activity, bitmap: Bitmap?, isPreView: Boolean? = false) {
            photoBitmap = bitmap
            val intent = Intent(activity, LHInsuPhotoViewActivity::class.java)
            // A null isPreView counts as false.
            isPreview = isPreView ?: false
            activity.startActivityForResult(intent, 7002)
        }
    }

    val imageView by lazy { findViewById<PhotoView>(ResourceIds.photoView) }

    val photoRetry by lazy { findViewById<TextView>(ResourceIds.photoRetry) }

    val sendPhotoUse by lazy { findViewById<TextView>(ResourceIds.sendPhotoUse) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceLayouts.photoView)
        // In preview mode the retry button gets new text and the confirm button is hidden, so
        // finishing is the only choice.
        if (isPreview) {
            photoRetry.text = "닫기"
            sendPhotoUse.visibility = View.GONE
        }
        imageView.let {
            // A null bitmap leaves the view empty.
            photoBitmap?.let { bitmap ->
                Glide.with(this).load(bitmap).into(it)
            }
        }
        photoRetry.setOnClickListener {
            finish()
        }

        sendPhotoUse.setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
    }
}
