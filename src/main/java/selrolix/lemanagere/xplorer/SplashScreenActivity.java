/*
 * Runs at launch: takes five strings from a native library, stores them in AppPreferences,
 * Base64-decodes one and uses it as the AES password to decrypt another into the server base URL,
 * then asks for the phone-state permission. Once the permission is held, or below API 21, device
 * identifiers are saved and SettingsTask posts a hashed app name to the settings endpoint. The
 * background step copies the reply's settings and ad entries into AppPreferences, and after a
 * delay the reply's Version is compared with the installed version name to open the main or login
 * screen, or to offer an update. The steps must run in order: decodeKey before decryptServerUrl,
 * and serverUrl set before SettingsTask starts.
 */
package selrolix.lemanagere.xplorer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.Toast;

import com.scottyab.aescrypt.AESCrypt;

import selrolix.lemanagere.xplorer.core.ApiClient;
import selrolix.lemanagere.xplorer.core.ApiConstants;
import selrolix.lemanagere.xplorer.core.AppPreferences;
import selrolix.lemanagere.xplorer.core.DeviceInfo;
import selrolix.lemanagere.xplorer.core.LoadingDialog;
import selrolix.lemanagere.xplorer.core.NetworkChecker;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Milliseconds between the end of the settings request and the navigation decision.
     */
    private static int splashDelay = 1000;

    Context context;
    AppPreferences preferenceStore;
    /**
     * Built in onCreate from two string resources plus a fixed suffix; only its MD5 is sent.
     */
    String appNameKey;
    /**
     * Decrypted base URL; it is not assigned when decryption throws.
     */
    String serverUrl;
    String decodedKey;

    /**
     * Static copies of the native values, overwritten on each onCreate.
     */
    public static String creditKey = "";
    public static String functionKey = "";
    public static String skmainKey = "";
    public static String asperKey = "";
    public static String randomKey = "";

    NetworkChecker connectivityChecker;
    LoadingDialog loadingDialog;
    ApiClient apiClient;
    DeviceInfo deviceInfoProvider;


    static {
        // If the library can't be loaded, class initialisation throws UnsatisfiedLinkError and the
        // activity never starts.
        System.loadLibrary("ndktest");
    }

    /**
     * Each native method returns one string that onCreate stores through a matching AppPreferences
     * setter.
     */
    public native String credit();

    public native String function();

    public native String skmain();

    public native String asper();

    public native String random();



    /**
     * Base64-decodes the stored function value and reads the bytes as UTF-8 into decodedKey, which
     * decryptServerUrl uses as the AES password. UTF-8 is always supported, so the catch only
     * satisfies the checked exception.
     */
    public void decodeKey() {
        byte[] data = Base64.decode(preferenceStore.getFunction(), Base64.DEFAULT);
        try {
            decodedKey = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the phone-state permission is checked, though the request also asks for
     * external-storage write. When it is already granted, or below API 21, it goes straight to
     * loadDeviceInfo; otherwise the answer arrives in onRequestPermissionsResult under request
     * code 1001.
     */
    public void checkPermissions() {
        int result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE);
        if (Build.VERSION.SDK_INT >= 21) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            } else {
                try {
                    loadDeviceInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                loadDeviceInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * AESCrypt.decrypt takes decodedKey as the password and the stored credit value as the cipher
     * text. On GeneralSecurityException serverUrl keeps its previous value, null on a fresh
     * activity, and that value is still written by setFnl for other screens such as registration
     * to read.
     */
    public void decryptServerUrl() {
        try {
            serverUrl = AESCrypt.decrypt(decodedKey, preferenceStore.getCredit());
        } catch (GeneralSecurityException e) {
        }
        preferenceStore.setFnl(serverUrl);
    }


    /**
     * Saves the device id and, when present, the subscriber id, then starts the settings request
     * if online. Both branches do the same work, except that from API 21 it returns early, with no
     * request, if the permission is missing.
     */
    public void loadDeviceInfo() {


        TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= 21) {

            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {


                return;
            }
            String imeiId = mTelephony.getDeviceId();
            String simSerialNo = mTelephony.getSubscriberId();
            // The "" + prefix turns a null id into the text "null" rather than passing null to the
            // setter.
            preferenceStore.setImDevice("" + imeiId);
            // With no subscriber id, the device id is stored in its place.
            if (simSerialNo == null) {
                preferenceStore.setIzl("" + imeiId);
            } else {
                preferenceStore.setIzl("" + simSerialNo);
            }
        } else {



            String imeiId = mTelephony.getDeviceId();
            String simSerialNo = mTelephony.getSubscriberId();
            preferenceStore.setImDevice("" + imeiId);
            if (simSerialNo == null) {
                preferenceStore.setIzl("" + imeiId);
            } else {
                preferenceStore.setIzl("" + simSerialNo);
            }
        }


        // Offline, only a toast shows, so the splash stays on screen with no navigation.
        if (connectivityChecker.isOnline()) {
            loadingDialog.show();
            new SettingsTask().execute();
        } else {
            Toast.makeText(this, "network is not available", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1001: {
                int result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE);
                if (Build.VERSION.SDK_INT >= 21) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)) {
                            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                        } else { // never to be asked again: the start can't go on
                            Toast.makeText(this, "Phone state permission is needed", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        loadDeviceInfo();
                    }
                } else {
                    loadDeviceInfo();
                }

            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        context = this;
        preferenceStore = new AppPreferences(context);
        connectivityChecker = new NetworkChecker(context);
        loadingDialog = new LoadingDialog(context);
        apiClient = new ApiClient(context);
        deviceInfoProvider = new DeviceInfo();

        // The app name that is hashed and sent to the settings endpoint.
        appNameKey = getResources().getString(R.string.az) + getResources().getString(R.string.nz) + "numbr";

        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Values supplied by the native library
        creditKey = credit();
        functionKey = function();
        skmainKey = skmain();
        asperKey = asper();
        randomKey = random();

        // Stored first because decodeKey and decryptServerUrl read these values back from
        // AppPreferences, not from the static fields.
        preferenceStore.setRandom(randomKey);
        preferenceStore.setCredit(creditKey);
        preferenceStore.setFunction(functionKey);
        preferenceStore.setSkMain(skmainKey);
        preferenceStore.setAsper(asperKey);

        // Any runtime failure in decoding or decryption is caught here, so startup still reaches
        // the permission check.
        try {
            decodeKey();
            decryptServerUrl();
        } catch (Exception e) {
        }


        // Permission handling drives the rest of the start: loadDeviceInfo runs either now or from
        // onRequestPermissionsResult.
        checkPermissions();

    }

    /**
     * Parses and stores the reply on the background thread, then makes the navigation decision on
     * the UI thread after splashDelay; response is shared by both steps.
     */
    public class SettingsTask extends AsyncTask<Void, Void, Void> {

        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            ArrayList<String> keyList = new ArrayList<>();
            ArrayList<String> valueList = new ArrayList<>();

            // Only the MD5 of appNameKey is sent, under appNameParam.
            String md5KeyValue = AppPreferences.md5(appNameKey);


            keyList.add(ApiConstants.appNameParam);
            valueList.add(md5KeyValue);


            // Uses the serverUrl field directly, not the value read back from AppPreferences.
            response = apiClient.post( serverUrl + ApiConstants.settingsPath, keyList, valueList, deviceInfoProvider.getInfo(context), preferenceStore.getRandom());
            try {
                // Values are written only when the reply is non-empty and Success is "true".
                // getString throws on a missing key, so one absent field stops the copying there:
                // earlier writes stay, later ones are skipped, and the catch shows nothing.
                if (response != null && !response.equalsIgnoreCase("")) {
                    JSONObject jsonRoot = new JSONObject(response);
                    if (jsonRoot.getString("Success").equalsIgnoreCase("true")) {


                        preferenceStore.setInactiveAll(jsonRoot.getString("inactive_all"));
                        preferenceStore.setTop(jsonRoot.getString("top"));
                        preferenceStore.setBottom(jsonRoot.getString("bottom"));
                        preferenceStore.setChangeType(jsonRoot.getString("change_type"));

                        preferenceStore.setHideLink(jsonRoot.getString("hide_link"));
                        preferenceStore.setHideSubscribLink(jsonRoot.getString("hide_subscriblink"));
                        preferenceStore.setMegicNumber(jsonRoot.getString("megic_number"));
                        preferenceStore.setSabscribLink(jsonRoot.getString("sabscriblink"));
                        preferenceStore.setVersion(jsonRoot.getString("Version"));
                        preferenceStore.setViewCnt(jsonRoot.getString("view_cnt"));
                        preferenceStore.setViewClick(jsonRoot.getString("view_click"));
                        preferenceStore.setDate(jsonRoot.getString("Date"));
                        preferenceStore.setLink(jsonRoot.getString("link"));
                        preferenceStore.setPrivacy(jsonRoot.getString("privacy_policy_link"));


                        //Get Data
                        JSONArray jCales = jsonRoot.getJSONArray("Data");
                        // Each Data entry is matched by ads_title, ignoring case: "Interstial"
                        // fills the interstitial settings, "Banner" the banner ones, and any other
                        // title is skipped. With several entries of one title, the last one wins.
                        for (int i = 0; i < jCales.length(); i++) {
                            JSONObject jsonObject = jCales.getJSONObject(i);
                            if (jsonObject.getString("ads_title").equalsIgnoreCase("Interstial")) {
                                preferenceStore.setInertialType(jsonObject.getString("type_id"));
                                preferenceStore.setInertialAdsId(jsonObject.getString("ads_id"));
                                preferenceStore.setInterstitialAdsCode(jsonObject.getString("ads_code"));
                            } else if (jsonObject.getString("ads_title").equalsIgnoreCase("Banner")) {
                                preferenceStore.setBannerTypeId(jsonObject.getString("type_id"));
                                preferenceStore.setBannerAdsId(jsonObject.getString("ads_id"));
                                preferenceStore.setAdsCode(jsonObject.getString("ads_code"));


                            }
                        }
                    } else {
                        // A failed Success shows the server's Message, posted through
                        // runOnUiThread because this code runs on the background thread.
                        final String message = jsonRoot.getString("Message");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SplashScreenActivity.this, "" + message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog closes at once, and the decision waits splashDelay milliseconds on the
            // main thread's looper.
            loadingDialog.dismiss();
            new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String apkVersion = "";
                            try {
                                // If the package lookup fails, apkVersion stays empty and only an
                                // empty Version would match it.
                                apkVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                            } catch (Exception e) {
                            }
                            // A null or empty reply shows a generic toast and opens no screen.
                            if (response != null) {
                                if (!response.equalsIgnoreCase("")) {
                                    try {
                                        JSONObject jsonRoot = new JSONObject(response);

                                        // When Success is not true, nothing happens here and no
                                        // screen opens; the background step has already shown the
                                        // Message.
                                        if (jsonRoot.getString("Success").equalsIgnoreCase("True")) {
                                            // Version must equal the installed versionName as
                                            // text, ignoring case: "1.2" against "1.2.0" does not
                                            // match and leads to the update dialog.
                                            if (jsonRoot.getString("Version").equalsIgnoreCase(apkVersion + "")) {
                                                // isLogin chooses between the main screen and login;
                                                // finish removes the splash so Back does not return
                                                // to it.
                                                if (preferenceStore.isLogin()) {
                                                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                                                    startActivity(intent);

                                                } else {
                                                    Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                                                    startActivity(intent);
                                                }
                                                finish();
                                            } else {
                                                new AlertDialog.Builder(context)
                                                        .setTitle("Updated app available!")
                                                        .setMessage("Want to update app?")
                                                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // Tries the store app's market: scheme first; if no
                                                                // activity handles it, ActivityNotFoundException
                                                                // falls back to the store's web page. The splash is
                                                                // not finished here.
                                                                final String appPackageName = getPackageName();
                                                                try {
                                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                                } catch (ActivityNotFoundException anfe) {
                                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                                }
                                                            }
                                                        })
                                                        .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // Later closes both the dialog and the splash
                                                                // without opening any other screen.
                                                                dialog.dismiss();
                                                                finish();
                                                            }
                                                        })
                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                        .show();

                                            }
                                        }
                                    } catch (Exception e) {
                                        // Reached on invalid JSON or a missing Success or Version
                                        // key.
                                        Toast.makeText(SplashScreenActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(SplashScreenActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(SplashScreenActivity.this, "Something wrong", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    , splashDelay
            );


        }
    }
}
