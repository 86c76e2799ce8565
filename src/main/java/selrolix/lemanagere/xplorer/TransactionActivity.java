/*
 * Shows the user's balance and submits a recharge request for an entered amount, with two banner
 * ads when online. onCreate reads the user id, name and contact number from preferences and, if
 * online, starts BalanceLoadTask, which posts the user id with an MD5 signature and writes
 * current_balance into the balance view. The submit button runs RechargeSubmitTask, which posts
 * the amount and token with the same signature and reloads the balance on success. Both tasks
 * share the signature field and the helpers built in onCreate.
 */
package selrolix.lemanagere.xplorer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import org.json.JSONObject;

public class TransactionActivity extends android.support.v7.app.AppCompatActivity {
    Context context;
    String userId;
    String requestKey;
    String amount;
    String transactionToken;
    String baseUrl;

    AppPreferences prefs;
    NetworkChecker networkChecker;
    ApiClient apiClient;
    DeviceInfo headerBuilder;

    TextView balanceText;
    EditText amountInput;
    TextView submitButton;

    LinearLayout topAdContainer, bottomAdContainer;

    /**
     * Public and static so AdInstallFragment can mix it into the hash it sends with install
     * reports; changing it changes that hash.
     */
    public static String variant = "lite";

    /**
     * Written by each task before it posts; both tasks compute the same value, the MD5 of
     * requestKey.
     */
    String signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        context = this;
        headerBuilder = new DeviceInfo();
        networkChecker = new NetworkChecker(this);
        prefs = new AppPreferences(this);
        apiClient = new ApiClient(this);

        baseUrl = prefs.getFnl();

        topAdContainer = (LinearLayout) findViewById(R.id.requpads);
        bottomAdContainer = (LinearLayout) findViewById(R.id.reqbottomads);

        balanceText = (TextView) findViewById(R.id.totalamnt);
        amountInput = (EditText) findViewById(R.id.reqrecharge);
        submitButton = (TextView) findViewById(R.id.reqsubmit);

        userId = prefs.getNewUId();
        // Input to the signature: the user id followed by the stored name, with no separator.
        requestKey = userId + prefs.getName();
        // The stored contact number is sent as the recharge token.
        transactionToken = prefs.getContactNumber();

        // When offline, the balance keeps whatever the layout shows and is not retried; only a
        // successful recharge loads it again.
        if (networkChecker.isOnline()) {

            BalanceLoadTask task = new BalanceLoadTask();
            task.execute();

        } else {

            Toast.makeText(this, "network is not available", Toast.LENGTH_LONG).show();
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                amount = amountInput.getText().toString();
                // Only an empty field is rejected; the text is sent exactly as typed, including
                // spaces or other non-digits.
                if (amount.isEmpty()) {

                    Toast.makeText(TransactionActivity.this, "Enter Valid Amount", Toast.LENGTH_LONG).show();
                } else {

                    if (networkChecker.isOnline()) {

                        RechargeSubmitTask task = new RechargeSubmitTask();
                        task.execute();

                    } else {

                        Toast.makeText(TransactionActivity.this, "network is not available", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        // Two banners with the same ad unit, skipped entirely when offline.
        if (networkChecker.isOnline()) {

            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(prefs.getAdsCode());
            AdRequest.Builder adRequestb = new AdRequest.Builder();
            adRequestb.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            adView.loadAd(adRequestb.build());
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            topAdContainer.addView(adView, params3);

            com.google.android.gms.ads.AdView adViewb = new com.google.android.gms.ads.AdView(this);
            adViewb.setAdSize(AdSize.BANNER);
            adViewb.setAdUnitId(prefs.getAdsCode());
            AdRequest.Builder adRequest = new AdRequest.Builder();
            adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            adViewb.loadAd(adRequest.build());
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomAdContainer.addView(adViewb, params1);
        }
    }

    public class BalanceLoadTask extends AsyncTask<Void, Void, Void> {

        String response = "";

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            ArrayList<String> paramKeys = new ArrayList<>();
            ArrayList<String> paramValues = new ArrayList<>();

            signature = prefs.md5(requestKey);

            paramKeys.add(ApiConstants.balanceUserIdKey);
            paramValues.add(userId);
            // The name of the signature parameter comes from preferences, not from ApiConstants.
            paramKeys.add(prefs.getSkMain());
            paramValues.add(signature);

            response = apiClient.post(baseUrl + ApiConstants.balancePath, paramKeys, paramValues, headerBuilder.getInfo(context), prefs.getRandom());
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);

            try {
                // A null or empty reply does nothing, while a reply that is not JSON or lacks a
                // key shows "Something wrong".
                if (response != null && !response.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(response);


                    if (jsonObject.getString("Success").equalsIgnoreCase("true")) {

                        JSONObject Data = jsonObject.getJSONObject("Data");
                        balanceText.setText(Data.getString("current_balance"));

                    } else {
                        // Failure text here is read from "Message", while the recharge replies use
                        // "Msg".
                        Toast.makeText(TransactionActivity.this, "" + jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(TransactionActivity.this, "Something wrong", Toast.LENGTH_LONG).show();

            }
        }
    }

    public class RechargeSubmitTask extends AsyncTask<Void, Void, Void> {

        String response = "";

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            ArrayList<String> paramKeys = new ArrayList<>();
            ArrayList<String> paramValues = new ArrayList<>();

            // Recomputed from the same requestKey, so this matches the signature the balance
            // request sends.
            signature = prefs.md5(requestKey);

            paramKeys.add(ApiConstants.rechargeUserIdKey);
            paramValues.add(userId);
            paramKeys.add(ApiConstants.rechargeTypeKey);
            paramValues.add("1");
            paramKeys.add(ApiConstants.rechargeTokenKey);
            paramValues.add(transactionToken);
            paramKeys.add(ApiConstants.rechargeAmountKey);
            paramValues.add(amount);
            paramKeys.add(prefs.getSkMain());
            paramValues.add(signature);

            response = apiClient.post(baseUrl + ApiConstants.rechargePath, paramKeys, paramValues, headerBuilder.getInfo(context), prefs.getRandom());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);

            try {
                if (response != null && !response.equalsIgnoreCase("")) {

                    JSONObject jresponse = new JSONObject(response);
                    if (jresponse.getString("Success").equalsIgnoreCase("true")) {

                        Toast.makeText(TransactionActivity.this, "" + jresponse.getString("Msg"), Toast.LENGTH_LONG).show();
                        // A new task is created because an AsyncTask instance can run only once;
                        // the input is cleared on both outcomes.
                        BalanceLoadTask task = new BalanceLoadTask();
                        task.execute();
                        amountInput.setText("");

                    } else {

                        Toast.makeText(TransactionActivity.this, "" + jresponse.getString("Msg"), Toast.LENGTH_LONG).show();
                        amountInput.setText("");
                    }
                }
            } catch (Exception e) {
                Toast.makeText(TransactionActivity.this, "Something wrong", Toast.LENGTH_LONG).show();

            }
        }
    }
}
