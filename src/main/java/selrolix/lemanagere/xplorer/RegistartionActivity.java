/*
 * Collects a sign-up form, checks it field by field on the UI thread, and posts it with device and
 * stored identifiers to a register endpoint on a background task. The click listener first copies
 * every view's text into the activity's String fields, and validateForm and RegisterTask then read
 * those shared fields, so they must be filled before either runs. The endpoint base is the value
 * the splash screen writes through setFnl, and the reply's "Success" flag decides whether the
 * screen closes. A loading dialog is shown just before the task starts and dismissed when its
 * result arrives.
 */
package selrolix.lemanagere.xplorer;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import selrolix.lemanagere.xplorer.core.ApiClient;
import selrolix.lemanagere.xplorer.core.ApiConstants;
import selrolix.lemanagere.xplorer.core.AppConfig;
import selrolix.lemanagere.xplorer.core.AppPreferences;
import selrolix.lemanagere.xplorer.core.DeviceInfo;
import selrolix.lemanagere.xplorer.core.LoadingDialog;
import selrolix.lemanagere.xplorer.core.NetworkChecker;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class RegistartionActivity extends AppCompatActivity {


    EditText nameField;
    EditText mobileField;
    EditText passwordField;
    EditText confirmPasswordField;
    EditText referralField;
    Button registerButton;

    private CheckBox termsCheckBox;
    private TextView termsTextView;

    /**
     * Snapshots of the form, overwritten on every click; validateForm and RegisterTask read these
     * rather than the views.
     */
    String userName = "";
    String mobileNumber = "";
    String password = "";
    String confirmPassword = "";
    String deviceModel = "";
    String referralCode = "";
    /**
     * The mobile number with MyTeamActivity.edition before it and AppConfig.morehdRegPage after
     * it; only its MD5 goes to the server, inside the token.
     */
    String formattedMobile;
    String androidId = "";
    String requestId = "";

    /**
     * Identifiers read from AppPreferences on each click and sent unchanged with the registration.
     */
    String savedUserId;
    String savedSessionKey;
    String savedDeviceKey;

    /**
     * Base of the register URL; requests go to savedAppKey + ApiConstants.registerPath.
     */
    String savedAppKey;

    Context context;
    AppPreferences preferenceStore;
    LoadingDialog loadingDialog;

    ApiClient apiClient;
    NetworkChecker connectivityChecker;
    DeviceInfo deviceInfoProvider;


    /**
     * Builds a string of length characters, each picked independently and uniformly from input by
     * SecureRandom, so characters can repeat: input "ab" with length 2 can give "aa". Length 0
     * returns an empty string, while an empty input makes nextInt(0) throw
     * IllegalArgumentException.
     */
    public String randomChars(String input, int length) {
        Random random = new SecureRandom();
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < length; i++) {
            result.append(input.charAt(random.nextInt(input.length())));
        }

        return result.toString();
    }

    /**
     * Checks the fields in order and stops at the first failure, marking only that view with an
     * error or showing a toast, and returns the text "true" or "false" rather than a boolean. Name
     * needs at least 3 characters, mobile exactly 10, password at least 6, the confirmation must
     * equal the password, the referral code must be non-empty and the terms box ticked. Example: a
     * 9-character number fails at the mobile check and leaves the later fields unmarked.
     */
    public String validateForm() {
        String isFormValid = "false";
        if (!userName.isEmpty() && userName.length() >= 3) {
            // The two length bounds together allow exactly 10 characters.
            if (!mobileNumber.isEmpty() && mobileNumber.length() >= 10 && mobileNumber.length() <= 10) {
                if (!password.isEmpty() && password.length() >= 6) {
                    if (!confirmPassword.isEmpty() && confirmPassword.equals(password)) {
                        if (referralCode.isEmpty()) {
                            referralField.setError("please enter refferal code");
                        } else {
                            if (termsCheckBox.isChecked()) {
                                isFormValid = "true";
                            } else {
                                Toast.makeText(getApplicationContext(), "Please apply terms and privacy policy", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        confirmPasswordField.setError("retype your password correctly!");
                    }
                } else {
                    passwordField.setError("password must have 6 character long!");
                }
            } else {
                mobileField.setError("enter valid mobile number!");
            }

        } else {
            nameField.setError("username must have 3 character!");
        }
        return isFormValid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registartion);

        context = this;

        deviceInfoProvider = new DeviceInfo();
        apiClient = new ApiClient(this);
        connectivityChecker = new NetworkChecker(this);
        preferenceStore = new AppPreferences(this);
        loadingDialog = new LoadingDialog(this);


        // Read once per creation, so a value stored later is not seen until the activity is
        // created again.
        savedAppKey = preferenceStore.getFnl();


        nameField = findViewById(R.id.name);
        mobileField = findViewById(R.id.mobilenumber);
        passwordField = findViewById(R.id.regpassword);
        confirmPasswordField = findViewById(R.id.confirmpassword);
        referralField = findViewById(R.id.reffaralcode);
        registerButton = findViewById(R.id.regbutton);

        termsCheckBox = findViewById(R.id.check);
        termsTextView = findViewById(R.id.checkper);

        // The label is built from three spans, a black lead-in and then two blue parts; append
        // keeps each part's colour.
        Spannable text1 = new SpannableString("I accept the");
        text1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsTextView.setText(text1);

        Spannable text2 = new SpannableString(" Terms of Use &");
        text2.setSpan(new ForegroundColorSpan(Color.BLUE), 0, text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsTextView.append(text2);

        Spannable text3 = new SpannableString(" Privacy Policy.");
        text3.setSpan(new ForegroundColorSpan(Color.BLUE), 0, text3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsTextView.append(text3);


        connectivityChecker = new NetworkChecker(this);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Every click re-reads all fields, so a retry after an error uses the edited
                // values.
                userName = nameField.getText().toString();
                mobileNumber = mobileField.getText().toString();
                password = passwordField.getText().toString();
                referralCode = referralField.getText().toString();
                confirmPassword = confirmPasswordField.getText().toString();
                deviceModel = Build.MODEL;
                androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                // A fresh random UUID per click; it only supplies the pool of characters for the
                // token's random prefix and suffix.
                requestId = UUID.randomUUID().toString();
                savedDeviceKey = preferenceStore.getIzl();
                savedUserId = preferenceStore.getImDevice();
                savedSessionKey = preferenceStore.getImDevice2();

                formattedMobile = MyTeamActivity.edition + mobileNumber + AppConfig.morehdRegPage;
                // Validation runs before the network check, so field errors show even offline; the
                // dialog appears only when a request really starts, and onPostExecute dismisses
                // it.
                if (validateForm().equalsIgnoreCase("true")) {
                    if (connectivityChecker.isOnline()) {
                        loadingDialog.show();
                        new RegisterTask().execute();
                    } else {
                        Toast.makeText(RegistartionActivity.this, "network is not available", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });


    }

    /**
     * An inner task so it can read the activity's snapshot fields; doInBackground stores the raw
     * reply in response and onPostExecute parses it on the UI thread.
     */
    public class RegisterTask extends AsyncTask<Void, Void, Void> {

        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {


            // Keys and values are parallel lists: each index of keyList pairs with the same index
            // of valueList, so entries must be added in pairs.
            ArrayList<String> keyList = new ArrayList<>();
            ArrayList<String> valueList = new ArrayList<>();

            // Hash of the prepared mobile number, wrapped in random characters of the request id
            String md5KeyValue = randomChars(requestId, 1) + AppPreferences.md5(formattedMobile) + randomChars(requestId, 2);


            keyList.add(ApiConstants.nameParam);
            valueList.add(userName);
            keyList.add(ApiConstants.mobileParam);
            valueList.add(mobileNumber);
            // Sent with an empty value, so the key is present but blank.
            keyList.add(ApiConstants.optionalParam);
            valueList.add("");
            keyList.add(ApiConstants.passwordParam);
            valueList.add(password);
            keyList.add(ApiConstants.modelParam);
            valueList.add(deviceModel);
            keyList.add(ApiConstants.referralParam);
            valueList.add(referralCode);
            keyList.add(ApiConstants.tokenParam);
            valueList.add(md5KeyValue);
            keyList.add(ApiConstants.userIdParam);
            valueList.add(savedUserId);
            keyList.add(ApiConstants.sessionKeyParam);
            valueList.add(savedSessionKey);
            keyList.add(ApiConstants.androidIdParam);
            valueList.add(androidId);
            keyList.add(ApiConstants.deviceKeyParam);
            valueList.add(savedDeviceKey);

            // Blocks the background thread until the post returns; device info and the stored
            // random value are passed along with the pairs.
            response = apiClient.post(savedAppKey + ApiConstants.registerPath, keyList, valueList, deviceInfoProvider.getInfo(context), preferenceStore.getRandom());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismissed before parsing so the dialog closes whatever the reply holds.
            loadingDialog.dismiss();
            try {
                // A null or empty reply shows nothing and leaves the screen open.
                if (response != null && !response.equalsIgnoreCase("")) {
                    JSONObject jsonRoot = new JSONObject(response);
                    // Both outcomes show the server's Message; only a "true" Success, in any case,
                    // closes the screen. Invalid JSON or a missing key lands in the catch and
                    // shows a generic toast.
                    if (jsonRoot.getString("Success").equalsIgnoreCase("true")) {
                        Toast.makeText(RegistartionActivity.this, "" + jsonRoot.getString("Message"), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(RegistartionActivity.this, "" + jsonRoot.getString("Message"), Toast.LENGTH_LONG).show();
                    }
                }

            } catch (Exception e) {
                Toast.makeText(RegistartionActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
            }
        }
    }
}
