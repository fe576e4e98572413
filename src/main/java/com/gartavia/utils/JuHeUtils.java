/*
 * Builds every request to the aggregating server through post. post merges the call's own pairs
 * with the common ones, turns nulls into empty strings, signs the form when a secret is set, and
 * hands it to JuHeWebAction, whose callbacks run on the main thread. Login answers pass through
 * fillingUser, so later requests carry the stored user id and token. The package id, channel,
 * secret and advertising id are static state. A request sent before they are set carries empty
 * values or values from the config file. The base URL comes from JuHeConstants.initRealSJJHUrl.
 */
package com.gartavia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.widget.Toast;

import com.gartavia.callback.JuHeWebResult;
import com.gartavia.callback.OnJuHeCreateOrderCallback;
import com.gartavia.callback.OnJuHeLogoutCallBack;
import com.gartavia.models.JuHeResModel;
import com.gartavia.tools.JuHeWebParamsTools;
import com.gartavia.view.zdy.JuHeDialog;
import com.jallaren.tools.JallaRenAdvertisingID;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.nortalor.tools.HyAppApis;
import com.nortalor.tools.HyDeviceApis;
import com.nortalor.tools.NortaLorUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The aggregating server's requests and the device facts they carry. Every request sends the package
 * id, bundle id, device id and versions; with a package secret set it is signed with the lower-case
 * MD5 of the sorted key=value pairs followed by the secret.
 */
public class JuHeUtils {
    private static final String TAG = "kxd";
    private static final String SDK_VERSION = "1.0.0";
    /**
     * Set by either setter; if it is still empty, getJuHePackageId reads it from juhe_config.xml
     * on first use.
     */
    private static String packageId;
    private static String channelId;
    private static String packageSecret;
    /**
     * Stays empty until getJuHeOaid's thread stores an id, so requests sent before then carry an
     * empty oaid.
     */
    private static String oaid = "";

    public static void setJuHePackageId(String id) {
        packageId = id;
    }

    /**
     * Only this setter sets channelId and packageSecret. Without it, requests go out unsigned with
     * an empty channel_id.
     */
    public static void setJuHePackageIdAndSecret(String channel, String id, String secret) {
        channelId = channel;
        packageId = id;
        packageSecret = secret;
    }

    public static String getJuHePackageId(Activity activity) {
        if (NortaLorUtils.checkEmpty(packageId)) {
            packageId = JuHeXmlTools.readJuHeXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id");
        }
        return packageId;
    }

