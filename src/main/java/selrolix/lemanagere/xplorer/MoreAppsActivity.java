/*
 * Fetches a list of other apps from the server and shows them in a grid, opening an app's link
 * when its tile is tapped. onCreate reads the server base URL from AppPreferences and, when
 * online, starts LoadAppsTask. That task posts an MD5 hash of a string resource, then parses the
 * JSON reply on the main thread into Model objects. It binds an AppsAdapter over the same models
 * list that the tap listener indexes by position.
 */
package selrolix.lemanagere.xplorer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class MoreAppsActivity extends AppCompatActivity {
    AppPreferences prefs;
    NetworkChecker netChecker;
    String serverUrl;
    String packageName;
    Context context;
    RecyclerView recycler;
    /**
     * Filled only in LoadAppsTask.onPostExecute and handed as-is to AppsAdapter, so a grid
     * position and an index into this list name the same app.
     */
    ArrayList<Model> models = new ArrayList<>();
    String appTitle;

    public static String loginKey = "litlogin";
    ApiClient apiClient;
    DeviceInfo deviceInfo;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_more_app);
        context = this;
        deviceInfo = new DeviceInfo();

        recycler = (RecyclerView) findViewById(R.id.morec);
        netChecker = new NetworkChecker(context);
        prefs = new AppPreferences(context);
        apiClient = new ApiClient(context);

        // Base URL only; LoadAppsTask appends ApiConstants.appsPath to it.
        serverUrl = prefs.getFnl();
        packageName = getPackageName();
        appTitle = getResources().getString(R.string.one);

        // Offline, no task runs, so the recycler never gets a layout manager or adapter and shows
        // nothing.
        if(netChecker.isOnline()){
            new LoadAppsTask().execute();
        }else {
            Toast.makeText(context, "network is not available",Toast.LENGTH_LONG).show();
        }



        recycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Position i opens models.get(i).getLink() as an ACTION_VIEW URI; when no
                    // installed app handles that URI, the start throws and a toast is shown
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(models.get(position).getLink())));
                }
                catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No app can open this link", Toast.LENGTH_LONG).show();
                }
            }
        }));
    }

    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        String response = "";
        @Override
        protected Void doInBackground(Void... voids) {


            ArrayList<String> k = new ArrayList<>();
            ArrayList<String> v = new ArrayList<>();
            // Runs on the background thread; the hash of the R.string.one text is sent as the
            // value under a key read from prefs.
            String authhash = AppPreferences.md5(appTitle);

            k.add(prefs.getSkMain());
            v.add(authhash);


            // Blocking network call, which is why it stays in doInBackground; the reply is kept in
            // the response field for onPostExecute to parse on the main thread.
            response = apiClient.post(serverUrl + ApiConstants.appsPath,k,v, deviceInfo.getInfo(context),prefs.getRandom());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try
            {

                // A null or empty reply skips parsing but still falls through to the grid setup
                // below, which then binds an empty list.
                if(response!=null && !response.equalsIgnoreCase("")){
                    JSONObject jobj = new JSONObject(response);

                    // Matched case-insensitively, so "true" and "TRUE" also pass; any other value
                    // shows the server's "Message" text.
                    String result = jobj.getString("Success");
                    if(result.equalsIgnoreCase("True"))
                    {
                        JSONArray jsonarray = jobj.getJSONArray("data");

                        for(int i=0; i<jsonarray.length();i++)
                        {
                            JSONObject obj = jsonarray.getJSONObject(i);
                            Model m = new Model();
                            // A missing key throws into the catch below, and items already added
                            // before the bad entry stay in models.
                            m.setLogo(obj.getString("logo"));
                            m.setLink(obj.getString("link"));
                            m.setPackageName(obj.getString("package_name"));
                            m.setName(obj.getString("name"));

                            models.add(m);
                        }
                    }
                    else
                    {
                        Toast.makeText(MoreAppsActivity.this,""+jobj.getString("Message"),Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch (Exception e){
                Toast.makeText(MoreAppsActivity.this, "Something wrong", Toast.LENGTH_LONG).show();

            }


            // Reached on every path, including after the catch, so the grid always gets a
            // three-column layout and whatever models holds, possibly nothing.
            recycler.setLayoutManager(new StaggeredGridLayoutManager(3,
                    StaggeredGridLayoutManager.VERTICAL));

            AppsAdapter adapter = new AppsAdapter(MoreAppsActivity.this, models);
            recycler.setAdapter(adapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
