/*
 * Opens the app's list screens, the wallet and the home activity under Robolectric and checks what
 * they show: the rows in each RecyclerView, the AdView banners heading their containers, the
 * withdrawal form's toasts and link opening from the app grid. The helpers wait for asynchronous
 * loads, lay lists out so their rows exist as child views, and flatten a row's direct TextViews
 * into one string for comparison.
 */
package selrolix.lemanagere.xplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import selrolix.lemanagere.xplorer.core.AppPreferences;

/** The list screens, the wallet and the home screen activity. */
public class ScreensTest extends AppFlow {

    /**
     * Waits until the adapter reports exactly rows items, then measures and lays the list out at
     * 1080 by 1920; without this layout pass a RecyclerView creates no child views and getChildAt
     * returns null.
     */
    private static RecyclerView loaded(Activity root, int id, int rows) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        waitUntil(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Joins the text of the row's direct TextView children, each followed by '|', so a row holding
     * a date and a message gives "date|message|"; nested and non-text views are skipped, and the
     * row must be a ViewGroup or the cast fails.
     */
    private static String texts(View row) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            View child = ((ViewGroup) row).getChildAt(i);
            if (child instanceof TextView) {
                all.append(((TextView) child).getText()).append('|');
            }
        }
        return all.toString();
    }

    private static void assertBanner(Activity activity, int container) {
        // Only the container's first child is checked, so a banner placed after other views fails.
        assertTrue(((LinearLayout) activity.findViewById(container)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void homeListsTheNotificationsWithTwoBanners() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("9000000001", "secret1")).setup().get();
        RecyclerView list = loaded(main, R.id.notrec, 2);
        assertEquals("2026-12-15 10:00|Welcome! Finish your tasks to earn credit.|", texts(list.getChildAt(0)));
        assertBanner(main, R.id.notup);
        assertBanner(main, R.id.notdown);
    }

    @Test
    public void walletShowsTheBalanceAndSendsWithdrawals() {
        logInNewUser("view", "view"); // two counted views credit 4
        TransactionActivity wallet = Robolectric.buildActivity(TransactionActivity.class).setup().get();
        TextView balance = (TextView) wallet.findViewById(R.id.totalamnt);
        // contentEquals compares the CharSequence from getText without building a String.
        waitUntil("balance", () -> "4".contentEquals(balance.getText()));
        assertBanner(wallet, R.id.requpads);

        // An empty amount is refused right away, so this toast is asserted directly, while the
        // later answers are awaited.
        wallet.findViewById(R.id.reqsubmit).performClick();
        assertEquals("Enter Valid Amount", ShadowToast.getTextOfLatestToast());
        type(wallet, R.id.reqrecharge, "10");
        wallet.findViewById(R.id.reqsubmit).performClick();
        // 10 exceeds the balance of 4 and is refused, yet it still shows up in the history below
        // as the first row.
        waitUntil("refusal", () -> "Amount is above your balance of 4".equals(ShadowToast.getTextOfLatestToast()));
        type(wallet, R.id.reqrecharge, "3");
        wallet.findViewById(R.id.reqsubmit).performClick();
        waitUntil("request sent", () -> "Request sent: 3".equals(ShadowToast.getTextOfLatestToast()));
        // Withdrawing 3 of 4 leaves 1, shown once the screen reloads the balance.
        waitUntil("reloaded balance", () -> "1".contentEquals(balance.getText()));

        AllDataActivity history = Robolectric.buildActivity(AllDataActivity.class).setup().get();
        // Both requests are listed, the refused 10 first and the pending 3 second; only the start
        // and end of each row are matched, so the columns between are not checked.
        RecyclerView rows = loaded(history, R.id.rechis, 2);
        String mobile = new AppPreferences(app).getContactNumber();
        assertTrue(texts(rows.getChildAt(0)).startsWith("Mobile recharge|" + mobile + "|10|"));
        assertTrue(texts(rows.getChildAt(0)).endsWith("|Refused|"));
        assertTrue(texts(rows.getChildAt(1)).endsWith("|Pending|"));
        assertBanner(history, R.id.historyupads);
        assertBanner(history, R.id.historyads);
    }

    @Test
    public void myTeamListsTheMembersRegisteredWithOnesCode() {
        logInNewUser();
        String code = new AppPreferences(app).getReferralCode();
        // A second user registered with the first user's referral code becomes the one member on
        // the first user's team.
        registerUser("Ravi", code);
        MyTeamActivity team = Robolectric.buildActivity(MyTeamActivity.class).setup().get();
        RecyclerView rows = loaded(team, R.id.remyteam, 1);
        assertTrue(texts(rows.getChildAt(0)).startsWith("Ravi|8"));
        assertBanner(team, R.id.historyupads);
        assertBanner(team, R.id.historyads);
    }

    @Test
    public void moreAppsShowsAGridAndATapOpensTheLink() {
        startSplash();
        // Both app screens are checked the same way: a three-column staggered grid of three apps
        // whose second cell is the Clock entry.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(AllAppsActivity.class, MoreAppsActivity.class)) {
            Activity apps = Robolectric.buildActivity(screen).setup().get();
            RecyclerView grid = loaded(apps, R.id.morec, 3);
            assertEquals(3, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
            assertEquals("Clock|", texts(grid.getChildAt(1)));
            // The tap goes through dispatchTouchEvent rather than performClick, so the list's own
            // touch handling on the laid-out cell is exercised.
            tapSecondCell(grid);
            assertEquals("https://example.org/apps/clock", shadowOf(apps).getNextStartedActivity().getDataString());
            shadowOf(app).checkActivities(true); // now no app opens links
            tapSecondCell(grid);
            assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
            // Restores activity resolution so the next screen in the loop can open its link again.
            shadowOf(app).checkActivities(false);
        }
    }

    /**
     * Sends a down and an up 50 ms apart, 5 px inside the second cell's top-left corner, which the
     * list reads as a tap; the cell must already be laid out, as loaded does.
     */
    private static void tapSecondCell(RecyclerView grid) {
        View cell = grid.getChildAt(1);
        long now = android.os.SystemClock.uptimeMillis();
        float x = cell.getLeft() + 5, y = cell.getTop() + 5;
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void homeScreenActivityOpensWithItsLayout() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup content = (ViewGroup) home.findViewById(android.R.id.content);
        // Dropping the separators turns "Xplorer|" into the bare title, so the layout's root must
        // show that text alone.
        assertEquals("Xplorer", texts(content.getChildAt(0)).replace("|", ""));
    }
}
