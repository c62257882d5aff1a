/*
 * Runs a camera screen that takes up to maxCount photos, shows a running count and returns the
 * stored photo URIs to the caller. onCreate reads the intent extras, registers observers on the
 * camera controller's and photo store's LiveData, and attaches click handlers. The camera starts
 * only when the window gains focus and is released when focus is lost. The handlers live in the
 * companion object and receive the activity as an explicit argument, reaching its private views
 * and stores through it.
 */
package com.melvirio.common.ui.camera

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.media.ImageReader
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.SparseIntArray
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.melvirio.common.ui.photo.LHInsuPhotoPreViewActivity
import com.melvirio.common.ui.photo.LHInsuPhotoViewActivity
import wb.ResourceDrawables
import resources.ResourceIds
import resources.ResourceLayouts
import camera.ImageUtils
import camera.PhotoCapture

class LHInsuCameraActivity : AppCompatActivity() {
    companion object {
        // request code for camera
        val PERMISSION_REQUEST_CODE = 7001

        val MODE_NONE = 0
        val MODE_SINGLE = 1
        private const val MODE_DOUBLE = 2
        private const val MODE_TRIPLE = 3
        private const val MODE_QUAD = 4

        val MAX_WIDTH = 1920
        val MAX_HEIGHT = 1080

        /**
         * Maps each display rotation constant to an angle in degrees; for example ROTATION_90 maps
         * to 0 and ROTATION_180 maps to 270.
         */
        val ORIENTATIONS = SparseIntArray().apply {
            append(Surface.ROTATION_0, 90)
            append(Surface.ROTATION_90, 0)
            append(Surface.ROTATION_180, 270)
            append(Surface.ROTATION_270, 180)
        }

        /**
         * Refreshes preview and count visibility first, then writes "current / max"; with 3 photos
         * and the default limit this reads "3 / 15". The complete button appears only once at
         * least one photo exists.
         */
        private fun showCount(context: LHInsuCameraActivity, currentCount: Int) {
            context.updateControlsVisibility()
            val imageCountView: TextView = context.mTextViewCameraCount
            imageCountView.text = "$currentCount / ${maxCount}"
            if (currentCount > 0) {
                context.mCompleteBtn.visibility = View.VISIBLE
            } else {
                context.mCompleteBtn.visibility = View.GONE
            }
        }

        /**
         * A null bitmap clears the preview image.
         */
        private fun showPreview(context: LHInsuCameraActivity, previewBitmap: Bitmap?) {
            context.mPreview.setImageBitmap(previewBitmap)
            previewBitmap?.let {
                ImageUtils.encodeBase64Jpeg(it)
            }
        }

        /**
         * A missing count is read as 0, and capture is allowed only while the count is below
         * maxCount, so with a limit of 15 the sixteenth tap only shows the toast. The button is
         * disabled before lockFocus is called on the controller so repeated taps cannot start
         * overlapping captures.
         */
        private fun onCaptureClick(context: LHInsuCameraActivity, view: View) {
            val currentCount = context.photoStore.countData.value ?: 0
            if (currentCount < maxCount) {
                // 버튼 비활성화
                context.mCameraCapture.isEnabled = false

                // 이미지 캡처 처리 로직 시작
                context.cameraController.lockFocus()

                // 이미지 캡처 후 1초 뒤에 버튼 다시 활성화
                Handler(Looper.getMainLooper()).postDelayed({
                    // Runs 1000 ms after the tap whether or not an image has arrived;
                    // onImageAvailable may re-enable the button earlier.
                    reEnableCapture(context)
                }, 1000) // 1000ms = 1초
            } else {
                Toast.makeText(context, "더이상 찍을 수 없습니다.", Toast.LENGTH_LONG).show()
            }
        }
        private fun reEnableCapture(context: LHInsuCameraActivity) {
            context.mCameraCapture.isEnabled = true
        }
        private fun onCloseClick(context: LHInsuCameraActivity, view: View) {
            context.finish()
        }

        /**
         * Does nothing unless the preview currently holds a BitmapDrawable.
         */
        private fun onPreviewClick(context: LHInsuCameraActivity, view: View) {
            (context.mPreview.drawable as? BitmapDrawable)?.let {
                LHInsuPhotoViewActivity.start(
                    context, it.bitmap, true
                )
            }
        }

        /**
         * Returns RESULT_OK with the callback name under "callbackFn" and the stored URIs under
         * "photoUris", then closes the screen.
         */
        private fun onCompleteClick(context: LHInsuCameraActivity, view: View) {
            val count = context.photoStore.countData.value ?: 0
            context.setResult(RESULT_OK, Intent().putExtra("callbackFn", context.callbackFunction)
                .putParcelableArrayListExtra("photoUris", context.photoStore.uris))
            context.finish()
        }

        /**
         * Flips the flash flag on the controller's preview request, swaps the button background to
         * match the new state, and then restarts the repeating preview.
         */
        private fun onFlashClick(context: LHInsuCameraActivity, view: View) {
            context.cameraController.previewRequest.isFlashEnabled =
                !context.cameraController.previewRequest.isFlashEnabled
            if (context.cameraController.previewRequest.isFlashEnabled) {
                view.background = context.getDrawable(ResourceDrawables.flashOn)
            } else {
                view.background = context.getDrawable(ResourceDrawables.flashOff)
            }
            context.cameraController.startRepeatingPreview()
        }

        /**
         * Passes the reader and the texture view to the photo store, then posts the button reset
         * to the main looper so the view change happens on the main thread.
         */
        private fun onImageAvailable(context: LHInsuCameraActivity, reader: ImageReader) {
            context.photoStore.processImage(reader, context.mTextureView)
            Handler(Looper.getMainLooper()).post {
                // 버튼 상태를 활성화로 복원
                resetCaptureButton(context)
            }
        }
        private fun resetCaptureButton(context: LHInsuCameraActivity) {
            context.mCameraCapture.isEnabled = true
        }

        /**
         * Opens the photo list only when at least one photo is stored.
         */
        private fun onPreviewListClick(context: LHInsuCameraActivity, view: View) {
            val count = context.photoStore.countData.value ?: 0
            if (count > 0) {
                LHInsuPhotoPreViewActivity.start(
                    context,
                    context.photoStore.getBitmaps()
                )
            }
        }

        /**
         * Lives in the companion, so the value set in onCreate from the "totalCount" extra
         * (default 15) is shared by every instance of this activity.
         */
        var maxCount = 15
            private set
    }

