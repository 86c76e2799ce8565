/* Stand-in for the push service (not rebuilt): only what the app calls; see README. */
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import org.json.JSONObject;

/** Started with a push ("push" extra); the app's subclass processes it and may display it. */
public abstract class NotificationExtenderService extends Service {

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    public static class OSNotificationDisplayedResult {
        public int androidNotificationId;
    }

    private static int nextId = 1;
    private OSNotificationPayload current;

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            current = new OSNotificationPayload(new JSONObject(intent.getStringExtra("push")));
            onNotificationProcessing(new OSNotificationReceivedResult(current));
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Posts the push being processed as a notification, with the override's extender applied. */
    protected OSNotificationDisplayedResult displayNotification(OverrideSettings settings) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // This stub sets only the small icon, title and text, while the OneSignal SDK also applies
        // payload fields such as large icon, accent color and sound.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "push")
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(current.title)
                .setContentText(current.body);
        if (settings != null && settings.extender != null) {
            builder.extend(settings.extender);
        }
        OSNotificationDisplayedResult result = new OSNotificationDisplayedResult();
        result.androidNotificationId = nextId++;
        manager.notify(result.androidNotificationId, builder.build());
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