    /** Posts the params, with the common ones, to the aggregating server's path. */
    static void post(Activity activity, String path, Map<String, String> params, JuHeWebResult result) {
        // The TreeMap keeps keys sorted, which fixes the order of the signed text. The common keys
        // are put after the caller's, so they replace a caller key with the same name.
        Map<String, String> all = new TreeMap<>(params);
        all.put("package_id", getJuHePackageId(activity));
        all.put("channel_id", channelId == null ? "" : channelId);
        all.put("bundleid", getJuHeBundleId(activity));
        all.put("deviceid", getJuHeAndroidID(activity));
        all.put("oaid", oaid);
        all.put("app_version", getJuHeAppVersionCode(activity));
        all.put("sdk_version", SDK_VERSION);
        all.put("user_id", JuHeUserInfo.getInstance().getJuHe_userid());
        all.put("token", JuHeUserInfo.getInstance().getJuHe_token());
        // Values such as the name from an unset JuHeGameData field become "" here, so the signed
        // text and the sent form hold the same values.
        all.replaceAll((key, value) -> value == null ? "" : value);
        if (!NortaLorUtils.checkEmpty(packageSecret)) {
            // Example: with pairs a=1 and b=2 and secret S, the signed text is "a=1&b=2&S",
            // trailing "&" included. sign is added only after the loop, so it never signs itself.
            StringBuilder unsigned = new StringBuilder();
            for (Map.Entry<String, String> e : all.entrySet()) {
                unsigned.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            all.put("sign", NortaLorUtils.lowerCaseMd5(unsigned + packageSecret));
        }
        // The URL is the base plus the path. With an empty base, the bare path is not a valid URL,
        // so JuHeWebAction catches the error and the callback receives null.
        JuHeWebAction.getInstance().doJuHePostAction(JuHeConstants.SJJH_SERVER_URL + path, JuHeWebParamsTools.paramEncode(all), result);
    }

    /**
     * Reads the arguments as key, value pairs: params("b","2","a","1") gives {a=1, b=2}. A
     * repeated key keeps its last value, and an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> map = new TreeMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Fills JuHeUserInfo from a login answer whose code is "0", then hands the answer on. */
    private static JuHeWebResult fillingUser(JuHeWebResult result) {
        // Only code "0" with a data object updates the user. Null, other codes and unparsable text
        // leave the user as it was, yet still reach result.
        return answer -> {
            if (answer != null) {
                try {
                    JSONObject json = new JSONObject(answer);
                    if ("0".equals(json.optString("code")) && json.optJSONObject("data") != null) {
                        JuHeUserInfo.getInstance().fill(json.optJSONObject("data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            result.resultJuHe(answer);
        };
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "JuHe onPause " + activity.getLocalClassName());
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "JuHe onResume " + activity.getLocalClassName());
    }

    /** Fetches the advertising id in the background; later requests carry it. */
    public static void getJuHeOaid(Activity activity) {
        Context app = activity.getApplicationContext();
        // The lookup runs on its own thread, so this returns at once. On failure oaid keeps its
        // previous value.
        new Thread(() -> {
            try {
                oaid = JallaRenAdvertisingID.getGoogleAdId(app);
            } catch (Exception e) {
                Log.d(TAG, "no advertising id: " + e);
            }
        }).start();
    }

    public static boolean IsJuHeInstalled(Activity activity) {
        return prefs(activity).getBoolean("installed", false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("juhe_sdk", Context.MODE_PRIVATE);
    }

    /** Reports the install once; it is remembered when the server took it. */
    public static void doJuHePostActiveData(Activity activity) {
        post(activity, "/api/sdk/active", params("device_model", getJuHeDeviceModel(), "os_version", getJuHeSystemVersion()), answer -> {
            // Any answer that arrives sets the flag, whatever its code. A null answer leaves it
            // unset, so a later call reports again.
            if (answer != null) {
                prefs(activity).edit().putBoolean("installed", true).apply();
            }
        });
    }

    public static void doJuHeCheckUpdate(Activity activity, JuHeWebResult result) {
        post(activity, "/api/sdk/checkUpdate", params("app_version_name", getJuHeAppVersionName(activity)), result);
    }

    /** Verifies the channel's login with the aggregating server; code "0" fills JuHeUserInfo. */
    public static void doGetJuHeLogininfo(Activity activity, JuHeChannelUserInfo user, JuHeWebResult result) {
        post(activity, "/api/sdk/login", params("channel_userid", user.getChannel_userid(), "channel_username", user.getChannel_username(),
                "channel_token", user.getChannel_token(), "channel_deviceid", user.getChannel_deviceid()), fillingUser(result));
    }

    /** Logs in with the device alone, without a channel account. */
    public static void doJuHeGetInsideLoginInfo(Activity activity, JuHeWebResult result) {
        post(activity, "/api/sdk/insideLogin", params(), fillingUser(result));
    }

    /** Shows the server's notice, when it has one. */
    public static void doGetJuHeNotice(Activity activity) {
        post(activity, "/api/sdk/notice", params(), answer -> {
            try {
                // A null answer, missing data or empty content shows nothing. Text that is not
                // JSON is only logged.
                JSONObject data = answer == null ? null : new JSONObject(answer).optJSONObject("data");
                if (data != null && !NortaLorUtils.checkEmpty(data.optString("content"))) {
                    showJuHeWarningDialog(activity, data.optString("title"), data.optString("content"),
                            JuHeResModel.instance().getJuHeString(activity, "juhe_str_confirm"), null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    public static void doJuHeLogout(Activity activity, OnJuHeLogoutCallBack cb) {
        post(activity, "/api/sdk/logout", params(), answer -> {
            // A null answer means no response arrived, so the user is kept and the failure gets
            // the network message.
            if (answer == null) {
                cb.onJuHeLogoutFailed(JuHeResModel.instance().getJuHeString(activity, "juhe_network_weak"));
                return;
            }
            // Any answer that arrived counts as success. Filling from an empty object sets the id,
            // name and token to "", so later requests go out without them.
            JuHeUserInfo.getInstance().fill(new JSONObject());
            cb.onJuHeLogoutSuccess("logout success");
        });
    }

    public static void showJuHeToastMsg(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showJuHeWarningDialog(Activity activity, String title, String msg, String button, DialogInterface.OnClickListener listener) {
        JuHeDialog.Builder builder = new JuHeDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        // Without a listener, the button only dismisses the dialog.
        builder.setPositiveButton(button, listener != null ? listener : (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /** Creates the order with the aggregating server; code "0" hands on its data (paytype, order_id, product_id). */
    public static void doJuHeCreateOrder(Activity activity, JuHePayInfo payInfo, OnJuHeCreateOrderCallback cb) {
        post(activity, "/api/sdk/createOrder", params("product_id", payInfo.getProductId(), "product_name", payInfo.getProductName(),
                "price", payInfo.getProductPrice(), "server_id", payInfo.getServerId(), "server_name", payInfo.getServerName(),
                "role_id", payInfo.getRoleId(), "role_name", payInfo.getRoleName(), "role_level", payInfo.getRoleLevel()), answer -> {
            if (answer == null) {
                // "-1001" marks a request that got no answer; a server error passes its own code
                // and msg instead.
                cb.onJuHeCreateOrderFailed("-1001", JuHeResModel.instance().getJuHeString(activity, "juhe_network_weak"), true);
                return;
            }
            try {
                JSONObject json = new JSONObject(answer);
                if ("0".equals(json.optString("code"))) {
                    cb.onJuHeCreateOrderSuccess(json.optJSONObject("data"));
                } else {
                    cb.onJuHeCreateOrderFailed(json.optString("code"), json.optString("msg"), true);
                }
            } catch (JSONException e) {
                cb.onJuHeCreateOrderSuccess(null);
            }
        });
    }

    /**
     * The answer is ignored. type is whatever the caller passes, for example one of JuHeConstants'
     * role event values.
     */
    public static void doJuHeSubmitGameData(Activity activity, JuHeGameData data, String type) {
        post(activity, "/api/sdk/roleData", params("type", type, "role_id", data.getRoleId(), "role_name", data.getRoleName(),
                "role_level", data.getRoleLevel(), "server_id", data.getServerId(), "server_name", data.getServerName(),
                "role_vip", data.getRoleVip(), "role_power", data.getRolePower(), "role_create_time", data.getRoleCreateTime()), answer -> {
        });
    }

    public static void doJuHeRequestJuHeServerStatus(Activity activity, JuHeWebResult result) {
        post(activity, "/api/sdk/serverStatus", params(), result);
    }

    /** Reports how an H5 page loaded. */
    public static void doJuHeSendH5LoadingData(Context context, String url, String from, String position, String accepted) {
        // post reads package and device data through an Activity. A plain Context therefore falls
        // back to the game activity held by JuHeStatus.
        Activity activity = context instanceof Activity ? (Activity) context : com.gartavia.status.JuHeStatus.instance().gameActivity;
        post(activity, "/api/sdk/h5Loading", params("web_view_url", url, "web_view_from", from, "web_view_position", position,
                "event_accepted", accepted), answer -> {
        });
    }

    public static String getJuHeNetworkStatus(Activity activity) {
        return HyDeviceApis.getNetworkType(activity);
    }

    public static String getJuHeBundleId(Activity activity) {
        return HyAppApis.getBundleId(activity);
    }

    public static String getJuHeAndroidID(Activity activity) {
        return HyDeviceApis.getAndroidID(activity);
    }

    @SuppressWarnings("deprecation")
    private static WifiInfo wifi(Activity activity) {
        // A missing Wi-Fi service gives null here, and both callers then return "".
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getConnectionInfo();
    }

    public static String getJuHeMacAddr(Activity activity) {
        WifiInfo info = wifi(activity);
        // String.valueOf turns a null MAC address into the text "null"; the same holds for the
        // SSID below.
        return info == null ? "" : String.valueOf(info.getMacAddress());
    }

    public static String getJuHeWifiSSID(Activity activity) {
        WifiInfo info = wifi(activity);
        return info == null ? "" : String.valueOf(info.getSSID());
    }

    public static String getJuHeSystemVersion() {
        return HyDeviceApis.getSystemVersion();
    }

    public static String getJuHeDeviceModel() {
        return HyDeviceApis.getDeviceModel();
    }

    public static String getJuHeDeviceUserName() {
        return JallaRenDeviceInfo.getDeviceUserName();
    }

    public static String getJuHeAppName(Activity activity) {
        return JallaRenAppInfo.getAppName(activity);
    }

    public static String getJuHeAppVersionCode(Activity activity) {
        return HyAppApis.getAppVersionCode(activity);
    }

    public static String getJuHeAppVersionName(Activity activity) {
        return HyAppApis.getAppVersionName(activity);
    }

    public static String getJuHeSdkVersion() {
        return SDK_VERSION;
    }

    public static String getJuHeNetIsp(Activity activity) {
        return HyDeviceApis.getCarrier(activity);
    }
}
