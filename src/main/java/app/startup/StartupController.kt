/*
 * Drives the startup chain of a loading screen. Permissions are requested first, and every outcome
 * leads to a network check and a Firebase messaging token fetch. After a 500 ms delay on the main
 * handler, either the hospital notice or the version check runs, and the version check finally
 * calls the activity's onLoadingDone. Incoming intents that carry a push URL or deep-link data are
 * turned into a saved start page before the main screen opens. A failed session launch or version
 * check ends in the app-kill screen, which receives the error text.
 */
package app.startup

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import android.widget.Toast
import com.melvirio.mcare.view.HostActivity
import app.permission.PermissionCallback
import app.common.IntentFactory
import app.base.PermissionListener
import server.ServerConfig
import app.core.Launcher
import app.core.PermissionList
import dialog.DialogBuilder
import app.util.AppVersionUtil
import app.util.IntentUtil
import app.util.PreferenceStore
import com.melvirio.mcare.view.permission.PermissionActivity
import app.util.StringUtil
import beacon.SocialLoginConfigs
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.firebase.messaging.FirebaseMessaging
import com.melvirio.mcare.cuh.R
import com.melvirio.mcare.view.loading.LoadingActivity
import com.melvirio.mcare.view.web.MCareWebActivity
import permissions.PermissionRequester
import java.net.URLEncoder

class StartupController {

    /**
     * One checker serves both the delayed check and the session launch's success callback.
     */
    private val versionChecker: VersionChecker = VersionChecker()

    /** Runs the delayed steps; release cancels what is still pending. */
    private val handler = Handler(Looper.getMainLooper())

    /* LoadingActivity's steps */
    fun startFromLauncher(activity: HostActivity) = requestPermissionsAndInit(activity)

    /**
     * Starts the session launch: success hands over to the version check, and failure posts the
     * app-kill screen.
     */
    fun proceed(activity: HostActivity) = initSession(activity)

    /**
     * The loading activity is finished right after the next screen starts, so back navigation does
     * not return to it.
     */
    fun completeLoading(activity: HostActivity) {
        startMainActivity(activity)
        activity.finish()
    }

    /**
     * Passing null removes every pending callback and message on this handler, so a queued delayed
     * check or a posted app-kill step does not run afterwards.
     */
    fun release(activity: HostActivity) = handler.removeCallbacksAndMessages(null)

    /**
     * Routes the launching intent by action first, then by its data, and the first match wins, so
     * a URL-push intent that also carries data is handled only as a push. An intent with neither
     * does nothing.
     */
    fun handleIntent(activity: HostActivity) {
        val intent = activity.intent
        val prefs = PreferenceStore.getInstance(activity)

        when {
            // push url
            "MCARE_ACTION_URL_PUSH" == intent.action -> {
                val url = intent.getStringExtra("MCARE_PARAM_START_URL")
                // A missing or blank start URL leaves the saved start page untouched and does not
                // open the main screen.
                if (!StringUtil.isBlank(url)) {
                    prefs.saveStartPage(url)
                    startMainActivity(activity)
                }
            }

            // message
            "MCARE_TOP_NOTIFY_PUSH" == intent.action -> {
                // Unlike the URL push, this branch saves nothing and passes the extra on without a
                // blank check.
                val topNotifyIntent = IntentFactory.newTopNotifyIntent(activity, intent.getStringExtra("MCARE_PARAM_START_URL"))
                activity.startActivity(topNotifyIntent)
            }

            // common
            intent.data != null -> {
                var url: String? = null
                try {
                    // A missing nameKey falls back to a fixed default key, so a bare deep link
                    // still yields a start URL.
                    val nameKey = intent.data!!.getQueryParameter("nameKey") ?: "홈"
                    val hospitalCode = intent.data!!.getQueryParameter("hospitalCd")

                    // The ibot key only raises the web activity's foreground flag and returns, so
                    // no start page is saved and the main screen is not started.
                    if (nameKey == "ibot") {
                        MCareWebActivity.isForeground = true
                        return
                    }
                    val appCode = hospitalCode ?: SocialLoginConfigs.getDefaultHospitalCode(activity)
                    // Example: with prefix P, no hospitalCd and nameKey "a b", the URL is P +
                    // default code + "?nameKey=a+b", because URLEncoder encodes a space as a plus
                    // sign.
                    url = ServerConfig.getUrlPrefix() + appCode + "?nameKey=" + URLEncoder.encode(nameKey, "utf-8")
                } catch (e: Exception) {
                    // intentionally ignored
                }
                // url stays null if anything above threw, so a malformed link is dropped without a
                // message.
                if (url != null) {
                    prefs.saveStartPage(url)
                    startMainActivity(activity)
                }
            }
        }
    }

