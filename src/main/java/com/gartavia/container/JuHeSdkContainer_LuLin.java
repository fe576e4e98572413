/*
 * Bridges the game's container calls to JallaRenSDK, and doJuHeChannelInit must run before login,
 * logout or payment, because only it registers the listener that reports their results.
 * doJuHeChannelLogin, doJuHeChannelLogout and doJuHeChannelPay each store their callback in a
 * field (lcb, logoutcb, pcb) before starting the SDK call, so each answer goes to the callback
 * stored last. A successful login fills userid_jallaren and accesstoken_jallaren, which payment,
 * the user-centre float, the VIP and Tiktok extension calls read, and a logout clears them.
 * doJuHeChannelSubmitGameData caches role and server values that the VIP extension calls later
 * hand back to the SDK.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.jallaren.controller.JallaRenTiktokApi;
import com.jallaren.controller.JallaRenVIPInfoCtrl;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenSDKListener;
import com.jallaren.interfaces.JallaRenShareCallBack;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.sdk.JallaRenSDK;
import com.gartavia.callback.JuHeCommonCb;
import com.gartavia.callback.OnJuHeAppExitCallBack;
import com.gartavia.callback.OnJuHeChannelLoginCallback;
import com.gartavia.callback.OnJuHeInitCallBack;
import com.gartavia.callback.OnJuHeLogoutCallBack;
import com.gartavia.callback.OnJuHePayCallBack;
import com.gartavia.callback.OnJuHeShiMingCallBack;
import com.gartavia.utils.JuHeChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;

import org.json.JSONObject;

/**
 * Adapts IJuHeContainer to JallaRenSDK. Results come back through the one listener registered in
 * doJuHeChannelInit, and the fields cache the last session and role for later calls.
 */
public class JuHeSdkContainer_LuLin implements IJuHeContainer {

    /**
     * Set by onCreate and again by doJuHeChannelInit. While it is null, doJuHeChannelLogin returns
     * without starting a login.
     */
    private Activity activity = null;
    /**
     * Replaced by each doJuHeChannelLogin call. It receives login success and failure, and also
     * any logout that was not requested through doJuHeChannelLogout.
     */
    private OnJuHeChannelLoginCallback lcb = null;
    /**
     * Replaced by each doJuHeChannelPay call and never cleared, so a later payment report still
     * reaches the last callback stored.
     */
    private OnJuHePayCallBack pcb = null;
    /**
     * Holds a callback for one logout only, because onLogoutSuccess sets it back to null before
     * calling it.
     */
    private OnJuHeLogoutCallBack logoutcb = null;
    /**
     * Both stay null until onLoginSuccess and return to null in onLogoutSuccess. A null value here
     * means there is no session, and the float, choose-server and upload code depend on that.
     */
    private String userid_jallaren;
    private String accesstoken_jallaren;

    /**
     * Copied from every doJuHeChannelSubmitGameData call and null until the first one. The id,
     * name, level and server values are passed to the VIP extension calls.
     */
    private String role_id;
    private String role_name;
    private String role_level;
    private String server_id;
    private String server_name;
    private String role_vip;
    private String role_power;

    @Override
    public void doJuHeChannelAppExit(OnJuHeAppExitCallBack cb) {
        // Exit is confirmed to the game straight away, without any SDK call.
        cb.JuHeGameExit();
    }

    @Override
    public void doJuHeChannelExtendsApi(int api_type, JSONObject p, final JuHeCommonCb cb) {
        // api_type selects the SDK call. A value with no case matches nothing, and cb is then
        // never called.
        switch (api_type) {
            case 1001:
                // Shares the URL found under "fb_share_url". optString returns an empty string
                // when the key is missing.
                JallaRenSDK.fbShare(activity, p.optString("fb_share_url"), new JallaRenShareCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        cb.onJuHeSuccess(null);
                    }

                    @Override
                    public void onFailed(String code, String msg, String data) {
                        // Only the message is passed on.
                        cb.onJuHeFail(msg);
                    }
                });
                break;
            case 1010:
                // Cases 1010 and 1011 pass p on unchanged and never answer cb.
                JallaRenSDK.customEvent(activity, p);
                break;
            case 1011:
                JallaRenSDK.setShuShuPublicData(p);
                break;
            case 1012:
                // Uses the cached token and role fields together with vip_level and score from p.
                // Before a login or a role submit, those fields reach the SDK as null.
                JallaRenVIPInfoCtrl.instance().showVIPInfoDialog(activity, accesstoken_jallaren,
                        server_id, server_name, role_id, role_name, role_level,
                        p.optString("vip_level"), p.optString("score"), new JallaRenCommonCallBack() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                cb.onJuHeSuccess(null);
                            }

