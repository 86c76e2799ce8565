/*
 * Pushes one opened notification through the push library's receive call and checks that the app
 * logs its id, opens MainActivity with the data's openURL, and, through its extender service,
 * posts a red notification carrying the push's title.
 */
package selrolix.lemanagere.xplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class PushTest extends AppFlow {

    @Test
    public void pushIsLoggedShownInRedAndOpensMain() throws Exception {
        JSONObject push = new JSONObject().put("id", "n-7").put("title", "Bonus").put("body", "Double credit today")
                .put("data", new JSONObject().put("openURL", "https://example.org/bonus"));
        // With opened true and a null actionId, the opened handler gets an Opened action; receive
        // does nothing at all unless the app has called init before.
        OneSignal.receive(push, true, null);

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneSignalExample")) {
            // The |= keeps the result true once any entry for the tag matches, wherever it sits in
            // the log.
            logged |= item.msg.equals("NotificationID received: n-7");
        }
        assertTrue(logged);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://example.org/bonus", opened.getStringExtra("openURL"));

        Intent extender = shadowOf(app).getNextStartedService();
        // receive started the extender by its action alone, so resolving the intent proves the
        // manifest maps that action to the app's subclass.
        assertEquals(NotificationExtenderExample.class.getName(),
                app.getPackageManager().resolveService(extender, 0).serviceInfo.name);
        // Robolectric only records started services, so the service is built and run here;
        // startCommand parses the push extra and calls the subclass's processing.
        Robolectric.buildService(NotificationExtenderExample.class, extender).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // 0xFFFF0000 is opaque red in ARGB.
        assertEquals(0xFFFF0000, shown.color);
        assertEquals("Bonus", shadowOf(shown).getContentTitle().toString());
    }
}
