/*
 * Static entry points the host game calls; each one forwards its arguments unchanged to the
 * JallaRenSDKImp singleton and returns nothing, so all behaviour and state live there. The host
 * passes its activity and a listener to init, relays its Activity lifecycle callbacks, activity
 * results, permission results and new intents, and calls the login, payment, role-reporting,
 * analytics, refund-check, user-center, sharing and notice methods as needed.
 */
package com.jallaren.sdk;

import android.app.Activity;
import android.content.Intent;

import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenSDKListener;
import com.jallaren.interfaces.JallaRenShareCallBack;

import org.json.JSONObject;

public class JallaRenSDK {

    public static void init(Activity context, JallaRenSDKListener listener) {
        JallaRenSDKImp.instance().initImp(context, listener);
    }

    /**
     * Each lifecycle method passes the activity to the implementation method of the same name, so
     * the host calls it from its matching Activity callback.
     */
    public static void onStart(Activity activity) {
        JallaRenSDKImp.instance().onStart(activity);
    }

    public static void onResume(Activity activity) {
        JallaRenSDKImp.instance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        JallaRenSDKImp.instance().onPause(activity);
    }

    public static void onStop(Activity activity) {
        JallaRenSDKImp.instance().onStop(activity);
    }

    public static void onCreate(Activity activity) {
        JallaRenSDKImp.instance().onCreate(activity);
    }

    public static void onDestroy(Activity activity) {
        JallaRenSDKImp.instance().onDestroy(activity);
    }

    public static void onRestart(Activity activity) {
        JallaRenSDKImp.instance().onRestart(activity);
    }

    /**
     * Takes only the Intent, with no activity, unlike the other lifecycle forwards.
     */
    public static void onNewIntent(Intent intent) {
        JallaRenSDKImp.instance().onNewIntent(intent);
    }

    public static void login() {
        JallaRenSDKImp.instance().loginImp();
    }

    public static void logout() {
        JallaRenSDKImp.instance().logoutImp();
    }

    /**
     * Passes all twelve order fields as strings, in the same order, to payImp; price is a string
     * here, so any number formatting is up to the caller.
     */
    public static void pay(
            String userId, String userName, String areaId,
            String areaName, String charName, String charId,
            String price, String productId, String contact,
            String notifyUrl, String orderNumber, String ext) {
        JallaRenSDKImp.instance().payImp(userId, userName, areaId,
                areaName, charName, charId,
                price, productId, contact,
                notifyUrl, orderNumber, ext);
    }

    /**
     * Relays the host activity's result callback, and below its permission callback, to the Imp
     * variants with the codes and arrays unchanged.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        JallaRenSDKImp.instance().onActivityResultImp(requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        JallaRenSDKImp.instance().onRequestPermissionsResultImp(requestCode, permissions, grantResults);
    }

    public static void geleilogin() {
        JallaRenSDKImp.instance().geleiloginImp();
    }

    /**
     * The three role-report methods share the role and server fields and differ in the time field:
     * creation time, login time with creation time and an extra string, or level-up time; each
     * also carries a JSONObject that is passed along untouched.
     */
    public static void uploadRoleCreate(String roleId, String roleName, String roleLevel, String serverId,
                                        String serverName, String vipLevel, String createTime, JSONObject sData) {
        JallaRenSDKImp.instance().uploadRoleCreateImp(roleId, roleName, roleLevel, serverId, serverName, vipLevel,createTime, sData);
    }

    public static void uploadRoleLogin(String roleId, String roleName, String roleLevel, String serverId,
                                       String serverName, String vipLevel, String loginTime, String createTime, String extra, JSONObject sData) {
        JallaRenSDKImp.instance().uploadRoleLoginImp(roleId, roleName, roleLevel, serverId, serverName, vipLevel, loginTime, createTime, extra, sData);
    }

    public static void uploadRoleLevelUp(String roleId, String roleName, String roleLevel, String serverId,
                                         String serverName, String vipLevel, String levelUpTime, JSONObject sData) {
        JallaRenSDKImp.instance().uploadRoleLevelUpImp(roleId, roleName, roleLevel, serverId, serverName, vipLevel, levelUpTime, sData);
    }

    /**
     * Public and user data for the ShuShu analytics setters are handed over as JSONObjects without
     * inspection.
     */
    public static void setShuShuPublicData(JSONObject sData) {
        JallaRenSDKImp.instance().setShuShuPublicDataImp(sData);
    }

    public static void setShuShuUserData(JSONObject sData) {
        JallaRenSDKImp.instance().setShuShuUserDataImp(sData);
    }

    public static void customEvent(Activity mainActivity,JSONObject kData){
        JallaRenSDKImp.instance().customEvent(mainActivity, kData);
    }

    /**
     * Forwards the two identifiers and the callback to checkRefundImp; any result comes through
     * that callback rather than a return value.
     */
    public static void checkRefund(String adjustName, String channelID, JallaRenCallBack callBack) {
        JallaRenSDKImp.instance().checkRefundImp(adjustName, channelID, callBack);
    }

    /**
     * Opening needs an activity and an orientation string; hide takes nothing and show takes only
     * the orientation.
     */
    public static void openUserCenter(Activity activity, String orientation) {
        JallaRenSDKImp.instance().openUserCenterImp(activity, orientation);
    }

    public static void hideUserCenter() {
        JallaRenSDKImp.instance().hideUserCenterImp();
    }

    public static void showUserCenter(String orientation) {
        JallaRenSDKImp.instance().showUserCenterImp(orientation);
    }
    public static void showFaceView(Activity activity, int width, JallaRenCallBack callBack) {
        JallaRenSDKImp.instance().showFaceView(activity, width, callBack);
    }

    /**
     * The share result is reported through the JallaRenShareCallBack, not a return value.
     */
    public static void fbShare(Activity activity, String url, JallaRenShareCallBack shareCallBack){
        JallaRenSDKImp.instance().fbShareImp(activity, url, shareCallBack);
    }

    public static void showNoticeView(String message) {
        JallaRenSDKImp.instance().showNoticeImp(message);
    }
    /**
     * Takes a url and a callback, whereas showNoticeView takes only a message.
     */
    public static void showVFiveNoticeView(String url,JallaRenCallBack callBack) {
        JallaRenSDKImp.instance().showVFiveNoticeImp(url,callBack);
    }
}
