/*
 * Turns each incoming Firebase Cloud Messaging message that has a notification part into a system
 * notification that opens MainActivity when tapped. showNotification builds the notification and
 * attaches a big picture when the data key picture_url names one. On Android 8.0 and later it also
 * creates the channel, and then it posts the notification. A failed download leaves the picture
 * out but still posts the notification.
 */
package invitation.maker.invitationcardmaker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import invitation.maker.invitationcardmaker.activity.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
  @Override public void onMessageReceived(RemoteMessage remoteMessage) {
    super.onMessageReceived(remoteMessage);
    // A data-only message has no notification part to show.
    if (remoteMessage.getNotification() != null) {
      showNotification(remoteMessage.getNotification(), remoteMessage.getData());
    }
  }

  private void showNotification(RemoteMessage.Notification notification, Map<String, String> data) {
    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
    Intent intent = new Intent(this, MainActivity.class);
    // If MainActivity is already in the task, the activities above it are closed.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // FLAG_ONE_SHOT lets this pending intent fire only once. Request code 0 is shared by every
    // notification posted here.
    PendingIntent pendingIntent =
        PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

    // This id must match the channel created below. Versions before 8.0 ignore it.
    NotificationCompat.Builder notificationBuilder =
        new NotificationCompat.Builder(this,"channel_id")

            .setContentTitle(notification.getTitle())
            .setContentText(notification.getBody())
            .setAutoCancel(true)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(pendingIntent)
            .setTicker(notification.getTitle())
            .setLargeIcon(icon)
            .setColor(getResources().getColor(R.color.theme_color))
            .setLights(Color.RED, 1000, 300)
            .setPriority(Notification.PRIORITY_MAX)
            .setSmallIcon(R.drawable.notification_icon);

    try {

      String picture_url = data.get("picture_url");
      // A missing or empty picture_url skips the download, and the notification keeps the plain
      // style.
      if (picture_url != null  && ! "".equals( picture_url ) ) {
        URL url = new URL(picture_url);
        // The image is fetched synchronously on the thread running onMessageReceived.
        // try-with-resources closes the stream even when decoding throws.
        try (InputStream in = url.openConnection().getInputStream()) {
          Bitmap bigPicture = BitmapFactory.decodeStream(in);
          notificationBuilder.setStyle(
              new NotificationCompat.BigPictureStyle().bigPicture(bigPicture).setSummaryText(notification.getBody()));
        }
      }
    } catch (IOException e) {
      // A malformed URL or a network failure is only logged. The notification is still posted,
      // without the picture.
      e.printStackTrace();
    }

    NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    // Since android Oreo notification channel is needed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

        NotificationChannel channel = new NotificationChannel("channel_id",
                "channel_name",
                NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription("channel description");

            channel.setShowBadge(true);
            channel.canShowBadge();
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // The first value is a delay, and the rest alternate on and off, in milliseconds: wait
            // 100, vibrate 200, pause 300, vibrate 400, pause 500.
            long[] pattern = { 100, 200, 300, 400, 500 };
            channel.setVibrationPattern(pattern);
            // This runs on every message. Creating a channel whose id already exists does not add
            // a second one.
            notificationManager.createNotificationChannel(channel);

    }

    // A fixed id of 0 means each new notification replaces any earlier one still showing.
    notificationManager.notify(/*notification id*/ 0, notificationBuilder.build());
  }
}
