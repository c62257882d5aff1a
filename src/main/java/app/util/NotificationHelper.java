/*
 * Builds one notification that cancels itself when tapped, with large and small icons, title,
 * text, the default notification sound and a tap action. The caller posts it.
 */
package app.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

public class NotificationHelper {
    public static Notification buildNotification(Context context, int largeIconResId, int smallIconResId, String title, String text, PendingIntent pendingIntent) {
        // The second argument is the notification channel id. On Android 8 and later, a channel
        // with this id must exist for the notification to be shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "notifi");
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIconResId));
        builder.setSmallIcon(smallIconResId);
        builder.setColor(10395294);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setAutoCancel(true);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }
}
