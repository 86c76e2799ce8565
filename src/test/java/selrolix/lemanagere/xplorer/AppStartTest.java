/*
 * Tests of what the splash screen does on start. They cover reaching login with settings stored,
 * the shortcut for a logged-in user, the update offer, a denied permission, settings that do not
 * parse, and starting with no network. Each test drives SplashScreenActivity through startSplash
 * or a direct permission result, then checks preferences, dialogs and toasts.
 */
package selrolix.lemanagere.xplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selrolix.lemanagere.xplorer.core.AppPreferences;

public class AppStartTest extends AppFlow {

    @Test
    public void startDerivesServerStoresSettingsAndOpensLogin() {
        Intent opened = next(startSplash());
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());
        AppPreferences prefs = new AppPreferences(app);
        // getFnl holds the server base URL the splash works out, here the test server's address
        // with a trailing slash. getAdsCode holds the banner value from the settings response.
        assertEquals("http://127.0.0.1:" + server.StandInServer.PORT + "/", prefs.getFnl());
        assertEquals("standin-banner", prefs.getAdsCode());
        // Only the presence of the stored device value is checked, not its content.
        assertTrue(!prefs.getImDevice().isEmpty());
    }

    @Test
    public void loggedInUserGoesStraightToMain() {
        // With the login flag set before start, the splash skips login.
        new AppPreferences(RuntimeEnvironment.getApplication()).setLogin(true);
        assertEquals(MainActivity.class.getName(), next(startSplash()).getComponent().getClassName());
    }

    @Test
    public void olderVersionOffersTheUpdate() {
        // Lowering the installed versionName to 0.9 makes the app older than the version the
        // settings report.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        SplashScreenActivity splash = startSplash();
        waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Updated app available!", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // Positive opens this package's store page. Negative, pressed afterwards on the same
        // dialog, finishes the splash.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=selrolix.lemanagere.xplorer", next(splash).getDataString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil("splash finishing", splash::isFinishing);
    }

    @Test
    public void aDeniedPermissionThatCantBeAskedAgainEndsTheStart() {
        // The activity is built without startSplash, so no permission is granted, and the denial
        // for request code 1001 finishes it at once.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.onRequestPermissionsResult(1001, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        assertEquals("Phone state permission is needed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsThatDoNotParseSaySo() {
        SplashScreenActivity.SettingsTask settings = startSplash().new SettingsTask();
        settings.response = "{\"Success\": \"true\"}"; // no Version
        // onPostExecute is called by hand with a null argument, so it reads the response field set
        // above.
        settings.onPostExecute(null);
        waitUntil("failure toast", () -> "Something wrong".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void offlineStartSaysSo() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkChecker report offline. The toast is then shown
        // during setup, with no wait needed.
        shadowOf(manager).setActiveNetworkInfo(null);
        startSplash();
        assertEquals("network is not available", ShadowToast.getTextOfLatestToast());
    }
}
