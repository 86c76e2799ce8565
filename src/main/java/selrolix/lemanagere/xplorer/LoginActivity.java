/*
 * Signs a user in with a mobile number and password and, on success, stores the returned account
 * data in AppPreferences and replaces the task with MainActivity. The sign-in button reads the
 * form fields and device identifiers, builds a signing key and a random nonce, and checks the
 * input with validateInput. It starts LoginTask only when online and shows a LoadingDialog
 * meanwhile. LoginTask posts the credentials, a nonce-padded MD5 signature and stored device
 * values on a background thread. Then, on the UI thread, it dismisses the dialog and parses the
 * JSON reply. The nonce from the click handler is reused by the task for both the signature
 * padding and the saved Uuid.
 */
package selrolix.lemanagere.xplorer;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import selrolix.lemanagere.xplorer.core.AesCipher;
import selrolix.lemanagere.xplorer.core.ApiClient;
import selrolix.lemanagere.xplorer.core.ApiConstants;
import selrolix.lemanagere.xplorer.core.AppPreferences;
import selrolix.lemanagere.xplorer.core.DeviceInfo;
import selrolix.lemanagere.xplorer.core.LoadingDialog;
import selrolix.lemanagere.xplorer.core.NetworkChecker;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    Context context;
    DeviceInfo deviceInfo;
    LoadingDialog progressHelper;
    private NetworkChecker network;
    private AppPreferences prefs;
    private TextView createAccountLink;
    private EditText mobileField;
    private EditText passwordField;
    private Button signInButton;
    ApiClient httpClient;
    /**
     * These are refreshed from the form on each button press, so the task sends the values from
     * the latest click.
     */
    private String mobileNumber = "", password = "", deviceModel = "";
    private String signingKey;
    private String androidId = "", androidIdBackup = "";
    /**
     * nonce is a fresh random UUID string per click; nonceSuffix and saltPrefix are picked from
     * its characters when the task runs.
     */
    private String nonce, deviceId, userIdentity, userSecret, nonceSuffix, saltPrefix, baseUrl;
    private String decryptedUserId;

    /**
     * Builds a string of inputLength characters, each picked at random from inputString, so
     * repeats can occur; for a UUID nonce and length 2 it might give two hex digits or a digit and
     * a dash. An empty inputString makes nextInt throw, and a length of 0 returns "".
     */
    public String randomString(String inputString, int inputLength) {

        Random random = new Random();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < inputLength; i++) {

            sb.append(inputString.charAt(random.nextInt(inputString.length())));
        }
        return sb.toString();
    }

    /**
     * Returns the text "true" only when the mobile number has exactly 10 characters and the
     * password at least 6. Otherwise it sets an error on the first failing field and returns
     * "false"; for example, "98765" fails the length check and only the mobile field is marked.
     */
    public String validateInput() {

        String result = "false";
        if (mobileNumber.isEmpty() || mobileNumber.length() < 10 || mobileNumber.length() > 10) {
            mobileField.setError("enter valid mobile number!");
        } else if (password.isEmpty() || password.length() < 6) {
            passwordField.setError("password must have 6 character long!");
        } else {
            result = "true";
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        context = this;
        network = new NetworkChecker(context);
        prefs = new AppPreferences(context);
        httpClient = new ApiClient(this);
        createAccountLink = (TextView) findViewById(R.id.createaccount);
        mobileField = (EditText)findViewById(R.id.login_mobilenumber);
        passwordField = (EditText)findViewById(R.id.login_password);
        signInButton = (Button)findViewById(R.id.signin);
        progressHelper = new LoadingDialog(this);
        baseUrl = prefs.getFnl();
        deviceInfo = new DeviceInfo();


        // Opens the registration screen without finishing this one, so pressing back returns here.
        createAccountLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent signup = new Intent(LoginActivity.this, RegistartionActivity.class);
                startActivity(signup);
            }
        });

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mobileNumber = mobileField.getText().toString();
                password = passwordField.getText().toString();
                deviceModel = Build.MODEL;

                // Device identifiers are read again on every click, just before validation.
                androidId = Settings.Secure.getString(getApplicationContext().
                                getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                androidIdBackup = Settings.Secure.getString(getApplicationContext().
                                getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                // A new nonce per click makes the signature padding and the saved Uuid differ
                // between attempts.
                nonce = UUID.randomUUID().toString();
                userIdentity = prefs.getImDevice();
                userSecret = prefs.getImDevice2();
                deviceId   = prefs.getIzl();
                // The signing key joins a static prefix from AppPreferences, the typed mobile
                // number and a static key from MoreAppsActivity; only its MD5 is sent.
                signingKey = AppPreferences.hdPrefix+ mobileNumber + MoreAppsActivity.loginKey;

                // Validation runs after every field is set, so a failed check leaves the values in
                // place but sends nothing.
                if (validateInput().equalsIgnoreCase("true")) {

                    if (network.isOnline()) {

                        // onPostExecute dismisses this dialog whatever the reply.
                        progressHelper.show();
                        new LoginActivity.LoginTask().execute();
                    } else {
                        Toast.makeText(LoginActivity.this, "network is not available", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Runs the login request off the UI thread and handles the reply on the UI thread, where it
     * saves the session or reports the failure.
     */
    public class LoginTask extends AsyncTask<Void, Void, Void> {

        String response = "";

        @Override
        protected Void doInBackground(Void... params) {


            // Two random nonce characters open the signature and one closes it, so the signature
            // is three characters longer than the MD5 string.
            nonceSuffix  = randomString(nonce, 1);
            saltPrefix   = randomString(nonce, 2);
            ArrayList<String> paramKey = new ArrayList<>();
            ArrayList<String> paramValue = new ArrayList<>();

            // hashed signing key wrapped in random characters taken from the nonce
            String signature = saltPrefix + AppPreferences.md5(signingKey) + nonceSuffix;

            // Nine key/value pairs are sent as parallel lists matched by index, including the
            // fixed value "temp".
            paramKey.add(ApiConstants.mobileKey);
            paramValue.add(mobileNumber);

            paramKey.add(ApiConstants.passwordKey);
            paramValue.add(password);

            paramKey.add(ApiConstants.deviceModelKey);
            paramValue.add(deviceModel);

            paramKey.add(ApiConstants.signatureKey);
            paramValue.add(signature);

            paramKey.add(ApiConstants.userIdentityKey);
            paramValue.add(userIdentity);

            paramKey.add(ApiConstants.userSecretKey);
            paramValue.add(userSecret);

            paramKey.add(ApiConstants.tempKey);
            paramValue.add("temp");

            paramKey.add(ApiConstants.androidIdKey);
            paramValue.add(androidId);

            paramKey.add(ApiConstants.deviceIdKey);
            paramValue.add(deviceId);

            // Blocks until the server replies, and the raw body is kept in response for
            // onPostExecute.
            response = httpClient.post(baseUrl + ApiConstants.loginPath, paramKey, paramValue, deviceInfo.getInfo(context), prefs.getRandom());

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before parsing, so the dialog closes on success, failure and errors alike.
            progressHelper.dismiss();

            try {
                if (response != null) {
                    if (!response.equalsIgnoreCase("")) {

                        JSONObject object = new JSONObject(response);

                        if (object.getString("Success").equalsIgnoreCase("true")) {

                            // Saves six random nonce characters as the Uuid, then stores the
                            // UserId from the reply and decrypts that stored value with the key
                            // from getRandom. The plain id saved as NewUId is the one
                            // AllDataActivity later reads.
                            prefs.setUuid(randomString(nonce, 6));
                            prefs.setUserId(object.getString("UserId"));
                            decryptedUserId = AesCipher.decrypt(prefs.getUserId(), prefs.getRandom());
                            prefs.setNewUId(decryptedUserId);
                            prefs.setName(object.getString("Name"));
                            // A missing UserId, Name or ref_code key throws part-way, leaving the
                            // earlier preferences written and the login flag unset.
                            prefs.setReferralCode(object.getString("ref_code"));
                            prefs.setContactNumber(mobileNumber);
                            prefs.setLogin(true);

                            Intent successIntent = new Intent(LoginActivity.this, MainActivity.class);
                            // Clearing the task removes this screen and everything below it, so
                            // back does not return to login.
                            successIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(successIntent);
                            finish();
                        } else {
                            // The failure text comes from the reply's "Message" key.
                            Toast.makeText(LoginActivity.this, "" + object.getString("Message"), Toast.LENGTH_LONG).show();
                        }

                    }
                }
            } catch (Exception ex) {
                // Invalid JSON, a missing key or an exception from decryption all end here, after
                // the dialog has been dismissed.
                Toast.makeText(LoginActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
            }
        }
    }
}
