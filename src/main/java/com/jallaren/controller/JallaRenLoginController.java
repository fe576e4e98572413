/*
 * Runs the account flows against the SDK server. sign builds each request's signature, and
 * readData checks each answer, turning a missing answer, a status-false answer or bad JSON into a
 * failure code. A login chains three requests, then updates JallaRenStatus, fires the event
 * reporters and tells the SDK listener before cb. A guest login ends in startLogin. A registration
 * marks the next login as a registration. Guest state waits in fields between startQuickLogin and
 * onRequestPermissionsResult, so the login only resumes if the activity forwards its permission
 * result here.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.interfaces.JallaRenRegisterCallBack;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenPicTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.tools.JallaRenUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account login, guest login, email registration and password change against the SDK server.
 * A login runs: login code (/oauth2/login) → token (/oauth2/token) → user info (/user/me) → the
 * account saved on the device → status and events → listener.onLoginSuccess → cb.onSuccess.
 */
public class JallaRenLoginController {
    /**
     * onRequestPermissionsResult acts only on this code, which resumes a pending guest login.
     */
    public static final int GUEST_STORAGE_REQUEST_CODE = 33;
    public static JallaRenLoginController loginController;

    public static JallaRenLoginController instance() {
        if (loginController == null) {
            loginController = new JallaRenLoginController();
        }
        return loginController;
    }

    /**
     * Set by getPicCodeCtrl and sent with email registration. It stays null until a captcha has
     * been requested.
     */
    private String picCodeUuid;
    /**
     * Guest state kept while the permission dialog is open; each quick login overwrites it.
     */
    private Activity guestActivity;
    private String guestName;
    private String guestPwd;
    private JallaRenCommonCallBack guestCallBack;

    /** The server's status-true data, or null after telling cb why not. */
    private JSONObject readData(Activity activity, String result, JallaRenFailure cb) {
        // Failure codes: "-2" when no answer arrived, "-1" with the server's message when status
        // is false, "-3" when the text is not JSON.
        if (result == null) {
            cb.failed("-2", JallaRenRes.getString(activity, "jallaren_error_net"));
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            if (!json.optBoolean("status")) {
                cb.failed("-1", json.optString("message"));
                return null;
            }
            JSONObject data = json.optJSONObject("data");
            // A status-true answer without data gives an empty object, so callers still treat it
            // as success.
            return data == null ? new JSONObject() : data;
        } catch (JSONException e) {
            cb.failed("-3", "json error");
            return null;
        }
    }

    /** Hands the server's status-true data to cb, or tells it why not. */
    private JallaRenHttpsResult handingOn(final Activity activity, final JallaRenCommonCallBack cb) {
        return result -> {
            // The code is passed twice, as the first and third arguments.
            JSONObject data = readData(activity, result, (code, msg) -> cb.onFailed(code, msg, code));
            if (data != null) {
                cb.onSuccess(data);
            }
        };
    }

    private interface JallaRenFailure {
        void failed(String code, String msg);
    }

    private static String sign(Activity activity, String... keysAndValues) {
        // The secret comes first, then each key and value with no separators. With secret S,
        // app_id 7 and email e, the result is the upper-case MD5 of "Sapp_id7emaile". Every caller
        // lists its keys in alphabetical order.
        StringBuilder unsign = new StringBuilder(JallaRenAppInfo.getAppSecret(activity));
        for (String part : keysAndValues) {
            unsign.append(part);
        }
        return JallaRenMD5.upperCaseMd5(unsign.toString());
    }

