/*
 * Shows a queue of image dialogs for one scene, one after another, then calls the finish callback.
 * showFaceView sorts the shared slappingFaceArray by id into faceList. handleFaceList shows the
 * head entry if checkNeedShow allows it, removes it, and recurses once that dialog finishes, so
 * only one dialog is open at a time. Entries whose display_rule is not 1 are shown at most once
 * per day. This is tracked in the face_info preferences under a key built from the entry id and
 * today's date.
 */
package com.jallaren.controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenTimeTool;
import com.jallaren.tools.JallaRenUtils;
import com.jallaren.views.JallaRenFaceDialog;

import java.util.List;

import org.json.JSONObject;

public class JallaRenFaceCtrl {
    public static JallaRenFaceCtrl faceCtrl = null;
    public static JallaRenFaceCtrl instance(){
        if(faceCtrl == null){
            faceCtrl = new JallaRenFaceCtrl();
        }
        return faceCtrl;
    }
    //-----------------------------------------------
    // private object
    //-----------------------------------------------
    private List<JSONObject> faceList;
    private Activity activity;


    //-----------------------------------------------
    // public functions
    //-----------------------------------------------
    public void showFaceView(Activity activity, int scene, JallaRenCallBack finishCb){
        Log.d("kxd","showFaceView -- 0");
        if(JallaRenStatus.instance().slappingFaceArray == null ||
                JallaRenStatus.instance().slappingFaceArray.length() == 0){
            // With no entries the callback gets null, whereas a queue that has been emptied passes
            // an empty string.
            finishCb.finish(null);
            return;
        }
        Log.d("kxd","showFaceView -- 1");

        // Sorting by id fixes the order in which the dialogs appear.
        faceList = JallaRenUtils.sortJsonArray(JallaRenStatus.instance().slappingFaceArray, "id");
        handleFaceList(activity, scene, finishCb);
    }

    public void handleFaceList(final Activity activity, final int scene, final JallaRenCallBack finishCb){
        Log.d("kxd","faceList.size() = "+faceList.size());
        if(faceList.size()==0){
            finishCb.finish("");
            return;
        }
        // Only the head entry is examined. faceList is a field shared by the recursive calls, so
        // calling showFaceView again before the queue is empty replaces it.
        if(checkNeedShow(activity,scene,faceList.get(0))){
            String imgUrl;
            // The image variant follows the current screen orientation.
            if(JallaRenAppInfo.isLandscape(activity)){
                imgUrl = faceList.get(0).optString("horizontal_img");
            }
            else {
                imgUrl = faceList.get(0).optString("vertical_img");
            }
            JallaRenFaceDialog faceDialog = new JallaRenFaceDialog(activity,
                    imgUrl,
                    faceList.get(0).optString("url"),
                    new JallaRenCallBack() {
                        @Override
                        public void finish(String extra) {
                            // Marks this entry as shown for today before removing it. Because the
                            // key contains today's date, the entry can show again tomorrow.
                            setNeedShowToday(activity,faceList.get(0).optString("id"),false);
                            faceList.remove(0);
                            handleFaceList(activity,scene,finishCb);
                        }
                    });
            faceDialog.show();
        }
        else {
            faceList.remove(0);
            handleFaceList(activity,scene,finishCb);
        }
    }

    private boolean checkNeedShow(Activity activity, int scene, JSONObject json){
        // display_location and display_rule must both be integer strings; a missing field gives an
        // empty string and parseInt throws.
        int scene_int = Integer.parseInt(json.optString("display_location"));
        if(scene != scene_int){
            return false;
        }
        int rule = Integer.parseInt(json.optString("display_rule"));
        if(rule == 1){
            return true;
        }
        else {
            SharedPreferences sp = activity.getSharedPreferences("face_info", Context.MODE_PRIVATE);
            String key = "JallaRenFace-" + json.optString("id") + "-"
                    + JallaRenTimeTool.timeStampToDate(System.currentTimeMillis(),"yyyy-MM-dd");
            Log.e("kxd",key + " : " + sp.getBoolean(key,true));
            // A missing key defaults to true, so an entry not yet shown today is displayed.
            if(sp.getBoolean(key,true)){
                return true;
            }
            return false;
        }
    }

    private void setNeedShowToday(Activity activity, String id, boolean isShow){
        SharedPreferences sp = activity.getSharedPreferences("face_info", Context.MODE_PRIVATE);
        String key = "JallaRenFace-" + id+ "-"
                + JallaRenTimeTool.timeStampToDate(System.currentTimeMillis(),"yyyy-MM-dd");
        // commit writes synchronously, so the flag is stored before the next entry is checked.
        sp.edit().putBoolean(key, isShow).commit();
    }

}
