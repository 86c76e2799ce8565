/*
 * Persists the app's user, ad, link and counter settings in one private SharedPreferences file
 * named after the package. Each setting has a private key-name field, and its getter and setter
 * read or write that key. Setters apply each edit at once with commit, which blocks the calling
 * thread until the write reaches disk. Getters return a fixed default when the key is absent: "0"
 * for most limits and counters, "30" for the click and view seconds, false for the two flags, and
 * an empty string elsewhere. Numbers are kept as strings, so callers must parse them.
 */
package selrolix.lemanagere.xplorer.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppPreferences {

    /**
     * This lives in the class rather than in preferences, so a change to it lasts only until the
     * process ends.
     */
    public static String hdPrefix = "hd";

    /**
     * These key names are the identifiers stored on disk. Renaming one orphans the value already
     * saved under the old name, so existing installs would read the default.
     */
    private String userIdKey = "userId";
    private String nameKey = "name";

    private String isLoginKey = "isLogin";
    private String isVpnKey = "isvpn";
    private String bannerAdsIdKey ="banneradsid";
    private String inertialAdsIdKey ="inertialadsid";
    private String bannerTypeIdKey = "bannertypeid";
    private String inertialTypeKey ="inertialtype";
    /**
     * The spelling of these key strings, such as reffralcode, is part of the stored data and must
     * stay as it is.
     */
    private String referralCodeKey = "reffralcode";
    private String lookupKey = "key";
    private String randomKey ="random";
    private String newUIdKey ="newu_id";
    private String asperKey ="asper";
    private String skMainKey ="skmain";
    private String creditKey ="credit";
    private String functionKey ="function";
    private String initTotalKey ="inttotal";
    private String imDevice2Key ="imdevice2";

    private String hideLinkKey = "hidelink";
    private String hideSubscribLinkKey ="hidesubscriblink";

    private String  linkKey ="link";
    private String viewLimitKey ="viewlimit";
    private String successViewKey ="successview";
    private String installLimitKey ="installlimit";
    private String successInstallKey ="successinstall";
    private String clickLimitKey ="clicklimit";
    private String successClickKey ="successclick";
    private String clickSecondKey ="clicksecond";
    private String installSecondKey ="installsecond";
    private String viewSecondKey ="viewsecond";
    private String rejectedKey = "rejected";
    private String inactiveAllKey =  "inactiveall";
    private String topKey =  "top";
    private String changeTypeKey =  "changetype";
    private String megicNumberKey =  "megicnumber";

    /**
     * Version and Date begin with capitals, and SharedPreferences keys are case-sensitive, so a
     * lowercase spelling would be a different entry.
     */
    private String versionKey ="Version";
    private String viewCntKey ="viewcnt";
    private String viewClickKey ="viewclick";
    private String dateKey ="Date";

    private String bottomKey ="bottom";
    private String imDeviceKey ="imdevice";
    private String privacyKey ="privcy";

    private String ringtoneKey ="ringtone";
    private String wallpaperKey ="wallpaper";
    private String sabscribLinkKey ="sabscriblink";
    private String uuidKey ="uuid";
    /**
     * VPN is a separate key from isvpn, which is the key that setVpn and isVpn use.
     */
    private String vpnKey ="VPN";
    private String interstitialAdsCodeKey ="interstialadscode";
    private String adsCodeKey ="ads_code";
    private String fnlKey ="fnl";
    private String pooKey ="poo";
    private String izlKey ="izl";
    private String totalViewCntKey ="totalviewcnt";
    private String contactNumberKey ="contactnumber";





    /**
     * Public, so callers can reach the same Context that was used to open the preferences.
     */
    public  Context context;
    /**
     * Package-private handle to the file; every accessor goes through it.
     */
    SharedPreferences preferences;

    public AppPreferences(Context context) {
        this.context = context;
        // Using getPackageName as the file name makes every AppPreferences instance in the process
        // share one file. Android caches that file per name, so a value committed through one
        // instance is seen by the others.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns the MD5 digest of s as 32 lowercase hex characters, or an empty string if the
     * algorithm is unavailable. A null s throws NullPointerException at getBytes.
     */
    public static String md5(String s) {
        String digest = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed by that
            // encoding's bytes.
            md.update(s.getBytes());
            byte[] hash = md. digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aHash : hash) {

                // Masking with 0xFF maps a negative byte into 0..255. Byte -1 becomes 255 and
                // prints as "ff" rather than "ffffffff", and byte 10 prints as "a" before the
                // padding loop turns it into "0a".
                String hex = Integer.toHexString(0xFF & aHash);
                while (hex.length() < 2) hex = "0" + hex;
                // After padding, each byte adds exactly two characters, so the 16 digest bytes
                // give 32.
                hexString.append(hex);
            }
            digest = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            // The error is only printed, and the method goes on to return the empty string it
            // started with.
            e.printStackTrace();
        }
        return digest;
    }



    /**
     * The initial value of the local is overwritten at once, so the getString default of "0" is
     * what a caller sees before setViewLimit has run.
     */
    public String getViewLimit() {
        String viewLimit="0";

        viewLimit = preferences.getString(viewLimitKey, "0");
        return viewLimit;
    }

    public void setHideLink(String hideLink) {

        // putString with null removes the key, so a later getHideLink returns its empty default.
        // The boolean result of commit is not checked here or in the other setters.
        preferences.edit().putString(hideLinkKey, hideLink).commit();
    }

    /**
     * Defaults to "0", like the other success and limit counters.
     */
    public String getSuccessView() {
        String  successView ="0";
        successView  = preferences.getString(successViewKey, "0");
        return successView;
    }

    public void setHideSubscribLink(String HideSubscribLink) {

        preferences.edit().putString(hideSubscribLinkKey, HideSubscribLink).commit();
    }

    public String getInstallLimit() {
        String installLimit ="0";
        installLimit = preferences.getString(installLimitKey, "0");
        return installLimit;
    }

    public void setRejected(String Rejected) {

        preferences.edit().putString(rejectedKey, Rejected).commit();
    }

    public String getSuccessInstall() {
        String successInstall ="0";
        successInstall  = preferences.getString(successInstallKey, "0");
        return successInstall;
    }

    /**
     * Stored as a string. getClickSecond falls back to "30", not "0", while nothing is stored.
     */
    public void setClickSecond(String ClickSecond) {

        preferences.edit().putString(clickSecondKey, ClickSecond).commit();
    }

    public String getClickLimit() {
        String clickLimit="0";
        clickLimit = preferences.getString(clickLimitKey, "0");
        return clickLimit;
    }

    /**
     * Unlike the click and view seconds, getInstallSecond defaults to "0".
     */
    public void setInstallSecond(String InstallSecond) {

        preferences.edit().putString(installSecondKey, InstallSecond).commit();
    }

    public String getSuccessClick() {
        String successClick ="0";
        successClick  = preferences.getString(successClickKey, "0");
        return successClick;
    }

    public void setViewSecond(String ViewSecond) {

        preferences.edit().putString(viewSecondKey, ViewSecond).commit();
    }

    /**
     * Defaults to an empty string rather than "0", so a caller that parses it as a number must
     * handle the empty case.
     */
    public String getBannerTypeId() {
        String bannerTypeId = "";
        bannerTypeId = preferences.getString(bannerTypeIdKey, "");
        return bannerTypeId;
    }

    /**
     * Values are written as given, with no range or format check: "abc" would be stored and
     * returned unchanged.
     */
    public void setViewLimit(String ViewLimit) {

        preferences.edit().putString(viewLimitKey, ViewLimit).commit();
    }

    public String getInertialType() {
        String inertialType = "";
        inertialType = preferences.getString(inertialTypeKey, "");
        return inertialType;
    }

    public void setSuccessView(String successView) {

        preferences.edit().putString(successViewKey, successView).commit();
    }

    public String getBannerAdsId() {
        String bannerAdsId = "";
        bannerAdsId = preferences.getString(bannerAdsIdKey, "");
        return bannerAdsId;
    }

    public void setInstallLimit(String InstallLimit) {

        preferences.edit().putString(installLimitKey, InstallLimit).commit();
    }

    public String getReferralCode() {
        String referralCode = "";
        referralCode = preferences.getString(referralCodeKey, "");
        return referralCode;
    }

    public void setSuccessInstall(String successInstall) {

        preferences.edit().putString(successInstallKey, successInstall).commit();
    }

    /**
     * An empty result means either no user id has been committed or it was removed by storing
     * null.
     */
    public String getUserId() {
        String userId = "";
        userId = preferences.getString(userIdKey, "");
        return userId;
    }

    public void setClickLimit(String ClickLimit) {

        preferences.edit().putString(clickLimitKey, ClickLimit).commit();
    }

    public void setSuccessClick(String successClick) {

        preferences.edit().putString(successClickKey, successClick).commit();
    }

    /**
     * Reads a boolean. If the key held a value of another type, getBoolean would throw
     * ClassCastException.
     */
    public boolean isLogin() {
        boolean isLogin = false;
        isLogin = preferences.getBoolean(isLoginKey, false);
        return isLogin;
    }

    public void setInertialAdsId(String inertialAdsId) {

        preferences.edit().putString(inertialAdsIdKey, inertialAdsId).commit();
    }

    public boolean isVpn() {
        boolean isVpn = false;
        isVpn = preferences.getBoolean(isVpnKey, false);
        return isVpn;
    }

    public String getName() {
        String name = "";
        name = preferences.getString(nameKey, "");
        return name;
    }

    public void setBannerTypeId(String bannerTypeId) {

        preferences.edit().putString(bannerTypeIdKey, bannerTypeId).commit();
    }

    public void setInertialType(String inertialType) {

        preferences.edit().putString(inertialTypeKey, inertialType).commit();
    }

    public void setBannerAdsId(String bannerAdsId) {

        preferences.edit().putString(bannerAdsIdKey, bannerAdsId).commit();
    }

    public void setReferralCode(String referralCode) {

        preferences.edit().putString(referralCodeKey, referralCode).commit();
    }

    /**
     * Overwrites any previous id, with no check for empty or repeated values.
     */
    public void setUserId(String userId) {
        preferences.edit().putString(userIdKey, userId).commit();
    }

    public void setName(String name) {
        preferences.edit().putString(nameKey, name).commit();
    }

    /**
     * Written under totalviewcnt, which is a different key from viewcnt, the key used by
     * setViewCnt and getViewCnt.
     */
    public void setTotalViewCnt(String totalViewCnt) {

        preferences.edit().putString(totalViewCntKey, totalViewCnt).commit();
    }

    public String getFnl() {
        String fnl = "";
        fnl = preferences.getString(fnlKey, "");
        return fnl;
    }



    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed for
     * putBoolean.
     */
    public void setLogin(Boolean login) {
        this.preferences.edit().putBoolean(isLoginKey, login).commit();
    }

    public void setFnl(String fnl) {

        preferences.edit().putString(fnlKey, fnl).commit();
    }

    public String getLink() {
        String   link ="";
        link = preferences.getString(linkKey, "");
        return  link;
    }


    /**
     * Follows the same unboxing rule as setLogin: a null argument throws NullPointerException.
     */
    public void setVpn(Boolean isvpn){
        this.preferences.edit().putBoolean(isVpnKey, isvpn).commit();

    }

    public void setLink(String  link) {

        preferences.edit().putString(linkKey, link).commit();
    }

    public String getPrivacy() {
        String privacy = "";
        privacy = preferences.getString(privacyKey, "");
        return privacy;
    }

    public void setPrivacy(String privacy) {

        preferences.edit().putString(privacyKey, privacy).commit();
    }

    public String getIzl() {
        String izl = "";
        izl = preferences.getString(izlKey, "");
        return izl;
    }

    public void setIzl(String izl) {

        preferences.edit().putString(izlKey, izl).commit();
    }

    public String getRandom() {
        String random = "";
        random = preferences.getString(randomKey, "");
        return random;
    }

    public void setRandom(String random) {

        preferences.edit().putString(randomKey, random).commit();
    }

    public String getAsper() {
        String asper = "";
        asper = preferences.getString(asperKey, "");
        return asper;
    }

    public void setAsper(String asper) {

        preferences.edit().putString(asperKey, asper).commit();
    }

    public String getSkMain() {
        String skmain = "";
        skmain = preferences.getString(skMainKey, "");
        return skmain;
    }

    public void setSkMain(String skmain) {

        preferences.edit().putString(skMainKey, skmain).commit();
    }

    /**
     * Credit is kept as text, so arithmetic on it needs parsing by the caller, and parsing the
     * empty default as a number fails.
     */
    public String getCredit() {
        String CREDIT = "";
        CREDIT = preferences.getString(creditKey, "");
        return CREDIT;
    }

    public void setCredit(String credit) {

        preferences.edit().putString(creditKey, credit).commit();
    }

    public String getFunction() {
        String FUNCTION = "";
        FUNCTION = preferences.getString(functionKey, "");
        return FUNCTION;
    }

    public void setFunction(String function) {

        preferences.edit().putString(functionKey, function).commit();
    }


    public String getNewUId() {
        String newUId = "";
        newUId = preferences.getString(newUIdKey, "");
        return newUId;
    }

    public void setNewUId(String newUId) {

        preferences.edit().putString(newUIdKey, newUId).commit();
    }

    /**
     * Returns the stored uuid as it was written. Nothing in this class generates one, so it stays
     * empty until setUuid is called.
     */
    public String getUuid() {
        String uuid = "";
        uuid = preferences.getString(uuidKey, "");
        return uuid;
    }

    public void setUuid(String uuid) {

        preferences.edit().putString(uuidKey, uuid).commit();
    }


    public String getInterstitialAdsCode() {
        String interstitialAdsCode = "";
        interstitialAdsCode = preferences.getString(interstitialAdsCodeKey, "");
        return interstitialAdsCode;
    }

    public void setInterstitialAdsCode(String interstitialAdsCode) {

        preferences.edit().putString(interstitialAdsCodeKey, interstitialAdsCode).commit();
    }

    public String getAdsCode() {
        String adsCode = "";
        adsCode = preferences.getString(adsCodeKey, "");
        return adsCode;
    }

    public void setAdsCode(String adsCode) {

        preferences.edit().putString(adsCodeKey, adsCode).commit();
    }

    public String getContactNumber() {
        String contactNumber = "";
        contactNumber = preferences.getString(contactNumberKey, "");
        return contactNumber;
    }

    public void setContactNumber(String ContactNumber) {

        preferences.edit().putString(contactNumberKey, ContactNumber).commit();
    }


    public String getImDevice() {
        String imDevice = "";
        imDevice = preferences.getString(imDeviceKey, "");
        return imDevice;
    }

    public void setImDevice(String imDevice) {

        preferences.edit().putString(imDeviceKey, imDevice).commit();
    }

    /**
     * Reads imdevice2, which is a separate key from the one getImDevice and setImDevice use.
     */
    public String getImDevice2() {
        String imDevice2 = "";
        imDevice2 = preferences.getString(imDevice2Key, "");
        return imDevice2;
    }

    /**
     * Stored under inttotal. getInitTotal defaults to empty, not "0" as the limit counters do.
     */
    public void setInitTotal(String initTotal) {

        preferences.edit().putString(initTotalKey, initTotal).commit();
    }
    public String getInitTotal() {
        String initTotal = "";
        initTotal = preferences.getString(initTotalKey, "");
        return initTotal;
    }

    public void setBottom(String bottom) {

        preferences.edit().putString(bottomKey, bottom).commit();
    }

    /**
     * viewcnt defaults to empty, while viewlimit defaults to "0".
     */
    public String getViewCnt() {
        String viewCnt= "";
        viewCnt = preferences.getString(viewCntKey, "");
        return viewCnt;
    }

    public void setInactiveAll(String inactiveAll) {

        preferences.edit().putString(inactiveAllKey, inactiveAll).commit();
    }

    public String getViewClick() {
        String viewClick= "";
        viewClick = preferences.getString(viewClickKey, "");
        return viewClick;
    }

    public void setTop(String top) {

        preferences.edit().putString(topKey, top).commit();
    }

    public String getSabscribLink() {
        String sabscribLink= "";
        sabscribLink = preferences.getString(sabscribLinkKey, "");
        return sabscribLink;
    }

    public void setChangeType(String ChangeType) {

        preferences.edit().putString(changeTypeKey, ChangeType).commit();
    }
    /**
     * Pairs with setHideLink, which appears much earlier; the two accessors for one key can sit
     * far apart in this class.
     */
    public String getHideLink() {
        String hideLink ="";

        hideLink = preferences.getString(hideLinkKey, "");
        return hideLink;
    }

    public void setMegicNumber(String MegicNumber) {

        preferences.edit().putString(megicNumberKey, MegicNumber).commit();
    }

    public String getHideSubscribLink() {
        String  hideSubscribLink ="";

        hideSubscribLink = preferences.getString(hideSubscribLinkKey, "");
        return hideSubscribLink;
    }

    public void setVersion(String Version) {

        preferences.edit().putString(versionKey, Version).commit();
    }

    /**
     * Rejected defaults to "0", the same default the limit counters use.
     */
    public String getRejected() {
        String Rejected ="0";
        Rejected = preferences.getString(rejectedKey, "0");
        return Rejected;
    }

    public void setViewCnt(String ViewCnt) {

        preferences.edit().putString(viewCntKey, ViewCnt).commit();
    }

    /**
     * The "30" default applies only while the key is absent. Once any value has been set,
     * including an empty string, that value is returned.
     */
    public String getClickSecond() {
        String ClickSecond ="30";
        ClickSecond = preferences.getString(clickSecondKey, "30");
        return ClickSecond;
    }

    public void setViewClick(String ViewClick) {

        preferences.edit().putString(viewClickKey, ViewClick).commit();

    }

    public String getInstallSecond() {
        String installSecond ="0";
        installSecond = preferences.getString(installSecondKey, "0");
        return installSecond;
    }

    public void setDate(String Date) {

        preferences.edit().putString(dateKey, Date).commit();

    }
    /**
     * Works like getClickSecond: it returns "30" until setViewSecond stores a value.
     */
    public String getViewSecond() {
        String  viewSecond ="30";
        viewSecond = preferences.getString(viewSecondKey, "30");
        return viewSecond;
    }

    /**
     * A null argument removes sabscriblink, so getSabscribLink returns to its empty default.
     */
    public void setSabscribLink(String  sabscribLink) {

        preferences.edit().putString(sabscribLinkKey, sabscribLink).commit();

    }







}
