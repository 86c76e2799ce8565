/*
 * Shows two banner ads and a blinking status line, then waits for an app install after an ad is
 * opened and reports that install to the server once. Opening either banner registers a local
 * receiver and a system package receiver. The first "Package_added" local broadcast that arrives
 * while online reads the package's APK size and starts InstallReportTask. That task posts the
 * report, stores the parsed JSON reply in the fragment's response field and shows a completion
 * dialog built from it; the dialog's button pops this fragment off the back stack. onDestroy
 * unregisters the receivers, each at most once.
 */
package selrolix.lemanagere.xplorer;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import selrolix.lemanagere.xplorer.core.ApiClient;
import selrolix.lemanagere.xplorer.core.ApiConstants;
import selrolix.lemanagere.xplorer.core.AppPreferences;
import selrolix.lemanagere.xplorer.core.DeviceInfo;
import selrolix.lemanagere.xplorer.core.InstallReceiver;
import selrolix.lemanagere.xplorer.core.NetworkChecker;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdInstallFragment  extends Fragment {

    Context context;
    TextView statusText;
    JSONObject response;
    private AppPreferences prefs;
    private NetworkChecker networkChecker;
    private String userId;
    private String packageName;
    private String hashSource;
    private String apiBaseUrl;
    private int installState = 0;
    /**
     * Poll interval in milliseconds, defaulting to 30 seconds; onCreateView replaces it with the
     * stored value in seconds times 1000.
     */
    private int pollIntervalMs = 30* 1000;
    private LinearLayout topAdContainer, bottomAdContainer;
    private InstallReceiver packageReceiver;
    /**
     * Set by the first onAdOpened of either banner, so the receivers are registered once however
     * many times ads are opened.
     */
    private boolean adOpened = false;
    /**
     * Cleared just before the report task starts, so later install broadcasts are ignored. It
     * stays true while offline, so a broadcast that came with no network leaves the next one free
     * to report.
     */
    private boolean canHandleInstall = true;
    com.google.android.gms.ads.AdView topAd, bottomAd;
    DeviceInfo headerBuilder;
    ApiClient apiClient;
    /**
     * Flags that keep onDestroy from unregistering the same receiver twice.
     */
    boolean packageReceiverUnregistered = false, installReceiverUnregistered = false;
    BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                Log.e("hello1","hello1");


                if (canHandleInstall) {

                    installState = 1;
                    packageName = intent.getStringExtra("pName");
                    double size = 0;
                    try {
                        // Size in megabytes from the installed APK file, for example 15,728,640
                        // bytes / 1024 / 1024 gives 15.0.
                        ApplicationInfo app = context.getPackageManager().getApplicationInfo(packageName, 0);
                        File f = new File(app.publicSourceDir);
                        long l = f.length();
                        size = (l / 1024.00) / 1024.00;
                    } catch (Exception e) {
                        e.printStackTrace();

                        // Any failure in this block happens before size is assigned, so size is
                        // still 0 here and the report falls back to 10.
                        if (size == 0)
                            size = 10;
                    }


                    if (networkChecker.isOnline()) {

                        try {
                            canHandleInstall = false;
                            // Concatenating an empty string turns a missing pName extra into the
                            // text "null" instead of passing null to the task.
                            InstallReportTask task = new InstallReportTask(packageName + "", size);
                            task.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private void blinkStatus() {

        // Created on the calling thread, which is the main thread when called from onCreateView,
        // so the posted toggles run where views may be changed.
        final Handler handler = new Handler();
        (new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Each round waits one second on a new background thread, and the toggle then
                    // calls blinkStatus again, so the text flips about once a second until the
                    // view is gone.
                    Thread.sleep(1000);
                } catch (Exception e) {

                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null) {
                            return; // the view is gone: onCreateView starts blinking anew
                        }
                        if (statusText.getVisibility() == View.VISIBLE) {

                            statusText.setVisibility(View.INVISIBLE);
                        } else {

                            statusText.setVisibility(View.VISIBLE);
                        }
                        blinkStatus();
                    }
                });
            }
        })).start();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                                Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_install, container, false);

        context = getActivity();
        networkChecker = new NetworkChecker(context);
        prefs = new AppPreferences(context);
        apiClient = new ApiClient(getActivity());
        topAdContainer = (LinearLayout) rootView.findViewById(R.id.installadli);
        bottomAdContainer = (LinearLayout) rootView.findViewById(R.id.installadliup);
        statusText = (TextView) rootView.findViewById(R.id.itv);
        headerBuilder = new DeviceInfo();
        userId = prefs.getNewUId();
        // Source of the MD5 hash sent with the install report. It joins the static variant from
        // TransactionActivity, the user id, HomeActivity's prefix and the stored name, so changing
        // any of these changes the hash.
        hashSource = TransactionActivity.variant + userId + HomeActivity.homePrefix + prefs.getName();
        apiBaseUrl = prefs.getFnl();

        // Blinking starts before the ads are built, so it also runs when offline.
        blinkStatus();

        if (prefs.getInstallSecond() != null) {
            // The stored value is in seconds, so "45" becomes 45000 ms; a value that is not a
            // number throws NumberFormatException here.
            pollIntervalMs = Integer.parseInt(prefs.getInstallSecond());
            pollIntervalMs = pollIntervalMs * 1000;
        }

        if (networkChecker.isOnline()) {


            // Both banners use the same ad unit and test device and are built only when online.
            // Offline, topAd and bottomAd stay null, no listener is set and the receivers are
            // never registered.
            topAd = new com.google.android.gms.ads.AdView(getActivity());
            topAd.setAdSize(AdSize.BANNER);
            topAd.setAdUnitId(prefs.getAdsCode());
            AdRequest.Builder adRequestb = new AdRequest.Builder();
            adRequestb.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            topAd.loadAd(adRequestb.build());
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            topAdContainer.addView(topAd, params3);


            bottomAd = new com.google.android.gms.ads.AdView(getActivity());
            bottomAd.setAdSize(AdSize.BANNER);
            bottomAd.setAdUnitId(prefs.getAdsCode());
            AdRequest.Builder adRequest = new AdRequest.Builder();
            adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            bottomAd.loadAd(adRequest.build());
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomAdContainer.addView(bottomAd, params1);
        }


        if (topAd != null) {
            topAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();


                    // Only an opened ad starts install listening; the other callbacks just keep
                    // the default behaviour.
                    if (!adOpened) {

                        adOpened = true;
                        registerReceivers();
                    }
                }
            });
        }

        if (bottomAd != null) {
            bottomAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();

                    if (!adOpened) {

                        adOpened = true;
                        registerReceivers();
                    }
                }
            });
        }


        return rootView;

    }


    /**
     * Needs response to hold a parsed reply; if the "dialog_msg" key is missing, JSONException is
     * thrown before the dialog is shown.
     */
    public void showCompletionDialog() throws JSONException {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custompopup);
        TextView textView = (TextView) dialog.findViewById(R.id.tic);
        Button doneButton = (Button) dialog.findViewById(R.id.done);
        textView.setText(""+response.getString("dialog_msg"));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Done both closes the dialog and removes this fragment. The dialog cannot be
                // cancelled any other way, so this button is the user's only way out.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }



    /**
     * Runs one install report off the main thread. Its packageName and sizeMb shadow the
     * fragment's fields, and its response holds the raw reply text, separate from the fragment's
     * parsed response.
     */
    public class InstallReportTask extends AsyncTask<Void, Void, Void> {

        String response = "";
        String packageName = "";
        double sizeMb = 0;

        InstallReportTask(String packageName,double sizeMb){
            this.packageName = packageName;
            this.sizeMb = sizeMb;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Keys and values are parallel lists: each key pairs with the value at the same index,
            // so additions must stay in step.
            ArrayList<String> paramKeys = new ArrayList<>();
            ArrayList<String> paramValues = new ArrayList<>();
            String hash = AppPreferences.md5(hashSource);

            paramKeys.add(ApiConstants.reportUserIdKey);
            paramValues.add(userId);
            paramKeys.add(ApiConstants.reportTypeKey);
            paramValues.add("1");
            paramKeys.add(ApiConstants.reportStatusKey);
            paramValues.add("6");
            paramKeys.add(ApiConstants.reportFlagKey);
            paramValues.add("1");
            paramKeys.add(ApiConstants.reportDeviceKey);
            paramValues.add(prefs.getInitTotal());
            paramKeys.add(ApiConstants.reportPackageKey);
            paramValues.add(packageName);
            paramKeys.add(ApiConstants.reportSizeKey);
            paramValues.add(sizeMb+"");
            // The hash is sent under a key read from preferences, not under a constant.
            paramKeys.add(prefs.getAsper());
            paramValues.add(hash);

            // The reply body is kept for onPostExecute; the device headers and the random value
            // are read from DeviceInfo and preferences on each call.
            response = apiClient.post(apiBaseUrl + ApiConstants.reportPath, paramKeys, paramValues, headerBuilder.getInfo(context), prefs.getRandom());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);

            try {
                if (response != null && !response.equalsIgnoreCase("")) {

                    // Stored on the fragment so that showCompletionDialog can read dialog_msg from
                    // it.
                    AdInstallFragment.this.response = new JSONObject(response);
                    if (AdInstallFragment.this.response.getString("Success").equalsIgnoreCase("true")) {

                        // Both outcomes show the server's Msg. A missing Success or Msg key is
                        // swallowed by the empty catch, but by then the parsed object is already
                        // stored.
                        Toast.makeText(context, "" + AdInstallFragment.this.response.getString("Msg"), Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(context, "" + AdInstallFragment.this.response.getString("Msg"), Toast.LENGTH_LONG).show();
                    }
                }
            }catch (Exception e){
            }
            try {
                // An empty reply or JSON that cannot be parsed leaves the fragment's response
                // unchanged, which is null on a first report and gives the error toast. Otherwise
                // the dialog opens whether or not Success was true.
                if (AdInstallFragment.this.response == null) {
                    Toast.makeText(context, "Something wrong", Toast.LENGTH_LONG).show();
                } else {
                    showCompletionDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Starts listening for package installs once an ad has been opened.
    public void registerReceivers(){
        try{
           // The local receiver listens for the app's own "Package_added" action, whose pName
           // extra installReceiver reads. The system receiver is registered on the context with
           // the package data scheme, which package broadcasts need to match.
           LocalBroadcastManager.getInstance(context).registerReceiver(installReceiver, new IntentFilter("Package_added"));
           packageReceiver = new InstallReceiver();
           IntentFilter packageFilter = new IntentFilter();
           packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
           packageFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
           packageFilter.addDataScheme("package");
          context.registerReceiver(packageReceiver, packageFilter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Each receiver is unregistered only if it exists and has not been removed already;
            // packageReceiver stays null until registerReceivers runs.
            if (packageReceiver != null && !packageReceiverUnregistered) {
                packageReceiverUnregistered = true;
                context.unregisterReceiver(packageReceiver);
                packageReceiver = null;
                Log.i("1", "1");
            }
            try{
                if(installReceiver != null && !installReceiverUnregistered){
                    installReceiverUnregistered = true;
                    // installReceiver is still set when this point is first reached, so the local
                    // unregister is tried even when no ad was opened; any exception is caught and
                    // logged.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(installReceiver);
                    installReceiver = null;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
