/*
 * Loads the signed-in user's history records from a server into a vertical list and, when online,
 * shows banner ads above and below it. onCreate builds the user's key from the stored user id and
 * name and starts LoadHistoryTask only when NetworkChecker reports a connection. A separate
 * connectivity check then creates both AdView banners. LoadHistoryTask posts the user id and the
 * MD5 of that key on a background thread. Then, on the UI thread, it turns each entry of the
 * reply's "Data" array into a Model added to the shared records list that backs a HistoryAdapter.
 * Ad listeners are attached only to banners that were actually created.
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
import selrolix.lemanagere.xplorer.adapter.HistoryAdapter;
import selrolix.lemanagere.xplorer.core.ApiClient;
import selrolix.lemanagere.xplorer.core.ApiConstants;
import selrolix.lemanagere.xplorer.core.AppPreferences;
import selrolix.lemanagere.xplorer.core.DeviceInfo;
import selrolix.lemanagere.xplorer.core.NetworkChecker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllDataActivity extends AppCompatActivity {

    Context context;
    RecyclerView recyclerView;
    AdView adViewTop;
    AdView adViewBottom;
    LinearLayout adContainer;
    LinearLayout upperAdContainer;
    NetworkChecker network;
    DeviceInfo deviceInfo;
    ApiClient httpClient;
    AppPreferences prefs;
    /**
     * appKey is userId followed by the stored name, and it is only ever sent as its MD5 hash.
     */
    String appKey, baseUrl, userId;
    /**
     * LoadHistoryTask.onPostExecute appends to this list, and HistoryAdapter displays it.
     */
    ArrayList<Model> records = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        context = this;

        recyclerView = (RecyclerView)findViewById(R.id.rechis);
        upperAdContainer = (LinearLayout) findViewById(R.id.historyupads);
        adContainer = (LinearLayout) findViewById(R.id.historyads);
        deviceInfo = new DeviceInfo();
        httpClient = new ApiClient(this);
        network = new NetworkChecker(this);
        prefs = new AppPreferences(this);
        baseUrl = prefs.getFnl();
        userId = prefs.getNewUId();
        appKey = userId+prefs.getName();

        // Without a connection no request runs and the list never gets an adapter.
        if (network.isOnline()) {
            new LoadHistoryTask().execute();

        } else {
            Toast.makeText(this, "network is not available", Toast.LENGTH_LONG).show();
        }

        // Checked separately from the request above, so the banners are created only when this
        // second check also succeeds.
        if (network.isOnline()) {

            // Each banner uses the standard banner size and the ad unit id stored in preferences.
            adViewBottom = new AdView(this);
            adViewBottom.setAdSize(AdSize.BANNER);
            adViewBottom.setAdUnitId(prefs.getAdsCode());
            AdRequest.Builder adRequestNormal = new AdRequest.Builder();
            // Requests that register a test device id get test ads when run on that device.
            adRequestNormal.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            AdRequest adRequest = adRequestNormal.build();
            adViewBottom.loadAd(adRequest);

            // Wrap-content sizing lets the banner keep its own measured size inside the container.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The bottom banner goes into the historyads container; the top one goes into
            // historyupads further down.
            adContainer.addView(adViewBottom, params);

            adViewTop = new AdView(this);
            adViewTop.setAdSize(AdSize.BANNER);
            adViewTop.setAdUnitId(prefs.getAdsCode());
            AdRequest.Builder adRequestNormal1 = new AdRequest.Builder();
            adRequestNormal1.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            AdRequest adRequest1 = adRequestNormal1.build();
            adViewTop.loadAd(adRequest1);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            upperAdContainer.addView(adViewTop, params1);

        }

        // the ad views only exist when the network was available
        if (adViewBottom != null) {
            // Every callback only defers to the AdListener default, so ad events change nothing on
            // this screen.
            adViewBottom.setAdListener(new AdListener() {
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

        if (adViewTop != null) {
            // The same pass-through listener is used for the top banner.
            adViewTop.setAdListener(new AdListener() {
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
     * Runs the history request: doInBackground posts the user id and hashed key and keeps the raw
     * body, and onPostExecute parses it on the UI thread and attaches the list adapter.
     */
    public class LoadHistoryTask extends AsyncTask<Void, Void, Void> {

        /**
         * Null or empty replies skip parsing and leave records empty.
         */
        String response = "";

        @Override
        protected Void doInBackground(Void... params) {

            ArrayList<String> paramKey = new ArrayList<>();
            ArrayList<String> paramValue = new ArrayList<>();

            // Hash of userId plus name, the same string built as appKey in onCreate.
            String serverAppKey = AppPreferences.md5(appKey);

            // The user id is sent in plain form beside its hashed key; keys and values are
            // parallel lists matched by index.
            paramKey.add(ApiConstants.historyUserIdKey);
            paramValue.add(userId);

            // The parameter name for the hashed key comes from preferences rather than from
            // ApiConstants.
            paramKey.add(prefs.getSkMain());
            paramValue.add(serverAppKey);

            response = httpClient.post(baseUrl + ApiConstants.historyPath, paramKey, paramValue, deviceInfo.getInfo(context), prefs.getRandom());

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                if (response != null) {
                    if (!response.equalsIgnoreCase("")) {

                        // Invalid JSON throws and shows the generic error toast.
                        JSONObject object = new JSONObject(response);

                        // The success value is compared with "true" ignoring case, and the entries
                        // are read from "Data" with a capital D.
                        if (object.getString("Success").equalsIgnoreCase("true")) {


                            JSONArray array = object.getJSONArray("Data");
                            for (int i = 0; i < array.length(); i++) {

                                // Every entry needs method, contact, amount, date and status; a
                                // missing one throws, stops the loop and keeps the records already
                                // added.
                                JSONObject set = array.getJSONObject(i);

                                Model history = new Model();
                                history.setMethod(set.getString("method"));
                                history.setContact(set.getString("contact"));
                                history.setAmount(set.getString("amount"));
                                history.setDate(set.getString("date"));
                                history.setStatus(set.getString("status"));

                                records.add(history);
                            }
                        }
                        else {
                            // On failure the server text is read from "Msg"; if that key is
                            // missing the catch below shows the generic toast.
                            Toast.makeText(AllDataActivity.this, "" + object.getString("Msg"), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            } catch (Exception ex) {
                Toast.makeText(AllDataActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
            }
            // The list is attached even after an error, so the screen may show an empty list.
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(AllDataActivity.this);
            recyclerView.setLayoutManager(layoutManager1);
            HistoryAdapter adapter1 = new HistoryAdapter(AllDataActivity.this, records);
            recyclerView.setAdapter(adapter1);
        }
    }
}
