/*
 * Builds a fresh map of three headers: the device model, the Android release and the app's package
 * name. AppFlow passes this map to ApiClient.post.
 */
package selrolix.lemanagere.xplorer.core;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;

public class DeviceInfo {

    /** The device headers sent with each request. */
    public HashMap<String, String> getInfo(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("device-model", Build.MODEL);
        headers.put("os-version", Build.VERSION.RELEASE);
        headers.put("package", context.getPackageName());
        return headers;
    }
}
