/*
 * Handles Firebase Cloud Messaging callbacks for the app. For each message it takes the title and
 * body from the data payload, falling back to the notification payload. It builds a target URL
 * from notiType, hospitalCd and uri. It then posts a system notification that opens that URL when
 * tapped, saves the body as the logged-in patient's recent message, and starts an activity for the
 * URL at once. Any throwable along that path is logged and shown as a toast. New device tokens are
 * saved to the preference store.
 */
package com.melvirio.mcare.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.melvirio.mcare.cuh.R
import com.melvirio.mcare.view.web.MCareWebActivity
import app.config.AppConfig
import app.common.IntentFactory
import log.AppLog
import app.util.IntentUtil
import app.util.NotificationHelper
import app.util.PreferenceStore
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PushMessageReceiver : FirebaseMessagingService() {
  private fun notifyMessage(title: String, body: String, uri: String) {
    // URLDecoder turns "%2F" into "/" and "+" into a space, so the notification intent gets the
    // decoded URL while the bundle sent at startActivity keeps the raw one.
    val intent = IntentUtil.newLaunchAppIntent(
      applicationContext,
      LAUNCH_ACTION,
      URLDecoder.decode(uri, "UTF-8")
    )

    // If building the PendingIntent fails, map is skipped and nothing is posted. The failure is
    // only logged, so onMessageReceived still goes on to save the message and open the page.
    runCatching {
      // The parent stack makes Back from the opened page land on MCareWebActivity. FLAG_IMMUTABLE
      // is required for PendingIntents on newer Android. With request code 0 and
      // FLAG_UPDATE_CURRENT, the same PendingIntent is reused and its extras are replaced by the
      // latest message.
      TaskStackBuilder.create(applicationContext)
        .addParentStack(MCareWebActivity::class.java)
        .addNextIntent(intent)
        .getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }.onFailure {
      AppLog.log("PUSH NOTIFICATION ERROR: $it")
    }.map { result ->
      val notification = NotificationHelper.buildNotification(
        applicationContext,
        R.mipmap.ic_launcher,
        R.drawable.hospital,
        title,
        body,
        result
      )

      val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
      // The fixed ID 1 means each push replaces the previous notification instead of stacking.
      manager.notify(1, notification)
    }
  }

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    val bundle = Bundle()

    runCatching {
      // A message with neither a data nor a notification title throws here. runCatching catches
      // Error as well, so it ends up in onFailure below.
      val title = remoteMessage.data["title"] ?: remoteMessage.notification?.title ?: throw Error("푸시 알림의 제목이 없습니다.")
      val body = remoteMessage.data["body"] ?: remoteMessage.notification?.body ?: throw Error("푸시 알림의 내용이 없습니다.")
      val appHospCode = remoteMessage.data["hospitalCd"] ?: "35100010"
      // With notiType "1", hospitalCd "H" and uri "abc", the result is getPushUrl() +
      // "H?nameKey=abc". Any other number, a non-numeric value or a missing notiType gives the
      // default URL.
      val defaultPushUrl =
        remoteMessage
          .data["notiType"]
          ?.toIntOrNull()
          ?.let { type ->
            if (type == 1) AppConfig.instance.getPushUrl() + appHospCode + "?nameKey=" + remoteMessage.data["uri"]
            else AppConfig.instance.getDefaultUrl()
          } ?: AppConfig.instance.getDefaultUrl()

      val uri = defaultPushUrl ?: AppConfig.instance.getDefaultUrl()

      bundle.putString("title", title)
      bundle.putString("uri", uri)

      notifyMessage(title, body, uri)
      // Kept as the logged-in patient's recent message, which GET_RECENT_MESSAGE answers the page.
      val store = PreferenceStore.getInstance(applicationContext)
      store.saveRecentMessage(store.loginPatient, body, SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date()))

      val pkgName = applicationContext.packageName
      pkgName.startsWith("knuh")
      // The page is opened right away with the raw uri, in addition to the notification that opens
      // it later.
      applicationContext.startActivity(
        IntentFactory.newActionUrlIntent(
          applicationContext,
          INTENT_ACTION,
          bundle
        )
      )
    }.onFailure {
      AppLog.log("PUSH NOTIFICATION ERROR: $it")
      // Messages arrive on the messaging worker thread; a toast needs the main thread's looper.
      Handler(Looper.getMainLooper()).post {
        Toast
          .makeText(applicationContext, it.localizedMessage, Toast.LENGTH_SHORT)
          .show()
      }
    }
  }

  override fun onNewToken(token: String) {
    super.onNewToken(token)

    AppLog.log("ON NEW TOKEN: $token")
    PreferenceStore.getInstance(applicationContext).saveDeviceToken(token)
  }

  override fun onDeletedMessages() {
    // Only logged; this class fetches nothing to make up for the dropped messages.
    AppLog.log("DELETED MESSAGES: GCM Server 에서 메세지가 삭제되었습니다. App Server 에서 데이터 수신이 필요합니다.")
  }

  companion object {
    /**
     * LAUNCH_ACTION goes on the notification tap intent; INTENT_ACTION goes on the immediate
     * startActivity intent.
     */
    private const val LAUNCH_ACTION = "MCARE_TOP_NOTIFY_PUSH"
    private const val INTENT_ACTION = "MCARE_ACTION_URL_PUSH"
  }
}
