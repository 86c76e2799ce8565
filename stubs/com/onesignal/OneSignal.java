/* Stand-in for the push service (not rebuilt): only what the app calls; see README. */
package com.onesignal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.json.JSONObject;

import java.util.List;

public class OneSignal {

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    static Builder current;

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        final Context context;
        NotificationOpenedHandler openedHandler;
        NotificationReceivedHandler receivedHandler;
        OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        boolean unsubscribeWhenNotificationsDisabled;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            unsubscribeWhenNotificationsDisabled = unsubscribe;
            return this;
        }

        public void init() {
            current = this;
        }
    }

    /**
     * The host side: the push service hands a push ({"id", "title", "body", "data"}) to the app.
     * The extender service declared in the manifest is started with it and the received handler
     * is told; when the user tapped it (opened), the opened handler is told, with actionId when a
     * button was pressed.
     */
    public static void receive(JSONObject push, boolean opened, String actionId) {
        if (current == null) {
            return;
        }
        OSNotification notification = new OSNotification(new OSNotificationPayload(push));
        Intent extender = new Intent("com.onesignal.NotificationExtender").setPackage(current.context.getPackageName());
        List<ResolveInfo> services = current.context.getPackageManager().queryIntentServices(extender, 0);
        if (!services.isEmpty()) {
            current.context.startService(extender.putExtra("push", push.toString()));
        }
        if (current.receivedHandler != null) {
            current.receivedHandler.notificationReceived(notification);
        }
        if (opened && current.openedHandler != null) {
            current.openedHandler.notificationOpened(new OSNotificationOpenResult(notification, new OSNotificationAction(actionId)));
        }
    }
}
