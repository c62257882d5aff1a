package com.melvirio.common.ui.camera

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.impl.CameraCaptureSessionImpl
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.TextureView
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.melvirio.common.ui.photo.LHInsuPhotoViewActivity
import com.melvirio.mcare.cuh.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraManager
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.shadows.StreamConfigurationMapBuilder
import org.robolectric.shadows.TotalCaptureResultBuilder
import org.robolectric.util.ReflectionHelpers
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.Collections
import java.util.concurrent.Executor
import javax.imageio.ImageIO

/**
 * The device's back camera under Robolectric (for the tests and the example; use with
 * `@Config(shadows = [DeviceCamera.Session::class, DeviceCamera.JpegImage::class])`): one camera in
 * ShadowCameraManager that lists JPEG_SIZE, a capture session that answers captures as the camera does (a frame
 * into each ImageReader the request targets, then onCaptureCompleted), and the reader's images holding that frame
 * as a JPEG.
 */
object DeviceCamera {
    val JPEG_SIZE = Size(1600, 1200)
    private const val BLOB = 0x21 // the camera's own name of the JPEG format (HAL_PIXEL_FORMAT_BLOB)
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** Adds the camera, with a flash; the user has allowed the app to use it. */
    fun install() {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(BLOB, JPEG_SIZE).addOutputSize(BLOB, Size(640, 480))
                .addOutputSize(Size(640, 480)).addOutputSize(Size(320, 240)).build())
        }
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.CAMERA)
        Session.repeating = null
        Session.captures.clear()
        FailingOpen.closed = null
        // as in a new process, the app's FileProvider starts (Robolectric starts it on first use, and FileProvider
        // keeps the paths of the test that started it first in a static cache)
        context.contentResolver.acquireContentProviderClient("com.melvirio.mcare.cuh.provider")!!.close()
    }

    fun intent(totalCount: Int = 15): Intent = Intent(context, LHInsuCameraActivity::class.java)
        .putExtra("authority", "com.melvirio.mcare.cuh.provider").putExtra("totalCount", totalCount)
        .putExtra("callbackFn", "onPhotos")

    /** Starts the camera screen; its window is drawn (the TextureView gets its texture) and gains focus. */
    fun open(intent: Intent = intent()): ActivityController<LHInsuCameraActivity> {
        val controller = Robolectric.buildActivity(LHInsuCameraActivity::class.java, intent).setup()
        controller.get().findViewById<TextureView>(R.id.textureView).setSurfaceTexture(SurfaceTexture(0))
        focus(controller)
        return controller
    }

    private fun focus(controller: ActivityController<LHInsuCameraActivity>) {
        Session.repeating = null
        controller.windowFocusChanged(true)
        settle { Session.repeating }
    }

    /** Taps the shutter, and in the photo viewer that opens taps "use" (the camera screen is behind it meanwhile). */
    fun captureAndAccept(controller: ActivityController<LHInsuCameraActivity>) {
        val camera = controller.get()
        camera.findViewById<View>(R.id.cameraCapture).performClick()
        val started = settle { shadowOf(camera).nextStartedActivityForResult }
        controller.windowFocusChanged(false)
        val viewer = Robolectric.buildActivity(LHInsuPhotoViewActivity::class.java, started.intent).setup().get()
        viewer.findViewById<View>(R.id.sendPhotoUse).performClick()
        shadowOf(camera).receiveResult(started.intent, shadowOf(viewer).resultCode, shadowOf(viewer).resultIntent)
        focus(controller)
    }

    /** Runs the main looper until [value] gives non-null (the camera answers on its own thread). */
    fun <T> settle(value: () -> T?): T {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Implements(value = CameraCaptureSessionImpl::class, isInAndroidSdk = false)
    class Session : ShadowCameraCaptureSessionImpl() {
        @RealObject
        lateinit var session: CameraCaptureSessionImpl

        @Implementation
        override fun capture(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
            captures += request
            request.targets.filter { it.javaClass.name.endsWith("ShadowImageReader\$FakeSurface") }
                .forEach { it.unlockCanvasAndPost(it.lockCanvas(null)) }
            if (callback != null) (handler ?: Handler(Looper.myLooper()!!)).post {
                callback.onCaptureCompleted(session, request, TotalCaptureResultBuilder.newBuilder().build())
            }
            return 1
        }

        @Implementation
        override fun setRepeatingRequest(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
            repeating = request
            return 1
        }

        @Implementation
        fun stopRepeating() {
        }

        @Implementation
        fun abortCaptures() {
        }

        companion object {
            @Volatile
            var repeating: CaptureRequest? = null

            /** The single captures, in the order they were sent. */
            val captures: MutableList<CaptureRequest> = Collections.synchronizedList(mutableListOf())
        }
    }

    /**
     * A camera that fails to open (use with `@Config(shadows = [DeviceCamera.FailingOpen::class])`): the app gets
     * onError with the device instead of onOpened; [closed] is the device once it has been closed.
     */
    @Implements(CameraManager::class)
    class FailingOpen : ShadowCameraManager() {
        @Implementation(minSdk = 31)
        override fun openCameraDeviceUserAsync(id: String, callback: CameraDevice.StateCallback, executor: Executor, uid: Int, oomScoreOffset: Int): CameraDevice =
            super.openCameraDeviceUserAsync(id, object : CameraDevice.StateCallback() {
                override fun onOpened(device: CameraDevice) = callback.onError(device, ERROR_CAMERA_DEVICE)
                override fun onDisconnected(device: CameraDevice) = callback.onDisconnected(device)
                override fun onError(device: CameraDevice, error: Int) = callback.onError(device, error)
                override fun onClosed(device: CameraDevice) { closed = device }
            }, executor, uid, oomScoreOffset)

        companion object {
            @Volatile
            var closed: CameraDevice? = null
        }
    }

    /** An image of an ImageReader: the frame the camera took, as a JPEG of the reader's size. */
    @Implements(className = "android.media.ImageReader\$SurfaceImage")
    class JpegImage : ShadowImageReader.ShadowSurfaceImage() {
        @RealObject
        lateinit var image: Image

        @Implementation
        fun getPlanes(): Array<Image.Plane> {
            val reader: ImageReader = ReflectionHelpers.getField(image, "this\$0")
            val frame = BufferedImage(reader.width, reader.height, BufferedImage.TYPE_INT_RGB)
            val jpeg = ByteArrayOutputStream().also { ImageIO.write(frame, "jpg", it) }.toByteArray()
            return arrayOf(object : Image.Plane() {
                override fun getRowStride() = 0
                override fun getPixelStride() = 0
                override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(jpeg)
            })
        }
    }
}
