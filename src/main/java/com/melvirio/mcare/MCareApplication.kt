/*
 * Sets up app-wide state once per process. It keeps the application context in a static field,
 * initializes Firebase and the social login configs, and configures the shared AppConfig. It then
 * creates the push notification channel, subscribes to the "notice" topic, and registers the
 * activity callbacks that run the update and root checks. The companion accessors work only after
 * onCreate has stored the context.
 */
package com.melvirio.mcare

import android.annotation.SuppressLint
import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import app.arrival.NoOpArrivalCallback
import beacon.BeaconHelper
import beacon.SocialLoginConfigs
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.melvirio.mcare.cuh.R
import server.ServerConfig
import app.core.ThemeColorMap
import dagger.hilt.android.HiltAndroidApp
import log.AppLog
import repository.ConfigRepository
import app.config.AppConfig

@HiltAndroidApp(Application::class)
class MCareApplication : Hilt_MCareApplication() {


    private fun setupNotificationChannel() {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

            val name = getString(R.string.title_noti_push)
            val descriptionText = "Take your medicine."

            // Code posting notifications must use this same id. Once the channel exists, calling
            // createNotificationChannel again changes only its name and description.
            val channelId = "notifi"
            val mChannel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT).apply {
                description = descriptionText
            }
            mChannel.enableLights(true)
            mChannel.lightColor = Color.GREEN
            mChannel.enableVibration(true)
            // Durations are in milliseconds and alternate off and on, starting with off: wait 100,
            // buzz 200, wait 100, buzz 200.
            mChannel.vibrationPattern = longArrayOf(100, 200, 100, 200)
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationManager.createNotificationChannel(mChannel)
        }
        subscribeToTopic("notice")

        BeaconHelper.setBeaconService(NoOpArrivalCallback())
    }

    private fun initSdkSettings() {
        AppConfig.setDebugMode(false)
        AppConfig.setLogLevel(2)
        AppConfig.setSenderId("YOUR_FCM_SENDER_ID")
        AppConfig.setUiUrl(ServerConfig.mobileUiUrl)
        AppConfig.setThemes(ThemeColorMap.themes)
        // The stored value must be a color string that Color.parseColor accepts, such as
        // "#3366FF"; otherwise parseColor throws IllegalArgumentException out of onCreate.
        val themeColor = ConfigRepository.getConfig("35100010").value
        AppConfig.setThemeColor(Color.parseColor(themeColor))
    }

    private fun subscribeToTopic(topic: String) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener { task ->
            AppLog.log("Subscribed to $topic")
            // The "Subscribed" line is logged on every completion, so a failed subscription logs
            // both lines.
            if (!task.isSuccessful) {
                AppLog.log("Failed to subscribe to $topic")
            }
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var mContext: Context? = null

        fun getContext(): Context? = mContext

        /**
         * Throws NullPointerException if called before onCreate has stored the context.
         */
        fun requireContext(): Context = getContext()!!

        fun instance(): MCareApplication = requireContext() as MCareApplication
    }

    override fun onCreate() {
        super.onCreate()
        // The context is stored first so that every step below, and anything those steps call, can
        // use the companion accessors.
        mContext = applicationContext
        // On a device Firebase's init provider has made the default app before this runs, and this
        // returns it; where no provider ran (Robolectric installs none), it makes it from the same values.
        FirebaseApp.initializeApp(this)
        SocialLoginConfigs.registerConfigs()
        initSdkSettings()
        setupNotificationChannel()
        registerLifecycleCallbacks()
    }

    private fun registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(MCareActivityCallbacks())
    }
}
