/*
 * Drives the task board inside MainActivity: each test logs in a new user with some tasks already
 * reported, opens the board, taps it and checks which task fragment appears under the tag next,
 * how it reports and what the board counts afterwards. The board fragment sits under the tag
 * hello, and each step that depends on server replies or timers is awaited with waitUntil. Failure
 * cases point the preferences at an unreachable address before the tap.
 */
package selrolix.lemanagere.xplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selrolix.lemanagere.xplorer.core.AppPreferences;

/** The task board and its view, click and install tasks. */
public class TaskTest extends AppFlow {

    /**
     * Kept so a test can pause and resume the activity, as on return from an interstitial ad.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private Fragment tagged(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String board(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Logs a new user in, with these reports already counted, and opens the task board. */
    private void openTasks(String... reports) {
        controller = Robolectric.buildActivity(MainActivity.class, logInNewUser(reports)).setup();
        main = controller.get();
        main.findViewById(R.id.nav_task).performClick();
        // The board fills in asynchronously; a non-empty view total marks it as loaded.
        waitUntil("task board", () -> tagged("hello") instanceof TaskFragment && !board(R.id.taskview).isEmpty());
    }

    /** Taps the board and returns the task it opens. */
    private Fragment tap() {
        main.findViewById(R.id.re1).performClick();
        // The task is returned only once its fragment is resumed, so its views exist.
        waitUntil("the next task", () -> tagged("next") != null && tagged("next").isResumed());
        return tagged("next");
    }

    private void openAd(int container) {
        ((AdView) ((LinearLayout) tagged("next").getView().findViewById(container)).getChildAt(0)).performClick();
    }

