/*
 * Runs a camera2 preview and the focus sequence around a still shot. startPreview builds a preview
 * request and asks for a session over the preview and image reader surfaces; once the session is
 * configured, it gets continuous autofocus and a repeating preview. lockFocus then sends one
 * autofocus-start capture whose completion calls captureStillPicture. unlockFocus plays the
 * shutter sound, cancels the trigger and resumes the saved preview.
 */
package com.melvirio.common.ui.camera

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.MediaActionSound
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import camera.BackgroundHandler

/**
 * callback receives error text; setAutoFlash runs before the preview starts and before the unlock
 * capture.
 */
class CameraPreviewRequest(
    cameraSetting: CameraSetting,
    val captureStillPicture : () -> Unit,
    val callback : (String) -> Unit,
    val setAutoFlash: () -> Unit
) {
    /**
     * Set only in onConfigured; until then lockFocus and unlockFocus send nothing to the camera.
     */
    var captureSession: CameraCaptureSession? = null

    // 설정
    var requestBuilder: CaptureRequest.Builder? = null
        /**
         * Replaced by each startPreview; while it is null, every setting written through it is
         * dropped.
         */
        private set
    /**
     * Last built repeating request; unlockFocus repeats it again.
     */
    private var captureRequest: CaptureRequest? = null

    // 카메라
    var isFlashEnabled = false

    // 카메라음
    private var shutterSound: MediaActionSound? = null

    private val tag = "CameraCallback"


    private var aeStatus: Int = LHInsuCameraActivity.MODE_NONE

    val backgroundHandler = BackgroundHandler()

    // 카메라 관련 콜백
   val mSessionCallback: CameraCaptureSession.StateCallback = object : CameraCaptureSession.StateCallback() {
        override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
            callback("onConfigureFailed is null")
            Log.e(tag, "onConfigureFailed")
        }

        override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
            Log.e(tag, "mSessionCallback")
            // cameraSetting clears the device on disconnect or error; in that case the session is
            // not stored and no preview starts.
            if (cameraSetting.cameraDevice == null) {
                callback("mCameraDevice is null")
                return
            }
            // Stored before updatePreview, which starts the repeating request through this field.
            captureSession = cameraCaptureSession
            try {
                requestBuilder?.set(
                    CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                )
                requestBuilder?.let {
                    setAutoFlash()
                }
                // Passing true makes updatePreview build and keep the request that unlockFocus
                // later resumes.
                updatePreview(true, requestBuilder)
            } catch (e: CameraAccessException) {
                e.message?.let { callback(it) }
            }
        }
    }


    /**
     * Its completion triggers captureStillPicture without inspecting the result, so the still is
     * taken whatever focus state was reached.
     */
    val captureCallback: CameraCaptureSession.CaptureCallback = object : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureProgressed(
            session: CameraCaptureSession, request: CaptureRequest,
            partialResult: CaptureResult
        ) {
            super.onCaptureProgressed(session, request, partialResult)
        }

        override fun onCaptureCompleted(
            session: CameraCaptureSession, request: CaptureRequest,
            result: TotalCaptureResult
        ) {
            captureStillPicture()
        }
    }

    /**
     * Always fire the flash when isFlashEnabled, otherwise auto-exposure without flash.
     */
    private fun applyAeMode() {
        // Written into the shared builder, so the mode stays in every later request built from it.
        if (isFlashEnabled) {
            requestBuilder?.set(
                CaptureRequest.CONTROL_AE_MODE,
                CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH
            )
        } else {
            requestBuilder?.set(
                CaptureRequest.CONTROL_AE_MODE,
                CaptureRequest.CONTROL_AE_MODE_ON
            )
        }
    }


    /**
     * 프리뷰 설정.
     *
     * @param surface 프리뷰를 출력할 Surface
     * @param cameraSetting 카메라 장치와 ImageReader 를 가진 설정
     */
    @Throws(CameraAccessException::class)
    fun startPreview(
        surface: Surface,
        cameraSetting: CameraSetting
    ) {
        requestBuilder = cameraSetting.cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        requestBuilder?.addTarget(surface)

        // Camera2 requires every output a request may target to be declared when the session is
        // created, so the reader surface is listed even though the builder targets only the
        // preview.
        cameraSetting.cameraDevice?.createCaptureSession(listOf(surface, cameraSetting.imageReader?.surface), mSessionCallback, backgroundHandler.handler)
    }

    fun lockFocus() {
        try {
            applyAeMode()
            // START stays in the builder until unlockFocus overwrites it with CANCEL, so any
            // request built in between carries it.
            requestBuilder?.set(
                CaptureRequest.CONTROL_AF_TRIGGER,
                CaptureRequest.CONTROL_AF_TRIGGER_START
            )

            // Android AutoFocus 대응
            aeStatus = LHInsuCameraActivity.MODE_SINGLE
            // Nothing is sent until the preview session is configured; completion then triggers
            // captureStillPicture.
            requestBuilder?.let {
                captureSession?.capture(
                    it.build(),
                    captureCallback,
                    backgroundHandler.handler
                )
            }
        } catch (e: CameraAccessException) {
            // Here access errors are only printed, not passed to callback as in unlockFocus.
            e.printStackTrace()
        }
    }

    /**
     * 카메라 미리보기 업데이트.
     *
     * @param repeating 반복여부
     */
    fun updatePreview(repeating: Boolean, requestBuilder: CaptureRequest.Builder?) {
        // Torch keeps the flash lit during preview while isFlashEnabled is true.
        if (isFlashEnabled) {
            requestBuilder?.set(
                CaptureRequest.FLASH_MODE,
                CaptureRequest.FLASH_MODE_TORCH
            )
        } else {
            requestBuilder?.set(
                CaptureRequest.FLASH_MODE,
                CaptureRequest.FLASH_MODE_OFF
            )
        }
        // Flash mode goes to the builder passed in, but the request is built from the field;
        // onConfigured passes the field, so both are the same object there.
        if (repeating) {
            // Needs the field to be non-null when repeating is true; with false nothing is sent
            // and captureRequest keeps its last value.
            captureRequest = this.requestBuilder!!.build()
            captureSession?.setRepeatingRequest(
                captureRequest!!,
                null,
                backgroundHandler.handler
            )
        }
    }

    /**
     * 이미지를 찍기위한 셔터 이다.
     */
    fun unlockFocus() {
        try {
            postShutterSound()
            requestBuilder?.set(
                CaptureRequest.CONTROL_AF_TRIGGER,
                CaptureRequest.CONTROL_AF_TRIGGER_CANCEL
            ) //af윈도우 해제
            requestBuilder?.let {
                setAutoFlash()
                captureSession?.capture(
                    it.build(),
                    null,
                    backgroundHandler.handler
                )
            }
            aeStatus = LHInsuCameraActivity.MODE_NONE

            // Resumes the request kept by updatePreview, which was built before lockFocus set any
            // trigger; if none was built, nothing restarts.
            captureSession?.let { session ->
                captureRequest?.let {
                    session.setRepeatingRequest(
                        it,
                        null,
                        backgroundHandler.handler
                    )
                }
            }
        } catch (e: CameraAccessException) {
            e.message?.let { callback(it) }
            Log.e(tag, "unlockFocus CameraAccessException: " + e.message, e)
        } catch (e: IllegalStateException) {
            // Capturing on a closed session throws IllegalStateException, which is reported the
            // same way as access errors.
            e.message?.let { callback(it) }
            Log.e(tag, "unlockFocus IllegalStateException: " + e.message, e)
        }
    }

    /**
     * 카메라셔터음을 메인 스레드에서 재생한다.
     */
    private fun postShutterSound() {
        // The sound is created lazily and only touched on the main thread, so it is built once and
        // reused.
        Handler(Looper.getMainLooper()).post {
            if (shutterSound == null) {
                shutterSound = MediaActionSound()
            }
            shutterSound?.play(MediaActionSound.SHUTTER_CLICK)
        }
    }

    fun startBackgroundThread() {
        backgroundHandler.startBackgroundThread()
    }
}
