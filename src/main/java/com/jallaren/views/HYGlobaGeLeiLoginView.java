/*
 * Builds the SDK's login-method picker and hands each tap to the matching provider. onCreate turns
 * the comma-separated login-type string from JallaRenSDKImp into tiles through getLoginTypes,
 * shows them in a single-row grid and sets a click listener. For each tap the listener records the
 * chosen method in JallaRenStatus.sdkUserLoginType (the Naver branch does not) and starts that
 * provider's controller. Each provider's final success callback finishes this activity, and most
 * failures show the error text as a toast. Activity results, permission results and new intents
 * are passed back to the Google, Facebook, guest, extension, Naver and TikTok controllers by
 * request code, so those flows need this activity alive while they run.
 */
package com.jallaren.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.adapters.GridSpaceItemDecoration;
import com.jallaren.adapters.JallaRenLoginTypeAdapter;
import com.jallaren.controller.JallaRenFbCtrl;
import com.jallaren.controller.JallaRenGoogleLoginCtrl;
import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.controller.JallaRenNaverLoginCtrl;
import com.jallaren.controller.JallaRenTiktokApi;
import com.jallaren.imp.JallaRenExtendsApi;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenOnItemClickListener;
import com.jallaren.model.JallaRenLoginTypeItem;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class HYGlobaGeLeiLoginView extends JallaRenBaseActivity {

    private RecyclerView gelei_login_recyclerview;
    private Activity activity;
    /**
     * Set by getLoginTypes when code "5" is present and never reset; the Google branch of the
     * click listener reads it to choose between the direct Google flow and the extension flow, so
     * getLoginTypes must run before any tap.
     */
    private boolean loginTypesContainHuaWei = false;
    private ImageView gelei_login_view_logo;

    /**
     * Maps each token of the SDK's comma-separated login-type string to a tile, keeping the
     * string's order; tokens other than 1, 3, 4, 5, 6 and 7 produce no item. For example "4,1,9"
     * yields a guest tile then a Google tile, and "9" yields an empty list. Tokens are compared
     * exactly, so " 1" with a leading space matches nothing.
     */
    private List<JallaRenLoginTypeItem> getLoginTypes(){
        List<JallaRenLoginTypeItem> list = new ArrayList<>();
        String [] types = JallaRenSDKImp.instance().getLoginTypes().split(",");
        List typeList = Arrays.asList(types);
        Log.d("kxd","list = " + typeList);
        for(String item : types){
            Log.d("kxd","item = " + item);
            if(item.equals("1")){
                JallaRenLoginTypeItem gl = new JallaRenLoginTypeItem();
                gl.type = "google";
                gl.name = "Google";
                // Drawable and string ids are looked up by resource name at runtime through
                // JallaRenRes.
                gl.drawable_id = JallaRenRes.getDrawableId(this,"jallaren_google_btn");
                list.add(gl);
            }else if(item.equals("3")){
                JallaRenLoginTypeItem li = new JallaRenLoginTypeItem();
                li.type = "fb";
                li.name = "Facebook";
                li.drawable_id = JallaRenRes.getDrawableId(this,"jallaren_fb_btn");
                list.add(li);
            }else if(item.equals("4")){
                JallaRenLoginTypeItem cw = new JallaRenLoginTypeItem();
                cw.type = "quick";
                cw.name = JallaRenRes.getString(this,"jallaren_user_tourist");
                cw.drawable_id = JallaRenRes.getDrawableId(this,"jallaren_quicklogin_btn");
                list.add(cw);
            }else if(item.equals("5")){
                // Setting the Huawei flag here is a side effect of building the list, so the
                // Google click behaviour depends on the configured types.
                loginTypesContainHuaWei = true;
                JallaRenLoginTypeItem cw = new JallaRenLoginTypeItem();
                cw.type = "huawei";
                cw.name = JallaRenRes.getString(this,"jallaren_user_huawei");
                cw.drawable_id = JallaRenRes.getDrawableId(this,"jallaren_huawei_btn");
                list.add(cw);
            }else if(item.equals("6")){
                JallaRenLoginTypeItem cw = new JallaRenLoginTypeItem();
                cw.type = "naver";
                cw.name = JallaRenRes.getString(this,"jallaren_user_naver");
                cw.drawable_id = JallaRenRes.getDrawableId(this,"jallaren_naver_btn");
                list.add(cw);
            }else if(item.equals("7")){
                JallaRenLoginTypeItem cw = new JallaRenLoginTypeItem();
                cw.type = "tiktok";
                cw.name = JallaRenRes.getString(this,"jallaren_user_tiktok");
                cw.drawable_id = JallaRenRes.getDrawableId(this,"jallaren_tiktok_btn");
                list.add(cw);
            }
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("kxd","default login onActivityResult, requestCode = " + requestCode);
        if(requestCode == 51){
            JallaRenGoogleLoginCtrl.instance().onActivityResult(requestCode, resultCode, data);
        }else if(requestCode == 64206){
            JallaRenFbCtrl.instance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Publishes this activity as JallaRenStatus.currentActivity first, so controllers started from
     * here can reach it. It then sets up the logo, the tile list and the tap handling, and
     * initialises Facebook last.
     */
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        JallaRenStatus.instance().currentActivity = activity;
        this.setContentView(JallaRenRes.getLayoutId(this,"jallaren_gelei_login_view"));
        gelei_login_view_logo = findViewById(JallaRenRes.getId(this,"gelei_login_view_logo"));
        // A logo bitmap held by the SDK takes precedence; without one the bundled jallaren_logo
        // drawable is shown.
        if(JallaRenSDKImp.instance().getJallaRenLogoBitmap() != null){
            gelei_login_view_logo.setImageBitmap(JallaRenSDKImp.instance().getJallaRenLogoBitmap());
        }else{
            gelei_login_view_logo.setImageResource(JallaRenRes.getDrawableId(activity,"jallaren_logo"));
        }
        gelei_login_recyclerview = findViewById(JallaRenRes.getId(this,"gelei_login_recyclerview"));

        // The click listener captures mList, so the adapter's reported position indexes straight
        // into the same list the adapter shows.
        List<JallaRenLoginTypeItem> mList = getLoginTypes();
        JallaRenLoginTypeAdapter adapter = new JallaRenLoginTypeAdapter(this,mList);
        gelei_login_recyclerview.setAdapter(adapter);

        gelei_login_recyclerview.addItemDecoration(new GridSpaceItemDecoration(15,0,this));
        // The span count equals the number of tiles, so they all sit in one row; three tiles give
        // three columns. Math.max keeps the span count at 1 for an empty list, because
        // GridLayoutManager rejects a span count below 1.
        GridLayoutManager layoutManager = new GridLayoutManager(this,Math.max(1, mList.size()));
        gelei_login_recyclerview.setLayoutManager(layoutManager);

        adapter.setOnItemClickListener(new JallaRenOnItemClickListener() {
            @Override
            public void onClicked(int position) {
                Log.d("kxd","position = " + position + ", type = " + mList.get(position).type);
                // Google takes one of two paths. Without a Huawei tile, the Google controller is
                // initialised and started directly with false as the flag. With one, the
                // ACTION_HUAWEI_GOOGLE_LOGIN extension action runs first.
                if(mList.get(position).type.equals("google")){
                    if(loginTypesContainHuaWei == false){
                        Log.d("kxd","使用谷歌api进行谷歌登录 -------");
                        // 设置全局登录方式为 google
                        JallaRenStatus.instance().sdkUserLoginType = "google";
                        JallaRenGoogleLoginCtrl.instance().initGoogleLogin(activity);
                        JallaRenGoogleLoginCtrl.instance().startGoogleLogin(activity, new JallaRenCommonCallBack() {
                            @Override
                            public void onFailed(String errCode, String errMsg, String ext) {
                                JallaRenToast.showMsg(activity,errMsg);
                            }

                            @Override
                            public void onSuccess(JSONObject info) {
                                activity.finish();
                            }
                        },false,"","");
                    }else{
                        Log.d("kxd","使用华为api进行谷歌登录 -------");
                        JallaRenExtendsApi.instance().doExtendsAction("ACTION_HUAWEI_GOOGLE_LOGIN", null, new JallaRenCommonCallBack() {
                            @Override
                            public void onFailed(String errCode, String errMsg, String ext) {
                                Log.d("kxd","使用华为api进行谷歌登录 onFailed ------- errorCode = " + errCode);
                            }

                            @Override
                            public void onSuccess(JSONObject info) {
                                Log.d("kxd","使用华为api进行谷歌登录 onSuccess ------- info = " + info.toString());
                                // The Google login starts only after the extension action
                                // succeeds. It reuses the idToken from the action's result and
                                // passes true as the flag.
                                JallaRenGoogleLoginCtrl.instance().startGoogleLogin(activity, new JallaRenCommonCallBack() {
                                    @Override
                                    public void onFailed(String errCode, String errMsg, String ext) {
                                        JallaRenToast.showMsg(activity,errMsg);
                                    }

                                    @Override
                                    public void onSuccess(JSONObject info) {
                                        activity.finish();
                                    }
                                },true,"",info.optString("idToken"));
                            }
                        });
                    }
                }else if(mList.get(position).type.equals("fb")){
                    // fb
                    // 设置全局登录方式为 facebook
                    JallaRenStatus.instance().sdkUserLoginType = "facebook";
                    JallaRenFbCtrl.instance().startFbLogin(new JallaRenCommonCallBack() {
                        @Override
                        public void onFailed(String errCode, String errMsg, String ext) {
                            JallaRenToast.showMsg(activity,errMsg);
                        }

                        @Override
                        public void onSuccess(JSONObject info) {
                            activity.finish();
                        }
                    });
                }else if(mList.get(position).type.equals("quick")){
                    // 设置全局登录方式为 游客
                    JallaRenStatus.instance().sdkUserLoginType = "游客";
                    // The guest notice is shown on JallaRenStatus.mainActivity rather than on this
                    // activity, before the quick-login request starts.
                    JallaRenToast.showMsg(JallaRenStatus.instance().mainActivity,JallaRenRes.getString(activity,"jallaren_visitor_login_toast"));
                    JallaRenLoginController.instance().startQuickLogin(activity, new JallaRenCommonCallBack() {
                        @Override
                        public void onFailed(String errCode, String errMsg, String ext) {
                            JallaRenToast.showMsg(activity,errMsg);
                        }

                        @Override
                        public void onSuccess(JSONObject info) {
                            activity.finish();
                        }
                    });
                }else if(mList.get(position).type.equals("huawei")){
                    // 设置全局登录方式为 huawei
                    JallaRenStatus.instance().sdkUserLoginType = "huawei";
                    JallaRenExtendsApi.instance().doExtendsLogin(new JallaRenCommonCallBack() {
                        @Override
                        public void onFailed(String errCode, String errMsg, String ext) {
                            JallaRenToast.showMsg(activity,errMsg);
                        }

                        @Override
                        public void onSuccess(JSONObject info) {
                            activity.finish();
                        }
                    });
                }else if(mList.get(position).type.equals("naver")){
                    // naver
                    JallaRenNaverLoginCtrl.instance().initNaverLogin(activity);
                    JallaRenNaverLoginCtrl.instance().startNaverLogin(new JallaRenCommonCallBack() {
                        @Override
                        public void onFailed(String errCode, String errMsg, String ext) {
                            JallaRenToast.showMsg(activity,errMsg);
                        }

                        @Override
                        public void onSuccess(JSONObject info) {
                            activity.finish();
                        }
                    });
                }else if(mList.get(position).type.equals("tiktok")){
                    // tiktok
                    // 设置全局登录方式为 tiktok
                    JallaRenStatus.instance().sdkUserLoginType = "tiktok";
                    // TikTok auth is started with this activity and true; onNewIntent below
                    // forwards later intents to the same JallaRenTiktokApi instance.
                    JallaRenTiktokApi.instance().startTiktokAuthInLoginView(activity,
                            true, new JallaRenCommonCallBack() {
                                @Override
                                public void onFailed(String errCode, String errMsg, String ext) {
                                    JallaRenToast.showMsg(activity,errMsg);
                                }

                                @Override
                                public void onSuccess(JSONObject info) {
                                    activity.finish();
                                }
                            });
                }else{
                    JallaRenToast.showMsg(activity,JallaRenRes.getString(activity,"jallaren_not_support"));
                }
            }
        });

        // Facebook setup runs once per creation of this activity, at the end of onCreate. It is in
        // place before any tile tap can be handled, because taps arrive only after onCreate
        // returns.
        JallaRenFbCtrl.instance().initFb(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        Log.d("kxd","onKeyDown 1 ");
        int code = event.getKeyCode();
        if (code == 4)
        {
            Log.d("kxd","onKeyDown KEYCODE_BACK 2 ");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JallaRenTiktokApi.instance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("kxd","defaultlogin onRequestPermissionsResult");
        if(requestCode == 30){
            JallaRenFbCtrl.instance().onRequestPermissionsResult(requestCode,permissions,grantResults);
        }else if(requestCode == 31){
            JallaRenGoogleLoginCtrl.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }else if(requestCode == JallaRenLoginController.GUEST_STORAGE_REQUEST_CODE){
            JallaRenLoginController.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }else if(requestCode == 34){
            JallaRenExtendsApi.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }else if(requestCode == 35){
            JallaRenNaverLoginCtrl.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }else if(requestCode == 36){
            JallaRenTiktokApi.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
