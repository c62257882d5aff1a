package api

import com.melvirio.common.ui.telecom.network.dto.TermListResponse
import com.melvirio.mcare.new_framework.http.Model.BloodPressureListAddReq
import com.melvirio.mcare.new_framework.http.Model.BloodSugarListAddReq
import com.melvirio.mcare.new_framework.http.Model.HashCheckReq
import com.melvirio.mcare.new_framework.http.Model.HashCheckRes
import com.melvirio.mcare.new_framework.http.Model.IDVerificationReq
import com.melvirio.mcare.new_framework.http.Model.IDVerificationRes
import com.melvirio.mcare.new_framework.http.Model.RSAKeyRes
import com.melvirio.mcare.new_framework.http.Model.SMSVerificationReq
import com.melvirio.mcare.new_framework.http.Model.SMSVerificationRes
import com.melvirio.mcare.new_framework.http.Model.WeightListAddReq
import com.melvirio.mcare.new_framework.model.VersionCheckReqV1
import com.melvirio.mcare.new_framework.model.VersionCheckResV1
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The hospital backend's API (built by ApiFactory against ServerConfig.BASE_URL).
 */
@JvmSuppressWildcards
interface ApiInterface {

    /** {"hospitalAll": Boolean, "hospitals": [hospital codes that have a notice]} */
    @GET("notice/{hospitalCd}")
    fun getHospitalNotice(@Path("hospitalCd") hospitalCd: String): Call<ResponseBody>

    /** The signature hash registered for the app, to compare with the installed one. */
    @POST("app/hash")
    fun checkAppHash(@Body req: HashCheckReq): Call<HashCheckRes>

    /** The current version and store URL of the app. */
    @POST("app/version")
    fun checkVersion(@Body req: VersionCheckReqV1): Call<VersionCheckResV1>

    /** The key the identity fields are encrypted with (RSA, Base64 of the X.509 encoding). */
    @GET("nice/rsa-key")
    fun doGetRSAKey(): Call<RSAKeyRes>

    /** NICE transaction 3100: sends a code by SMS to the person named. */
    @POST("nice")
    fun doIDVerification(@Body req: IDVerificationReq): Call<IDVerificationRes>

    /** NICE transaction 3110: checks the code; answers the person's CI and DI. */
    @POST("nice")
    fun doSMSVerification(@Body req: SMSVerificationReq): Call<SMSVerificationRes>

    /** The carrier's terms: {"agreement": [{"id", "list": [{"id", "name", "url", "required"}]}]} */
    @GET("nice/terms/{carrierType}")
    fun getTermList(@Path("carrierType") carrierType: String, @Query("hospitalCd") hospitalCd: String): Call<TermListResponse>

    /** Health uploads answer {"body": [{"returnCd": "0000" on success, "returnMsg"}]}. */
    @POST("health/weightListAdd")
    fun addWeightList(@Body list: List<WeightListAddReq>): Call<ResponseBody>

    @POST("health/bloodPressureListAdd")
    fun addBloodPressureList(@Body list: List<BloodPressureListAddReq>): Call<ResponseBody>

    @POST("health/bloodSugarListAdd")
    fun addBloodSugarList(@Body list: List<BloodSugarListAddReq>): Call<ResponseBody>
}