    /** The task's closing dialog: checks its text, presses Done and waits for the board. */
    private void done(String message) {
        // Waiting for the tic view keeps an earlier dialog without it from being taken for the
        // closing one.
        waitUntil("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tic) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tic)).getText().toString());
        dialog.findViewById(R.id.done).performClick();
        // Done must remove the task fragment, which brings the board back.
        waitUntil("back on the board", () -> tagged("next") == null);
    }

    /** The task's blinking text stays still once the task is gone. */
    private void assertStillAfterwards(TextView blink) {
        int shown = blink.getVisibility();
        long end = System.currentTimeMillis() + 2500;
        // Any visibility change within 2.5 s ends the wait early and then fails the assertion,
        // showing that the blinking went on after the task closed.
        waitUntil("2.5 s", () -> blink.getVisibility() != shown || System.currentTimeMillis() > end);
        assertEquals(shown, blink.getVisibility());
    }

    /** Points the app at a port where no server answers, so the task's report fails. */
    private void serverGone() {
        // Nothing normally listens on port 1 of localhost, so the connection is refused at once
        // rather than timing out.
        new AppPreferences(app).setFnl("http://127.0.0.1:1/");
    }

    @Test
    public void boardShowsLimitsAndCountsAndATapOpensTheViewTask() {
        openTasks("click", "click", "install"); // a total of 3, on a click level with no clicks left
        // The board pairs limits with completed counts: 3 views with 0 done, 2 installs with 1
        // done, 2 clicks with both done, so the tap picks the view task.
        assertEquals("3", board(R.id.taskview));
        assertEquals("0", board(R.id.vcomplete));
        assertEquals("2", board(R.id.taskdownload));
        assertEquals("1", board(R.id.dcomplete));
        assertEquals("2", board(R.id.taskclick));
        assertEquals("2", board(R.id.ccomplete));
        assertTrue(tap() instanceof BannerFragment);
    }

    @Test
    public void viewTaskReportsAfterItsSecondsAndGoesBack() {
        openTasks();
        BannerFragment view = (BannerFragment) tap();
        // The view task needs no user action: it shows its banner and closes itself.
        assertTrue(((LinearLayout) view.getView().findViewById(R.id.adli)).getChildAt(0) instanceof AdView);
        waitUntil("back on the board", () -> tagged("next") == null);
        // The view is counted only after the fragment is gone and the board reloads.
        waitUntil("the counted view", () -> board(R.id.vcomplete).equals("1"));
    }

    @Test
    public void clickTaskCountsOnceAnAdIsOpened() {
        openTasks("view");
        // With one view done, the next tap picks the click task.
        assertTrue(tap() instanceof PopupFragment);
        TextView blink = (TextView) tagged("next").getView().findViewById(R.id.tv);
        openAd(R.id.clickadli);
        // The DONE toast follows the ad click, before the closing dialog appears.
        waitUntil("DONE toast", () -> ShadowToast.showedToast("DONE...!"));
        done("click task done, 2 credited");
        waitUntil("the counted click", () -> board(R.id.ccomplete).equals("1"));
        assertStillAfterwards(blink);
    }

    @Test
    public void clickTaskWhoseReportFailsSaysSo() {
        openTasks("view");
        // Set before the tap, so the report sent when the ad opens goes to the dead address.
        serverGone();
        assertTrue(tap() instanceof PopupFragment);
        openAd(R.id.clickadli);
        waitUntil("failure toast", () -> "Something wrong".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void installTaskReportsTheInstalledPackage() {
        openTasks("view", "click");
        // One view and one click done leaves the install task next.
        assertTrue(tap() instanceof AdInstallFragment);
        TextView blink = (TextView) tagged("next").getView().findViewById(R.id.itv);
        openAd(R.id.installadli);
        // Opening the ad alone does not end the task; the install does, and the message names the
        // installed package.
        installNotes();
        String message = "install task done, 2 credited for org.example.notes";
        waitUntil("install toast", () -> message.equals(ShadowToast.getTextOfLatestToast()));
        done(message);
        waitUntil("the counted install", () -> board(R.id.dcomplete).equals("1"));
        assertStillAfterwards(blink);
    }

    @Test
    public void installTaskWhoseReportFailsSaysSo() {
        openTasks("view", "click");
        serverGone();
        assertTrue(tap() instanceof AdInstallFragment);
        openAd(R.id.installadli);
        installNotes();
        waitUntil("failure toast", () -> "Something wrong".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Installs a package as the device would, and announces it. */
    private void installNotes() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.example.notes";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        installed.applicationInfo.publicSourceDir = "target/xplorer.ap_";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // installPackage only records the package; the broadcast announces it with the name in the
        // package: data URI.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.notes")));
    }

    @Test
    public void checkRewardFallsBackToTheTaskLeftOffTheLevels() {
        openTasks("view", "view", "view", "click", "click");
        // Three views and two clicks done, no installs: the tap opens the install task.
        assertTrue(tap() instanceof AdInstallFragment);
    }

    @Test
    public void checkRewardSaysSuccessWhenAllAreDone() {
        // With every task type reported to this count, the tap opens no task and only toasts
        // Success.
        openTasks("view", "view", "view", "click", "click", "install", "install");
        main.findViewById(R.id.re1).performClick();
        waitUntil("Success", () -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(tagged("next"));
    }

    @Test
    public void interstitialTypeShowsTheAdFirstAndChecksTheRewardOnReturn() {
        controller = Robolectric.buildActivity(MainActivity.class, logInNewUser()).setup();
        main = controller.get();
        // Switching the interstitial type to "0" before the board opens makes the tap go through
        // the interstitial first.
        new AppPreferences(app).setInertialType("0");
        main.findViewById(R.id.nav_task).performClick();
        waitUntil("task board", () -> tagged("hello") instanceof TaskFragment && !board(R.id.taskview).isEmpty());
        main.findViewById(R.id.re1).performClick();
        waitUntil("the wait dialog to end", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Once the wait dialog closes, no task fragment is open yet.
        assertNull(tagged("next"));
        controller.pause().resume(); // back from the ad
        // The resume triggers the reward check, which opens the view task for this new user.
        waitUntil("view task", () -> tagged("next") instanceof BannerFragment);
    }

    @Test
    public void reportPastTheLimitIsRefused() {
        openTasks("view", "view", "click", "click", "install"); // a total of 5, on no level
        assertTrue(tap() instanceof BannerFragment);
        post("view", "uid", new AppPreferences(app).getNewUId()); // the last view, counted elsewhere
        // The fragment's own view report then goes past the limit, and the refusal is shown as a
        // toast.
        waitUntil("refusal", () -> "Your view limit is reached".equals(ShadowToast.getTextOfLatestToast()));
    }
}