    /**
     * Logs in with a user name and a password, either plain (typed, or just made by the server) or
     * already hashed (32 characters, as the server hands back for a known third-party account).
     */
    public void startLogin(final Activity activity, final String username, final String password, final JallaRenCommonCallBack cb) {
        final JallaRenFailure fail = (code, msg) -> cb.onFailed(code, msg, code);
        if (JallaRenUtils.checkEmpty(username) || JallaRenUtils.checkEmpty(password)) {
            fail.failed("-1", JallaRenRes.getString(activity, "jallaren_input_empty"));
            return;
        }
        // Example: "abc" is sent as its lower-case MD5, while a 32-character typed password is
        // sent unchanged.
        final String hashed = password.length() == 32 ? password : JallaRenMD5.lowerCaseMd5(password);
        final String appId = JallaRenAppInfo.getAppId(activity);
        final String bundleId = JallaRenAppInfo.getBundleId(activity);
        final String deviceId = JallaRenDeviceInfo.getAndroidID(activity);
        // The hashed password is what gets both signed and sent.
        String sign = sign(activity, "app_id", appId, "bundleId", bundleId, "channel", JallaRenAppInfo.getAppChannel(activity),
                "deviceid", deviceId, "password", hashed, "username", username);
        JallaRenHttpsApi.getInstance().jallarenGetLoginCode(activity, username, hashed, deviceId, appId, bundleId, sign, new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                JSONObject data = readData(activity, result, fail);
                if (data == null) {
                    return;
                }
                // Exchanges the one-time code from the first answer for an access token.
                JallaRenHttpsApi.getInstance().getTokenByCode(activity, data.optString("code"), JallaRenAppInfo.getAppVersionCode(activity),
                        appId, JallaRenAppInfo.getAppSecret(activity), new JallaRenHttpsResult() {
                            @Override
                            public void result(String result) {
                                JSONObject token = readData(activity, result, fail);
                                if (token != null) {
                                    // The password passed on is the one given to startLogin, not
                                    // the hash.
                                    loadUser(activity, username, password, token.optString("access_token"), fail, cb);
                                }
                            }
                        });
            }
        });
    }

    private void loadUser(final Activity activity, final String username, final String password, final String accessToken,
                          final JallaRenFailure fail, final JallaRenCommonCallBack cb) {
        JallaRenHttpsApi.getInstance().getUserInfoByToken(activity, accessToken, new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                JSONObject user = readData(activity, result, fail);
                if (user == null) {
                    return;
                }
                String userId = user.optString("user_id");
                // phone and email default to "0" when the user has none.
                JallaRenUserDBManager.getInstance().addUserInfo(username, password, user.optString("phone", "0"), user.optString("email", "0"));

                JallaRenStatus status = JallaRenStatus.instance();
                status.sdkUserId = userId;
                // Milliseconds since the epoch. A registration copies the same value as its
                // registration time.
                status.sdkUserLoginTime = String.valueOf(System.currentTimeMillis());
                status.isBindTiktok = user.optBoolean("tiktok_bound");
                // isRegister is set by a registration or a new guest. It makes this login also
                // fire the register events, then it is cleared, so they fire only once.
                if (status.isRegister) {
                    status.sdkUserRegTime = status.sdkUserLoginTime;
                    JallaRenAppsFlyerCtrl.instance().afEventRegister(activity, username);
                    JallaRenFirebaseCtrl.instance().firebaseEventRegister(activity, username);
                    JallaRenFbEventCtrl.instance().fbEventRegister(activity, userId);
                    status.isRegister = false;
                }
                JallaRenAppsFlyerCtrl.instance().afEventLogin(activity, username);
                JallaRenFirebaseCtrl.instance().firebaseEventLogin(activity, username);
                JallaRenFbEventCtrl.instance().fbEventLogin(activity, userId);
                Log.d("kxd", "login success, type = " + status.sdkUserLoginType + ", userId = " + userId);

                JallaRenSDKImp.instance().setSwitchUserClick(false);
                // The SDK listener hears of the login before cb does.
                JallaRenSDKImp.instance().getJallaRenSDKListener().onLoginSuccess(userId, accessToken);
                try {
                    // cb gets the user object with access_token added. If put fails, the user goes
                    // on without the token.
                    cb.onSuccess(user.put("access_token", accessToken));
                } catch (JSONException e) {
                    cb.onSuccess(user);
                }
            }
        });
    }

    /**
     * Guest login with the device id. A new guest account gets a picture of its name and password
     * saved to the gallery first (storage permission, request code 33).
     */
    public void startQuickLogin(final Activity activity, final JallaRenCommonCallBack cb) {
        final JallaRenFailure fail = (code, msg) -> cb.onFailed(code, msg, code);
        // The guest signature uses getDeviceID, while account login and registration sign
        // getAndroidID.
        String sign = sign(activity, "app_id", JallaRenAppInfo.getAppId(activity), "bundleId", JallaRenAppInfo.getBundleId(activity),
                "channel", JallaRenAppInfo.getAppChannel(activity), "deviceid", JallaRenDeviceInfo.getDeviceID(activity));
        JallaRenHttpsApi.getInstance().jallarenQuickLogin(activity, sign, new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                JSONObject data = readData(activity, result, fail);
                if (data == null) {
                    return;
                }
                guestActivity = activity;
                guestName = data.optString("username");
                guestPwd = data.optString("password");
                guestCallBack = cb;
                // A new guest counts as a registration of type guest for the login that follows.
                JallaRenStatus.instance().isRegister = data.optBoolean("isNew");
                if (JallaRenStatus.instance().isRegister) {
                    JallaRenStatus.instance().sdkUserRegType = "guest";
                }
                // A 32-character password belongs to a known guest, so the login runs at once and
                // no picture is saved.
                if (guestPwd.length() == 32) {
                    startLogin(activity, guestName, guestPwd, cb);
                    return;
                }
                final String[] permissions = JallaRenUtils.getStoragePermisssion(activity);
                // Only the first storage permission is checked. Without it, the tips dialog leads
                // to the system request, and onRequestPermissionsResult continues the login.
                if (ContextCompat.checkSelfPermission(activity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    JallaRenUtils.showStorageTips(activity, rule -> ActivityCompat.requestPermissions(activity, permissions, GUEST_STORAGE_REQUEST_CODE));
                } else {
                    saveGuestPicture();
                    startLogin(activity, guestName, guestPwd, cb);
                }
            }
        });
    }

    private void saveGuestPicture() {
        String label = JallaRenRes.getString(guestActivity, "jallaren_user_tourist");
        JallaRenPicTool.createPic(guestActivity, label, guestName, guestPwd);
        // The format string receives the tourist label and the guest name.
        JallaRenToast.showMsg(guestActivity, String.format(JallaRenRes.getString(guestActivity, "jallaren_third_bind"), label, guestName));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes, or a result with no guest login pending, are ignored.
        if (requestCode != GUEST_STORAGE_REQUEST_CODE || guestActivity == null) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveGuestPicture();
        } else if (JallaRenStatus.instance().is_exit) {
            guestActivity.finish();
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
        // Reached after a grant, or after a refusal without exit, using the saved guest fields.
        startLogin(guestActivity, guestName, guestPwd, guestCallBack);
    }

    /**
     * Asks the server to mail a code: type "3" for registration, "4" for a password change.
     */
    public void sendEmailRegisterCodeCtrl(final Activity activity, String email, String type, final JallaRenStrCallBack cb) {
        final JallaRenFailure fail = (code, msg) -> cb.onFailed(code, msg, code);
        String sign = sign(activity, "app_id", JallaRenAppInfo.getAppId(activity), "email", email, "type", type);
        JallaRenHttpsApi.getInstance().jallarenSendCode(activity, email, type, sign, new JallaRenHttpsResult() {
            @Override
            public void result(String result) {
                if (readData(activity, result, fail) != null) {
                    cb.onSuccess(JallaRenRes.getString(activity, "jallaren_code_email_tips"));
                }
            }
        });
    }

    /**
     * A new picture captcha; onSuccess gets {"image": "data:image/png;base64,..."}. Registration sends
     * the same uuid with the code read from it.
     */
    public void getPicCodeCtrl(final Activity activity, final JallaRenCommonCallBack cb) {
        // Replaces any earlier uuid, so registration sends the one from the last captcha
        // requested.
        picCodeUuid = UUID.randomUUID().toString();
        JallaRenHttpsApi.getInstance().jallarenGetCodeImage(activity, JallaRenAppInfo.getAppId(activity), picCodeUuid, handingOn(activity, cb));
    }

    /** Returns the message for a form that cannot be sent, or null when it can. */
    private static String checkForm(Activity activity, boolean agreed, String name, String pwd1, String pwd2) {
        // The checks run in order: agreement, then empty fields, then mismatched passwords. The
        // first failure's message is returned.
        if (!agreed) {
            return JallaRenRes.getString(activity, "jallaren_agree_tips");
        }
        if (JallaRenUtils.checkEmpty(name) || JallaRenUtils.checkEmpty(pwd1) || JallaRenUtils.checkEmpty(pwd2)) {
            return JallaRenRes.getString(activity, "jallaren_input_empty");
        }
        if (!pwd1.equals(pwd2)) {
            return JallaRenRes.getString(activity, "jallaren_pwd_not_same");
        }
        return null;
    }

    /** Hands a registration's answer on; the login that follows then counts as a registration of that type. */
    private JallaRenHttpsResult registered(final Activity activity, final String regType, final JallaRenRegisterCallBack cb) {
        return result -> {
            JSONObject data = readData(activity, result, (code, msg) -> cb.onFailed(code, msg, code));
            if (data != null) {
                // Marks the next login as a registration; loadUser fires the register events and
                // clears the flag.
                JallaRenStatus.instance().isRegister = true;
                JallaRenStatus.instance().sdkUserRegType = regType;
                cb.onSuccess(data);
            }
        };
    }

    public void startEmailRegisterCtrl(final Activity activity, final String email, String emailCode, final String pwd1, String pwd2,
                                       String picCode, boolean agreed, final JallaRenRegisterCallBack cb) {
        String problem = checkForm(activity, agreed, email, pwd1, pwd2);
        if (problem != null) {
            // A form error reaches cb as code "-1" without any request being sent.
            cb.onFailed("-1", problem, "-1");
            return;
        }
        String appId = JallaRenAppInfo.getAppId(activity);
        String bundleId = JallaRenAppInfo.getBundleId(activity);
        String deviceId = JallaRenDeviceInfo.getAndroidID(activity);
        // The plain password is signed and sent here, not its hash as in startLogin.
        String sign = sign(activity, "app_id", appId, "bundleId", bundleId, "channel", JallaRenAppInfo.getAppChannel(activity),
                "deviceid", deviceId, "email", email, "password", pwd1);
        JallaRenHttpsApi.getInstance().jallarenEmailRegister(activity, email, emailCode, picCode, pwd1, deviceId, appId, bundleId,
                picCodeUuid, sign, registered(activity, "邮箱", cb));
    }

    /**
     * Registers a user name without an email code; used by JallaRenNormalRegisterView.
     */
    public void startNormalRegisterCtrl(final Activity activity, final String username, final String pwd1, String pwd2,
                                        boolean agreed, final JallaRenRegisterCallBack cb) {
        String problem = checkForm(activity, agreed, username, pwd1, pwd2);
        if (problem != null) {
            cb.onFailed("-1", problem, "-1");
            return;
        }
        String appId = JallaRenAppInfo.getAppId(activity);
        String bundleId = JallaRenAppInfo.getBundleId(activity);
        String deviceId = JallaRenDeviceInfo.getAndroidID(activity);
        String sign = sign(activity, "app_id", appId, "bundleId", bundleId, "channel", JallaRenAppInfo.getAppChannel(activity),
                "deviceid", deviceId, "password", pwd1, "username", username);
        JallaRenHttpsApi.getInstance().jallarenRegister(activity, username, pwd1, deviceId, appId, bundleId, sign, registered(activity, "账号", cb));
    }

    /** A free user name and password proposed by the server. */
    public void getRandomAccountCtrl(final Activity activity, final JallaRenCommonCallBack cb) {
        JallaRenHttpsApi.getInstance().getRandomAccount(activity, handingOn(activity, cb));
    }

    public void starChangePwdByEmailCtrl(final Activity activity, String email, String code, String newPwd1, String newPwd2,
                                         final JallaRenCommonCallBack cb) {
        // Passing true skips the agreement check; the empty check still covers the email and both
        // passwords.
        String problem = checkForm(activity, true, email, newPwd1, newPwd2);
        // The email code is checked only after the form passes, so an earlier problem's message
        // wins.
        if (problem == null && JallaRenUtils.checkEmpty(code)) {
            problem = JallaRenRes.getString(activity, "jallaren_input_empty");
        }
        if (problem != null) {
            cb.onFailed("-1", problem, "-1");
            return;
        }
        String appId = JallaRenAppInfo.getAppId(activity);
        // Signs the new password in plain text, together with the emailed code.
        String sign = sign(activity, "app_id", appId, "code", code, "email", email, "newpwd", newPwd1);
        JallaRenHttpsApi.getInstance().jallarenChangePwdByEmail(activity, email, code, newPwd1, appId, sign, handingOn(activity, cb));
    }
}
