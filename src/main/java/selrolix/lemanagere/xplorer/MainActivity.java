/*
 * Runs the app's main screen: a toolbar, a side drawer of menu rows, and a frame that starts with
 * NotificationFragment. Every drawer row sends its click through onClick to navigateTo. That
 * method swaps the fragment in the frame, opens another screen, or hands a link to whatever app
 * can view it, then closes the drawer. Links and row visibility come from AppPreferences, set up
 * in onCreate, so onCreate must run before any click. Back presses go through onKeyDown, which
 * closes the drawer, pops fragments, or falls through to an exit confirmation dialog.
 */
package selrolix.lemanagere.xplorer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import selrolix.lemanagere.xplorer.core.AppPreferences;
import selrolix.lemanagere.xplorer.core.NetworkChecker;

/**
 * Registers itself as the one click listener for every drawer row, so the id of the clicked view
 * alone selects the action.
 */
public class MainActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Drawer rows whose view ids also serve as the case labels in navigateTo. Of these, only
     * telegramItem and subscribeItem, with their icon and label views, are shown or hidden at
     * runtime.
     */
    private LinearLayout homeItem, taskItem, shareItem, rateItem, moreItem,
            privacyItem, paymentItem, historyItem, subscribeItem, telegramItem,
            navMyTeam;
    private ImageView imgHome, imgTask, imgShare, imgRate, imgMore, imgPrivacy,
            imgPayment, imgHistory, imgSubscribe, imgTelegram, imgMyTeam;
    private TextView labelHome, labelTask, labelShare, labelRate, labelMore,
            labelPrivacy, labelPayment, labelHistory, labelSubscribe,
            labelTelegram, labelMyTeam;
    /**
     * Set in onCreate and closed by navigateTo after most actions, so navigateTo must not run
     * before onCreate.
     */
    private DrawerLayout drawerLayout;
    /**
     * Referral code read once in onCreate and put into the share message. A later change to the
     * stored code is not seen until the activity is created again.
     */
    private String shareText;
    /**
     * Set to this activity in onCreate; navigateTo uses it for toasts and to start link intents.
     */
    Context context;

    /**
     * Supplies the subscribe, privacy and stored link URLs, the referral code and the two hide
     * flags.
     */
    AppPreferences settings;
    NetworkChecker network;

    /**
     * Asks the package manager for the package's info. The lookup throws NameNotFoundException
     * when the package is unknown, and that case becomes false. For example, passing
     * getPackageName() returns true for this app itself.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean installed;
        try {
            context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Dispatches on a drawer row id. Fragment rows replace whatever is in R.id.frame without
     * adding to the back stack. Screen rows start an activity. Link rows parse a URL and catch
     * ActivityNotFoundException, so a device with no viewer shows a toast instead of crashing. An
     * id with no case only closes the drawer.
     */
    private void navigateTo(int id) {
        switch (id) {
            case R.id.nav_home:
                FragmentTransaction homeTransaction = getSupportFragmentManager().beginTransaction();
                homeTransaction.replace(R.id.frame, new NotificationFragment(), "hello");
                homeTransaction.commit();
                break;
            case R.id.nav_task:
                FragmentTransaction taskTransaction = getSupportFragmentManager().beginTransaction();
                taskTransaction.replace(R.id.frame, new TaskFragment(), "hello");
                taskTransaction.commit();
                break;
            case R.id.nav_payment:
                startActivity(new Intent(MainActivity.this,
                        TransactionActivity.class));
                break;
            case R.id.nav_history:
                startActivity(new Intent(MainActivity.this,
                        AllDataActivity.class));
                break;
            case R.id.nav_subscribe:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getSabscribLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No app can open this link", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.nav_more:
                startActivity(new Intent(MainActivity.this,
                        AllAppsActivity.class));
                break;
            case R.id.nav_share:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // With referral code ABC12 and package a.b, the text is "Install this app  ABC12
                // " followed by the store URL ending in details?id=a.b. A null code appears as the
                // word null through string concatenation.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Install this app  "
                        + shareText + "  http://play.google.com/store/apps/details?id=" + getPackageName());
                shareIntent.setType("text/plain");
                // createChooser makes the user pick the target app each time, even when a default
                // is set.
                startActivity(Intent.createChooser(shareIntent, "share"));
                break;
            case R.id.nav_rate:
                try {
                    // Tries the market: scheme first, which a store app handles. If nothing
                    // handles it, the catch opens the same page over http in a browser.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.nav_privcy:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getPrivacy())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No app can open this link", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.nav_telegram:
                // Opens the stored link only when the package named here is installed; otherwise
                // it opens that package's store page. The early return in the installed branch is
                // what skips closeDrawers below.
                if (isAppInstalled(context, "org.telegram.messenger")) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getLink())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "No app can open this link", Toast.LENGTH_LONG).show();
                    }
                    // the drawer is left open when Telegram is opened
                    return;
                } else  {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.telegram.messenger")));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "No app can open this link", Toast.LENGTH_LONG).show();
                    }
                }

                break;
            case R.id.nav_myteam:
                startActivity(new Intent(MainActivity.this,
                        MyTeamActivity.class));
                break;
        }

        // Reached by every case except the installed branch of nav_telegram. It also runs after
        // another activity starts, so the drawer is already closed when the user comes back.
        drawerLayout.closeDrawers();
    }

    @Override
    public void onBackPressed() {
        // setCancelable(false) means tapping outside or pressing back does not dismiss the dialog.
        // Only Yes, which finishes the activity, or No, which cancels the dialog, closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name))
                .setIcon(R.drawable.logo)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each of the eleven drawer rows registers this listener in onCreate, so the id is one of
        // the nav_ ids that navigateTo switches on.
        int id = v.getId();
        navigateTo(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);// load activity_main
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        context = MainActivity.this;
        // NotificationFragment goes into the frame on every creation, including recreation after
        // rotation. It replaces any fragment restored from saved state.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.frame, new NotificationFragment(), "hello");
        transaction.commit();

        settings = new AppPreferences(MainActivity.this);
        network = new NetworkChecker(MainActivity.this);
        shareText = settings.getReferralCode();

        homeItem = (LinearLayout) findViewById(R.id.nav_home);
        taskItem = (LinearLayout) findViewById(R.id.nav_task);
        shareItem = (LinearLayout) findViewById(R.id.nav_share);
        rateItem = (LinearLayout) findViewById(R.id.nav_rate);
        moreItem = (LinearLayout) findViewById(R.id.nav_more);
        privacyItem = (LinearLayout) findViewById(R.id.nav_privcy);
        paymentItem = (LinearLayout) findViewById(R.id.nav_payment);
        historyItem = (LinearLayout) findViewById(R.id.nav_history);
        subscribeItem = (LinearLayout) findViewById(R.id.nav_subscribe);
        telegramItem = (LinearLayout) findViewById(R.id.nav_telegram);
        navMyTeam = (LinearLayout) findViewById(R.id.nav_myteam);

        imgTelegram = (ImageView) findViewById(R.id.imgtelegram);
        imgHome = (ImageView) findViewById(R.id.imghome);
        imgTask = (ImageView) findViewById(R.id.imgtask);
        imgShare = (ImageView) findViewById(R.id.imgshare);
        imgRate = (ImageView) findViewById(R.id.imgrate);
        imgMore = (ImageView) findViewById(R.id.imhmore);
        imgPrivacy = (ImageView) findViewById(R.id.imgprivcy);
        imgPayment = (ImageView) findViewById(R.id.imgpayment);
        imgHistory = (ImageView) findViewById(R.id.imghistory);
        imgSubscribe = (ImageView) findViewById(R.id.imgsubscribe);
        imgMyTeam = (ImageView) findViewById(R.id.imgmyteam);

        labelHome = (TextView) findViewById(R.id.txthome);
        labelTask = (TextView) findViewById(R.id.txttask);
        labelShare = (TextView) findViewById(R.id.txtshare);
        labelRate = (TextView) findViewById(R.id.txtrateus);
        labelPrivacy = (TextView) findViewById(R.id.txtprivcy);
        labelMore = (TextView) findViewById(R.id.txtmore);
        labelPayment = (TextView) findViewById(R.id.txtpayment);
        labelHistory = (TextView) findViewById(R.id.txthistory);
        labelSubscribe = (TextView) findViewById(R.id.txtsubscribe);
        labelTelegram = (TextView) findViewById(R.id.txttelegram);
        labelMyTeam = (TextView) findViewById(R.id.txtmyteam);

        homeItem.setOnClickListener(this);
        taskItem.setOnClickListener(this);
        rateItem.setOnClickListener(this);
        shareItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        moreItem.setOnClickListener(this);
        paymentItem.setOnClickListener(this);
        historyItem.setOnClickListener(this);
        subscribeItem.setOnClickListener(this);
        telegramItem.setOnClickListener(this);
        navMyTeam.setOnClickListener(this);

        // A hide flag of "0" shows the row, icon and label. Any other value, such as "1", sets all
        // three to GONE so they take no space.
        if (settings.getHideLink().equalsIgnoreCase("0")) {
            telegramItem.setVisibility(View.VISIBLE);
            imgTelegram.setVisibility(View.VISIBLE);
            labelTelegram.setVisibility(View.VISIBLE);
        } else {
            telegramItem.setVisibility(View.GONE);
            imgTelegram.setVisibility(View.GONE);
            labelTelegram.setVisibility(View.GONE);
        }

        if (settings.getHideSubscribLink().equalsIgnoreCase("0")) {
            subscribeItem.setVisibility(View.VISIBLE);
            imgSubscribe.setVisibility(View.VISIBLE);
            labelSubscribe.setVisibility(View.VISIBLE);
        } else {
            subscribeItem.setVisibility(View.GONE);
            imgSubscribe.setVisibility(View.GONE);
            labelSubscribe.setVisibility(View.GONE);
        }

        // Finds the same drawer as drawerLayout. The toggle draws the toolbar's drawer button and
        // opens or closes the drawer on tap. As a drawer listener it follows slides, and syncState
        // matches the icon to the drawer's current state.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * Handles only the back key and always returns false. A fragment tagged "next" is popped
     * first. Otherwise a visible "home" fragment either closes the open drawer or is popped. With
     * neither tag, an open drawer is closed or the exit dialog is shown. If "home" exists but is
     * hidden, nothing happens here. Any exception is printed and swallowed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FragmentManager fm = getSupportFragmentManager();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment homeFragment = fm.findFragmentByTag("home");
            Fragment nextFragment = fm.findFragmentByTag("next");
            try {
                if (nextFragment != null) {
                    if (nextFragment.isVisible()) {
                        fm.popBackStack();
                        FragmentTransaction FragmentTransaction = fm
                                .beginTransaction();
                        FragmentTransaction.commit();
                    } else {
                        fm.popBackStack();
                        FragmentTransaction FragmentTransaction = fm
                                .beginTransaction();
                        FragmentTransaction.commit();
                    }
                } else {
                    if (homeFragment != null) {
                        if (homeFragment.isVisible()) {
                            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                            if (drawer.isDrawerOpen(Gravity.START)) {
                                drawer.closeDrawer(Gravity.START);
                            } else {
                                fm.popBackStack();
                                FragmentTransaction FragmentTransaction = fm
                                        .beginTransaction();
                                FragmentTransaction.commit();
                            }
                        }
                    } else {
                        // Reached when the frame holds a fragment with another tag, such as the
                        // "hello" tag used in this class.
                        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                        if (drawer.isDrawerOpen(Gravity.START)) {
                            drawer.closeDrawer(Gravity.START);
                        } else {
                            onBackPressed();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

}
