package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import detector.variant.ParamCreationException
import java.io.File
import java.util.UUID

/**
 * Device and app checks: network, version code, device id, rooting.
 */
object AppVersionUtil {

    private val suPaths = arrayOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
        "/system/app/Superuser.apk"
    )

    @JvmStatic
    fun getInstance(): AppVersionUtil = this

    /**
     * The forced update is decided by the server's version check at startup (VersionChecker),
     * which stops loading; there is no further state to check per screen.
     */
    @JvmStatic
    @Throws(ParamCreationException::class)
    fun checkUpdate() {
    }

    /**
     * A build signed with test keys or an su binary on the device counts as rooted.
     */
    @JvmStatic
    @Throws(ParamCreationException::class)
    fun checkRoot() {
        val tags = Build.TAGS
        if (tags != null && tags.contains("test-keys")) {
            throw ParamCreationException("루팅된 단말기에서는 앱을 사용할 수 없습니다.")
        }
        for (path in suPaths) {
            if (File(path).exists()) {
                throw ParamCreationException("루팅된 단말기에서는 앱을 사용할 수 없습니다.")
            }
        }
    }

    @Suppress("DEPRECATION")
    fun isNetworkConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getVersionCode(context: Context): Int {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    /**
     * The device id stored in the preferences; a new random one is made and stored when none is.
     */
    @JvmStatic
    fun getUuid(context: Context): String {
        val store = PreferenceStore.getInstance(context)
        var uuid = store.deviceUuid
        if (uuid.isNullOrEmpty()) {
            uuid = UUID.randomUUID().toString()
            store.saveDeviceUuid(uuid)
        }
        return uuid
    }
}
