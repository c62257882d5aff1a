package server

import app.config.AppConfig
import com.melvirio.mcare.view.web.Backend
import com.melvirio.mcare.new_framework.http.Model.IDVerificationReq
import com.melvirio.mcare.new_framework.http.Model.SMSVerificationReq
import com.melvirio.mcare.new_framework.http.Model.WeightListAddReq
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher

/** The app's Retrofit service, pointed at the backend stand-in by the mcare.server setting. */
@RunWith(RobolectricTestRunner::class)
class BackendServicesTest {
    @get:Rule
    val server = Backend()
    private val backend get() = server.backend

    private fun PublicKey.encrypt(text: String): String =
        Base64.getEncoder().encodeToString(Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, this@encrypt) }
            .doFinal(text.toByteArray()))

    @Test
    fun settingPointsEveryServerUrlAtThisMachine() {
        val base = backend.baseUrl()
        assertEquals(base.trimEnd('/'), ServerConfig.BASE_URL)
        assertEquals(base, ServerConfig.noticeUrl)
        assertEquals(base + "mobile-ui/index", ServerConfig.DEFAULT.getStartUrl())
        // After clearing the property, the same getters are expected to give the AppConfig hosts,
        // so these two assertions must come last.
        System.clearProperty("mcare.server")
        assertEquals(AppConfig.noticeUrl, ServerConfig.noticeUrl)
        assertEquals(AppConfig.commonUiHost + "/mobile-ui/", ServerConfig.getUrlPrefix())
    }

    @Test
    fun codeIssuedThenChecked() {
        val api = ServerConfig.get("35100010")
        val keyText = api.doGetRSAKey().execute().body()!!.publicKey
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(keyText)))

        val issued = api.doIDVerification(IDVerificationReq(key.encrypt("9001011"), key.encrypt("홍길동"), key.encrypt("1"),
            key.encrypt("01012345678"), "35100010")).execute().body()!!
        assertEquals("0000", issued.responseCode)
        // The outbox line starts with the 11-digit phone, whose first six digits also match \d{6},
        // so only the last match is the code.
        val code = Regex("\\d{6}").findAll(backend.outbox().last()).last().value

        fun check(otp: String) = api.doSMSVerification(SMSVerificationReq(key.encrypt(issued.data.smsRequestSeq),
            key.encrypt(issued.data.smsResponseSeq), key.encrypt(otp), "35100010")).execute().body()!!
        // One wrong code stays under the three allowed and answers 9999, which leaves the request
        // pending for the right code below.
        assertEquals("9999", check(if (code == "000000") "111111" else "000000").responseCode)
        val checked = check(code)
        assertEquals("0000", checked.responseCode)
        assertTrue(checked.data.ci.isNotEmpty() && checked.data.di.isNotEmpty())
    }

    @Test
    fun uploadKept() {
        val row = WeightListAddReq("lemon1", "P001", "35100010", "70.5", "175", "23.0", "", "1", "20240105", "083000")
        val response = ServerConfig.get("35100010").addWeightList(listOf(row)).execute()
        val answer = JSONObject(response.body()!!.string())
        assertEquals("0000", answer.getJSONArray("body").getJSONObject(0).getString("returnCd"))
        assertEquals("70.5", backend.kept("weightListAdd").single().get("weight").asString)
    }
}
