/*
 * Asserts what the camera screen does on the camera DeviceCamera installs before each test. It
 * covers capture and review, the photo list, flash and torch, when the preview starts, a camera
 * that fails to open, complete, close and a refused permission. Camera callbacks come from the
 * screen's background thread and post to the main looper, so each wait goes through
 * DeviceCamera.settle, which idles the looper until a value appears. Screens the camera starts are
 * never started for it: each test builds them from the recorded intent and, where needed, hands
 * their result back with receiveResult.
 */
package com.melvirio.common.ui.camera

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.hardware.camera2.CaptureRequest
import android.net.Uri
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.melvirio.common.ui.photo.LHInsuPhotoPreViewActivity
import com.melvirio.common.ui.photo.LHInsuPhotoViewActivity
import com.melvirio.mcare.cuh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The camera screen (LHInsuCameraActivity) with its photo viewer and list, on the device camera of DeviceCamera. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceCamera.Session::class, DeviceCamera.JpegImage::class])
class CameraScreenTest {
    @Before
    fun camera() = DeviceCamera.install()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Each control the user taps is laid out with a size and shows its word or its placeholder image. */
    private fun assertShown(activity: Activity, vararg ids: Int) = ids.forEach { id ->
        val view = activity.findViewById<View>(id)
        // The resource's entry name labels each failure, so a failing check names the control.
        val name = activity.resources.getResourceEntryName(id)
        // A width and height above zero need a layout pass, which setup on the controller
        // provides.
        assertTrue("$name shown", view.isShown && view.width > 0 && view.height > 0)
        if (view is TextView) assertTrue("$name has a word", view.text.isNotBlank())
        if (view is ImageView) assertNotNull("$name has an image", view.drawable)
    }

