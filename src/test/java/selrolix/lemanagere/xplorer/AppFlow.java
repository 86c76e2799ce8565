package selrolix.lemanagere.xplorer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import selrolix.lemanagere.xplorer.core.ApiClient;
import selrolix.lemanagere.xplorer.core.ApiConstants;
import selrolix.lemanagere.xplorer.core.AppPreferences;
import selrolix.lemanagere.xplorer.core.DeviceInfo;
import selrolix.lemanagere.xplorer.core.LoadingDialog;
import server.StandInServer;

/** Drives the app as a user would, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFlow {

    protected Application app;

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Lets the tasks still loading end, so that none reaches into the next test. */
    @After
    public void awaitLoading() {
        waitUntil("loading to end", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof LoadingDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Lets the main looper and the app's background tasks run until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The intent the activity starts next, waiting for it. */
    public static Intent next(Activity activity) {
        final Intent[] started = new Intent[1];
        waitUntil("an activity started by " + activity.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Starts the splash screen and grants READ_PHONE_STATE when it asks, as the user would. */
    public static SplashScreenActivity startSplash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(splash).getNextStartedActivity(); // the permission dialog, answered below
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        splash.onRequestPermissionsResult(1001, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        return splash;
    }

    /** Splash, then the login form with these credentials; returns the activity login opens. */
    protected Intent logIn(String mobile, String password) {
        Intent toLogin = next(startSplash());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        type(login, R.id.login_mobilenumber, mobile);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.signin).performClick();
        return next(login);
    }

    /** A mobile number no test has used yet. */
    protected static String newMobile() {
        return "8" + String.format("%09d", (System.nanoTime() / 1000) % 1000000000L);
    }

    /** Registers a user with the server as the registration form does; returns its mobile. */
    protected String registerUser(String name, String referral) {
        String mobile = newMobile();
        post(ApiConstants.registerPath, "name", name, "mobile", mobile, "password", "secret1", "referral", referral);
        return mobile;
    }

    /** Posts form fields to the app's server with the app's own client and keys. */
    protected String post(String path, String... fields) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        for (int i = 0; i < fields.length; i += 2) {
            keys.add(fields[i]);
            values.add(fields[i + 1]);
        }
        String base = "http://127.0.0.1:" + StandInServer.PORT + "/";
        return new ApiClient(app).post(base + path, keys, values, new DeviceInfo().getInfo(app), "k3Yp9QzL2mWx7RtB");
    }

    /** A new user, with these reports counted, logged in through splash and login; returns main's intent. */
    protected Intent logInNewUser(String... reports) {
        String mobile = registerUser("Tester", "FIRST1");
        Intent main = logIn(mobile, "secret1");
        String uid = new AppPreferences(app).getNewUId();
        for (String path : reports) {
            post(path, "uid", uid);
        }
        return main;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

}
