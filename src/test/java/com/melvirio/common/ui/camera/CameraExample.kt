/*
 * Drives one whole camera session on the camera DeviceCamera installs: two captures accepted in
 * the viewer, the photo list, then complete. It prints a line for each step instead of asserting
 * anything. Every printed value is read back from the views, the viewer's static photoBitmap, the
 * result intent, or the files behind the returned URIs.
 */
package com.melvirio.common.ui.camera

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.melvirio.common.ui.photo.LHInsuPhotoPreViewActivity
import com.melvirio.common.ui.photo.LHInsuPhotoViewActivity
import com.melvirio.mcare.cuh.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The camera screen's example (README): not a test, run on its own with `-Dtest=CameraExample`. On the device camera
 * of DeviceCamera it starts the camera screen with its extras, captures two photos and accepts each in the photo
 * viewer, browses them in the list view, completes, and prints what the screen returned.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceCamera.Session::class, DeviceCamera.JpegImage::class])
class CameraExample {
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text

    @Test
    fun run() {
        // Registers the camera, grants CAMERA, clears the recorded requests and starts the file
        // provider; this must happen before the screen is built.
        DeviceCamera.install()
        // With totalCount 2 the screen's limit is two photos; with the default of 15,
        // CameraScreenTest reads the counter as "1 / 15".
        val intent = Intent(ApplicationProvider.getApplicationContext(), LHInsuCameraActivity::class.java)
            .putExtra("authority", "com.melvirio.mcare.cuh.provider").putExtra("totalCount", 2)
            .putExtra("callbackFn", "onPhotos")
        println("== start LHInsuCameraActivity authority=com.melvirio.mcare.cuh.provider totalCount=2 callbackFn=onPhotos")
        // Builds the screen, gives its TextureView a texture and focuses the window, and returns
        // once a repeating preview request exists.
        val controller = DeviceCamera.open(intent)
        val camera = controller.get()
        repeat(2) {
            // Taps the shutter, opens the viewer from the recorded intent, taps "use", hands the
            // viewer's result back and refocuses.
            DeviceCamera.captureAndAccept(controller)
            // The viewer's bitmap is filled before the viewer starts; here it is the JPEG_SIZE
            // frame, 1600x1200.
            val photo = LHInsuPhotoViewActivity.photoBitmap!!
            println("-- captured, reviewed and used a ${photo.width}x${photo.height} photo; count ${text(camera, R.id.textViewCameraCount)}")
        }

        camera.findViewById<View>(R.id.preview).performClick()
        // Tapping preview only records the start intent; the list screen is built from that intent
        // here.
        val list = Robolectric.buildActivity(LHInsuPhotoPreViewActivity::class.java, shadowOf(camera).nextStartedActivity)
            .setup().get()
        println("-- list view: ${text(list, R.id.countView)}")
        list.findViewById<View>(R.id.nextButton).performClick()
        println("-- list view, next: ${text(list, R.id.countView)}")
        list.findViewById<View>(R.id.closeButton).performClick()

        // Complete sets the result on the camera screen, so it is read from the camera's shadow,
        // not from the list.
        camera.findViewById<View>(R.id.completeBtn).performClick()
        val result = shadowOf(camera).resultIntent
        println("== result ${if (shadowOf(camera).resultCode == Activity.RESULT_OK) "RESULT_OK" else "RESULT_CANCELED"}" +
            " callbackFn=${result.getStringExtra("callbackFn")}")
        // Each URI is opened through the content resolver, so the bytes come from the file the
        // provider maps it to; they are then decoded to get the size.
        result.getParcelableArrayListExtra("photoUris", Uri::class.java)!!.forEach { uri ->
            val bytes = camera.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            val photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            println("   $uri: JPEG, ${bytes.size} bytes, ${photo.width}x${photo.height}")
        }
    }
}
