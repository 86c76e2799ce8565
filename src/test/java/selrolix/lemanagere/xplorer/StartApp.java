/*
 * Walks the app from its launcher activity through each activity it starts, answering permission
 * requests on the way, and prints every reached screen's visible texts and latest toast to
 * standard output. Each screen gets up to 100 rounds of looper time while the started-activity log
 * is polled; the first started intent with a component becomes the next screen, and the walk ends
 * at a screen that starts none.
 */
package selrolix.lemanagere.xplorer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start command (README): launches the manifest's launcher activity with its Application, as
 * Android would, against the stand-in server, and prints each screen it reaches. Not a test.
 */
public class StartApp extends AppFlow {

    @Test
    public void start() throws Exception {
        // Null when the manifest has no launcher activity, and then nothing runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Cleared so the loop below can tell whether this screen moved on.
            intent = null;
            for (int step = 0; step < 100 && intent == null; step++) {
                Intent started = shadowOf(activity).getNextStartedActivity();
                // Permission requests appear as started activities with this action; they are
                // answered in place rather than followed as a screen.
                if (started != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                    String[] asked = started.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                    System.out.println("(the user grants " + String.join(", ", asked) + ")");
                    shadowOf(app).grantPermissions(asked);
                    // A new int array is all zeros, which equals PERMISSION_GRANTED, so every
                    // asked permission is reported granted under request code 1001.
                    int[] granted = new int[asked.length];
                    activity.onRequestPermissionsResult(1001, asked, granted);
                } else if (started != null && started.getComponent() != null) {
                    intent = started;
                }
                // Each round advances the main looper 100 ms of fake time and sleeps 20 ms of real
                // time so background work can post back; 100 rounds give about 10 s of looper time
                // per screen.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            System.out.println("== " + screen.getSimpleName());
            print(activity.getWindow().getDecorView());
            // The latest toast is kept across screens, so an earlier screen's toast prints again
            // when this one showed none.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /**
     * Prints visible TextViews depth first, including subclasses such as buttons and edit fields;
     * an empty text prints its hint in brackets, and a view that is not visible hides its whole
     * subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("   " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
