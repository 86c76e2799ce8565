/* Stand-in for the push service (not rebuilt): only what the app calls; see README. */
package com.onesignal;

import org.json.JSONObject;

/** A push's contents: the fields the app reads. */
public class OSNotificationPayload {
    public String notificationID;
    public String title, body;
    public JSONObject additionalData;
    public String smallIcon, largeIcon, bigPicture, smallIconAccentColor;
    public String launchURL, sound, ledColor;
    public int lockScreenVisibility;
    public String groupKey, groupMessage, fromProjectNumber, rawPayload;

    OSNotificationPayload(JSONObject push) {
        notificationID = push.optString("id");
        title = push.optString("title");
        body = push.optString("body");
        additionalData = push.optJSONObject("data");
        rawPayload = push.toString();
    }
}
