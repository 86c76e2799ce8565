/*
 * Shows the current user's team members in a list, with two banner ads. onCreate reads the API
 * base, user id and a team code, and when online starts TeamLoadTask. The task posts them to the
 * team endpoint off the main thread. Back on the main thread, it parses the reply into teamMembers
 * and attaches a TeamAdapter. The loading dialog opened in onCreate is closed only by the task, so
 * the two must stay paired.
 */
package selrolix.lemanagere.xplorer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import selrolix.lemanagere.xplorer.Model.Model;
import selrolix.lemanagere.xplorer.adapter.TeamAdapter;
import selrolix.lemanagere.xplorer.core.ApiClient;
import selrolix.lemanagere.xplorer.core.ApiConstants;
import selrolix.lemanagere.xplorer.core.AppPreferences;
import selrolix.lemanagere.xplorer.core.DeviceInfo;
import selrolix.lemanagere.xplorer.core.LoadingDialog;
import selrolix.lemanagere.xplorer.core.NetworkChecker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTeamActivity extends AppCompatActivity {

    public static String edition = "lite";
    LoadingDialog loader;
    DeviceInfo deviceInfo;
    Context context;
    RecyclerView teamList;
    NetworkChecker network;
    LinearLayout upAdsContainer, adsContainer;
    /**
     * Filled in onCreate before the task starts; the task reads them on its background thread.
     */
    String userId, teamCode, apiBase;
    AppPreferences settings;
    ApiClient apiClient;

    /**
     * Filled only by TeamLoadTask's onPostExecute and passed as is to the adapter. The task runs
     * once per onCreate, so entries are not added twice.
     */
    ArrayList<Model> teamMembers = new ArrayList<>();

    AdView topAd, bottomAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        context = MyTeamActivity.this;
        deviceInfo = new DeviceInfo();
        teamList = (RecyclerView) findViewById(R.id.remyteam);
        upAdsContainer = (LinearLayout) findViewById(R.id.historyupads);
        adsContainer = (LinearLayout) findViewById(R.id.historyads);
        loader = new LoadingDialog(this);
        apiClient = new ApiClient(this);
        network = new NetworkChecker(this);
        settings = new AppPreferences(this);
        apiBase = settings.getFnl();
        userId = settings.getNewUId();
        // The raw code is never sent; doInBackground sends its md5 hash.
        teamCode = getResources().getString(R.string.one);

        // The loader is shown only when the task is started, because only onPostExecute dismisses
        // it. When offline, nothing loads and the list never gets an adapter.
        if (network.isOnline()) {
            loader.show();
            new TeamLoadTask().execute();
        } else {
            Toast.makeText(this, "network is not available", Toast.LENGTH_LONG).show();
        }

        // Both banners use the same ad unit from preferences. topAd goes into adsContainer
        // (historyads) and bottomAd into upAdsContainer (historyupads).
        if (network.isOnline()) {
            topAd = new AdView(this);
            topAd.setAdSize(AdSize.BANNER);
            topAd.setAdUnitId(settings.getAdsCode());
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            topAd.loadAd(adRequestBuilder.build());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adsContainer.addView(topAd, lp);


            bottomAd = new AdView(this);
            bottomAd.setAdSize(AdSize.BANNER);
            bottomAd.setAdUnitId(settings.getAdsCode());
            AdRequest.Builder adRequestBuilder_ad2 = new AdRequest.Builder();
            adRequestBuilder_ad2.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            bottomAd.loadAd(adRequestBuilder_ad2.build());
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            upAdsContainer.addView(bottomAd, lp2);
        }

        // the ads only exist when the network was available
        if (topAd != null) {
            topAd.setAdListener(new AdListener() {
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
                }
            });
        }

        if (bottomAd != null) {
            bottomAd.setAdListener(new AdListener() {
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
                }
            });
        }

    }

    /**
     * doInBackground makes the network call and stores the raw body in responseBody.
     * onPostExecute, which Android runs on the main thread, parses that body and updates the
     * views.
     */
    public class TeamLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Starts empty, so a null or empty reply skips parsing and leaves an empty list with no
         * toast.
         */
        String responseBody = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // keyList and valueList are parallel: each index in one pairs with the same index in
            // the other. Here "uid" maps to userId, and the key from getSkMain maps to the md5 of
            // teamCode.
            ArrayList<String> keyList = new ArrayList<>();
            ArrayList<String> valueList = new ArrayList<>();
            String codeFun = AppPreferences.md5(teamCode);
            keyList.add("uid");
            valueList.add(userId);
            keyList.add(settings.getSkMain());
            valueList.add(codeFun);
            // Blocks this background thread until the reply arrives. Device info and a random
            // value from preferences are sent along with the pairs.
            responseBody = apiClient.post(apiBase + ApiConstants.teamEndpoint, keyList, valueList, deviceInfo.getInfo(context), settings.getRandom());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before parsing, so the dialog closes whatever the reply holds.
            loader.dismiss();
            // A parse failure such as bad JSON or a missing key ends parsing with a toast. Members
            // added before the failure stay in the list.
            try {
                if (responseBody != null && !responseBody.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // Expects a shape like
                    // {"Success":"true","Data":[{"name":"A","contact":"123"}]}. Any Success value
                    // other than true shows the Msg text instead.
                    String s = jsonObject.getString("Success");
                    if (s.equalsIgnoreCase("true")) {
                        JSONArray data = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject json = data.getJSONObject(i);
                            Model model = new Model();
                            model.setName(json.getString("name"));
                            model.setContact(json.getString("contact"));
                            teamMembers.add(model);
                        }

                    } else {
                        Toast.makeText(MyTeamActivity.this, "" + jsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(MyTeamActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
            }

            // Attached on every outcome, so a refused or failed request still shows the list,
            // empty or partly filled.
            LinearLayoutManager llm = new LinearLayoutManager(MyTeamActivity.this);
            teamList.setLayoutManager(llm);
            TeamAdapter adapter = new TeamAdapter(MyTeamActivity.this, teamMembers);
            teamList.setAdapter(adapter);
        }
    }
}
