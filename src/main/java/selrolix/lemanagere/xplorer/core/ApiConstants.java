/*
 * Public mutable strings that name server paths and form fields, so any code can reassign them at
 * runtime. Several constants carry the same wire name, such as uid in the history, balance,
 * recharge, task and report groups. Because of that, changing a value affects only the requests
 * built with that particular constant.
 */
package selrolix.lemanagere.xplorer.core;

/** Paths and form field names of the server's requests (agreed with the stand-in server). */
public class ApiConstants {

    public static String settingsPath = "settings";
    public static String loginPath = "login";
    public static String registerPath = "register";
    public static String appsPath = "apps";
    public static String historyPath = "history";
    public static String teamEndpoint = "team";
    public static String balancePath = "balance";
    /**
     * Go by the values, not the names: rechargePath sends to withdraw.
     */
    public static String rechargePath = "withdraw";
    public static String TASK_DATA_PATH = "task";
    public static String URL_SUFFIX_A = "view";
    public static String URL_SUFFIX_B = "click";
    public static String reportPath = "install";
    public static String NOTIFICATIONS_PATH = "notifications";

    public static String appNameParam = "app";

    /**
     * This group and the Param group below use the same wire names for mobile, password, model,
     * imei, imei2, android_id and device_id.
     */
    public static String mobileKey = "mobile";
    public static String passwordKey = "password";
    public static String deviceModelKey = "model";
    public static String signatureKey = "signature";
    public static String userIdentityKey = "imei";
    public static String userSecretKey = "imei2";
    public static String tempKey = "temp";
    public static String androidIdKey = "android_id";
    public static String deviceIdKey = "device_id";

    public static String nameParam = "name";
    public static String mobileParam = "mobile";
    public static String optionalParam = "email";
    public static String passwordParam = "password";
    public static String modelParam = "model";
    public static String referralParam = "referral";
    public static String tokenParam = "token";
    public static String userIdParam = "imei";
    public static String sessionKeyParam = "imei2";
    public static String androidIdParam = "android_id";
    public static String deviceKeyParam = "device_id";

    /**
     * The value sent as uid is the user id stored after login, as AppFlow posts it with getNewUId.
     */
    public static String historyUserIdKey = "uid";
    public static String balanceUserIdKey = "uid";
    public static String rechargeUserIdKey = "uid";
    public static String rechargeTypeKey = "type";
    public static String rechargeTokenKey = "contact";
    public static String rechargeAmountKey = "amount";
    public static String SECRET_PREFIX_KEY = "uid";

    public static String TASK_ID_KEY = "ads_id";
    public static String VIEW_LIMIT_VALUE_KEY = "type_id";
    public static String APP_KEY_KEY = "uid";

    /**
     * The three groups from here down share task_type, ads_id, status, package and size. The first
     * and third groups also send total.
     */
    public static String PARAM_USER_ID = "uid";
    public static String PARAM_TYPE_A = "task_type";
    public static String PARAM_ADS_ID = "ads_id";
    public static String PARAM_TYPE_B = "status";
    public static String PARAM_INIT_TOTAL = "total";
    public static String PARAM_EMPTY_A = "package";
    public static String PARAM_EMPTY_B = "size";

    public static String PARAM_CLICK_USER_ID = "uid";
    public static String PARAM_TYPE_C = "task_type";
    public static String PARAM_CODE = "ads_id";
    public static String PARAM_FLAG_B = "status";
    public static String PARAM_EMPTY_C = "package";
    public static String PARAM_EMPTY_D = "size";

    /**
     * Going by the values: reportStatusKey sends ads_id, reportFlagKey sends status and
     * reportDeviceKey sends total.
     */
    public static String reportUserIdKey = "uid";
    public static String reportTypeKey = "task_type";
    public static String reportStatusKey = "ads_id";
    public static String reportFlagKey = "status";
    public static String reportDeviceKey = "total";
    public static String reportPackageKey = "package";
    public static String reportSizeKey = "size";
}
