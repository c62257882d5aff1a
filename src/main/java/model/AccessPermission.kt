/*
 * Catalog of permissions the app explains to users. Each entry pairs a drawable with a display
 * title, a type label and a reason message, all fixed at compile time.
 */
package model

import com.melvirio.mcare.cuh.R

/**
 * imageRes holds an R.drawable id; titleType has the same value in every entry, so it does not
 * tell entries apart.
 */
enum class AccessPermission(
    val imageRes: Int,
    val title: String,
    val titleType: String,
    val message: String
) {
    PHONE(
        imageRes = R.drawable.phone,
        title = "전화",
        titleType = "선택",
        message = "휴대폰 본인인증과 주소록 접근에 필요한 권한입니다."
    ),
    BLUETOOTH(
        imageRes = R.drawable.bluetooth,
        title = "근처 기기",
        titleType = "선택",
        message = "병원 도착 웰컴 메시지 수신 및 진료과 도착 시 진료도착 확인을 통한 접수 처리에 사용합니다."
    ),
    /**
     * LOCATION, GPS_LOCATION and PARMERCY_LOCATION share icon and title and differ only in
     * message, so code telling them apart must use the constant, not the shown text.
     */
    LOCATION(
        imageRes = R.drawable.location,
        title = "위치",
        titleType = "선택",
        message = "병원 진료서비스 안내를 위해 위치정보를 사용하며 정보를 저장하지 않습니다."
    ),
    GPS_LOCATION(
        imageRes = R.drawable.location,
        title = "위치",
        titleType = "선택",
        message = "병원 위치정보를 확인합니다."
    ),
    PARMERCY_LOCATION(
        imageRes = R.drawable.location,
        title = "위치",
        titleType = "선택",
        message = "처방전 전송이 가능한 약국 안내를 위해 위치정보를 확인합니다."
    ),
    STORAGE(
        imageRes = R.drawable.storage,
        title = "파일 및 미디어",
        titleType = "선택",
        message = "모바일 팩스 서비스의 pdf파일 송수신에 사용합니다."
    ),
    NOTIFICATION(
        imageRes = R.drawable.notification,
        title = "알림",
        titleType = "선택",
        message = "진료 서비스 중 앱 푸쉬 메시지로 보내는 정보를 수신하는데 필요합니다."
    ),
    BIO(
        imageRes = R.drawable.biometric,
        title = "생체인증",
        titleType = "선택",
        message = "앱 로그인 시 생체정보를 이용합니다. 스마트폰 기종에 따라 이용이 제한됩니다."
    )
}
