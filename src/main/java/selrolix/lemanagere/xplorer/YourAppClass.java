/*
 * Initializes OneSignal push notifications when the app process starts and attaches two handlers.
 * The received handler logs the payload's additional data, the notification ID and any customkey.
 * The opened handler logs the data and any pressed button, then starts MainActivity in a new,
 * cleared task and passes any openURL from the payload as an extra.
 */
package selrolix.lemanagere.xplorer;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class YourAppClass extends Application {

    @Override
    public void onCreate() {
        // After the base setup, the builder shows notifications that arrive while the app is in
        // the foreground as regular notifications, and unsubscribes the device while notifications
        // are disabled for the app.
        super.onCreate();

        // OneSignal Initialization

        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new NotificationReceivedHandler())
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

    }

    // This fires when a notification is opened by tapping on it.
    private class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {

            // additionalData is null when the payload carries no extra data; in that case openURL
            // stays null.
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;

            String openURL = null;
            String launchURL = result.notification.payload.launchURL;

            if (data != null) {
                // optString with a null default returns null for a missing key, which the null
                // checks below rely on.
                String customkey = data.optString("customkey", null);
                openURL = data.optString("openURL", null);

                if (customkey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customkey);

                if (openURL != null)
                    Log.i("OneSignalExample", "openURL to webview with URL value: " + openURL);
            }

            // ActionTaken means a notification button was pressed rather than the body tapped;
            // both branches log the same line.
            if (actionType == OSNotificationAction.ActionType.ActionTaken) {
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

                if (result.action.actionID.equals("id1"))
                    Log.i("OneSignalExample", "button id called: " + result.action.actionID);

                else
                    Log.i("OneSignalExample", "button id called: " + result.action.actionID);
            }
            // The following can be used to open an Activity of your choice.
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);

            // NEW_TASK is required to start an activity from the application context, and
            // CLEAR_TASK finishes the existing task so that MainActivity becomes its only
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
          // openURL may be null here; MainActivity receives the extra either way.
          intent.putExtra("openURL", openURL);
          Log.i("OneSignalExample", "openURL = " + openURL);
            startActivity(intent);
        }
    }

    // This fires when a notification is received while your app is running.
    private class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
        @Override
        public void notificationReceived(OSNotification notification)
        {
            JSONObject data = notification.payload.additionalData;
            // With no additional data this logs "-null", since string concatenation prints a null
            // reference as "null".
            Log.e("json","-"+data);

            String notificationID = notification.payload.notificationID;
            String title = notification.payload.title;
            String body = notification.payload.body;
            String smallIcon = notification.payload.smallIcon;
            String largeIcon = notification.payload.largeIcon;
            String bigPicture = notification.payload.bigPicture;
            String smallIconAccentColor = notification.payload.smallIconAccentColor;
            String sound = notification.payload.sound;
            String ledColor = notification.payload.ledColor;
            int lockScreenVisibility = notification.payload.lockScreenVisibility;
            String groupKey = notification.payload.groupKey;
            String groupMessage = notification.payload.groupMessage;
            String fromProjectNumber = notification.payload.fromProjectNumber;
            String rawPayload = notification.payload.rawPayload;
            Log.i("OneSignalExample", "NotificationID received: " + notificationID);

            // Only customkey is read from the data here; openURL is handled only when a
            // notification is opened.
            if (data != null) {
                String customkey = data.optString("customkey", null);
                if (customkey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customkey);
            }

        }
    }
}
