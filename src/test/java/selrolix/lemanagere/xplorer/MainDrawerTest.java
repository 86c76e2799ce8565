/*
 * Tests of MainActivity's navigation drawer: where each row leads, which rows the stored flags
 * show or hide, and the exit dialog on back. row clicks a view and takes the next started intent
 * without waiting, so it suits rows that start an activity right away.
 */
package selrolix.lemanagere.xplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import selrolix.lemanagere.xplorer.core.AppPreferences;

public class MainDrawerTest extends AppFlow {

    private Intent row(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // This returns null when the click started nothing, and the caller's assertion then fails.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerRowsGoWhereNavigateToSays() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("9000000001", "secret1")).setup().get();
        // Waits until the home fragment, tagged hello, is a NotificationFragment before any row is
        // clicked.
        waitUntil("home fragment", () -> main.getSupportFragmentManager().findFragmentByTag("hello") instanceof NotificationFragment);

        assertEquals(TransactionActivity.class.getName(), row(main, R.id.nav_payment).getComponent().getClassName());
        assertEquals(AllDataActivity.class.getName(), row(main, R.id.nav_history).getComponent().getClassName());
        assertEquals(AllAppsActivity.class.getName(), row(main, R.id.nav_more).getComponent().getClassName());
        assertEquals(MyTeamActivity.class.getName(), row(main, R.id.nav_myteam).getComponent().getClassName());
        // Share wraps a send intent in a chooser, and the shared text must contain the logged-in
        // user's referral code FIRST1.
        Intent share = row(main, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("FIRST1"));
        assertEquals("market://details?id=selrolix.lemanagere.xplorer", row(main, R.id.nav_rate).getDataString());
        assertEquals("https://example.org/privacy", row(main, R.id.nav_privcy).getDataString());
        assertEquals("https://example.org/subscribe", row(main, R.id.nav_subscribe).getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=org.telegram.messenger", row(main, R.id.nav_telegram).getDataString());

        // The task row swaps the fragment under the same tag instead of starting an activity, so
        // the test waits for it rather than reading it with row.
        main.findViewById(R.id.nav_task).performClick();
        waitUntil("task board", () -> main.getSupportFragmentManager().findFragmentByTag("hello") instanceof TaskFragment);
    }

    @Test
    public void subscribeAndTelegramRowsShowOnlyForFlagZero() {
        AppPreferences prefs = new AppPreferences(app);
        // First 1 hides telegram and 0 shows subscribe. Then 0 shows telegram and an empty string
        // hides subscribe, so only exactly 0 shows a row.
        prefs.setHideLink("1");
        prefs.setHideSubscribLink("0");
        // The drawer reads the flags when the activity is created, so a new activity is built
        // after each change.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.nav_telegram).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_subscribe).getVisibility());
        prefs.setHideLink("0");
        prefs.setHideSubscribLink("");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_telegram).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.nav_subscribe).getVisibility());
    }

    @Test
    public void backOpensTheExitDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Negative closes the dialog and leaves main open. A second back opens a new dialog, and
        // its positive button finishes main.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil("dialog closed", () -> !dialog.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("main finishing", main::isFinishing);
    }
}
