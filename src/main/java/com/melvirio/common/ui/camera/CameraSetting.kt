/*
 * Chooses a camera that does not face front, prepares a JPEG ImageReader at its largest JPEG size
 * and a preview size, then opens the device. openCamera walks the camera list, asks CameraManager
 * to open the chosen id, then calls tryAcquire on cameraOpenCloseLock with a 2500 ms limit.
 * stateCallback stores or clears cameraDevice, releases a permit and reports through callback.
 */
package com.melvirio.common.ui.camera

import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.media.ImageReader
import android.util.Log
import android.util.Size
import java.util.Collections
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import camera.BackgroundHandler
import camera.CompareSizesByArea

class CameraSetting(
    val callback : (Boolean, String?) -> Unit
) {
    private var cameraManager: CameraManager? = null
    private var previewSize: Size? = null
    var imageReader: ImageReader? = null
    private var flashAvailable = false
    private var cameraId: String? = null
    var cameraDevice: CameraDevice? = null
    private val tag = "CameraSetting"

    /**
     * Starts with one permit; onOpened and onDisconnected each release one, and openCamera tries
     * to take one after each open request.
     */
    val cameraOpenCloseLock = Semaphore(1)
    /**
     * Camera-state callback used by [openCamera].
     */
     private val stateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(cameraDevice: CameraDevice) {
            cameraOpenCloseLock.release()
            this@CameraSetting.cameraDevice = cameraDevice

           // (true, null) means cameraDevice is now set and can be used to start a preview.
           callback(true, null)
        }

        // Reports first, then releases the permit, closes the device and clears the field, so
        // later readers see null.
        override fun onDisconnected(cameraDevice: CameraDevice) {
            callback(false, null)
            cameraOpenCloseLock.release()
            cameraDevice.close()
            this@CameraSetting.cameraDevice = null
        }

        override fun onError(cameraDevice: CameraDevice, error: Int) {
            Log.e(tag, "onError $error")
            // Errors reuse the disconnect path, so callback fires twice; for example, error 3
            // gives (false, null) and then (false, "stateCallback Error code 3").
            onDisconnected(cameraDevice)
            callback(false, "stateCallback Error code $error")
        }
    }

    /**
     * Opens the first camera that is not front-facing and offers stream configurations.
     */
    fun openCamera(mActivity: Activity,
                   cameraHandler: BackgroundHandler,
                   onImageAvailableListener: ImageReader.OnImageAvailableListener,
                   width: Int,
                   height: Int
    ) {
        cameraManager = mActivity.getSystemService(Context.CAMERA_SERVICE) as CameraManager

        for (id in cameraManager!!.cameraIdList) {
            val characteristics = cameraManager!!.getCameraCharacteristics(id)

            // We don't use a front facing camera
            val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                continue
            }
            // Cameras without a stream configuration map are skipped.
            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: continue

            val mSensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) as Int
            CameraUtil.setSensorOrientation(mSensorOrientation)
            val rotatedPreviewWidth = width
            val rotatedPreviewHeight = height

            // 디바이스 한계 크기 조정
            val pRealSize = Point()
            mActivity.windowManager?.defaultDisplay?.getSize(pRealSize)
            // The display size caps the preview bounds, with each side further limited to
            // MAX_WIDTH or MAX_HEIGHT; a display narrower than MAX_WIDTH keeps its own width.
            val maxPreviewWidth = pRealSize.x.coerceAtMost(LHInsuCameraActivity.MAX_WIDTH)
            val maxPreviewHeight = pRealSize.y.coerceAtMost(LHInsuCameraActivity.MAX_HEIGHT)

            // 이미지를 파일로 저장하기 위한 Max size<Surface>
            val largest = Collections.max(
                listOf(*map.getOutputSizes(ImageFormat.JPEG)),
                CompareSizesByArea()
            )

            // JPEG reader at the largest JPEG size the camera lists, holding at most two images at once.
            imageReader = ImageReader.newInstance(largest.width, largest.height, ImageFormat.JPEG, 2)

            // Image-available events run on cameraHandler's handler; the reader is recreated for
            // each camera the loop reaches.
            imageReader?.setOnImageAvailableListener(onImageAvailableListener, cameraHandler.handler)

            // 이미지가 표시되는 가용 크기 중 최상의 사이즈로 선택한다.
            previewSize = CameraUtil.chooseOptimalSize(
                map.getOutputSizes(SurfaceTexture::class.java), rotatedPreviewWidth, rotatedPreviewHeight,
                maxPreviewWidth, maxPreviewHeight, largest
            )

            val available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)
            flashAvailable = available == true
            cameraId = id

            cameraId?.let {
                // Opening is asynchronous; the result arrives at stateCallback on cameraHandler's
                // handler.
                cameraManager!!.openCamera(it, stateCallback, cameraHandler.handler)
            }

            // Wait for camera to open
            if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                // A failed acquire is only logged; the method continues as if the camera opened.
                Log.e("testLog", "cameraOpenCloseLock error")
            }
            // The loop ends at the first camera that yields a preview size; otherwise the next
            // camera is configured and opened too.
            if (previewSize != null) {
                return
            }
        }
    }
}
