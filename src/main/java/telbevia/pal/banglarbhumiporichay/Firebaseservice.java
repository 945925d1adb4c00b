package telbevia.pal.banglarbhumiporichay;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Each incoming FCM message vibrates the device and posts its title and body as a notification on
 * the "all" channel.
 */
public class Firebaseservice extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        NotificationChannel all;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"all");
        builder.setSmallIcon(R.drawable.ic_notifications_active_black_24dp);
        // The title and text come from the message's notification, or else from its data.
        RemoteMessage.Notification notification = message.getNotification();
        builder.setContentTitle(notification != null ? notification.getTitle() : message.getData().get("title"));
        builder.setContentText(notification != null ? notification.getBody() : message.getData().get("body"));
        // Get instance of Vibrator from current Context
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 500 ms on every message, apart from the notification's own pattern.
        v.vibrate(500);
        builder.setVibrate(new long[]{0, 1000, 500, 1000});
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
        NotificationManager manager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only on API 26 and above, and the channel must be created
        // before notify posts to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            all=new NotificationChannel("all","all", NotificationManager.IMPORTANCE_HIGH);
            all.enableLights(true);
            all.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            all.enableVibration(true);
            manager.createNotificationChannel(all);
        }
        // Every message uses id 0, so each new one replaces the previous notification.
        manager.notify(0,builder.build());
    }
}