                            @Override
                            public void onFailed(String code, String msg, String data) {
                                cb.onJuHeFail(msg);
                            }
                        });
                break;
            case 1013:
                JallaRenVIPInfoCtrl.instance().getVipStatus(activity, accesstoken_jallaren, server_id,
                        role_id, new JallaRenCommonCallBack() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                // Returns the status JSON as text, or null when the SDK supplies
                                // no object.
                                cb.onJuHeSuccess(jsonObject == null ? null : jsonObject.toString());
                            }

                            @Override
                            public void onFailed(String code, String msg, String data) {
                                cb.onJuHeFail(msg);
                            }
                        });
                break;
            case 1018:
                // The bind state is read synchronously, so cb is answered before this method
                // returns.
                boolean bindStatus =JallaRenTiktokApi.instance().isBindTiktok();
                if (bindStatus == true) {
                    cb.onJuHeSuccess("bind");
                } else {
                    cb.onJuHeFail("not bind");
                }
                break;
            case 1019:
                // onNewIntent also forwards intents to JallaRenTiktokApi.
                JallaRenTiktokApi.instance().startTiktokAuthForGame(activity,
                        accesstoken_jallaren, new JallaRenStrCallBack() {
                            @Override
                            public void onSuccess(String data) {
                                cb.onJuHeSuccess("bind success");
                            }

                            @Override
                            public void onFailed(String code, String msg, String data) {
                                // The SDK's code and message are dropped and replaced by fixed
                                // strings, in both the success and the failure branch.
                                cb.onJuHeFail("bind fail");
                            }
                        });
                break;
        }
    }

    @Override
    public void doJuHeChannelShowFloat(Activity appActivity) {
        Log.d("kxd", "do jallaren doChannelShowFloat2");
        // The activity argument is ignored, so this behaves exactly like the no-argument version.
        doJuHeChannelShowFloat();
    }

    @Override
    public void doJuHeChannelShowFloat() {
        Log.d("kxd", "do jallaren doChannelShowFloat1");
        // The float ball belongs to a logged-in account, so both calls wait for a login.
        if (accesstoken_jallaren != null) {
            JallaRenSDK.showUserCenter(accesstoken_jallaren);
        }
    }

    @Override
    public void doJuHeChannelHideFloat() {
        Log.d("kxd", "do jallaren doChannelHideFloat");
        if (accesstoken_jallaren != null) {
            JallaRenSDK.hideUserCenter();
        }
    }

    @Override
    public void onCreate(Activity appActivity) {
        activity = appActivity;
        // onCreate also stores the activity, which lets login proceed even before init has set it.
        JallaRenSDK.onCreate(appActivity);
    }

    @Override
    public void onPause(Activity appActivity) {
        JallaRenSDK.onPause(appActivity);
    }

    @Override
    public void onResume(Activity appActivity) {
        JallaRenSDK.onResume(appActivity);
    }

    @Override
    public void onStop(Activity appActivity) {
        JallaRenSDK.onStop(appActivity);
    }

    @Override
    public void onRestart(Activity appActivity) {
        JallaRenSDK.onRestart(appActivity);
    }

    @Override
    public void onStart(Activity appActivity) {
        JallaRenSDK.onStart(appActivity);
    }

    @Override
    public void onDestroy(Activity appActivity) {
        JallaRenSDK.onDestroy(appActivity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JallaRenSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        JallaRenSDK.onNewIntent(intent);

        // The intent goes to JallaRenSDK first, then to the Tiktok API.
        JallaRenTiktokApi.instance().onNewIntent(intent);
    }

    @Override
    public void doJuHeChannelInit(final Activity appActivity, final OnJuHeInitCallBack cb) {
        // Overwrites any activity that onCreate stored. Every later SDK call in this class uses
        // this one.
        activity = appActivity;
        Log.d("kxd", "do jallaren init");
        JallaRenSDK.init(activity, new JallaRenSDKListener() {
            @Override
            public void onInitSuccess(JSONObject jsonObject) {
                Log.d("kxd", "onInitSuccess, jsonObject = " + jsonObject);
                // The init JSON is only logged, and the game receives null.
                cb.onJuHeInitSuccess(null);
            }

            @Override
            public void onInitFailed(String code, String msg, String originCode) {
                Log.d("kxd", "onInitFailed");
                cb.onJuHeInitFailed(code, msg, originCode);
            }

            @Override
            public void onLoginSuccess(final String userid, String token) {
                Log.d("kxd", "onLoginSuccess, userid = " + userid);
                // User id and token are stored before the Runnable is posted, because the Runnable
                // reads accesstoken_jallaren when it runs.
                userid_jallaren = userid;
                accesstoken_jallaren = token;
                // Posted to the UI thread because it touches views. The user centre is hidden and
                // then shown again with the new token, and the notice view follows.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JallaRenSDK.hideUserCenter();
                        JallaRenSDK.showUserCenter(accesstoken_jallaren);
                        JallaRenSDK.showNoticeView(accesstoken_jallaren);
                    }
                });

                // Called on the listener's own thread, not inside the Runnable, so the game may
                // hear of the login before the float appears.
                lcb.onJuHeChannelLoginSuccess(channelUser());
            }

            @Override
            public void onLoginFailed(String code, String msg, String originCode) {
                Log.d("kxd", "onLoginFailed, code = " + code + ", msg = " + msg);
                lcb.onJuHeChannelLoginFailed(code, msg, originCode);
            }

            @Override
            public void onLogoutSuccess() {
                Log.d("kxd", "onLogoutSuccess");
                userid_jallaren = null;
                accesstoken_jallaren = null;
                // A logout that the game asked for answers its own callback. One started inside
                // the SDK (user centre "switch user") goes to the login callback lcb.
                if (logoutcb != null) {
                    // The callback is copied and the field cleared before the call. This way a
                    // second logout report goes to lcb and does not reach the same callback twice.
                    OnJuHeLogoutCallBack cb = logoutcb;
                    logoutcb = null;
                    cb.onJuHeLogoutSuccess("channel hyglobalsdk logout");
                } else {
                    lcb.onJuHeChannelLogoutSuccess("channel hyglobalsdk logout");
                }
            }

            @Override
            public void onPaySuccess() {
                Log.d("kxd", "onPaySuccess");
                // A null pcb means no payment was started through this class, and the report is
                // then only logged.
                if (pcb != null) {
                    pcb.onJuHePaySuccess("success");
                }
            }

            @Override
            public void onPayFailed(String code, String msg, String originCode) {
                Log.d("kxd", "onPayFailed, code = " + code + ", msg = " + msg);
                if (pcb != null) {
                    pcb.onJuHePayFailed(code, msg, originCode);
                }
            }
        });
        Log.d("kxd", "do jallaren init 11111111111");
    }

    /**
     * Builds the user from the session fields: the username repeats the user id and the device id
     * is a fixed string. It gives null id and token before a login.
     */
    private JuHeChannelUserInfo channelUser() {
        JuHeChannelUserInfo juHeChannelUserInfo = new JuHeChannelUserInfo();
        juHeChannelUserInfo.setChannel_deviceid("hyglobalsdk");
        juHeChannelUserInfo.setChannel_token(accesstoken_jallaren);
        juHeChannelUserInfo.setChannel_userid(userid_jallaren);
        juHeChannelUserInfo.setChannel_username(userid_jallaren);
        return juHeChannelUserInfo;
    }

    @Override
    public void doJuHeChannelLogin(OnJuHeChannelLoginCallback cb) {
        // A login with no activity is silently dropped, and cb never hears back.
        if (activity == null) {
            return;
        }
        Log.d("kxd", "do jallaren login");
        // Stored before login() so the listener's result reaches this call's callback.
        lcb = cb;
        JallaRenSDK.login();
    }

    @Override
    public void doJuHeChannelLogout(OnJuHeLogoutCallBack cb) {
        Log.d("kxd", "do jallaren logout");
        // The result arrives through onLogoutSuccess in the init listener, which hands it to cb.
        logoutcb = cb;
        JallaRenSDK.logout();
    }

    @Override
    public void doJuHeChannelSwitchAccount(OnJuHeLogoutCallBack cb) {
        Log.d("kxd", "do jallaren switch");
        // logoutcb is left as it is, so onLogoutSuccess reports this logout through lcb unless an
        // earlier logout from doJuHeChannelLogout is still waiting.
        JallaRenSDK.logout();
    }

    @Override
    public void doJuHeChannelSubmitGameData(JuHeGameData gdata, String eventType) {
        Log.d("kxd", "do jallaren SubmitGameData " + eventType);
        Log.d("kxd", "do jallaren SubmitGameData role_id==" + gdata.getRoleId() +
                "/n" + "role_name==" + gdata.getRoleName() +
                "/n" + "server_id==" + gdata.getServerId() +
                "/n" + "server_name==" + gdata.getServerName() +
                "/n" + "role_level==" + gdata.getRoleLevel() +
                "/n" + "role_vip==" + gdata.getRoleVip() +
                "/n" + "role_power==" + gdata.getRolePower() +
                "/n");

        // The cache is refreshed for every event type, before the upload branch runs.
        role_id = gdata.getRoleId();
        role_name = gdata.getRoleName();
        role_level = gdata.getRoleLevel();
        server_id = gdata.getServerId();
        server_name = gdata.getServerName();
        role_vip = gdata.getRoleVip();
        role_power = gdata.getRolePower();

        // Only create, level-up and role-login events are uploaded, and other event types just
        // update the cache. userid_jallaren is null until a login succeeds.
        if (eventType.equals(JuHeConstants.JUHE_DATA_CREATE_ROLE)) {
            // Sends the cached user id, which is null if no login has succeeded, along with the
            // role's creation time.
            JallaRenSDK.uploadRoleCreate(userid_jallaren, gdata.getRoleId(),
                    gdata.getRoleName(), gdata.getRoleLevel(), gdata.getServerId(),
                    gdata.getServerName(), gdata.getRoleCreateTime(), null);
        } else if (eventType.equals(JuHeConstants.JUHE_DATA_ROLE_LEVELUP)) {
            JallaRenSDK.uploadRoleLevelUp(userid_jallaren, gdata.getRoleId(),
                    gdata.getRoleName(), gdata.getRoleLevel(), gdata.getServerId(),
                    gdata.getServerName(), gdata.getRoleCreateTime(), null);
        } else if (eventType.equals(JuHeConstants.JUHE_DATA_ROLE_LOGIN)) {
            // Role login is the only upload that also sends VIP level and power.
            JallaRenSDK.uploadRoleLogin(userid_jallaren, gdata.getRoleId(),
                    gdata.getRoleName(), gdata.getRoleLevel(), gdata.getServerId(),
                    gdata.getServerName(), gdata.getRoleCreateTime(), gdata.getRoleVip(),
                    gdata.getRolePower(), null);
        }
    }

    @Override
    public void doJuHeChannelPay(JuHePayInfo payInfo, OnJuHePayCallBack cb) {
        Log.d("kxd", "do jallaren Pay, pid = " + payInfo.getProductId());
        // Stored before pay() so the listener's onPaySuccess or onPayFailed answers this callback.
        pcb = cb;
        // Sends the session user id and token. The JuHe order id is passed in two argument
        // positions, and the other values come from payInfo.
        JallaRenSDK.pay(userid_jallaren, accesstoken_jallaren, payInfo.getJuHeOrderId(),
                payInfo.getProductName(), payInfo.getProductId(), payInfo.getProductPrice(),
                payInfo.getJuHeOrderId(), payInfo.getServerId(), payInfo.getServerName(),
                payInfo.getRoleId(), payInfo.getRoleName(), payInfo.getRoleLevel());
    }

    @Override
    public void doJuHeChannelShowGameCenter() {
        // Opens the user centre with whatever token is cached, which is null before a login.
        JallaRenSDK.openUserCenter(activity, accesstoken_jallaren);
    }

    @Override
    public void doJuHeChannelShiMing(int loginLimitType, OnJuHeShiMingCallBack cb) {
        Log.d("kxd", "ShiMing start");
    }

    @Override
    public void doJuHeChannelChooseServer(String serverId, OnJuHeChannelLoginCallback cb) {
        // One account serves every server, so the logged-in channel user is the answer.
        if (userid_jallaren == null) {
            // Without a session the answer is a fixed failure code "-1". serverId is never read.
            cb.onJuHeChannelLoginFailed("-1", "not logged in", "");
            return;
        }
        cb.onJuHeChannelLoginSuccess(channelUser());
    }

    @Override
    public boolean dispatchKeyEvent(Activity appActivity, KeyEvent event) {
        // This channel handles no key, so it consumes none.
        return false;
    }

    @Override
    public void onBackPressed(Activity appActivity) {
    }

    @Override
    public String getJuHeChannelSdkVersion() {
        return "2.0.8";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("kxd", "channel onRequestPermissionsResult");
        // Forwarded unchanged so the SDK can handle its own permission requests.
        JallaRenSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
