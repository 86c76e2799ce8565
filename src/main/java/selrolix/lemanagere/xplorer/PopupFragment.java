package selrolix.lemanagere.xplorer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import selrolix.lemanagere.xplorer.core.NetworkChecker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupFragment extends Fragment {
    private Context context;
    private NetworkChecker networkChecker;
    private AppPreferences settings;
    DeviceInfo dataHelper;
    ApiClient httpClient;
    com.google.android.gms.ads.AdView topAdView;
    com.google.android.gms.ads.AdView bottomAdView;
    private LinearLayout adLayout,adLayoutUp;
    private CountDownTimer timer;
    int adIntervalMs = 30000;
    String serverUrl,userId,hashSource;
    TextView blinkText;
    JSONObject responseJson;
    private int popupDelayMs = 30000;
    private boolean popupShown = false;

    private void startBlinking() {
        // Create handler for UI thread
        final Handler handler = new Handler();
        // Declare thread to sleep, make invisible, sleep, and make visible -- until the view is gone
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                    // Ask the handler for the UI thread to execute the arguments
                    handler.post(new Runnable() {
                        public void run() {
                            if (getView() == null) {
                                return; // onCreateView starts blinking anew
                            }
                            // Reverse past state -- visible -> invisible, invisible -> visibly
                            if (blinkText.getVisibility() == View.VISIBLE) {
                                blinkText.setVisibility(View.INVISIBLE);
                            } else {
                                blinkText.setVisibility(View.VISIBLE);
                            }
                            startBlinking();
                        }
                    });
                    return;
                }
            }
        }).start();
    }
    private void startCountdown() {
        timer = new CountDownTimer(adIntervalMs, 1000) {

            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                try{
                if (networkChecker.isOnline()) {
                    Toast.makeText(context, "DONE...!", Toast.LENGTH_LONG).show();
                    new ConfirmTask().execute();
                } else {
                    Toast.makeText(context, "network is not available", Toast.LENGTH_LONG).show();
                }
            }catch (Exception ignored){}
        }
        }.start();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.activity_click, viewGroup, false);
        context = getActivity();
        dataHelper = new DeviceInfo();
        adLayout = (LinearLayout) view.findViewById(R.id.clickadli);
        adLayoutUp = (LinearLayout) view.findViewById(R.id.clickadliup);
        blinkText = (TextView) view.findViewById(R.id.tv);
        startBlinking();
        networkChecker = new NetworkChecker(context);
        settings = new AppPreferences(context);
        httpClient = new ApiClient(context);
        this.userId = this.settings.getNewUId();
        this.serverUrl = this.settings.getFnl();
        this.hashSource = TransactionActivity.variant+ userId +HomeActivity.homePrefix+ this.settings.getName();
        if (settings.getClickSecond()!=null){
            adIntervalMs = Integer.parseInt(settings.getClickSecond());
            adIntervalMs = adIntervalMs* 1000;
        }
        if (networkChecker.isOnline()) {
            topAdView = new com.google.android.gms.ads.AdView(context);
            topAdView.setAdSize(AdSize.BANNER);
            topAdView.setAdUnitId(settings.getAdsCode());
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            topAdView.loadAd(builder.build());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            adLayout.addView(topAdView, params);


            bottomAdView = new com.google.android.gms.ads.AdView(context);
            bottomAdView.setAdSize(AdSize.BANNER);
            bottomAdView.setAdUnitId(settings.getAdsCode());
            AdRequest.Builder builder2 = new AdRequest.Builder();
            builder2.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            bottomAdView.loadAd(builder2.build());
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
            adLayoutUp.addView(bottomAdView, params2);
        }
        if (topAdView != null) {
        topAdView.setAdListener(new com.google.android.gms.ads.AdListener()
                                {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        if(timer!=null) {
                                            try {
                                                timer.cancel();
                                            }catch (Exception ignored){}
                                        }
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
                                        if(!popupShown){
                                            popupShown=true;
                                            startCountdown();
                                        }
                                    }
                                }
        );
        }
        if (bottomAdView != null) {
        bottomAdView.setAdListener(new com.google.android.gms.ads.AdListener()
                                   {
                                       @Override
                                       public void onAdClosed() {
                                           super.onAdClosed();
                                           if(timer!=null) {
                                               try {
                                                   timer.cancel();
                                               }catch (Exception ignored){}
                                           }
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
                                           if(!popupShown){
                                               popupShown=true;
                                               startCountdown();
                                           }
                                       }
                                   }
        );
        }
        return view;
    }

    public class ConfirmTask extends AsyncTask<Void, Void, Void> {

        String response = "";
        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected Void sendRequest(Void... unused) {
            ArrayList<String> paramNames = new ArrayList<>();
            ArrayList<String> paramValues = new ArrayList<>();
            String data=AppPreferences.md5(hashSource);
            paramNames.add(ApiConstants.PARAM_CLICK_USER_ID);
            paramValues.add(userId);
            paramNames.add(ApiConstants.PARAM_TYPE_C);
            paramValues.add("2");
            paramNames.add(ApiConstants.PARAM_CODE);
            paramValues.add("6");
            paramNames.add(ApiConstants.PARAM_FLAG_B);
            paramValues.add("1");
            paramNames.add(ApiConstants.PARAM_INIT_TOTAL);
            paramValues.add(settings.getInitTotal());
            paramNames.add(ApiConstants.PARAM_EMPTY_C);
            paramValues.add("");
            paramNames.add(ApiConstants.PARAM_EMPTY_D);
            paramValues.add("");
            paramNames.add(settings.getAsper());
            paramValues.add(data);
            response = httpClient.post(serverUrl+ ApiConstants.URL_SUFFIX_B, paramNames, paramValues,dataHelper.getInfo(context),settings.getRandom());

            return null;
        }
        protected void handleResult(Void unused) {
            super.onPostExecute(unused);
            try {

                    if (response != null && !response.equalsIgnoreCase("")) {
                        responseJson = new JSONObject(response);
                        if (!responseJson.getString("Success").equalsIgnoreCase("true")) {
                            Toast.makeText(context, "" + responseJson.getString("Msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                }catch (Exception e){


            }
            try {
                if (responseJson == null) {
                    Toast.makeText(context, "Something wrong", Toast.LENGTH_LONG).show();
                } else {
                    showPopup();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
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
    public void showPopup() throws JSONException {
        final Dialog done = new Dialog(context);
        done.setContentView(R.layout.custompopup);
        TextView completed = (TextView)done.findViewById(R.id.tic);
        Button dismiss = (Button)done.findViewById(R.id.done);
        completed.setText(""+responseJson.getString("dialog_msg"));

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done.dismiss();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        done.show();
        done.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        done.setCanceledOnTouchOutside(false);
        done.setCancelable(false);
    }

}
