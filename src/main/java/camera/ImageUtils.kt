/*
 * Compresses a bitmap to JPEG at quality 90 in memory and returns the bytes as a single Base64
 * line with no breaks.
 */
package camera

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

object ImageUtils {
    /**
     * The bitmap as a JPEG, Base64-encoded.
     */
    fun encodeBase64Jpeg(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
