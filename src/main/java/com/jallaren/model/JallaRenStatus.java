/*
 * Keeps SDK-wide state in one shared object that other code reads and writes through public
 * fields: the main and current activities, feature flags, user login details, a refund callback
 * and a JSON array.
 */
package com.jallaren.model;

import android.app.Activity;

import com.jallaren.interfaces.JallaRenCallBack;

import org.json.JSONArray;

public class JallaRenStatus {
    public Activity mainActivity;

    public Activity currentActivity;

    public boolean is_exit;

    private static JallaRenStatus gameData;

    /**
     * Creates the object on the first call and returns that same one afterwards; until assigned,
     * its fields hold the Java defaults of null or false.
     */
    public static JallaRenStatus instance() {
        if (gameData == null) {
            gameData = new JallaRenStatus();
        }
        return gameData;
    }

    public JSONArray slappingFaceArray;

    public boolean isBindTiktok;

    public boolean isRegister;
    public boolean isRefund;
    public String is_web_pay;

    public boolean is_repayment;

    public boolean isOpenPicCodeAuth;
    public boolean isOpenEmailCodeAuth;
    public boolean isOpenNotice;

    public JallaRenCallBack checkRefundFinish;

    public String sdkUserRegTime;
    public String sdkUserRegType;
    public String sdkUserLoginTime;
    public String sdkUserLoginType;
    public String sdkUserId;
    public String pushToken;

    public String ratio;
}
