/*
 * Fetches a user's VIP status over HTTPS and maps the JSON reply onto the common success and
 * failure callback. It also shows a VIP info dialog and keeps a second one from opening over a
 * visible one. Both calls go through the shared instance from instance().
 */
package com.jallaren.controller;

import android.app.Activity;

import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenHttpsResult;
import com.jallaren.tools.JallaRenHttpsApi;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.views.JallaRenVIPInfoDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenVIPInfoCtrl {

    public static JallaRenVIPInfoCtrl vipInfoCtrl;

    public static JallaRenVIPInfoCtrl instance(){
        if(vipInfoCtrl == null){
            vipInfoCtrl = new JallaRenVIPInfoCtrl();
        }
        return vipInfoCtrl;
    }

    private JallaRenVIPInfoDialog vipInfoDialog = null;


    /**
     * Failure code "-2" covers two cases: a null reply, which gets the network error text from
     * resources, and a reply whose status is false, which gets the server message. Code "-3" means
     * the body was not valid JSON. On success the callback receives the data object, which is null
     * when the reply has none.
     */
    public void getVipStatus(Activity activity , String userId , String uid , String uastr , final JallaRenCommonCallBack callBack){

        JallaRenHttpsApi.getInstance().checkVipStatus(activity,userId,uid, uastr,new JallaRenHttpsResult() {
            @Override
            public void result(String result) {

                if(result == null){
                    callBack.onFailed("-2", JallaRenRes.getString(activity, "jallaren_error_net"), "-2");
                    return;
                }else{
                    try {
                        JSONObject jo = new JSONObject(result);
                        boolean isSuccess = jo.optBoolean("status");
                        if(isSuccess){
                            callBack.onSuccess(jo.optJSONObject("data"));
                        }else{
                            callBack.onFailed( "-2", jo.optString("message"), "-2");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.onFailed("-3", "vip status json error", "-3");
                    }
                }

            }
        });
    }


    /**
     * While a dialog from an earlier call is still showing, this call does nothing, and its
     * callback is never attached.
     */
    public void showVIPInfoDialog(Activity activity,String title, String memberDate,String cardDate,String timeTitle,
                                  String cardTime, String info, String pickTitle, String btnTxt, JallaRenCommonCallBack cb){

        // Built anew whenever none is showing, so the page carries the current role and token.
        if(vipInfoDialog == null || !vipInfoDialog.isShowing()){
            vipInfoDialog = new JallaRenVIPInfoDialog(activity,title,memberDate,cardDate,timeTitle,
                    cardTime,info,pickTitle,btnTxt,cb);
            vipInfoDialog.show();
        }

    }

}
