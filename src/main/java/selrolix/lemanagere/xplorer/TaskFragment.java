/*
 * Runs the task screen, where the user works toward view, click and install goals and is sent to
 * the next task fragment. onCreateView reads keys and level lists from AppPreferences, adds banner
 * ads, optionally preloads an interstitial, and sets needsRefresh so onResume starts
 * LoadTaskDataTask. That task posts the task keys with an MD5 auth hash and stores the returned
 * limits, counts and seconds both in prefs and in the text views. Tapping the layout shows a
 * one-second wait dialog, then refreshTask either goes through showAdOrReward or calls
 * checkReward, which reads those prefs back and replaces R.id.frame with the next task fragment.
 * needsRefresh and adClosed coordinate onResume with the interstitial, so counts are refetched on
 * every return except the one right after closing the ad.
 */
package selrolix.lemanagere.xplorer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

import selrolix.lemanagere.xplorer.core.ApiClient;
import selrolix.lemanagere.xplorer.core.ApiConstants;
import selrolix.lemanagere.xplorer.core.AppPreferences;
import selrolix.lemanagere.xplorer.core.DeviceInfo;
import selrolix.lemanagere.xplorer.core.LoadingDialog;
import selrolix.lemanagere.xplorer.core.NetworkChecker;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class TaskFragment extends Fragment {

    /**
     * Set by onAdClosed and consumed once in onResume to run checkReward after the ad is
     * dismissed.
     */
    private boolean adClosed;
    Context context;
    /**
     * The *Done, *Limit and total fields are rebuilt from prefs on each checkReward call;
     * installDone counts rejected installs as done.
     */
    int viewDone,installDone,clickDone,rejectedInstalls,totalDone,viewLimit,clickLimit,installLimit,viewSecond,installSecond,clickSecond;
    AppPreferences prefs;
    String viewLimitValue,baseUrl,taskId;
    ApiClient apiClient;
    LoadingDialog progress;
    String userTaskId;
    TextView viewLimitText,viewCompleteText,installLimitText,installCompleteText,clickLimitText,clickCompleteText;
    NetworkChecker netChecker;
    /**
     * Static, so the value is shared across instances. onResume() fetches task data while it is true and
     * clears it. Closing an interstitial sets it false so returning from the ad does not refetch,
     * and checkReward sets it true again.
     */
    public static Boolean needsRefresh = true;
    DeviceInfo deviceInfo;
    RelativeLayout taskLayout;
    String appKey,fullKey;
    LinearLayout adContainerTop,adContainerBottom;
    /**
     * Totals at which checkReward offers a click task (viewLevels) or an install task
     * (installLevels), kept as strings because matching is textual.
     */
    String[] viewLevels;
    String taskStatus;
    String[] installLevels;
    String viewLevelsCsv,installLevelsCsv;

    ProgressDialog loadingDialog;
    private InterstitialAd interstitialAd;
    /**
     * Result of the latest load attempt; showAdOrReward uses it to rebuild the ad after a failed
     * load.
     */
    private boolean adFailed = false;

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View localView = paramLayoutInflater.inflate(R.layout.activity_task, paramViewGroup, false);
        this.context = getActivity();
        netChecker = new NetworkChecker(context);

        prefs = new AppPreferences(context);
        apiClient = new ApiClient(context);
        progress = new LoadingDialog(context);
        adContainerTop = (LinearLayout) localView.findViewById(R.id.taskads);
        adContainerBottom = (LinearLayout) localView.findViewById(R.id.taskupads);
        deviceInfo = new DeviceInfo();

        userTaskId = prefs.getReferralCode();

        viewLimitText = (TextView) localView.findViewById(R.id.taskview);
        viewCompleteText = (TextView) localView.findViewById(R.id.vcomplete);
        installLimitText = (TextView) localView.findViewById(R.id.taskdownload);
        installCompleteText = (TextView) localView.findViewById(R.id.dcomplete);
        clickLimitText = (TextView) localView.findViewById(R.id.taskclick);
        clickCompleteText = (TextView) localView.findViewById(R.id.ccomplete);
        taskLayout = (RelativeLayout) localView.findViewById(R.id.re1);

        viewLevelsCsv = prefs.getViewClick();
        installLevelsCsv = prefs.getViewCnt();
        baseUrl = prefs.getFnl();

        // split always returns at least one element, so both arrays are set even for an empty
        // pref. Values stay strings: "5,10" gives {"5","10"}, and checkReward matches totalDone
        // against them textually.
        String viewLevelsArray[] = viewLevelsCsv.split(",");
        for(int i=0;i<viewLevelsArray.length;i++){
            viewLevels = viewLevelsArray;
        }

        String installLevelsArray[] = installLevelsCsv.split(",");
        for(int i=0;i<installLevelsArray.length;i++){
            installLevels = installLevelsArray;
        }


        // These three values and fullKey are sent by LoadTaskDataTask; fullKey is only sent as its
        // MD5 hash.
        taskId = prefs.getBannerAdsId();
        viewLimitValue = prefs.getBannerTypeId();
        appKey = prefs.getNewUId();
        fullKey = appKey+prefs.getName();




        // Banners are added only when online, and any exception while building them is swallowed
        // so the view is still returned.
        if(netChecker.isOnline()) {
            try {
                addTopAd();
                addBottomAd();
            }
            catch (Exception e) {
            }
        }
        // Makes onResume() fetch fresh task data after the view is built.
        needsRefresh = true;

        taskStatus = prefs.getInertialType();

        // The interstitial is prepared only in type "0" with a non-empty code; refreshTask uses
        // the same "0" test to route through showAdOrReward.
        if(prefs.getInertialType().equalsIgnoreCase("0") && !prefs.getInterstitialAdsCode().equalsIgnoreCase("")){
            try {
                interstitialAd = createInterstitial();
                loadInterstitial();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // The tap does no work itself; refreshTask runs after showWaitDialog's 1000 ms delay.
        taskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWaitDialog("Wait....");

            }
        });

        return localView;
    }

    /**
     * Offline this does nothing and shows no message; the progress dialog it shows is hidden in
     * LoadTaskDataTask.onPostExecute.
     */
    private void fetchTask(){
        try {
            if(netChecker.isOnline()){
                progress.show();
                new LoadTaskDataTask().execute();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new instance with its own listener. Closing the ad replaces the instance
     * and sets adClosed, which onResume() consumes to run checkReward once.
     */
    private InterstitialAd createInterstitial() {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(prefs.getInterstitialAdsCode());
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {

                // Cleared before onResume runs on return from the ad, so that resume skips the
                // refetch; adClosed then makes it call checkReward instead.
                needsRefresh = false;
                // Swaps in a fresh instance that starts loading, so the next showAdOrReward call
                // finds either a ready ad or a fresh load state.
                reloadInterstitial();
                adClosed = true;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Read by showAdOrReward to decide whether to rebuild the ad.
                adFailed = true;
            }

            @Override
            public void onAdLoaded() {
                adFailed = false;
            }
        });

        return interstitialAd;
    }

    /**
     * With no interstitial code stored, or no ad ready, checkReward runs right away. When an ad is
     * shown, checkReward runs later from onResume() through adClosed.
     */
    private void showAdOrReward() {

        if(!prefs.getInterstitialAdsCode().equalsIgnoreCase("")) {
            try {
                if (interstitialAd != null && interstitialAd.isLoaded()) {

                    interstitialAd.show();
                } else {
                    // A failed ad is rebuilt for next time, but the reward check runs now rather
                    // than waiting for it.
                    if(adFailed) {
                        reloadInterstitial();
                    }
                    checkReward();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            checkReward();
        }
    }

    /**
     * Skips the request while one is pending or an ad is ready, so repeated calls start at most
     * one load; a null interstitialAd throws into the catch.
     */
    private void loadInterstitial() {
        if(!prefs.getInterstitialAdsCode().equalsIgnoreCase("")) {
            try {
                if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds only when a code is stored, replacing the field that showAdOrReward reads.
     */
    private void reloadInterstitial() {
        if(!prefs.getInterstitialAdsCode().equalsIgnoreCase("")) {
            try {
                interstitialAd = createInterstitial();
                loadInterstitial();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    /**
     * Goes into R.id.taskads; both banners use the same stored ad unit code.
     */
    public void addTopAd()
    {
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);

        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(prefs.getAdsCode());
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        AdRequest adRequest = requestBuilder.build();

        adView.loadAd(adRequest);

        adContainerTop.addView(adView);
    }



    /**
     * Same as addTopAd but goes into R.id.taskupads.
     */
    public void addBottomAd()
    {

        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(prefs.getAdsCode());
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        requestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");

        AdRequest adRequest = requestBuilder.build();
        adView.loadAd(adRequest);

        adContainerBottom.addView(adView);
    }

    /**
     * All prefs read here must be integer strings. parseInt throws on empty or non-numeric text,
     * and only the showAdOrReward path with an interstitial code stored catches it.
     */
    public void checkReward(){
        viewSecond = Integer.parseInt(prefs.getViewSecond());
        installSecond = Integer.parseInt(prefs.getInstallSecond());
        clickSecond = Integer.parseInt(prefs.getClickSecond());
        rejectedInstalls = Integer.parseInt(prefs.getRejected());
        viewDone = Integer.parseInt(prefs.getSuccessView());
        // For example, 4 successful plus 1 rejected install gives 5, the same figure
        // LoadTaskDataTask shows on screen.
        installDone = Integer.parseInt(prefs.getSuccessInstall()) + rejectedInstalls;
        clickDone = Integer.parseInt(prefs.getSuccessClick());

        // For example, 3 views + 5 installs + 2 clicks gives 10, stored as "10" for later use.
        totalDone = viewDone + installDone + clickDone;
        prefs.setInitTotal(String.valueOf(totalDone));

        viewLimit = Integer.parseInt(prefs.getViewLimit());
        installLimit = Integer.parseInt(prefs.getInstallLimit());
        clickLimit = Integer.parseInt(prefs.getClickLimit());




        // Branch order sets priority. All limits met only shows a toast. Next, a total listed in
        // viewLevels with clicks left opens PopupFragment, and one listed in installLevels with
        // installs left opens AdInstallFragment. Otherwise views come first, then clicks, then
        // installs. Example: viewLevels {"5","10"}, totalDone 5, clickLimit 3, clickDone 2 gives
        // PopupFragment.
        if (viewLimit <= viewDone && installLimit <= installDone && clickLimit <= clickDone) {

            Toast.makeText(context,"Success",Toast.LENGTH_LONG).show();

        } else if (Arrays.asList(viewLevels).contains(String.valueOf(totalDone))&& clickLimit > clickDone) {

            PopupFragment fragment = new PopupFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // Replacing R.id.frame with a back-stack entry means Back returns here, and onResume
            // then refetches because needsRefresh is set below.
            ft.replace(R.id.frame, fragment, "next");
            ft.addToBackStack("next");
            ft.commit();

        } else if (Arrays.asList(installLevels).contains(String.valueOf(totalDone)) && installLimit > installDone) {
            AdInstallFragment fragment = new AdInstallFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame, fragment, "next");
            ft.addToBackStack("next");
            ft.commit();

        } else if (viewLimit > viewDone) {
            BannerFragment fragment = new BannerFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame, fragment, "next");
            ft.addToBackStack("next");
            ft.commit();
        } else if (clickLimit != clickDone) {
            PopupFragment fragment = new PopupFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame, fragment, "next");
            ft.addToBackStack("next");
            ft.commit();
        } else if (installLimit != installDone) {
            AdInstallFragment fragment = new AdInstallFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame, fragment, "next");
            ft.addToBackStack("next");
            ft.commit();
        } else if (viewLimit != viewDone) {
            BannerFragment fragment = new BannerFragment();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame, fragment, "next");
            ft.addToBackStack("next");
            ft.commit();
        }
        // Set after every check so the next onResume() refetches the counts.
        needsRefresh = true;
    }

    /**
     * Non-cancelable, so the user cannot tap again during the delay; the no-argument Handler posts
     * to the calling thread's looper, the main thread for a click, so refreshTask runs there.
     */
    protected void showWaitDialog(String message) {

        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(message);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCancelable(false);

        loadingDialog.show();

        Runnable progressRunnable = new Runnable() {

            @Override
            public void run() {
                loadingDialog.cancel();
                refreshTask();
            }
        };

        Handler pdCanceller = new Handler();
        pdCanceller.postDelayed(progressRunnable, 1000);
    }

    public void refreshTask(){

        if(netChecker.isOnline()){

            // In type "0" an interstitial may be shown before the reward check; any other type
            // goes straight to checkReward.
            if(prefs.getInertialType().equalsIgnoreCase("0")){
                showAdOrReward();
            } else {

                checkReward();


            }
        }else {
            Toast.makeText(context, "Network is not available..!",Toast.LENGTH_LONG).show();
        }
    }



    public class LoadTaskDataTask extends AsyncTask<Void, Void, Void> {

        String response = "";
        @Override
        protected Void doInBackground(Void... voids) {

            ArrayList<String> k = new ArrayList<>();
            ArrayList<String> v = new ArrayList<>();
            // Hashes appKey joined with the name pref, as built in onCreateView.
            String authhash = AppPreferences.md5(fullKey);

            // Four key/value pairs added in step so k and v stay aligned; the last key's name
            // comes from prefs.
            k.add(ApiConstants.TASK_ID_KEY);
            v.add(taskId);
            k.add(ApiConstants.VIEW_LIMIT_VALUE_KEY);
            v.add(viewLimitValue);
            k.add(ApiConstants.APP_KEY_KEY);
            v.add(appKey);
            k.add(prefs.getSkMain());
            v.add(authhash);


            response = apiClient.post(baseUrl + ApiConstants.TASK_DATA_PATH,k,v, deviceInfo.getInfo(context),prefs.getRandom());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.hide();

            try
            {

                // An empty or null reply does nothing beyond hiding the dialog: no toast and no
                // pref changes.
                if(response!=null && !response.equalsIgnoreCase("")){
                    JSONObject jobj = new JSONObject(response);

                    String result = jobj.getString("Success");
                    if(result.equalsIgnoreCase("true"))
                    {
                        // Values are stored as the received strings and later parsed by
                        // checkReward; a missing key throws partway through, so setters that
                        // already ran keep their new values.
                        viewLimitText.setText(jobj.getString("view_limit"));
                        viewCompleteText.setText(jobj.getString("success_view"));
                        prefs.setSuccessView(jobj.getString("success_view"));
                        prefs.setViewLimit(jobj.getString("view_limit"));
                        prefs.setViewSecond(jobj.getString("view_second"));
                        prefs.setRejected(jobj.getString("rejected_install"));

                        // The completed install total shown on screen, e.g. 1 rejected + 4 success
                        // gives "5".
                        String completedInstalls = String.valueOf(Integer.parseInt(jobj.getString("rejected_install")) +  Integer.parseInt(jobj.getString("success_install")));
                        installLimitText.setText(jobj.getString("install_limit"));
                        installCompleteText.setText(completedInstalls);
                        prefs.setSuccessInstall(jobj.getString("success_install"));
                        prefs.setInstallLimit(jobj.getString("install_limit"));
                        prefs.setInstallSecond(jobj.getString("install_second"));

                        clickLimitText.setText(jobj.getString("click_limit"));
                        clickCompleteText.setText(jobj.getString("success_click"));
                        prefs.setSuccessClick(jobj.getString("success_click"));
                        prefs.setClickLimit(jobj.getString("click_limit"));
                        prefs.setClickSecond(jobj.getString("click_second"));

                    }
                    else
                    {
                        // Server-side failure: the server's "Message" is shown and prefs stay
                        // unchanged.
                        Toast.makeText(context,""+jobj.getString("Message"),Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch (Exception e){
                Toast.makeText(context, "Something wrong", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // fetchTask is asynchronous, so a checkReward call below on the same resume still reads
        // the prefs from before this fetch.
        if(needsRefresh){
            fetchTask();
            // Cleared right after starting the fetch, so later resumes skip it until onCreateView
            // or checkReward sets the flag again.
            needsRefresh = false;
        }
        if (adClosed) {
            adClosed = false;
            checkReward();
        }
    }
}