    /**
     * With no network, a dialog that opens the system settings is shown and the method returns.
     * Nothing here advances the chain in that case, so startup waits until this is called again.
     */
    fun checkNetworkAndPlayServices(activity: HostActivity) {
        // The !! makes this throw unless the current layout has the loading text view.
        val loadingTV = activity.findViewById<TextView>(R.id.loadingTV)!!
        loadingTV.text = activity.getString(R.string.loading_network)

        if (!AppVersionUtil.getInstance().isNetworkConnected(activity)) {
            DialogBuilder.create(
                activity,
                activity.getString(R.string.title_error),
                activity.getString(R.string.error_network),
                activity.getString(R.string.button_ok)
            ) { dialog: DialogInterface?, _: Int ->
                activity.startActivity(IntentUtil.newSettingsIntent())
                dialog!!.dismiss()
            }.show()
            return
        }

        loadingTV.text = activity.getString(R.string.loading_google_play)

        // The token arrives asynchronously: on success it is stored and the delayed check is
        // scheduled, and on failure the Play services error path runs.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                handlePlayServicesError(activity)
            } else {
                PreferenceStore.getInstance(activity).saveDeviceToken(task.result)
                scheduleDelayedCheck(activity)
            }
        }
    }

    /**
     * Builds the main-screen intent, copies any deep-link data into the stored preferences and an
     * EVENT_URL extra, and may then replace the whole intent with an onboarding screen.
     */
    fun startMainActivity(activity: HostActivity) {
        var mainIntent = IntentFactory.newMainIntent(activity)

        // This builds the same URL as the data branch of handleIntent and also stores the hospital
        // code. Here a failure is only logged, and the main screen still opens.
        if (activity.intent.data != null) {
            val prefs = PreferenceStore.getInstance(activity)
            try {
                val appCode =
                    activity.intent.data!!.getQueryParameter("hospitalCd") ?: SocialLoginConfigs.getDefaultHospitalCode(activity)
                val forwardNameKey = activity.intent.data!!.getQueryParameter("nameKey") ?: "홈"
                val url = ServerConfig.getUrlPrefix() + appCode + "?nameKey=" + URLEncoder.encode(forwardNameKey, "utf-8")
                prefs.saveStoreHospitalCode(appCode)
                prefs.saveStartPage(url)
                mainIntent.putExtra("EVENT_URL", url)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 첫실행 여부 설정 완료 여부
        if (PermissionList.isInitialized()) {
            // Either replacement is a new intent object, so the EVENT_URL extra set above is not
            // carried over. First run takes precedence over the permission guide.
            val isFirstRun = PreferenceStore.getInstance(activity).isFirstRun()
            if (isFirstRun) {
                mainIntent = IntentFactory.newFirstRunIntent(activity)
            } else if (PreferenceStore.getInstance(activity).isShowPermissionGuide()) {
                mainIntent = IntentUtil.newPermissionIntent(activity, PermissionActivity::class.java)
            }
        }

        // Only the URL-push action is copied onto the outgoing intent; no other action is
        // forwarded.
        if (activity.intent.action == "MCARE_ACTION_URL_PUSH") {
            mainIntent.action = activity.intent.action
        }
        activity.startActivity(mainIntent)
    }

    /**
     * Clears the stored device UUID and the beacon entry in the private preference file by writing
     * empty strings, not by removing the keys.
     */
    fun resetBeaconState(context: Context) {
        PreferenceStore.getInstance(context).saveDeviceUuid("")

        val sharedPref = context.getSharedPreferences("MCARE_PREF", Context.MODE_PRIVATE)
        sharedPref.edit().putString("abilBeacon", "").apply()
    }

    /**
     * The request is skipped when all permissions are granted, the list is initialized, or the
     * list is empty. Every path, including denial, reaches the network check, so a denial shows a
     * toast but does not stop startup.
     */
    fun requestPermissionsAndInit(activity: HostActivity) {
        val prefs = PreferenceStore.getInstance(activity)

        if (PermissionList.isAllGranted() || PermissionList.isInitialized()) {
            checkNetworkAndPlayServices(activity)
            return
        }

        if (PermissionList.getPermissions().isEmpty()) {
            checkNetworkAndPlayServices(activity)
            return
        }

        val callback: PermissionCallback = object : PermissionCallback {

            override fun onPermissionGranted() {
                checkNetworkAndPlayServices(activity)
            }

            override fun onPermissionDenied(deniedPermissions: List<String>) {
                Toast.makeText(activity, R.string.permission_denied_popup, Toast.LENGTH_SHORT).show()
                checkNetworkAndPlayServices(activity)
            }
        }

        PermissionRequester(activity, callback)

        // 첫 실행 여부를 변경함
        if (prefs.isFirstRun()) {
            // The first-run flag is cleared only on this path; runs that return early above keep
            // it set.
            prefs.saveIsFirstRun(false)
        }
    }

    /**
     * Posting the failure to the main handler makes the app-kill screen start on the main thread
     * and lets release cancel it while it is still pending.
     */
    fun initSession(activity: HostActivity) {
        Launcher.launch(
            activity,
            object : PermissionListener {

                override fun onSuccess() {
                    versionChecker.checkVersion(activity)
                }

                override fun onFailure(pErrorMessage: String) {
                    handler.post { startAppKill(activity, pErrorMessage) }
                }
            })
    }

    /* private ─────────────────────────────────────────────────────────────── */

    private fun isPlayServicesAvailable(activity: HostActivity): Boolean {
        // Only SUCCESS counts as available; any other status code returns false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS
    }

    /**
     * If Play services itself is unusable, the system update dialog is shown instead. Otherwise
     * the token failure is reported in a dialog whose button opens the Play services store page.
     */
    private fun handlePlayServicesError(activity: HostActivity) {
        if (!isPlayServicesAvailable(activity)) {
            promptPlayServicesUpdate(activity)
            return
        }

        DialogBuilder.create(
            activity,
            activity.getString(R.string.title_error),
            activity.getString(R.string.error_google_play),
            activity.getString(R.string.button_ok),
            { dialog: DialogInterface?, whichButton: Int ->
                try {
                    // The delayed check is scheduled whatever the store launch does, so startup
                    // goes on even when no store app is installed, in which case only a toast is
                    // shown.
                    activity.startActivity(IntentUtil
                            .newMarketIntent("market://details?id=com.google.android.gms"))
                    activity.finish()
                } catch (anfe: ActivityNotFoundException) {
                    Toast.makeText(activity,
                            "구글 플레이 스토어가 설치되어 있지 않아 일부 서비스가 제대로 작동하지 않을 수 있습니다. ",
                            Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    // intentionally ignored
                }
                scheduleDelayedCheck(activity)
            }).show()
    }

    private fun promptPlayServicesUpdate(activity: HostActivity) {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(activity)
        // Request code 0 and no cancel listener are passed; dismissing the dialog schedules the
        // delayed check, so startup continues without Play services.
        GooglePlayServicesUtil
            .showErrorDialogFragment(result, activity, null, 0) { _: DialogInterface? ->
                scheduleDelayedCheck(activity)
            }
    }

    /**
     * Runs after 500 ms on the shared handler, so release can cancel it. A loading activity shows
     * the hospital notice, and any other host goes straight to the version check.
     */
    private fun scheduleDelayedCheck(activity: HostActivity) {
        handler.postDelayed({
            if ("cuh_store".contains("demo_local")) {
                initSession(activity)
                return@postDelayed
            }

            if (activity is LoadingActivity) {
                activity.checkHospitalNotice()
            } else {
                versionChecker.checkVersion(activity)
            }
        }, 500)
    }

    /**
     * The message travels as the app-kill text extra, and this activity is not finished here.
     */
    private fun startAppKill(activity: HostActivity, message: String) {
        val bundle = Bundle()
        bundle.putString("PARAM_APP_KILL_TEXT", message)
        activity.startActivity(IntentFactory
                .createIntent(activity.applicationContext, "MCARE_ACTION_APP_KILL", bundle))
    }

    companion object {
        /**
         * Re-exported from VersionChecker, so both classes expose the same value.
         */
        const val DEFAULT_VALUE: Int = VersionChecker.DEFAULT_VALUE
    }
}
