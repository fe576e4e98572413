/*
 * Sends the SDK's install, role, login, account, order and push-token reports to the server as
 * form-encoded POST requests, and returns the raw response text through a JallaRenHttpsResult
 * callback. Each public method fills a HashMap with its fields, turns it into a body string with
 * paramEncode, and queues a new HYGameAcyncTask on threadExecutor with the full URL and that body.
 * getInstance creates the singleton and, when none is set, a single-thread executor, so tasks
 * queued through it run one after another in call order. Each task may show a loading dialog while
 * it runs. It posts the body, sending back the session cookie kept in sessionId, and ends by
 * calling the callback with the text of a 200 response or with null. threadExecutor has to be set,
 * normally by getInstance, before any method queues a task.
 */
package com.jallaren.tools;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.utils.JallaRenSDKConstants;
import com.jallaren.views.JallaRenLoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton that posts form-encoded requests to paths under JallaRenSDK_SERVER_URL. Each method
 * builds a parameter map, encodes it and queues one HYGameAcyncTask on the shared executor. The
 * callback receives the raw response text, or null.
 */
public class JallaRenHttpsApi {
    /**
     * Tag for every log line written here, including those from HYGameAcyncTask.
     */
    private static final String LOG_TAG = "JallaRenHttpsApi";
    /**
     * Created on the first getInstance call and returned by every later call; it is public and
     * static, so code outside getInstance can also read or replace it.
     */
    public static JallaRenHttpsApi mWebAPI = null;
    /**
     * Session cookie shared by every task of this instance. The first response that carries
     * set-cookie fills it, and each later request sends it back in the cookie header. Nothing here
     * clears it, and the task reads set-cookie only while it is still null, so the first value
     * stays for the life of the instance.
     */
    private String sessionId = null;

    /**
     * Executor on which every HYGameAcyncTask runs. When getInstance creates it, it is
     * single-threaded, so requests are sent one at a time in queue order and sessionId is read and
     * written by one request at a time.
     */
    public static ExecutorService threadExecutor;

    /**
     * 获取HttpsApiManager实例对象
     *
     * @return HttpsApi
     */
    public static JallaRenHttpsApi getInstance() {
        // Lazy creation: the first call builds the object and later calls reuse it.
        if (mWebAPI == null) {
            mWebAPI = new JallaRenHttpsApi();
        }
        // Checked on every call, not only the first, so an executor cleared to null elsewhere is
        // recreated here. threadExecutor is static, so this reaches the class field through the
        // instance.
        if (mWebAPI.threadExecutor == null) {
            mWebAPI.threadExecutor = Executors.newSingleThreadExecutor();
        }

        return mWebAPI;
    }

    private JallaRenHttpsApi() {
    }