    // 카메라 실행하기 위해서 필요한 메서드, 친구들
    private val cameraController = LemonCameraManager(this)  // LemonCameraManager 초기화, 카메라 관련 기능 담당

    private val photoStore = PhotoCapture()  // PhotoCapture 객체 초기화, 사진 관련 기능 담당

    /**
     * Forwards each new image from the reader to onImageAvailable, bound to this activity.
     */
    private val onImageAvailableListener = ImageReader.OnImageAvailableListener { onImageAvailable(this, it) }

    private val surfaceListener = CameraSurfaceListener()

    // 이미지 뷰들
    private val mTextureView: TextureView by lazy { findViewById(ResourceIds.textureView) }
    /**
     * These views are looked up on first access, so they must not be touched before setContentView
     * runs in onCreate.
     */
    private val mCameraCapture: ImageView by lazy { findViewById(ResourceIds.cameraCapture) }
    private val mTextViewCameraCount: TextView by lazy { findViewById(ResourceIds.textViewCameraCount) }
    private val mCompleteBtn: TextView by lazy { findViewById(ResourceIds.completeBtn) }
    private val mPreview: ImageView by lazy { findViewById(ResourceIds.preview) }
    private val mCloseButton: ImageView by lazy { findViewById(ResourceIds.closeButton) }
    private val mFlashButton: Button by lazy { findViewById(ResourceIds.flashButton) }
    /**
     * Set in onCreate from the "authority" extra; onActivityResult passes it to the photo store,
     * and reading it before it is set throws.
     */
    lateinit var mAuthorityProvider: String
    /**
     * Default name returned in the result intent; overridden by the "callbackFn" extra when
     * present.
     */
    private var callbackFunction = "callbacktakePhotoMessage"

    // 카메라와 관련된 프로세스와 ui 업데이트 연결 및 처리
    private fun observeCameraState() {
        cameraController.successLiveData.observe(this, ObserverWrapper {
            // A true value starts the preview session on the TextureView; false is ignored.
            if (it) cameraController.createPreviewSession(mTextureView)
        })
        cameraController.errorLiveData.observe(this, ObserverWrapper(ExceptionLogger))

        cameraController.previewErrorLiveData.observe(
            this,
            ObserverWrapper {
                // The toast is posted to the main looper while finish() closes the screen right
                // away.
                val handler = Handler(Looper.getMainLooper())
                handler.post { Toast.makeText(this, it.message, Toast.LENGTH_LONG).show() }
                finish()
            }
        )
    }

