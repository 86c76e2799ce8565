package selrolix.lemanagere.xplorer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import selrolix.lemanagere.xplorer.core.ApiClient;
import selrolix.lemanagere.xplorer.core.ApiConstants;
import selrolix.lemanagere.xplorer.core.AppPreferences;
import selrolix.lemanagere.xplorer.core.DeviceInfo;
import selrolix.lemanagere.xplorer.core.NetworkChecker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerFragment extends Fragment {
    private Context context;
    private NetworkChecker networkChecker;
    private AppPreferences settings;
    DeviceInfo deviceHelper;
    ApiClient httpClient;
    private com.google.android.gms.ads.AdView topAdView;
    private com.google.android.gms.ads.AdView bottomAdView;
    private LinearLayout adLayout,bottomAdLayout;
    CountDownTimer timer;
    int adIntervalMs = 30000;
    private boolean timerRunning=false;
    private boolean visible=true;
    private String adsId,serverUrl,userId,hashSource;

    private void startCountdown() {
        timerRunning=true;
        timer = new CountDownTimer(adIntervalMs, 1000) {

            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                try {
                        if (!getActivity().isFinishing()) {
                            new SubmitTask().execute();
                        }
                    }catch (Exception ignored){}
                }
        }.start();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.activity_view, viewGroup, false);
        context = getActivity();
        deviceHelper = new DeviceInfo();
        adLayout = (LinearLayout) view.findViewById(R.id.adli);
        bottomAdLayout = (LinearLayout) view.findViewById(R.id.viewupads);

        networkChecker = new NetworkChecker(context);
        settings = new AppPreferences(context);
        httpClient = new ApiClient(context);

        this.adsId = this.settings.getBannerAdsId();
        this.serverUrl = this.settings.getFnl();
        this.userId = this.settings.getNewUId();
        this.hashSource = TransactionActivity.variant+ userId +HomeActivity.homePrefix+ this.settings.getName();
        if (settings.getViewSecond()!=null){
            adIntervalMs = Integer.parseInt(settings.getViewSecond());
            adIntervalMs = adIntervalMs* 1000;
        }
        if (networkChecker.isOnline()) {
            loadTopAd();
            loadBottomAd();
        }
        startCountdown();
        return view;
    }

    public void loadTopAd() {
        topAdView = new com.google.android.gms.ads.AdView(context);
        topAdView.setAdSize(AdSize.BANNER);
        topAdView.setAdUnitId(settings.getAdsCode());
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        topAdView.loadAd(builder.build());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adLayout.addView(topAdView, params);

    }

    public void loadBottomAd() {
        bottomAdView = new com.google.android.gms.ads.AdView(context);
        bottomAdView.setAdSize(AdSize.BANNER);
        bottomAdView.setAdUnitId(settings.getAdsCode());
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        bottomAdView.loadAd(builder.build());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bottomAdLayout.addView(bottomAdView, params);
    }
    @Override
    public void onPause(){
        super.onPause();
        this.visible=false;
        try {
            if(this.timerRunning) {
                if(timer!=null)timer.cancel();
            }
        }catch (Exception ignored){}
    }

    @Override
    public void onResume() {
        super.onResume();
        this.visible = true;
    }

    public class SubmitTask extends AsyncTask<Void, Void, Void> {

        String response = "";
        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected Void sendRequest(Void... unused) {
            ArrayList<String> paramNames = new ArrayList<>();
            ArrayList<String> paramValues = new ArrayList<>();
            String data=AppPreferences.md5(hashSource);
            paramNames.add(ApiConstants.PARAM_USER_ID);
            paramValues.add(userId);
            paramNames.add(ApiConstants.PARAM_TYPE_A);
            paramValues.add("0");
            paramNames.add(ApiConstants.PARAM_ADS_ID);
            paramValues.add(adsId);
            paramNames.add(ApiConstants.PARAM_TYPE_B);
            paramValues.add("1");
            paramNames.add(ApiConstants.PARAM_INIT_TOTAL);
            paramValues.add(settings.getInitTotal());
            paramNames.add(ApiConstants.PARAM_EMPTY_A);
            paramValues.add("");
            paramNames.add(ApiConstants.PARAM_EMPTY_B);
            paramValues.add("");
            paramNames.add(settings.getAsper());
            paramValues.add(data);
            response = httpClient.post(serverUrl+ ApiConstants.URL_SUFFIX_A, paramNames, paramValues,deviceHelper.getInfo(context),settings.getRandom());
            return null;
        }
        protected void handleResult(Void unused) {
            super.onPostExecute(unused);
            try {
                if (!getActivity().isFinishing()) {
                    if (response != null && !response.equalsIgnoreCase("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("Success").equalsIgnoreCase("True")) {
                                settings.setTotalViewCnt(jsonObject.getString("total_cnt"));
                            }else {

                                Toast.makeText(context,jsonObject.getString("Msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                        }
                        getActivity().getSupportFragmentManager().popBackStack();

                    }
                }
            }catch (Exception x){}
        }
        @Override
        protected Void doInBackground(Void... params) {
            return sendRequest(params);
        }
        @Override
        protected void onPostExecute(Void result) {
            handleResult(result);
        }
    }



}
