/*
 * Holds process-wide mutable settings as public static fields (server address and token, page
 * names, shared bitmaps and sizes), read and written directly with no synchronization.
 */
package selrolix.lemanagere.xplorer.core;

import android.graphics.Bitmap;

public class AppConfig {
    public static String serverUrl = "";
    public static String serverToken = "";

    public static String appId = "";
    public static String morehdRegPage = "morehdreg";
    public static String sponsorPage = "sponsr_app.php";
    public static String getAPage = "get_a.php";

    /**
     * The bitmaps start null, so readers must check before drawing.
     */
    public static Bitmap bannerBitmap = null;
    public static Bitmap iconBitmap = null;
    public static Bitmap thumbBitmap = null;

    public static int pageLimit = 10;
    public static int bufferSize = 128;

    private static String secretKey = "";
    private static String secretIv = "";
    private static String sharedKey = "";
    private static String sharedIv = "";
}
