/* Stand-in for the push service (not rebuilt): only what the app calls; see README. */
package com.onesignal;

import org.json.JSONObject;

/** A push's contents; the short field names are the ones the app reads. */
public class OSNotificationPayload {
    public String a; // notification id
    public String d; // title
    public String e; // body
    public JSONObject f; // additional data
    public String g, h, i, j; // small icon, large icon, big picture, accent colour
    public String k; // title
    public String l, m; // launch URL, sound
    public int n; // LED colour
    public String o, p, r, v; // lock screen visibility, raw data, sender, alternative small icon

    OSNotificationPayload(JSONObject push) {
        a = push.optString("id");
        d = k = push.optString("title");
        e = push.optString("body");
        f = push.optJSONObject("data");
        p = push.toString();
    }
}
