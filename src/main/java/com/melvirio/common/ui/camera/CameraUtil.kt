package com.melvirio.common.ui.camera

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.util.Size
import androidx.core.content.ContextCompat
import camera.CompareSizesByArea
import java.util.Collections

object CameraUtil {
    private const val TAG = "CameraUtil"

    private var sensorOrientation: Int = 0

    private var permissionAsked = false

    fun getSensorOrientation(): Int {
        return sensorOrientation
    }

    fun setSensorOrientation(orientation: Int) {
        sensorOrientation = orientation
    }

    /**
     * Considers only sizes within maxWidth x maxHeight that match aspectRatio. It picks the
     * smallest one covering the view, else the largest smaller one, else choices[0]. An empty
     * choices array throws there.
     */
    fun chooseOptimalSize(
        choices: Array<Size>,
        textureViewWidth: Int,
        textureViewHeight: Int,
        maxWidth: Int,
        maxHeight: Int,
        aspectRatio: Size
    ): Size {
        // Collect the supported resolutions that are at least as big as the preview Surface
        val bigEnough = arrayListOf<Size>()
        // Collect the supported resolutions that are smaller than the preview Surface
        val notBigEnough = arrayListOf<Size>()

        val w = aspectRatio.width
        val h = aspectRatio.height
        choices.forEach { option ->
            if (option.width > maxWidth || option.height > maxHeight) {  // 최대 해상도 초과하는 경우 제외
                return@forEach
            }
            // Integer math: with a 16x9 ratio, 1920 x 1080 matches since 1920 * 9 / 16 = 1080.
            if (option.height == option.width * h / w) {
                if (option.width >= textureViewWidth && option.height >= textureViewHeight) {
                    bigEnough.add(option)
                } else {
                    notBigEnough.add(option)
                }
            }
        }

        // 뷰 크기보다 크거나 같은 사이즈 중 가장 작은 것 선택
        return when {
            bigEnough.size > 0 -> Collections.min(bigEnough, CompareSizesByArea())
            // 뷰 크기보다 작은 사이즈 중 가장 큰 것 선택
            notBigEnough.size > 0 -> Collections.max(notBigEnough, CompareSizesByArea())
            // 그 외 첫번째 지원 사이즈 선택
            else -> {
                // This fallback may neither match the aspect ratio nor fit the maximum size.
                choices[0]
            }
        }
    }

    // [카메라 권한 존재 확인용 함수]
    // 카메라 권한 존재 확인 및 권한 요청
    fun checkCameraPermission(
        activity: Activity,
        callbackFn: (Boolean, String?, String?) -> Unit
    ) {
        // 카메라 권한이 승인되었는지 확인
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // 권한이 없으면 권한 요청을 실행
            requestCameraPermission(activity, callbackFn)
        } else {
            // 이미 권한이 승인되었으면, 콜백을 true로 호출
            callbackFn(true, null, null)
        }
    }

    // [카메라 권한 존재 없는 경우 확인후, 권한 요청 로직]
    // 카메라 권한을 요청함
    private fun requestCameraPermission(
        activity: Activity,
        callbackFn: (Boolean, String?, String?) -> Unit
    ) {
        // 처음이거나 권한이 거부된 적이 있으면 권한을 요청함
        if (activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) || !permissionAsked) {
            permissionAsked = true
            // 권한 요청 시작
            activity.requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                LHInsuCameraActivity.Companion.PERMISSION_REQUEST_CODE
            )
        } else {
            // 권한이 없음을 콜백으로 알림
            callbackFn(
                false,
                "카메라 권한을 허용 하여야 합니다.",
                null
            )
        }
    }
}
