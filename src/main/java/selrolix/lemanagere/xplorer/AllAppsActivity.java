/*
 * Fetches a list of apps from a server and shows them in a three-column staggered grid, opening an
 * item's link when it is tapped. onCreate reads the base URL and settings from AppPreferences,
 * then starts LoadAppsTask only if NetworkChecker reports a connection; otherwise it shows a toast
 * and sends no request. The task posts one key/value pair on a background thread. Then, on the UI
 * thread, it parses the JSON reply into Model objects, appends them to the shared apps list and
 * attaches an AppsAdapter over that list. The tap listener reads the same list by position.
 */
package selrolix.lemanagere.xplorer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Toast;

import selrolix.lemanagere.xplorer.Model.Model;
import selrolix.lemanagere.xplorer.adapter.AppsAdapter;
import selrolix.lemanagere.xplorer.core.ApiClient;
import selrolix.lemanagere.xplorer.core.ApiConstants;
import selrolix.lemanagere.xplorer.core.AppPreferences;
import selrolix.lemanagere.xplorer.core.DeviceInfo;
import selrolix.lemanagere.xplorer.core.NetworkChecker;
import selrolix.lemanagere.xplorer.core.RecyclerTouchListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllAppsActivity extends AppCompatActivity {

    /**
     * baseUrl comes from stored preferences, and appName is the string resource whose MD5 is sent
     * as the request key.
     */
    String baseUrl, packageName, appName;
    Context context;
    RecyclerView recyclerView;
    NetworkChecker network;
    AppPreferences prefs;
    DeviceInfo deviceInfo;
    ApiClient httpClient;
    /**
     * Only LoadAppsTask.onPostExecute fills this list, and the tap listener reads it; grid
     * positions match indices here because the adapter is built over this same list.
     */
    ArrayList<Model> apps = new ArrayList<Model>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);

        context = this;

        recyclerView = (RecyclerView)findViewById(R.id.morec);
        deviceInfo = new DeviceInfo();
        httpClient = new ApiClient(context);
        network = new NetworkChecker(context);
        prefs = new AppPreferences(context);
        baseUrl = prefs.getFnl();
        packageName = getPackageName();
        appName = getResources().getString(R.string.one);
        if (network.isOnline()) {
            // Without a connection no task runs and the grid is left with no adapter.
            new AllAppsActivity.LoadAppsTask().execute();

        } else {
            Toast.makeText(context, "network is not available", Toast.LENGTH_LONG).show();
        }

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // The server-supplied link is parsed as a URI and handed to whatever activity
                    // handles ACTION_VIEW for it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getLink())));

                } catch (ActivityNotFoundException anfe) {
                    // Reached when no installed app can handle the link's scheme.
                    Toast.makeText(context, "No app can open this link", Toast.LENGTH_LONG).show();
                }
            }
        }));
    }

    /**
     * Runs the apps request: doInBackground performs the blocking POST off the UI thread and keeps
     * the raw body in response, then onPostExecute parses it on the UI thread and fills the grid.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Starts empty; null and empty bodies both skip parsing below.
         */
        String response = "";

        @Override
        protected Void doInBackground(Void... params) {

            ArrayList<String> paramKey = new ArrayList<>();
            ArrayList<String> paramValue = new ArrayList<>();

            // The app key is the MD5 of the app-name resource, paired with a parameter name read
            // from preferences.
            String appKey = AppPreferences.md5(appName);

            paramKey.add(prefs.getSkMain());
            paramValue.add(appKey);

            // Keys and values go as two parallel lists, so index i of paramKey names index i of
            // paramValue.
            response = httpClient.post(baseUrl + ApiConstants.appsPath, paramKey, paramValue, deviceInfo.getInfo(context), prefs.getRandom());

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

                        // A body that is not valid JSON throws here and ends in the generic error
                        // toast.
                        JSONObject object = new JSONObject(response);

                        // getString throws if "Success" is missing; any value other than "True"
                        // (case ignored) shows the server's "Message" text instead.
                        if (object.getString("Success").equalsIgnoreCase("True")) {

                            JSONArray array = object.getJSONArray("data");
                            // Each element needs logo, link, package_name and name; a missing key
                            // throws, stops the loop and keeps the items already added.
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject menu = array.getJSONObject(i);

                                Model appModel = new Model();

                                appModel.setLogo(menu.getString("logo"));
                                appModel.setLink(menu.getString("link"));
                                appModel.setPackageName(menu.getString("package_name"));
                                appModel.setName(menu.getString("name"));
                                apps.add(appModel);

                            }
                        } else {
                            Toast.makeText(AllAppsActivity.this, "" + object.getString("Message"), Toast.LENGTH_LONG).show();
                        }

                    }
                }
            } catch (Exception ex) {
                Toast.makeText(AllAppsActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
            }

            // Runs even after an error or an empty reply, so the grid is always set up, possibly
            // with no items.
            StaggeredGridLayoutManager staLayoutManager = new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(staLayoutManager);
            AppsAdapter adapter = new AppsAdapter(AllAppsActivity.this, apps);
            recyclerView.setAdapter(adapter);

        }
    }
}
