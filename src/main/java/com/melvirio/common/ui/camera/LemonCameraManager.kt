/*
 * Drives a camera2 still-photo flow for an Activity and reports outcomes through three LiveData
 * streams. checkPermissionAndStart has to run first: once permission is granted, it starts
 * previewRequest's background thread and opens the camera through cameraSetting with that thread's
 * handler. createPreviewSession then feeds a TextureView surface to previewRequest, which also
 * holds captureStillPicture as a callback. A still capture stops the repeating preview, shoots
 * once into cameraSetting's imageReader and unlocks focus when it completes. cameraSetting and
 * previewRequest share the device, session, image reader and background handler, and release
 * closes them.
 */
package com.melvirio.common.ui.camera

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCaptureSession.CaptureCallback
import android.hardware.camera2.CameraDevice.TEMPLATE_STILL_CAPTURE
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader.OnImageAvailableListener
import android.util.Log
import android.view.Surface
import android.view.TextureView

import androidx.lifecycle.MutableLiveData

class LemonCameraManager(private val mActivity: Activity) {

    private var TAG = "LemonCameraManager"

    /**
     * Fed by cameraSetting's callback with its result whenever that callback reports no exception.
     */
    val successLiveData = MutableLiveData<Boolean>()

    val errorLiveData = MutableLiveData<Exception>()

    /**
     * Posted only when the permission check denies access with a message, so the UI can handle it
     * apart from errorLiveData.
     */
    val previewErrorLiveData = MutableLiveData<Exception>()

    /**
     * The callback reports either a result or an error: a non-null e goes to errorLiveData wrapped
     * in a new Exception, and otherwise res goes to successLiveData.
     */
    private val cameraSetting = CameraSetting(
        {res, e ->
            if (e == null) {
                successLiveData.postValue(res)
            } else {
                errorLiveData.postValue(Exception(e))
            }
        }
    )

    /**
     * Receives captureStillPicture, an error sink that wraps failures for errorLiveData, and
     * resetState, and previewRequest decides when to invoke them.
     */
    val previewRequest = CameraPreviewRequest(
        cameraSetting,
        ::captureStillPicture,
        {
            errorLiveData.postValue(Exception(it))
        },
        ::resetState
    )

    private fun captureStillPicture() {
        try {
            // Without an opened device no request can be built, so the failure is posted and
            // nothing is captured.
            if (null == cameraSetting.cameraDevice) {
                errorLiveData.postValue(Exception("mActivity : $mActivity >>>> mCameraDevice : null"))
                return
            }
            // This is the CaptureRequest.Builder that we use to take a picture.

            val rotation = mActivity.windowManager?.defaultDisplay?.rotation ?: 0
            // imageReader must already exist, since opening the camera sets it up. JPEG
            // orientation is the sum of ORIENTATIONS[rotation], the sensor orientation and 270,
            // wrapped to 0..359. For example, 90 + 90 + 270 = 450 is stored as 90, and rotation
            // falls back to 0 when no window manager or display is available.
            val captureBuilder =
                cameraSetting.cameraDevice?.createCaptureRequest(TEMPLATE_STILL_CAPTURE)
                    ?.apply {
                        addTarget(cameraSetting.imageReader!!.surface)

                        // Orientation
                        set(
                            CaptureRequest.JPEG_ORIENTATION,
                            (LHInsuCameraActivity.ORIENTATIONS[rotation] + CameraUtil.getSensorOrientation() + 270) % 360
                        )
                        set(
                            CaptureRequest.CONTROL_AF_MODE,
                            CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                        )
                    }
            previewRequest.updatePreview(false, captureBuilder)
            val captureCallback: CaptureCallback = object : CaptureCallback() {
                override fun onCaptureCompleted(
                    session: CameraCaptureSession,
                    request: CaptureRequest,
                    result: TotalCaptureResult
                ) {
                    super.onCaptureCompleted(session, request, result)
                    resumePreview()
                }
            }
            // The repeating preview is stopped and pending captures are aborted before the single
            // still request is sent, and with no session nothing is sent. Completion calls
            // resumePreview, while the image arrives through the listener given to openCamera.
            previewRequest.captureSession?.apply {
                stopRepeating()
                abortCaptures()
                capture(captureBuilder!!.build(), captureCallback, null)
            }
        } catch (e: CameraAccessException) {
            errorLiveData.postValue(e)
            Log.e(TAG, "captureStillPicture() error: " + e.message, e)
        }
    }

