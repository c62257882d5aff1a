package crypto

import android.util.Base64
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * RSA for the identity fields: the server's public key comes as Base64 of its X.509 encoding, and
 * each field goes out as Base64 of RSA/ECB/PKCS1Padding over its UTF-8 bytes. Bad input throws.
 */
class RsaCipher {

    fun decodePublicKey(key: String): PublicKey =
        KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)))

    fun encrypt(publicKey: PublicKey, data: String): String {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        return Base64.encodeToString(cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}