    // 촬영된 사진들과 관련된 프로세스와 ui 업데이트 연결 및 처리
    private fun observeCaptureState() {
        photoStore.bitmapData.observe(
            this,
            ObserverWrapper {
                // Every bitmap emitted by the photo store opens the photo viewer with that image.
                LHInsuPhotoViewActivity.start(
                    this, it
                )
            }
        )
        photoStore.countData.observe(
            this,
            ObserverWrapper {
                val handler = Handler(Looper.getMainLooper())
                // Posts to the main looper so the count label and buttons are updated on the main
                // thread.
                handler.post { showCount(this, it) }
            }
        )
    }

    /**
     * 사진 개수와 미리보기 이미지의 가시성을 제어하는 함수
     */
    private fun updateControlsVisibility() {
        // photoStore에서 사진 개수를 가져옴. null이면 기본값 0 사용
        val currentCount = photoStore.countData.value ?: 0

        // 컨트롤(미리보기와 카운트 텍스트뷰)의 가시성 설정
        val shouldShow = currentCount > 0
        // INVISIBLE keeps the views' layout space, unlike the GONE used for the complete button.
        mPreview.visibility = if (shouldShow) View.VISIBLE else View.INVISIBLE
        mTextViewCameraCount.visibility = if (shouldShow) View.VISIBLE else View.INVISIBLE
    }

    // 사진 뷰어에서 돌아온 결과 처리
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result for request code 7002 is handled: the viewer's static photoBitmap
        // becomes the preview and the store saves the photo using the authority name.
        if (requestCode ==7002 && resultCode == Activity.RESULT_OK) {
            val previewBitmap = LHInsuPhotoViewActivity.photoBitmap
            val handler = Handler(Looper.getMainLooper())
            handler.post { showPreview(this, previewBitmap) }
            photoStore.savePhotoFromViewer(this, mAuthorityProvider)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceLayouts.activityCamera)

        // 인텐트로 받은 권한을 변수에 저장(provider 이름)
        val intentAuthority = intent.getStringExtra("authority")
        // The authority is required; without it the screen shows a toast and finishes, and the
        // early return skips all setup, leaving mAuthorityProvider unset.
        if (intentAuthority != null) {
            mAuthorityProvider = intentAuthority
        }else{
            Toast.makeText(this,"필수 요소가 없습니다.\n관리자에게 문의 하세요.",Toast.LENGTH_LONG).show()
            finish()
            return
        }

        // 가변적 받아옴, 사용자가 설정한 총 사진 장수
        maxCount = intent.getIntExtra("totalCount", 15)

        // 리턴함수 제어
        val intentCallback = intent.getStringExtra("callbackFn")
        if (intentCallback != null) {
            callbackFunction = intentCallback
        }

        // Observers are registered before any click handler can trigger a capture, so no emitted
        // state is missed.
        observeCameraState()  // 카메라 상태를 감지해서 해당 작업 수행
        observeCaptureState()  // 캡쳐 상태를 감지해서 해당 작업 수행

        // 뷰들(변수로 지정해놓음)에 클릭 리스너 부착
        mCameraCapture.setOnClickListener { onCaptureClick(this, it) }
        mCompleteBtn.setOnClickListener { onCompleteClick(this, it) }
        mPreview.setOnClickListener { onPreviewClick(this, it) }
        mCloseButton.setOnClickListener { onCloseClick(this, it) }
        mFlashButton.setOnClickListener { onFlashClick(this, it) }
        // Hides the flash toggle on devices that report no camera flash.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            mFlashButton.visibility = View.GONE
        }
        mTextureView.surfaceTextureListener = surfaceListener
        // This replaces the listener attached to mPreview above, so a tap on the preview opens the
        // photo list.
        mPreview.setOnClickListener { onPreviewListClick(this, it) }

        updateControlsVisibility()  // 미리보기와 카운트 표시 여부 업데이트
    }

    // 이 메서드는 액티비티의 창 포커스가 변경될 때 호출됨.
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Gaining focus starts or restarts the camera after a permission check, which also happens
        // on return from the viewer or a dialog; losing focus releases it. Exceptions from
        // starting are only printed.
        if (hasFocus) {
            try {
                // 카메라 권한을 확인한 후 카메라를 시작함
                cameraController.checkPermissionAndStart(mTextureView, onImageAvailableListener)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // 카메라 리소스 해제
            cameraController.release()
        }
    }
}