    @Test
    fun aCapturedPhotoIsReviewedAndAccepted() {
        val controller = DeviceCamera.open()
        val camera = controller.get()
        assertShown(camera, R.id.cameraCapture)
        camera.findViewById<View>(R.id.cameraCapture).performClick()

        // The shutter's answer comes back on the camera thread, so the viewer's start is only
        // recorded after some idling; settle retries until it appears.
        val review = DeviceCamera.settle { shadowOf(camera).nextStartedActivityForResult }
        assertEquals(LHInsuPhotoViewActivity::class.java.name, review.intent.component!!.className)
        // The bitmap has the reader's size, and JpegImage encodes a frame of that size, so
        // matching JPEG_SIZE rules out the 640x480 JPEG size also listed.
        assertEquals(DeviceCamera.JPEG_SIZE.width, LHInsuPhotoViewActivity.photoBitmap!!.width)
        assertEquals(DeviceCamera.JPEG_SIZE.height, LHInsuPhotoViewActivity.photoBitmap!!.height)
        val viewer = Robolectric.buildActivity(LHInsuPhotoViewActivity::class.java, review.intent).setup().get()
        assertShown(viewer, R.id.photoRetry, R.id.sendPhotoUse)
        viewer.findViewById<View>(R.id.sendPhotoUse).performClick()
        // Only the viewer's result code is handed back, with no data; that is enough for the
        // camera screen to count the photo.
        shadowOf(camera).receiveResult(review.intent, shadowOf(viewer).resultCode, null)
        // Runs what the result handling posted, so the counter and the buttons are updated before
        // they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // One accepted photo out of the default totalCount of 15 set by DeviceCamera.intent.
        assertEquals("1 / 15", text(camera, R.id.textViewCameraCount))
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.completeBtn).visibility)
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.preview).visibility)
    }

    @Test
    fun severalPhotosAreBrowsedInTheList() {
        val controller = DeviceCamera.open()
        DeviceCamera.captureAndAccept(controller)
        DeviceCamera.captureAndAccept(controller)
        val camera = controller.get()
        // Each captureAndAccept adds one photo, so two calls give 2 out of 15.
        assertEquals("2 / 15", text(camera, R.id.textViewCameraCount))

        camera.findViewById<View>(R.id.preview).performClick()
        val list = Robolectric.buildActivity(LHInsuPhotoPreViewActivity::class.java,
            shadowOf(camera).nextStartedActivity).setup().get()
        // The pager has one page per accepted photo, and the counter reads current over total,
        // starting at "1 / 2".
        assertEquals(2, list.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
        assertEquals("1 / 2", text(list, R.id.countView))
        assertShown(list, R.id.nextButton, R.id.closeButton)
        list.findViewById<View>(R.id.nextButton).performClick()
        assertEquals("2 / 2", text(list, R.id.countView))
        assertShown(list, R.id.preButton)
        // Next moves the pager from index 0 to 1, the last page, where next is hidden with
        // INVISIBLE and previous shows.
        assertEquals(1, list.findViewById<ViewPager>(R.id.viewPager).currentItem)
        assertEquals(View.INVISIBLE, list.findViewById<View>(R.id.nextButton).visibility)
    }

    @Test
    fun flashTogglesTheTorchOfThePreview() {
        val camera = DeviceCamera.open().get()
        val flash = camera.findViewById<View>(R.id.flashButton)

        flash.performClick()
        // The background is checked by the drawable resource it was loaded from, flash_on after
        // the first tap and flash_off after the second.
        assertEquals(R.drawable.flash_on, shadowOf(flash.background).createdFromResId)
        // Each tap replaces the repeating preview request, and the mode is read from the newest
        // one.
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, DeviceCamera.Session.repeating!!.get(CaptureRequest.FLASH_MODE))
        flash.performClick()
        assertEquals(R.drawable.flash_off, shadowOf(flash.background).createdFromResId)
        assertEquals(CaptureRequest.FLASH_MODE_OFF, DeviceCamera.Session.repeating!!.get(CaptureRequest.FLASH_MODE))
    }

    @Test
    fun withTheFlashOnTheShutterLocksFocusWithTheFlashFiring() {
        val camera = DeviceCamera.open().get()
        camera.findViewById<View>(R.id.flashButton).performClick()
        camera.findViewById<View>(R.id.cameraCapture).performClick()
        DeviceCamera.settle { shadowOf(camera).nextStartedActivityForResult }

        // The first single capture is the focus lock sent before the still; with the flash on it
        // starts autofocus and asks exposure to fire the flash.
        val focusLock = DeviceCamera.Session.captures.first()
        assertEquals(CaptureRequest.CONTROL_AF_TRIGGER_START, focusLock.get(CaptureRequest.CONTROL_AF_TRIGGER))
        assertEquals(CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH, focusLock.get(CaptureRequest.CONTROL_AE_MODE))
    }

    /** On a device the view gets its texture when it is first drawn, and then tells its listener. */
    @Test
    fun thePreviewStartsOnceTheViewHasItsTexture() {
        // Built without DeviceCamera.open, so the view has no texture when the window gains focus.
        val controller = Robolectric.buildActivity(LHInsuCameraActivity::class.java, DeviceCamera.intent()).setup()
        val view = controller.get().findViewById<TextureView>(R.id.textureView)
        controller.windowFocusChanged(true)
        // Waits until the view's listener is one other than CameraSurfaceListener; a null listener
        // also keeps settle waiting. Until then no preview request may exist.
        val listener = DeviceCamera.settle { view.surfaceTextureListener.takeIf { it !is CameraSurfaceListener } }
        assertNull(DeviceCamera.Session.repeating)

        val texture = SurfaceTexture(0)
        view.setSurfaceTexture(texture)
        // Setting the texture does not notify the listener here, so it is called by hand with the
        // view's size; only then does a repeating request appear.
        listener.onSurfaceTextureAvailable(texture, view.width, view.height)
        DeviceCamera.settle { DeviceCamera.Session.repeating }
    }

    @Test
    @Config(shadows = [DeviceCamera.FailingOpen::class])
    fun aCameraThatFailsToOpenIsClosed() {
        // Under FailingOpen, onOpened is turned into onError, and the wait ends only once the app
        // has closed the device.
        Robolectric.buildActivity(LHInsuCameraActivity::class.java, DeviceCamera.intent()).setup().windowFocusChanged(true)
        DeviceCamera.settle { DeviceCamera.FailingOpen.closed }
    }

    @Test
    fun completeReturnsTheSavedPhotos() {
        val controller = DeviceCamera.open()
        DeviceCamera.captureAndAccept(controller)
        val camera = controller.get()
        assertShown(camera, R.id.completeBtn)

        camera.findViewById<View>(R.id.completeBtn).performClick()

        assertTrue(camera.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        val result = shadowOf(camera).resultIntent
        assertEquals("onPhotos", result.getStringExtra("callbackFn"))
        // One URI per accepted photo; decoding the file behind it proves a JPEG of JPEG_SIZE was
        // written there.
        val uris = result.getParcelableArrayListExtra("photoUris", Uri::class.java)!!
        assertEquals(1, uris.size)
        val photo = camera.contentResolver.openInputStream(uris[0])!!.use { BitmapFactory.decodeStream(it) }
        assertEquals(DeviceCamera.JPEG_SIZE.width, photo.width)
    }

    @Test
    fun closeReturnsNothingAndReleasesTheCamera() {
        // Lists the live threads named CameraBackground; subtracting those present before open
        // leaves the one this screen started, and single fails on none or several.
        val cameraThreads = { Thread.getAllStackTraces().keys.filter { it.name == "CameraBackground" } }
        val before = cameraThreads()
        val controller = DeviceCamera.open()
        val camera = controller.get()
        val thread = (cameraThreads() - before).single()

        assertShown(camera, R.id.closeButton)
        camera.findViewById<View>(R.id.closeButton).performClick()
        // The window loses focus after close, and the camera thread must then end within five
        // seconds.
        controller.windowFocusChanged(false)

        assertTrue(camera.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).resultCode)
        thread.join(5000)
        assertFalse(thread.isAlive)
    }

    @Test
    fun theCameraPermissionIsAskedOnFirstUseAndARefusalClosesTheScreen() {
        // Denying CAMERA here overrides the grant made by install before the screen is built.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).denyPermissions(Manifest.permission.CAMERA)
        val controller = Robolectric.buildActivity(LHInsuCameraActivity::class.java, DeviceCamera.intent()).setup()
        controller.windowFocusChanged(true)
        // The first focus gain asks for CAMERA alone, and the screen stays open while that request
        // is pending.
        assertEquals(Manifest.permission.CAMERA,
            shadowOf(controller.get()).lastRequestedPermission.requestedPermissions.single())
        assertFalse(controller.get().isFinishing)

        // Focus is lost and regained with the permission still denied; the screen then finishes
        // and shows the refusal toast.
        controller.windowFocusChanged(false).windowFocusChanged(true)
        DeviceCamera.settle { controller.get().isFinishing.takeIf { it } }
        assertEquals("카메라 권한을 허용 하여야 합니다.", ShadowToast.getTextOfLatestToast())
    }
}