    private fun resetState() {

    }

    /**
     * Unlock the focus. This method should be called when still image capture sequence is
     * finished.
     */
    private fun resumePreview() {
        previewRequest.unlockFocus()
    }

    fun startRepeatingPreview() {
        // Restarts the repeating preview with previewRequest's own builder rather than the
        // still-capture one.
        previewRequest.updatePreview(true, previewRequest.requestBuilder)
    }

    /**
     * Lock the focus as the first step for a still image capture.
     */
    fun lockFocus() {
        previewRequest.lockFocus()
    }

    /**
     * Opens the camera.
     *
     */
    private fun openCamera(view: TextureView, listener: OnImageAvailableListener) {
        // The view's current size is passed as the requested size, so a view not yet laid out
        // gives 0 by 0.
        val width = view.width
        val height = view.height
        // The thread starts first because its handler is passed into cameraSetting.openCamera.
        previewRequest.startBackgroundThread()
        cameraSetting.openCamera(mActivity, previewRequest.backgroundHandler, listener, width, height)

    }

    /**
     * Closes the current [CameraDevice].
     */
    fun release() {
        try {
            // If waiting on the lock is interrupted, none of the closes below run and the
            // exception is posted to errorLiveData.
            cameraSetting.cameraOpenCloseLock.acquire()
            cameraSetting.cameraOpenCloseLock.release()
            // Each resource is closed and then nulled so that later calls see it as gone, and the
            // background thread is stopped last.
            previewRequest.captureSession?.close()
            previewRequest.captureSession = null
            cameraSetting.cameraDevice?.close()
            cameraSetting.cameraDevice = null
            cameraSetting.imageReader?.close()
            cameraSetting.imageReader = null
            previewRequest.backgroundHandler.stopBackgroundThread()
        } catch (e : InterruptedException) {
            errorLiveData.postValue(e)
        }
    }

    /**
     * Creates a new [CameraCaptureSession] for camera preview.
     */
    fun createPreviewSession(textureView: TextureView) {
        // We configure the size of default buffer to be the size of camera preview we want.
        try {
            // The texture can be null before the view is available, in which case the session is
            // created once the view reports its texture available.
            val texture = textureView.surfaceTexture
            if (texture == null) {
                // The listener delegates everything to CameraSurfaceListener except availability,
                // which reruns this method once the texture exists.
                textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener by CameraSurfaceListener() {
                    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                        createPreviewSession(textureView)
                    }
                }
                return
            }
            texture.setDefaultBufferSize(textureView.width, textureView.height)

            // This is the output Surface we need to start preview.
            try {
                val surface = Surface(texture)
                previewRequest.startPreview(surface, cameraSetting)

            } catch (e: CameraAccessException) {
                errorLiveData.postValue(e)
                Log.e(TAG, "createCameraPreviewSession(): " + e.message, e)
            }
        } catch (e: CameraAccessException) {
            errorLiveData.postValue(e)
            Log.e(TAG, e.toString())
        }
    }

    @SuppressLint("MissingPermission")
    @Throws(Exception::class)
    fun checkPermissionAndStart(textureView: TextureView, onImageAvailableListener: OnImageAvailableListener) {
        // Granted access opens the camera. A denial with a message goes to previewErrorLiveData,
        // one with only errorMessage goes to errorLiveData, and when both are null nothing is
        // posted.
        CameraUtil.checkCameraPermission(mActivity) { isAllGranted, message, errorMessage ->
            if (isAllGranted) {
                openCamera(textureView, onImageAvailableListener)
            } else if (message != null) {
                previewErrorLiveData.postValue(Exception(message))
            } else if (errorMessage != null) {
                errorLiveData.postValue(Exception(errorMessage))
            }
        }
    }


}
