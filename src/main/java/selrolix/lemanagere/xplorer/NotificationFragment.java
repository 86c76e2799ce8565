/*
 * Shows server notifications in a list, with two banner ads when an ad unit code is stored.
 * onCreateView sets up the views and ads, joins two preference values into an auth token and, when
 * online, shows a LoadingDialog and starts LoadNotificationsTask. The task posts the first value
 * plus an MD5 hash of the token, and parses the reply in the background into the notifications
 * list. onPostExecute hides the dialog and binds a NotificationsAdapter over that list.
 */
package selrolix.lemanagere.xplorer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import selrolix.lemanagere.xplorer.Model.Model;
import selrolix.lemanagere.xplorer.adapter.NotificationsAdapter;
import selrolix.lemanagere.xplorer.core.ApiClient;
import selrolix.lemanagere.xplorer.core.ApiConstants;
import selrolix.lemanagere.xplorer.core.AppPreferences;
import selrolix.lemanagere.xplorer.core.DeviceInfo;
import selrolix.lemanagere.xplorer.core.LoadingDialog;
import selrolix.lemanagere.xplorer.core.NetworkChecker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationFragment extends Fragment {

    Context context;

    private NetworkChecker netChecker;
    private RecyclerView recycler;
    private LinearLayout topAdContainer, bottomAdContainer;
    private com.google.android.gms.ads.AdView topAdView,bottomAdView;
    private String authToken,baseUrl;

    private String secretPrefix,secretSuffix;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs the second only after
     * the first returns, so binding never overlaps parsing.
     */
    private ArrayList<Model> notifications = new ArrayList<>();
    LoadingDialog progress;
    private AppPreferences prefs;
    DeviceInfo deviceInfo;
    ApiClient apiClient;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.activity_notification, viewGroup, false);
        context = this.getActivity();
        deviceInfo = new DeviceInfo();
        topAdContainer = (LinearLayout) view.findViewById(R.id.notup);
        bottomAdContainer = (LinearLayout) view.findViewById(R.id.notdown);
        recycler = (RecyclerView) view.findViewById(R.id.notrec);
        progress = new LoadingDialog(getActivity());

        netChecker = new NetworkChecker(getActivity());
        prefs = new AppPreferences(getActivity());

        baseUrl = prefs.getFnl();
        apiClient = new ApiClient(getActivity());

        // Both banner blocks test the same stored code and use it as their unit ID, so either both
        // banners are built or neither is.
        if(!prefs.getAdsCode().equalsIgnoreCase("")){
            bottomAdView = new com.google.android.gms.ads.AdView(getActivity());
            bottomAdView.setAdSize(AdSize.BANNER);
            bottomAdView.setAdUnitId(prefs.getAdsCode());
            topAdContainer.addView(bottomAdView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            bottomAdView.loadAd(adRequest);

        }

        if(!prefs.getAdsCode().equalsIgnoreCase("")){
            topAdView = new com.google.android.gms.ads.AdView(getActivity());
            topAdView.setAdSize(AdSize.BANNER);
            topAdView.setAdUnitId(prefs.getAdsCode());
            bottomAdContainer.addView(topAdView);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            topAdView.loadAd(adRequest);

        }


        secretPrefix = prefs.getNewUId();
        secretSuffix = prefs.getName();
        // Concatenation: a prefix "ab" and suffix "cd" give "abcd", which the task hashes; the
        // prefix alone is also sent unhashed.
        authToken = secretPrefix + secretSuffix;


        if(netChecker.isOnline()){
            // The dialog is shown only on this path and hidden in onPostExecute, so offline it
            // never appears.
            progress.show();
            new LoadNotificationsTask().execute();
        }else {
            Toast.makeText(getActivity(), "network is not available",Toast.LENGTH_LONG).show();
        }


        return view;
    }

    public class LoadNotificationsTask extends AsyncTask<Void, Void, Void> {

        String response = "";
        @Override
        protected Void doInBackground(Void... voids) {

            // Parallel lists: each key is added together with its value so index i of k pairs with
            // index i of v.
            ArrayList<String> k = new ArrayList<>();
            ArrayList<String> v = new ArrayList<>();
            String authhash = AppPreferences.md5(authToken);

            k.add(ApiConstants.SECRET_PREFIX_KEY);
            v.add(secretPrefix);
            k.add(prefs.getSkMain());
            v.add(authhash);


            response = apiClient.post(baseUrl + ApiConstants.NOTIFICATIONS_PATH,k,v, deviceInfo.getInfo(context),prefs.getRandom());

            try {

                // Unlike MoreAppsActivity, parsing happens off the main thread; a reply that is
                // not valid JSON throws here and is only logged, leaving the list empty or partly
                // filled.
                JSONObject jobj = new JSONObject(response);

                String result = jobj.getString("Success");
                // Any value other than "true" (ignoring case) leaves the list empty with no
                // message to the user.
                if(result.equalsIgnoreCase("true"))
                {
                    JSONArray jsonarray = jobj.getJSONArray("notification");

                    for(int i=0; i<jsonarray.length();i++)
                    {
                        JSONObject obj = jsonarray.getJSONObject(i);
                        Model m = new Model();
                        m.setDatetime(obj.getString("datetime"));
                        m.setNotification(obj.getString("notification"));
                        notifications.add(m);
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Hidden before binding so the dialog closes even if the adapter setup below throws.
            progress.hide();
            try
            {
                // Only a null reply skips binding; an empty or failed reply still binds an adapter
                // over an empty list.
                if(response!=null){
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    recycler.setLayoutManager(layoutManager);
                    NotificationsAdapter adapter = new NotificationsAdapter(getActivity(), notifications);
                    recycler.setAdapter(adapter);
                }

            }
            catch (Exception e){
                e.printStackTrace();
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
