/*
 * Changes each incoming OneSignal notification before display by giving it a red accent colour. It
 * then shows the notification through displayNotification and logs the Android notification id
 * that results.
 */
package selrolix.lemanagere.xplorer;

import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

public class NotificationExtenderExample extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        NotificationExtenderService.OverrideSettings overrideSettings = new NotificationExtenderService.OverrideSettings();
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder notif) {

                // Sets the notification color to red (ARGB FFFF0000).
                return notif.setColor(Color.RED);
            }
        };

        Log.d("OneSignalExample", "Notification displayed with id: " + displayNotification(overrideSettings).androidNotificationId);

        // Returning true tells OneSignal this notification is handled here, since
        // displayNotification above already showed it.
        return true;
    }
}
