/*
 * Fetches a list of notices from the server with a signed request, orders it by each item's sort
 * field and then shows the notices one at a time. handleVFiveNotice takes the head of noticeList;
 * if it is suppressed for today, it drops the head and moves on, otherwise it shows a dialog.
 * After the dialog closes, it stores the choice for today, drops the head and recurses. When the
 * list is empty, the callback receives "". Suppression is stored per notice id and per calendar
 * day in the private vfive_notice preferences file.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.jallaren.interfaces.JallaRenBoolCallBack;
import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenDeviceInfo;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenMD5;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenTimeTool;
import com.jallaren.tools.JallaRenUtils;
import com.jallaren.views.JallaRenVFiveNoticeDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenNoticeCtrl {

    /**
     * Singleton created lazily. noticeList lives on the instance, so it is shared between
     * getVFiveNoticeList and every recursive handleVFiveNotice call.
     */
    public static JallaRenNoticeCtrl noticeCtrl;
    public static JallaRenNoticeCtrl instance() {
        if (noticeCtrl == null) {
            noticeCtrl = new JallaRenNoticeCtrl();
        }
        return noticeCtrl;
    }

    private Activity activity;
    private List<JSONObject> noticeList;

    private boolean checkNeedShowToday(Activity activity, String noticeId) {
        SharedPreferences preferences = activity.getSharedPreferences("vfive_notice", 0);
        // The key combines the notice id with today's date formatted as yyyy-MM-dd. On a new day
        // the key does not exist yet, so the default true shows the notice again.
        String key = "JallaRenNotice-" + noticeId + "-" + JallaRenTimeTool.timeStampToDate(System.currentTimeMillis(),"yyyy-MM-dd");
        Log.e("kxd", key + " : " + preferences.getBoolean(key, true));
        if (preferences.getBoolean(key, true)) {
            return true;
        } else {
            return false;
        }
    }

    private void setNeedShowToday(Activity activity, String noticeId, boolean needShow) {
        SharedPreferences jallaren_boss = activity.getSharedPreferences("vfive_notice", 0);
        String key = "JallaRenNotice-" + noticeId + "-" + JallaRenTimeTool.timeStampToDate(System.currentTimeMillis(),"yyyy-MM-dd");
        jallaren_boss.edit().putBoolean(key, needShow).commit();
    }

    public void getVFiveNoticeList(Activity activity, JallaRenCallBack callback) {
        // The signature is the upper-case MD5 of the app secret plus app_id and deviceid pairs.
        // Here the device ID, not the Android ID, is used.
        String deviceSign = JallaRenMD5.upperCaseMd5(
                JallaRenAppInfo.getAppSecret(activity) +
                        "app_id" +
                        JallaRenAppInfo.getAppId(activity) +
                        "deviceid" +
                        JallaRenDeviceInfo.getDeviceID(activity));

        JallaRenHttpsApi.getInstance().getVFiveNoticeList(activity, deviceSign, new JallaRenHttpsResult() {
            @Override
            public void result(String data) {

                // The callback's string tells outcomes apart: a network-error message, "0" for an
                // empty data array, "empty" for a false status, "JSONException" for a parse
                // failure, and "" once every notice has been handled.
                if (data == null) {
                    callback.finish(JallaRenRes.getString(activity, "jallaren_error_net"));
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.optBoolean("status")) {

                        if (jsonObject.optJSONArray("data").length() > 0) {
                            // Replaces any earlier list. The order comes from
                            // JallaRenUtils.sortJsonArray on the sort field, and the notice at
                            // index 0 is shown first.
                            noticeList = JallaRenUtils.sortJsonArray(jsonObject.optJSONArray("data"), "sort");
                            handleVFiveNotice(activity, callback);
                        } else {
                            callback.finish("0");
                        }

                    } else {
                        callback.finish("empty");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.finish("JSONException");
                }
            }
        });
    }

    /**
     * Expects noticeList to have been filled by getVFiveNoticeList. Example with three notices
     * where the first is suppressed today: it is removed and the method recurses at once, the
     * second is shown, and after that dialog closes the third is handled the same way.
     */
    public void handleVFiveNotice(Activity activity, JallaRenCallBack callback) {

        Log.d("kxd", "noticeList.size() = " + noticeList.size());
        if (noticeList.size() == 0) {
            callback.finish("");
            return;
        }

        if (checkNeedShowToday(activity, noticeList.get(0).optString("id"))) {
            new JallaRenVFiveNoticeDialog(activity,
                    noticeList.get(0).optString("img_url"),
                    noticeList.get(0).optString("jump_url"),
                    new JallaRenBoolCallBack() {
                        @Override
                        public void finish(boolean needShowToday) {
                            // As the log states, true means the "don't show again today" box was
                            // ticked, so false is stored for today's key. Storing true in the
                            // other branch keeps the notice showing.
                            if (needShowToday) {
                                //选中了今日不再显示
                                Log.d("kxd", "勾选了今日不再显示");
                                setNeedShowToday(activity, noticeList.get(0).optString("id"), false);
                            } else {
                                //未选中今日不再显示
                                Log.d("kxd", "未勾选今日不再显示");
                                setNeedShowToday(activity, noticeList.get(0).optString("id"), true);
                            }
                            // The head is removed only after its dialog closes, so each notice
                            // stays at index 0 while it is on screen, and each recursion starts
                            // from a list one item shorter.
                            noticeList.remove(0);
                            handleVFiveNotice(activity, callback);
                        }
                    }).show();
        } else {
            noticeList.remove(0);
            handleVFiveNotice(activity, callback);
        }
    }
}
