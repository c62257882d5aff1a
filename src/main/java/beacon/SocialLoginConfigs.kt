/*
 * Sets up social login by initializing SocialLoginHandler with the application instance and then
 * registering one configuration each for Naver, Google and Kakao under their SocialLoginType keys.
 * It also supplies the app code and a default hospital code, the latter read from PreferenceStore.
 */
package beacon

import android.content.Context
import app.util.PreferenceStore
import com.melvirio.mcare.MCareApplication
import com.melvirio.mcare.new_framework.model.SocialConfig
import com.melvirio.mcare.new_framework.model.social.SocialLoginType
import com.melvirio.mcare.new_framework.model.social.google.GoogleConfig
import com.melvirio.mcare.new_framework.model.social.kakao.KakaoConfig
import com.melvirio.mcare.new_framework.model.social.naver.NaverConfig
import app.social.SocialLoginHandler

object SocialLoginConfigs {

    var socialConfigs: Map<SocialLoginType, SocialConfig> = HashMap()
        private set

    val loginTypes: List<SocialLoginType> = mutableListOf()

    /**
     * Initializes the handler before any addConfig call, then registers the three providers in the
     * order Naver, Google, Kakao. Google and Kakao ask for email; Kakao also asks for a nickname
     * but not for gender.
     */
    fun registerConfigs() {

        SocialLoginHandler.initialize(MCareApplication.instance())

        // 네이버 로그인
        val naverConfig = NaverConfig.Builder()
            .setAuthClientId("YOUR_NAVER_CLIENT_ID")
            .setAuthClientSecret("YOUR_NAVER_CLIENT_SECRET")
            .setClientName("네이버 아이디 로그인")
            .build()
        SocialLoginHandler.addConfig(SocialLoginType.NAVER, naverConfig)

        // 구글 로그인
        val googleConfig = GoogleConfig.Builder()
            .setRequireEmail(true)
            .setAuthClientId("YOUR_GOOGLE_CLIENT_ID")
            .build()
        SocialLoginHandler.addConfig(SocialLoginType.GOOGLE, googleConfig)

        // 카카오 로그인
        val kakaoConfig = KakaoConfig.Builder()
            .setRequireEmail(true)
            .setRequireGender(false)
            .setRequireNickName(true)
            .build()
        SocialLoginHandler.addConfig(SocialLoginType.KAKAO, kakaoConfig)

    }

    /** The hospital whose pages open by default: the stored one, else the app's own. */
    fun getDefaultHospitalCode(context: Context): String =
        PreferenceStore.getInstance(context).storeHospitalCode.ifEmpty { "35100010" }

    /**
     * The returned code is a fixed string; the context is used only to obtain the PreferenceStore
     * instance.
     */
    fun getAppCode(context: Context): String {

        PreferenceStore.getInstance(context)

        return "YOUR_APP_CODE"
    }

}