    /**
     * Builds the body as key=value pairs joined by &, in HashMap iteration order, so the field
     * order in the body is not fixed. Values are URL-encoded as UTF-8, for example "a b&c" becomes
     * "a+b%26c". Keys are appended as given. A null or empty value gives "key=" with nothing after
     * it. If the map is null or empty, the exception from entrySet or from removing the last
     * character is printed, and an empty string is returned.
     */
    private String paramEncode(Map<String, String> data) {
        StringBuffer result = new StringBuffer();
        try {
            for (Map.Entry<String, String> map : data.entrySet()) {
                if (map.getValue() == null || map.getValue().equals("")) {
                    result.append(map.getKey());
                    result.append("=");
                    result.append("");
                    result.append("&");
                } else {
                    result.append(map.getKey());
                    result.append("=");
                    result.append(URLEncoder.encode(map.getValue(), "utf-8"));
                    result.append("&");
                }
            }
            // Removes the & left after the last pair. For {"x":"1","y":""} the text "x=1&y=&"
            // becomes "x=1&y=", or "y=&x=1" if the map iterates the other way.
            result.deleteCharAt(result.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * POST 请求
     */
    public void jallarenDoPostAction(Activity activity, String url, Map<String, String> map, boolean bShowLoading, String msg, final JallaRenHttpsResult res) {
        // General-purpose post. url must be a complete address, because unlike the other methods
        // no server prefix is added. msg is shown in a dialog only when bShowLoading is true. If
        // creating or queueing the task throws, the exception is logged here and res is not
        // called.
        try {
            HYGameAcyncTask getPost = new HYGameAcyncTask(activity, msg, bShowLoading, res);
            getPost.executeOnExecutor(threadExecutor, url, paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 通过授权code获取token
     *
     * @param code          授权code
     * @param version       版本
     * @param client_id     客户端ID
     * @param client_secret 客户端密钥
     * @param res           回调函数
     */
    public void getTokenByCode(Activity activity, String code, String version, String client_id, String client_secret, final JallaRenHttpsResult res) {
        // Exchanges an authorization code for a token at /oauth2/token. grant_type and
        // redirect_uri are fixed values, and the jallaren_loading_gettoken text is shown while the
        // request runs.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_gettoken"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("grant_type", "authorization_code");
            map.put("client_id", client_id);
            map.put("client_secret", client_secret);
            map.put("redirect_uri", "obb");
            map.put("code", code);
            map.put("version", version);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/token", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 获取随机用户名
     *
     * @param res 回调函数
     */
    public void getRandomAccount(Activity activity, final JallaRenHttpsResult res) {
        // Sends only the current language. The response from /oauth2/randomMember is passed to res
        // unchanged, and a dialog is shown while waiting.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_getrandom"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/randomMember", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 通过token获取用户信息
     *
     * @param access_token 授权token
     * @param res          回调函数
     */
    public void getUserInfoByToken(Activity activity, String access_token, final JallaRenHttpsResult res) {
        // Posts the access token and language to /user/me, with the jallaren_loading_getuserinfo
        // dialog shown until the response arrives.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_getuserinfo"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", access_token);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/user/me", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 设备激活
     *
     * @param res 回调
     */
    public void jallarenUploadActive(Activity activity, final JallaRenHttpsResult res) {
        // Install report sent to /data/install with no dialog. The imei field carries
        // getAndroidID. idfa is always empty, so paramEncode writes it as "idfa=". platform is
        // fixed to android. Every value comes from the device and app info, and none from the
        // caller.
        try {
            HYGameAcyncTask jallarenUploadActive = new HYGameAcyncTask(activity, "", false, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", JallaRenAppInfo.getAppId(activity));
            map.put("imei", JallaRenDeviceInfo.getAndroidID(activity));
            map.put("idfa", "");
            map.put("channel", JallaRenAppInfo.getAppChannel(activity));
            map.put("model", JallaRenDeviceInfo.getDeviceModel());
            map.put("os", JallaRenDeviceInfo.getSystemVersion());
            map.put("platform", "android");
            map.put("gamename", JallaRenAppInfo.getBundleId(activity));
            map.put("language", JallaRenLanguage.getLanguage(activity));
            jallarenUploadActive.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/data/install", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 获取初始化配置
     */
    public void jallarenGetInitConfig(Activity activity, final JallaRenHttpsResult res) {
        // Unlike most methods here, the sign is computed in this method from the app secret rather
        // than passed in by the caller. The request runs without a dialog.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, "", false, res);
            Map<String, String> map = new HashMap<String, String>();
            String appId = JallaRenAppInfo.getAppId(activity);
            String bundleId = JallaRenAppInfo.getBundleId(activity);
            String channel = JallaRenAppInfo.getAppChannel(activity);
            String deviceId = JallaRenDeviceInfo.getDeviceID(activity);
            map.put("app_id", appId);
            map.put("bundleId", bundleId);
            map.put("channel", channel);
            map.put("deviceid", deviceId);
            // The sign is the upper-case MD5 of the app secret followed by each field name and its
            // value, in the order app_id, bundleId, channel, deviceid. With secret S, appId 1,
            // bundleId b, channel c and deviceid d, the text hashed is
            // "Sapp_id1bundleIdbchannelcdeviceidd". Each value is read once into a local, so the
            // signed text and the fields sent match exactly.
            map.put("sign", JallaRenMD5.upperCaseMd5(JallaRenAppInfo.getAppSecret(activity) + "app_id" + appId
                    + "bundleId" + bundleId + "channel" + channel + "deviceid" + deviceId));
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/Interface/getInitConfig", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 角色创建
     */
    public void jallarenUploadRoleCreate(Activity activity, String user_id, String role_id, String role_name, String role_level, String server_id, String server_name, String role_create_time, String sign) {
        // Role-creation report whose response is discarded by an empty callback, with no dialog.
        // The caller supplies sign and the role fields. deviceid is taken from getAndroidID.
        try {
            HYGameAcyncTask jallarenUploadRoleCreate = new HYGameAcyncTask(activity, "", false, new JallaRenHttpsResult() {
                @Override
                public void result(String res) {
                }
            });
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", JallaRenAppInfo.getAppId(activity));
            map.put("user_id", user_id);
            map.put("deviceid", JallaRenDeviceInfo.getAndroidID(activity));
            map.put("channel", JallaRenAppInfo.getAppChannel(activity));
            map.put("bundleId", JallaRenAppInfo.getBundleId(activity));
            map.put("server_id", server_id);
            map.put("server_name", server_name);
            map.put("role_id", role_id);
            map.put("role_name", role_name);
            map.put("role_level", role_level);
            map.put("role_create_time", role_create_time);
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            jallarenUploadRoleCreate.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/data/create", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 角色升级
     */
    public void jallarenUploadRoleLevelUp(Activity activity, String user_id, String role_id, String role_name, String role_level, String server_id, String server_name, String role_create_time, String sign) {
        // Same fields and source of deviceid as jallarenUploadRoleCreate, posted to /data/level.
        // The response is again discarded.
        try {
            HYGameAcyncTask jallarenUploadRoleLevelUp = new HYGameAcyncTask(activity, "", false, new JallaRenHttpsResult() {
                @Override
                public void result(String res) {
                }
            });
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", JallaRenAppInfo.getAppId(activity));
            map.put("user_id", user_id);
            map.put("deviceid", JallaRenDeviceInfo.getAndroidID(activity));
            map.put("channel", JallaRenAppInfo.getAppChannel(activity));
            map.put("bundleId", JallaRenAppInfo.getBundleId(activity));
            map.put("server_id", server_id);
            map.put("server_name", server_name);
            map.put("role_id", role_id);
            map.put("role_name", role_name);
            map.put("role_level", role_level);
            map.put("role_create_time", role_create_time);
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            jallarenUploadRoleLevelUp.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/data/level", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 角色登录
     */
    public void jallarenUploadRoleLogin(Activity activity, String user_id, String role_id, String role_name, String role_level, String server_id, String server_name, String role_create_time, String sign, String vip_level, String score) {
        // The role-creation fields plus vip_level and score, posted to /data/gameLogin with the
        // response ignored and no dialog.
        try {
            HYGameAcyncTask jallarenUploadRoleLogin = new HYGameAcyncTask(activity, "", false, new JallaRenHttpsResult() {
                @Override
                public void result(String res) {
                }
            });
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", JallaRenAppInfo.getAppId(activity));
            map.put("user_id", user_id);
            map.put("deviceid", JallaRenDeviceInfo.getAndroidID(activity));
            map.put("channel", JallaRenAppInfo.getAppChannel(activity));
            map.put("bundleId", JallaRenAppInfo.getBundleId(activity));
            map.put("server_id", server_id);
            map.put("server_name", server_name);
            map.put("role_id", role_id);
            map.put("role_name", role_name);
            map.put("role_level", role_level);
            map.put("role_create_time", role_create_time);
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            map.put("vip_level", vip_level);
            map.put("score", score);
            jallarenUploadRoleLogin.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/data/gameLogin", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 校验apple登陆Token
     *
     * @param app_id   应用ID
     * @param code     授权code
     * @param id_token 身份token
     * @param deviceid 设备ID
     * @param gamename 应用包名
     * @param sign     签名
     * @param res      回调函数
     */
    public void jallarenVerifyAppleLoginToken(Activity activity, String app_id, String code, String id_token, String deviceid, String gamename, String sign, final JallaRenHttpsResult res) {
        // Sends the code and id_token together with device details. bundleId comes from the
        // gamename argument, while channel is read from the app info, not passed in.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_applelogin"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("code", code);
            map.put("id_token", id_token);
            map.put("deviceid", deviceid);
            map.put("channel", JallaRenAppInfo.getAppChannel(activity));
            map.put("app_id", app_id);
            map.put("bundleId", gamename);
            // version here is the system version from JallaRenDeviceInfo, not the app version.
            map.put("version", JallaRenDeviceInfo.getSystemVersion());
            map.put("device_name", JallaRenDeviceInfo.getDeviceModel());
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/AppStoreLogin", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 校验fb登陆Token
     *
     * @param app_id       应用ID
     * @param access_token 授权token
     * @param deviceid     设备ID
     * @param gamename     应用包名
     * @param sign         签名
     * @param res          回调函数
     */
    public void jallarenVerifyFbLoginToken(Activity activity, String app_id, String access_token, String deviceid, String gamename, String sign, final JallaRenHttpsResult res) {
        // Same fields as the Apple check, except that access_token replaces code and id_token.
        // version is again the system version, and the request goes to /oauth2/FaceBookLogin.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_fblogin"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", access_token);
            map.put("deviceid", deviceid);
            map.put("channel", JallaRenAppInfo.getAppChannel(activity));
            map.put("app_id", app_id);
            map.put("bundleId", gamename);
            map.put("version", JallaRenDeviceInfo.getSystemVersion());
            map.put("device_name", JallaRenDeviceInfo.getDeviceModel());
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/FaceBookLogin", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 校验google登陆Token
     *
     * @param app_id   应用ID
     * @param id_token 身份token
     * @param deviceid 设备ID
     * @param gamename 应用包名
     * @param sign     签名
     * @param res      回调函数
     */
    public void jallarenVerifyGoogleLoginToken(Activity activity, String app_id, String id_token, String deviceid, String gamename, String sign, final JallaRenHttpsResult res) {
        // Same fields as the Facebook check, with id_token in place of access_token, posted to
        // /oauth2/GoogleLogin.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_googlelogin"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("id_token", id_token);
            map.put("deviceid", deviceid);
            map.put("channel", JallaRenAppInfo.getAppChannel(activity));
            map.put("app_id", app_id);
            map.put("bundleId", gamename);
            map.put("version", JallaRenDeviceInfo.getSystemVersion());
            map.put("device_name", JallaRenDeviceInfo.getDeviceModel());
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/GoogleLogin", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 校验huawei登陆Token
     *
     * @param app_id       应用ID
     * @param access_token 授权token
     * @param deviceid     设备ID
     * @param gamename     应用包名
     * @param sign         签名
     * @param res          回调函数
     */
    public void jallarenVerifyHuaWeiLoginToken(Activity activity, String app_id, String access_token, String deviceid, String gamename, String sign, final JallaRenHttpsResult res) {
        // Same fields as the Facebook check, posted to /oauth2/HuaWeiLoginForClient with the
        // jallaren_loading_huaweilogin text.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_huaweilogin"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", access_token);
            map.put("deviceid", deviceid);
            map.put("channel", JallaRenAppInfo.getAppChannel(activity));
            map.put("app_id", app_id);
            map.put("bundleId", gamename);
            map.put("version", JallaRenDeviceInfo.getSystemVersion());
            map.put("device_name", JallaRenDeviceInfo.getDeviceModel());
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/HuaWeiLoginForClient", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 校验naver登陆Token
     *
     * @param app_id       应用ID
     * @param access_token 授权token
     * @param deviceid     设备ID
     * @param gamename     应用包名
     * @param sign         签名
     * @param res          回调函数
     */
    public void jallarenVerifyNaverLoginToken(Activity activity, String app_id, String access_token, String deviceid, String gamename, String sign, final JallaRenHttpsResult res) {
        // Same fields as the Facebook check, posted to /oauth2/NaverLogin with the
        // jallaren_loading_naverlogin text.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_naverlogin"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", access_token);
            map.put("deviceid", deviceid);
            map.put("channel", JallaRenAppInfo.getAppChannel(activity));
            map.put("app_id", app_id);
            map.put("bundleId", gamename);
            map.put("version", JallaRenDeviceInfo.getSystemVersion());
            map.put("device_name", JallaRenDeviceInfo.getDeviceModel());
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/NaverLogin", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 校验Tiktok登陆Token
     *
     * @param code          授权code
     * @param code_verifier 校验码
     * @param redirect_uri  回调地址
     * @param sign          签名
     * @param res           回调函数
     */
    public void jallarenVerifyTiktokLoginToken(Activity activity, String code, String code_verifier, String redirect_uri, String sign, final JallaRenHttpsResult res) {
        // Unlike the other third-party checks, app_id, deviceid and bundleId are read from
        // JallaRenAppInfo and JallaRenDeviceInfo rather than passed in, and deviceid uses
        // getDeviceID. code, code_verifier and redirect_uri are forwarded as given, and the dialog
        // reuses the jallaren_loading_gettoken text.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_gettoken"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", JallaRenAppInfo.getAppId(activity));
            map.put("code", code);
            map.put("code_verifier", code_verifier);
            map.put("redirect_uri", redirect_uri);
            map.put("deviceid", JallaRenDeviceInfo.getDeviceID(activity));
            map.put("channel", JallaRenAppInfo.getAppChannel(activity));
            map.put("bundleId", JallaRenAppInfo.getBundleId(activity));
            map.put("version", JallaRenDeviceInfo.getSystemVersion());
            map.put("device_name", JallaRenDeviceInfo.getDeviceModel());
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/TiktokLogin", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 获取图形验证码
     *
     * @param app_id 应用ID
     * @param uuid   验证码标识
     * @param res    回调函数
     */
    public void jallarenGetCodeImage(Activity activity, String app_id, String uuid, final JallaRenHttpsResult res) {
        // Requests the captcha image for the given uuid. jallarenEmailRegister has a uuid field
        // under the same name for sending that identifier back.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_web"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", app_id);
            map.put("uuid", uuid);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/Interface/getCodeImage", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 发送邮件验证码
     *
     * @param email 邮箱
     * @param type  类型
     * @param sign  签名
     * @param res   回调函数
     */
    public void jallarenSendCode(Activity activity, String email, String type, String sign, final JallaRenHttpsResult res) {
        // Asks /user/sendEmail to mail a code to email. type and sign are forwarded unchanged, and
        // app_id comes from the app info.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_getemailcode"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", JallaRenAppInfo.getAppId(activity));
            map.put("email", email);
            map.put("type", type);
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/user/sendEmail", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 邮件注册
     *
     * @param email     邮箱
     * @param emailcode 邮件验证码
     * @param captcha   图形验证码
     * @param pwd       密码
     * @param deviceid  设备ID
     * @param app_id    应用ID
     * @param gamename  应用包名
     * @param uuid      验证码标识
     * @param sign      签名
     * @param res       回调函数
     */
    public void jallarenEmailRegister(Activity activity, String email, String emailcode, String captcha, String pwd, String deviceid, String app_id, String gamename, String uuid, String sign, final JallaRenHttpsResult res) {
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_register"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("email", email);
            // emailcode and captcha must be non-null because equals is called on them. An empty
            // one leaves its key out of the body entirely rather than sending "code=" or
            // "captcha=".
            if (!emailcode.equals("")) {
                map.put("code", emailcode);
            }
            if (!captcha.equals("")) {
                map.put("captcha", captcha);
            }
            map.put("password", pwd);
            map.put("deviceid", deviceid);
            map.put("channel", JallaRenAppInfo.getAppChannel(activity));
            map.put("app_id", app_id);
            map.put("bundleId", gamename);
            // uuid is tested for null only, so an empty uuid is still sent as "uuid=", while a
            // null one is left out.
            if (uuid != null) {
                map.put("uuid", uuid);
            }
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/registerForEmail", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 游戏注册
     *
     * @param un       用户名
     * @param pwd      密码
     * @param deviceid 设备ID
     * @param app_id   应用ID
     * @param gamename 应用包名
     * @param sign     签名
     * @param res      回调函数
     */
    public void jallarenRegister(Activity activity, String un, String pwd, String deviceid, String app_id, String gamename, String sign, final JallaRenHttpsResult res) {
        // Username registration at /oauth2/register. Unlike jallarenGetLoginCode, it sends no
        // version or device_name fields.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_register"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("username", un);
            map.put("password", pwd);
            map.put("deviceid", deviceid);
            map.put("channel", JallaRenAppInfo.getAppChannel(activity));
            map.put("app_id", app_id);
            map.put("bundleId", gamename);
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/register", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 获取登录授权码
     *
     * @param un       用户名
     * @param pwd      密码
     * @param deviceid 设备ID
     * @param app_id   应用ID
     * @param gamename 应用包名
     * @param sign     签名
     * @param res      回调函数
     */
    public void jallarenGetLoginCode(Activity activity, String un, String pwd, String deviceid, String app_id, String gamename, String sign, final JallaRenHttpsResult res) {
        // Password login at /oauth2/login. It adds the system version and device model to the
        // registration fields.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_getcode"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("username", un);
            map.put("password", pwd);
            map.put("deviceid", deviceid);
            map.put("channel", JallaRenAppInfo.getAppChannel(activity));
            map.put("app_id", app_id);
            map.put("bundleId", gamename);
            map.put("version", JallaRenDeviceInfo.getSystemVersion());
            map.put("device_name", JallaRenDeviceInfo.getDeviceModel());
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/login", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 快速登陆
     *
     * @param sign 签名
     * @param res  回调函数
     */
    public void jallarenQuickLogin(Activity activity, String sign, final JallaRenHttpsResult res) {
        // Device-only login: every identifier is read on the device, with deviceid from
        // getDeviceID, and only sign comes from the caller. The dialog reuses the
        // jallaren_loading_getcode text.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_getcode"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("deviceid", JallaRenDeviceInfo.getDeviceID(activity));
            map.put("channel", JallaRenAppInfo.getAppChannel(activity));
            map.put("app_id", JallaRenAppInfo.getAppId(activity));
            map.put("bundleId", JallaRenAppInfo.getBundleId(activity));
            map.put("version", JallaRenDeviceInfo.getSystemVersion());
            map.put("device_name", JallaRenDeviceInfo.getDeviceModel());
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/DeviceIdLogin", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 修改密码
     *
     * @param un       用户名
     * @param old_pwd  旧密码
     * @param new_pwd  新密码
     * @param rnew_pwd 确认新密码
     * @param deviceid 设备ID
     * @param app_id   应用ID
     * @param sign     签名
     * @param res      回调函数
     */
    public void jallarenChangePwd(Activity activity, String un, String old_pwd, String new_pwd, String rnew_pwd, String deviceid, String app_id, String sign, final JallaRenHttpsResult res) {
        // Sends the old password, the new password and its repeat as oldpwd, newpwd and newpwd2,
        // each passed through exactly as given.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_changepwd"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("username", un);
            map.put("oldpwd", old_pwd);
            map.put("newpwd", new_pwd);
            map.put("newpwd2", rnew_pwd);
            map.put("deviceid", deviceid);
            map.put("channel", JallaRenAppInfo.getAppChannel(activity));
            map.put("app_id", app_id);
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/oauth2/changePassWord", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 重置邮箱密码
     *
     * @param email     邮箱
     * @param emailcode 邮件验证码
     * @param new_pwd   新密码
     * @param app_id    应用ID
     * @param sign      签名
     * @param res       回调函数
     */
    public void jallarenChangePwdByEmail(Activity activity, String email, String emailcode, String new_pwd, String app_id, String sign, final JallaRenHttpsResult res) {
        // Resets the password using the mailed code. Unlike jallarenEmailRegister, code is always
        // added, so an empty emailcode is sent as "code=".
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_changepwd"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("email", email);
            map.put("code", emailcode);
            map.put("newpwd", new_pwd);
            map.put("app_id", app_id);
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/user/changePwdForEmail", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 获取MyCard的授权码
     *
     * @param deviceId 设备ID
     * @param app_id   应用ID
     * @param gamename 应用包名
     * @param order_id 订单ID
     * @param sign     签名
     * @param res      回调函数
     */
    public void jallarenGetMyCardAuthCode(Activity activity, String deviceId, String app_id, String gamename, String order_id, String sign, final JallaRenHttpsResult res) {
        // Requests a MyCard auth code for an existing order_id at /Mycard/getAuthcode. The dialog
        // shows the jallaren_loading_createorder text.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_createorder"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("order_id", order_id);
            map.put("bundleId", gamename);
            map.put("deviceid", deviceId);
            map.put("app_id", app_id);
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/Mycard/getAuthcode", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 获取Payermax的Token
     *
     * @param deviceId 设备ID
     * @param app_id   应用ID
     * @param gamename 应用包名
     * @param order_id 订单ID
     * @param sign     签名
     * @param res      回调函数
     */
    public void jallarenGetPayermaxToken(Activity activity, String deviceId, String app_id, String gamename, String order_id, String sign, final JallaRenHttpsResult res) {
        // Same fields as jallarenGetMyCardAuthCode, posted to /pay/getPayerMaxParam with the same
        // dialog text.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_createorder"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("order_id", order_id);
            map.put("bundleId", gamename);
            map.put("deviceid", deviceId);
            map.put("app_id", app_id);
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/pay/getPayerMaxParam", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 验证MyCard订单
     *
     * @param deviceId    设备ID
     * @param app_id      应用ID
     * @param gamename    应用包名
     * @param order_id    订单ID
     * @param description 描述
     * @param sign        签名
     * @param res         回调函数
     */
    public void jallarenVerifyMyCardOrder(Activity activity, String deviceId, String app_id, String gamename, String order_id, String description, String sign, final JallaRenHttpsResult res) {
        // Adds description to the order fields and posts to /mycard/tradeQuery. The path is
        // written in lower case here and as /Mycard in jallarenGetMyCardAuthCode, and each is sent
        // exactly as written.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_verifyorder"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("order_id", order_id);
            map.put("bundleId", gamename);
            map.put("deviceid", deviceId);
            map.put("app_id", app_id);
            map.put("description", description);
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/mycard/tradeQuery", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 验证google商品订单
     *
     * @param user_id        用户ID
     * @param orderid        订单id
     * @param client_id      客户端ID
     * @param client_package 客户端包名
     * @param client_version 客户端版本
     * @param originalJson   原始订单数据
     * @param sign           签名
     * @param res            回调函数
     */
    public void jallarenVerifyGoogleOrder(Activity activity, String user_id, String orderid, String client_id, String client_package, String client_version, String originalJson, String sign, final JallaRenHttpsResult res) {
        // Forwards the purchase's originalJson, the order id and the client fields to
        // /pay/notifyGoogle. paramEncode URL-encodes the JSON, so its braces, quotes and &
        // characters reach the server inside a single field.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_verifyorder"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("orderid", orderid);
            map.put("client_id", client_id);
            map.put("client_package", client_package);
            map.put("client_version", client_version);
            map.put("originalJson", originalJson);
            map.put("user_id", user_id);
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/pay/notifyGoogle", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 验证huawei商品订单
     *
     * @param orderid           订单id
     * @param client_id         客户端ID
     * @param client_package    客户端包名
     * @param client_version    客户端版本
     * @param InAppPurchaseData 购买数据
     * @param sign              签名
     * @param res               回调函数
     */
    public void jallarenVerifyHuaWeiOrder(Activity activity, String orderid, String client_id, String client_package, String client_version, String InAppPurchaseData, String sign, final JallaRenHttpsResult res) {
        // Same as the Google check, but the purchase data goes under the key InAppPurchaseData,
        // and no user_id is sent.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_verifyorder"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("orderid", orderid);
            map.put("client_id", client_id);
            map.put("client_package", client_package);
            map.put("client_version", client_version);
            map.put("InAppPurchaseData", InAppPurchaseData);
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/pay/notifyHuaWei", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 查询订单支付状态
     *
     * @param deviceId 设备ID
     * @param app_id   应用ID
     * @param gamename 应用包名
     * @param order_id 订单ID
     * @param sign     签名
     * @param res      回调函数
     */
    public void jallarenCheckOrderStatus(Activity activity, String deviceId, String app_id, String gamename, String order_id, String sign, final JallaRenHttpsResult res) {
        // Same fields as the MyCard auth request, posted to /pay/tradeQuery with the
        // jallaren_loading_verifyorder dialog.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_verifyorder"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("order_id", order_id);
            map.put("bundleId", gamename);
            map.put("deviceid", deviceId);
            map.put("app_id", app_id);
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/pay/tradeQuery", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 创建订单
     *
     * @param user_id      用户ID
     * @param access_token 授权token
     * @param platform     平台
     * @param app_order_id 应用订单号
     * @param product_name 商品名称
     * @param product_id   商品ID
     * @param account      金额
     * @param extend       透传字段
     * @param gateway      支付网关，同时作为server_id上传
     * @param order_type   订单类型
     * @param extra        额外参数
     * @param role_id      角色ID
     * @param role_name    角色名
     * @param sign         签名
     * @param res          回调函数
     */
    public void jallarenCreateOrder(Activity activity, String user_id, String access_token, String platform, String app_order_id, String product_name, String product_id, String account, String extend, String gateway, String order_type, String extra, String role_id, String role_name, String sign, final JallaRenHttpsResult res) {
        // Combines the caller's order fields with values read here: app name, bundle id sent as
        // gamename, app id sent as client_id, and the channel.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_createorder"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", access_token);
            map.put("user_id", user_id);
            map.put("product_name", product_name);
            map.put("product_id", product_id);
            map.put("account", account);
            map.put("app_order_id", app_order_id);
            map.put("app_name", JallaRenAppInfo.getAppName(activity));
            map.put("gamename", JallaRenAppInfo.getBundleId(activity));
            map.put("client_id", JallaRenAppInfo.getAppId(activity));
            map.put("gateway", gateway);
            map.put("channel", JallaRenAppInfo.getAppChannel(activity));
            map.put("platform", platform);
            map.put("order_type", order_type);
            map.put("extra", extra);
            map.put("extend", extend);
            // version here is the app version code, while the login requests send the system
            // version under the same key.
            map.put("version", JallaRenAppInfo.getAppVersionCode(activity));
            // imei holds the Android ID, as in the install report.
            map.put("imei", JallaRenDeviceInfo.getAndroidID(activity));
            map.put("server_id", gateway);
            map.put("role_id", role_id);
            map.put("role_name", role_name);
            map.put("sign", sign);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/pay/create_order_new", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 获取商品信息
     *
     * @param product_id 商品ID
     * @param sign       签名
     * @param res        回调函数
     */
    public void jallarenGetProductInfo(Activity activity, String product_id, String sign, final JallaRenHttpsResult res) {
        // This request sends no language field, and its dialog reuses the create-order text.
        // deviceid comes from getAndroidID.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_createorder"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", JallaRenAppInfo.getAppId(activity));
            map.put("product_id", product_id);
            map.put("deviceid", JallaRenDeviceInfo.getAndroidID(activity));
            map.put("bundleId", JallaRenAppInfo.getBundleId(activity));
            map.put("sign", sign);
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/pay/getProduct", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 获取退款订单列表
     *
     * @param user_id      用户ID
     * @param access_token 授权token
     * @param sign         签名
     * @param res          回调函数
     */
    public void getRefundOrderList(Activity activity, String user_id, String access_token, String sign, final JallaRenHttpsResult res) {
        // Runs without a dialog. deviceid comes from getDeviceID, whereas jallarenGetProductInfo
        // uses getAndroidID for the same key.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, "", false, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", access_token);
            map.put("app_id", JallaRenAppInfo.getAppId(activity));
            map.put("deviceid", JallaRenDeviceInfo.getDeviceID(activity));
            map.put("bundleId", JallaRenAppInfo.getBundleId(activity));
            map.put("user_id", user_id);
            map.put("sign", sign);
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/user/getRefundOrderList", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 获取用户支付信息
     *
     * @param access_token 授权token
     * @param res          回调函数
     */
    public void jallarenGetUserPayData(Activity activity, String access_token, final JallaRenHttpsResult res) {
        // Silent request to /User/getStatData that carries only the token and the language.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, "", false, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", access_token);
            map.put("language", JallaRenLanguage.getLanguage(activity));
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/User/getStatData", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 绑定TikTok账号
     *
     * @param access_token  授权token
     * @param code          授权code
     * @param code_verifier 校验码
     * @param redirect_uri  回调地址
     * @param res           回调函数
     */
    public void bindTikTokId(Activity activity, String access_token, String code, String code_verifier, String redirect_uri, final JallaRenHttpsResult res) {
        // Sends the same code, code_verifier and redirect_uri as jallarenVerifyTiktokLoginToken,
        // but identifies the user by access_token and sends no sign, device or language fields.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_gettoken"), true, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", access_token);
            map.put("code_verifier", code_verifier);
            map.put("redirect_uri", redirect_uri);
            map.put("code", code);
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/personal/bindTikTokId", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 查询VIP状态
     *
     * @param access_token 授权token
     * @param server_id    服务器ID
     * @param role_id      角色ID
     * @param res          回调函数
     */
    public void checkVipStatus(Activity activity, String access_token, String server_id, String role_id, final JallaRenHttpsResult res) {
        // A message is looked up, but bShowLoading is false, so the task shows no dialog for this
        // request.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, JallaRenRes.getString(activity, "jallaren_loading_web"), false, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_token", access_token);
            map.put("server_id", server_id);
            map.put("role_id", role_id);
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/user/queryVipService", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 获取游戏公告列表
     *
     * @param sign 签名
     * @param res  回调函数
     */
    public void getVFiveNoticeList(Activity activity, String sign, final JallaRenHttpsResult res) {
        // Silent request for the notice list. sign comes from the caller, and the other fields
        // come from the device and app info, with deviceid from getDeviceID.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, "", false, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("app_id", JallaRenAppInfo.getAppId(activity));
            map.put("deviceid", JallaRenDeviceInfo.getDeviceID(activity));
            map.put("bundleId", JallaRenAppInfo.getBundleId(activity));
            map.put("sign", sign);
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/Interface/getNotice", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * 上传Firebase Push Token
     *
     * @param type      类型
     * @param token     推送token
     * @param app_id    应用ID
     * @param device_id 设备ID
     * @param sign      签名
     * @param res       回调函数
     */
    public void uploadFirebasePushToken(Activity activity, String type, String token, String app_id, String device_id, String sign, final JallaRenHttpsResult res) {
        // Posts the push token with platform fixed to android. Here the device key is device_id,
        // not deviceid as in the other requests.
        try {
            HYGameAcyncTask long_post = new HYGameAcyncTask(activity, "", false, res);
            Map<String, String> map = new HashMap<String, String>();
            map.put("token", token);
            map.put("app_id", app_id);
            map.put("device_id", device_id);
            map.put("platform", "android");
            map.put("type", type);
            map.put("sign", sign);
            long_post.executeOnExecutor(threadExecutor, JallaRenSDKConstants.JallaRenSDK_SERVER_URL + "/Interface/submitFireBaseToken", paramEncode(map));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    // 异步请求
    class HYGameAcyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Receives the response text, or null, once when the task finishes.
         */
        private JallaRenHttpsResult mRes;
        /**
         * When true, onPreExecute opens a JallaRenLoadingDialog and onPostExecute closes it.
         */
        private boolean bShowLoading;
        /**
         * Hosts the dialog; its runOnUiThread is used for both showing and closing it.
         */
        private Activity activity;
        /**
         * Assigned inside the onPreExecute runnable. It stays null when bShowLoading is false, or
         * until that runnable has run.
         */
        private JallaRenLoadingDialog loadingDialog;
        private String loadingMsg;
        /**
         * Only stores the arguments. Nothing happens until executeOnExecutor starts the task.
         */
        public HYGameAcyncTask(Activity activity, String msg, boolean loading, JallaRenHttpsResult res) {
            mRes = res;
            bShowLoading = loading;
            this.activity = activity;
            this.loadingMsg = msg;
        }

        /**
         * Runs on the thread that called executeOnExecutor, before the background work is handed
         * to the executor. runOnUiThread makes the dialog code run on the UI thread, right away if
         * the current thread is already the UI thread.
         */
        @Override
        protected void onPreExecute() {
            Log.d(LOG_TAG, "onPreExecute >>>>>>>>>>>>>>>>>>");
            super.onPreExecute();
            if (bShowLoading) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A new dialog is created for each task, so the isShowing check below is
                        // made on that fresh dialog.
                        loadingDialog = new JallaRenLoadingDialog(activity, loadingMsg);
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                    }
                });
            }
        }

        /**
         * Runs on the executor's thread. params[0] is the full URL and params[1] the encoded body.
         * A null body is replaced with the literal text 0.
         */
        @Override
        protected String doInBackground(String... params) {
            Log.d(LOG_TAG, "doInBackground >>>>>>>>>>>>>>>>>>  url = " + params[0]);
            String result = null;
            if (params[1] == null) {
                params[1] = "0";
            }
            HttpURLConnection connection = null;
            try {
                // A URL that cannot be parsed goes to the MalformedURLException catch, and the
                // result stays null.
                URL url = new URL(params[0]);
                // 设置URL请求信息
                connection = (HttpURLConnection) url.openConnection();
                // 设置可接受的Content-Type
                connection.setRequestProperty("Accept", "application/json;charset=UTF-8");
                connection.setRequestMethod("POST");
                //打开读取和写入,默认为false true:post false:get
                connection.setDoOutput(true);
                // Connecting and reading each time out after 30000 ms. A timeout is an
                // IOException, so the callback then receives null.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                // Sends the stored session cookie once an earlier response has provided one.
                if (sessionId != null) {
                    connection.setRequestProperty("cookie", sessionId);
                }
                // Writing the body sends the request. getBytes uses the platform default charset,
                // which matters only for the unencoded keys, because URL-encoded values are plain
                // ASCII.
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(params[1].getBytes());
                out.flush();
                out.close();
                // Reading a header makes the connection fetch the response headers. Only the part
                // before the first ; is kept, so "sid=abc; path=/" is stored as "sid=abc".
                if (sessionId == null) {
                    String sessionIdTmp = connection.getHeaderField("set-cookie");
                    if (sessionIdTmp != null) {
                        int nIndex = sessionIdTmp.indexOf(";");
                        // 没有属性时整个值即为会话cookie
                        sessionId = nIndex >= 0 ? sessionIdTmp.substring(0, nIndex) : sessionIdTmp;
                    }
                }

                Log.d(LOG_TAG, "sessionId >>>>>>>>>>>>>>>> set = " + (sessionId != null));
                // 读取响应
                int statusCode = connection.getResponseCode();  // 获取返回值
                Log.e(LOG_TAG, "statusCode = " + statusCode);
                // Any status other than 200, including other 2xx codes, leaves result null. The
                // callback therefore gets the same null for an HTTP error as for a network
                // failure.
                if(statusCode == HttpURLConnection.HTTP_OK){
                    InputStream inputStream= connection.getInputStream();
                    //获取字节输出流
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Reads in 1024-byte chunks until read returns -1. A 2500-byte response takes
                    // reads of 1024, 1024 and 452 bytes.
                    byte[] data = new byte[1024];
                    int len = 0; //定义长度
                    while ((len = inputStream.read(data)) != -1) {//循环读取输入流
                        byteArrayOutputStream.write(data, 0, len); //把数据写入ByteArrayOutputStream
                    }
                    inputStream.close();
                    byteArrayOutputStream.close();
                    //转换成字符串
                    String responseInfo = new String(byteArrayOutputStream.toByteArray());
                    // The text was decoded above with the platform default charset, not a charset
                    // taken from the response headers.
                    result = responseInfo;
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on failure. connection is null only when creating the URL or
                // opening the connection threw.
                if (connection != null) {
                    connection.disconnect(); // 关闭连接
                }
            }
            return result;
        }

        /**
         * Runs on the UI thread with doInBackground's return value.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (bShowLoading) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The null check covers a task whose dialog was never created.
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    }
                });
            }

            Log.e(LOG_TAG, "onPostExecute >>>>>>>>>>>>>>>>>result = " + result);
            // Called even when result is null, so every JallaRenHttpsResult passed in has to
            // handle null.
            mRes.result(result);
        }

        /**
         * Logs the update after the default handling; doInBackground publishes no progress.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.d(LOG_TAG, "onProgressUpdate >>>>>>>>>>>>>>>>>>");
        }
    }
}
