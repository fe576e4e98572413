/*
 * Acts as the single entry point a game calls for SDK init, login, payment, role-data reporting
 * and activity lifecycle events. Most calls are forwarded to JuHeSdkContainer, the channel layer,
 * and to JuHeUtils, which makes the server requests. Init runs as an asynchronous chain that ends
 * in realJuHeInit, and it fills the shared state that later calls read: the current activity, the
 * static channel id, the age-tips JSON and the refund flag in JuHeStatus. Login runs a channel
 * login, then a server login, then the game's callback; payment can show a refund dialog, then
 * creates an order, then runs the channel payment. The static init and pay callbacks stay stored
 * so the network dialog, the permission callback and the getters can reach them later.
 */
package com.gartavia.juhesdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.nortalor.NortaLor;
import com.gartavia.callback.JuHeCheckCallBack;
import com.gartavia.callback.JuHeCommonCb;
import com.gartavia.callback.JuHeWebResult;
import com.gartavia.callback.OnJuHeAppExitCallBack;
import com.gartavia.callback.OnJuHeChannelLoginCallback;
import com.gartavia.callback.OnJuHeCreateOrderCallback;
import com.gartavia.callback.OnJuHeGetServerIdCallBack;
import com.gartavia.callback.OnJuHeInitCallBack;
import com.gartavia.callback.OnJuHeLoginCallBack;
import com.gartavia.callback.OnJuHeLogoutCallBack;
import com.gartavia.callback.OnJuHePayCallBack;
import com.gartavia.container.JuHeSdkContainer;
import com.gartavia.models.JuHeAdjustCtrl;
import com.gartavia.models.JuHeAgeTipsModel;
import com.gartavia.models.JuHeInitInfoController;
import com.gartavia.models.JuHePrivacyModel;
import com.gartavia.models.JuHeRefundModel;
import com.gartavia.models.JuHeResModel;
import com.gartavia.status.JuHeStatus;
import com.gartavia.tools.JuHeAppInfo;
import com.gartavia.tools.JuHeWebParamsTools;
import com.gartavia.utils.JuHeChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeUserInfo;
import com.gartavia.utils.JuHeUtils;
import com.gartavia.utils.JuHeWebAction;
import com.gartavia.utils.JuHeXmlTools;
import com.gartavia.view.JuHeUpdateView;
import com.gartavia.view.zdy.JuHeDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One process-wide instance is reached through getInstance; its fields carry state between the
 * init, login and pay calls, so those calls must all go through the same instance.
 */
public class JuHeSdk {
	/**
	 * Holds the pay info of the current doJuHePay call; the order id and product id returned by
	 * the server are written into it before the channel payment starts.
	 */
	private JuHePayInfo jhPayInfo;
	/**
	 * Set true when doJuHeInit starts and cleared when age tips fail or channel init reports an
	 * outcome; onRequestPermissionsResult restarts init only while this is false.
	 */
	private boolean isJuHeIniting = false;
    /**
     * Becomes true only after channel init succeeds with a successful cp_channel_info, and stops
     * onRequestPermissionsResult from starting init again.
     */
    private boolean isJuHeInited = false;
	/**
	 * Starts as "0" and is overwritten by a successful realJuHeInit or doGetJuHeServerId;
	 * getJuHeChannelID returns whatever value was written last.
	 */
	public static String channelIdJuHe = "0";

	/**
	 * Set by onCreate, doJuHeInit and doGetJuHeServerId(Activity, ...); the login and age-fit
	 * methods return silently while it is null.
	 */
	private Activity activity;
	/**
	 * The "age_approprivate_tips" object from the init response, or null before init parsing or
	 * when the key is absent; every age-tips display path skips while it is null.
	 */
	JSONObject ageFitTipsJuHe = null;

	// Static
	public static JuHeSdk sdkJuHe;

	/**
	 * Creates the instance lazily with no locking, so the first call decides the single instance
	 * every later call shares.
	 */
	public static JuHeSdk getInstance() {
		if (sdkJuHe == null) {
			sdkJuHe = new JuHeSdk();
		}
		return sdkJuHe;
	}

	private JuHeSdk() {
	}

	/**
	 * Each lifecycle method below passes the event to the channel layer; onPause and onResume also
	 * notify JuHeUtils, after the container.
	 */
	public void onDestroy(Activity activity) {

		JuHeSdkContainer.getInstance().onDestroy(activity);

	}

    /**
     * doJuHeLogin calls this with the package id read from juhe_config.xml before every login, so
     * a value set here earlier is replaced at the next login.
     */
    public void doJuHeSetNewPackageID(String new_id){
        JuHeUtils.setJuHePackageId(new_id);
    }
    /**
     * Sets the channel id, package id and key together through JuHeUtils; this class keeps no copy
     * of them.
     */
    public void doJuHeSetNewParams(String str_channelid,String str_packageid,String str_mkey){
        JuHeUtils.setJuHePackageIdAndSecret(str_channelid,str_packageid,str_mkey);
    }

	public void onPause(Activity activity) {
		JuHeSdkContainer.getInstance().onPause(activity);

		JuHeUtils.onPause(activity);

	}

	public void onRestart(Activity activity) {
		JuHeSdkContainer.getInstance().onRestart(activity);

	}

	public void onResume(Activity activity) {
		JuHeSdkContainer.getInstance().onResume(activity);

		JuHeUtils.onResume(activity);

	}

	public void onStart(Activity activity) {
		JuHeSdkContainer.getInstance().onStart(activity);

	}

	public void onStop(Activity activity) {
		JuHeSdkContainer.getInstance().onStop(activity);

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 322 and 323 belong to the privacy model alone.
		if (requestCode == 322 || requestCode == 323) {
            JuHePrivacyModel.getInstance().onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Every other request code goes only to the channel layer; the privacy codes never reach
        // it.
        JuHeSdkContainer.getInstance().onActivityResult(requestCode, resultCode,
				data);
	}

	public void onNewIntent(Intent intent) {
		JuHeSdkContainer.getInstance().onNewIntent(intent);

	}

	/**
	 * The activity is stored both here and in JuHeStatus.gameActivity, so code that reads either
	 * one sees the same activity.
	 */
	public void onCreate(Activity activity) {
		this.activity = activity;
		JuHeStatus.instance().gameActivity = this.activity;
		JuHeSdkContainer.getInstance().onCreate(activity);
	}

    private void getDeviceInfo() {
    }

	public void onBackPressed(Activity activity) {
		JuHeSdkContainer.getInstance().onBackPressed(activity);
	}

	/**
	 * 聚合配置初始化
	 * @param cp_channel_info：渠道信息
	 * @param icb：聚合初始化回调
	 */
	private static OnJuHeInitCallBack icbJuHe;
	/**
	 * Runs after the privacy check and the age-tips step. Without a network it only shows the
	 * retry dialog, and icb is not called; otherwise it runs channel init and then reads
	 * cp_channel_info. Example:
	 * {"success":true,"code":0,"data":{"cp_channel_id":"12","channel_id":"5"}} gives icb
	 * {"code":0,"msg":"init success!","serverid":"12","channel_id":"5"} and sets
	 * JuHeStatus.server_type to "12".
	 */
	final void realJuHeInit(final JSONObject cp_channel_info, final OnJuHeInitCallBack icb){
        Log.d("kxd", "doJuHeInit   6");
        // With no network, isJuHeIniting stays true until the dialog button restarts init.
        if (JuHeUtils.getJuHeNetworkStatus(activity).equals(
                JuHeConstants.JUHE_NETWORK_NONE)) {
            Log.d("kxd", "doJuHeInit   7");
            showJuHeNetErrorDialog();
            Log.d("kxd", "doJuHeInit   8");
        } else {
            Log.d("kxd", "doJuHeInit   9");
            JuHeSdkContainer.getInstance().doJuHeChannelInit(activity,new OnJuHeInitCallBack() {
                @Override
                public void onJuHeInitSuccess(JSONObject obj) {
                    Log.d("kxd", "doJuHeInit   10");
                    // A missing cp_channel_info shows a toast only; icb is not called and neither
                    // flag changes.
                    if(cp_channel_info == null){
                        Toast.makeText(activity, JuHeResModel.instance().getJuHeString(activity, "juhe_network_weak"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        if(cp_channel_info.optBoolean("success")){
                            // optString returns "" for a missing key, so a data object without
                            // these fields yields empty ids, not an exception.
                            String serverIdJuHe =  cp_channel_info.optJSONObject("data").optString("cp_channel_id");
                            channelIdJuHe = cp_channel_info.optJSONObject("data").optString("channel_id");
                            try {
                                JSONObject object= new JSONObject();
                                object.put("code",cp_channel_info.optInt("code"));
                                object.put("msg", "init success!");
                                object.put("serverid",serverIdJuHe);
                                object.put("channel_id", channelIdJuHe);
                                // icb is called before JuHeStatus and the NortaLor super properties
                                // are updated. Code in the callback sees the new static
                                // channelIdJuHe but not the new JuHeStatus values.
                                icb.onJuHeInitSuccess(object);
                                // JuHeStatus keeps the channel id for doJuHeSubmitGameData, which
                                // sends it again as a super property after it sets the role id.
                                JuHeStatus.instance().channel_id = channelIdJuHe;
                                JuHeStatus.instance().server_type = serverIdJuHe;
                                JSONObject obj1 = new JSONObject();
                                obj1.put("channel_id", channelIdJuHe);
                                obj1.put("game_id", JuHeXmlTools.readJuHeXmlMsg(
                                        activity, "juhe_config.xml", "JuHe_AppId"));
                                // Super properties are attached to later analytics events: the
                                // channel id, plus the game id read from the JuHe_AppId entry of
                                // juhe_config.xml.
                                NortaLor.setSuperProperty(obj1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The flags are set even if building the result JSON threw, because
                            // the catch above falls through to here.
                            isJuHeInited = true;
                            isJuHeIniting = false;
                            // Active data is posted only when IsJuHeInstalled returns false;
                            // doJuHeInsideLogin runs the same check.
                            if(!JuHeUtils.IsJuHeInstalled(activity)){
                                Log.d("kxd", "doJuHeInit   9-1");
                                JuHeUtils.doJuHePostActiveData(activity);
                            }
                            Log.d("kxd", "doJuHeInit   11");
                            // The update check shows a toast on a null result, opens
                            // JuHeUpdateView with the raw JSON in the "JUHE_UPDATE" extra when
                            // success is true, and does nothing when success is false.
                            JuHeUtils.doJuHeCheckUpdate(activity,new JuHeWebResult() {

                                @Override
                                public void resultJuHe(String result) {
                                    if (result == null) {

                                        Toast.makeText(activity,
                                                JuHeResModel.instance().getJuHeString(activity, "juhe_network_weak"),
                                                Toast.LENGTH_SHORT).show();

                                        return;
                                    }

                                    try {
                                        JSONObject json = new JSONObject(result);
                                        if (json.getBoolean("success")) {

                                            Intent intent = new Intent(activity,
                                                    JuHeUpdateView.class);
                                            intent.putExtra("JUHE_UPDATE", result);
                                            activity.startActivity(intent);
                                        }

                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                    }
                                }
                            });

                        }else{
                            // getInt and getString throw when "code" or "message" is missing; the
                            // catch below only logs, so in that case icb gets no failure call.
                            isJuHeIniting = false;
                            icb.onJuHeInitFailed(cp_channel_info.getInt("code")+"", cp_channel_info.getString("message"), "");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("juhesdk","init JSONException");
                    }
                }

                @Override
                public void onJuHeInitFailed(String code, String msg, String data) {
                    isJuHeIniting = false;
                    icb.onJuHeInitFailed(code, msg, data);
                }
            });
        }
        try {
            getDeviceInfo();
        } catch (Exception e) {
            Log.d("kxd", "getDeviceInfo, Exception = " + e.toString());
        }
	}
	/**
	 * 聚合配置初始化
	 * @param activity：Activity
	 * @param icb：聚合初始化回调
	 */
	public void doJuHeInit(Activity activity, OnJuHeInitCallBack icb){
		// Init runs as a chain: server URL setup, parsing the init response, saving it, the
		// privacy check, NortaLor.init, the age-tips icon, then realJuHeInit. icb is also kept in
		// the static icbJuHe so the network dialog and the permission callback can restart the
		// chain.
		this.activity = activity;
		// Kept in a static field so the network dialog and onRequestPermissionsResult can start
		// init again with the same callback.
		icbJuHe = icb;
		// Set before any asynchronous step, so a permission result that arrives meanwhile does not
		// start a second init.
		isJuHeIniting = true;

        Log.d("kxd", "doJuHeInit   1");
		JuHeStatus.instance().gameActivity = activity;
		JuHeUtils.getJuHeOaid(activity);
		// The result string passed to onJuHeSuccess is the init JSON parsed below; a failure ends
		// init with code -1 and the given message.
		JuHeConstants.initRealSJJHUrl(activity, new JuHeCommonCb() {
			@Override
			public void onJuHeFail(String msg) {
                Log.d("kxd", "doJuHeInit   1-2");
				icb.onJuHeInitFailed("-1", msg, "");
			}

			@Override
			public void onJuHeSuccess(String result) {
                Log.d("kxd", "doJuHeInit   1-1");
				// A null result ends init with code -1001.
				if(result == null){
					icb.onJuHeInitFailed("-1001", "init failed", "init failed");
				}else{
					try {
						JSONObject obj = new JSONObject(result);
						// The whole response is kept in JuHeStatus and also saved through
						// saveInitInfo before the privacy step runs.
						JuHeStatus.instance().juheInitInfo = obj;

                        // optJSONObject returns null for a missing key; these values are passed on
                        // as they are, and a null cp_channel_info leads to the toast branch in
                        // realJuHeInit.
                        final JSONObject privacy_info = obj.optJSONObject("privacy_info");
						final JSONObject cp_channel_info = obj.optJSONObject("cp_channel_info");
						ageFitTipsJuHe = obj.optJSONObject("age_approprivate_tips");

						// doJuHePay reads the refund flag to decide whether the refund dialog
						// comes before order creation. Example:
						// {"refund_agreement":{"data":{"enable_refund_agreement":true,"refund_agreement_url":"u"}}}
						// sets it to true and the URL to "u"; a response without the key sets
						// false and "".
						if(obj.has("refund_agreement")){
                            JuHeStatus.instance().refund_agreement = obj.optJSONObject("refund_agreement").optJSONObject("data").optBoolean("enable_refund_agreement");
                            JuHeStatus.instance().refund_agreement_url = obj.optJSONObject("refund_agreement").optJSONObject("data").optString("refund_agreement_url");
                        }else{
                            JuHeStatus.instance().refund_agreement = false;
                            JuHeStatus.instance().refund_agreement_url = "";
                        }

                        JuHeInitInfoController.getInstance().saveInitInfo(activity, obj);
                        //隐私条款
                        JuHePrivacyModel.getInstance().checkJuHePrivacy(activity, privacy_info, new JuHeCommonCb() {

                            // Only a successful privacy check continues the chain to analytics
                            // init, age tips and channel init.
                            @Override
                            public void onJuHeSuccess(String msg) {
                                Log.d("kxd", "checkJuHePrivacy onSuccess msg = " + msg);
                                // NortaLor is initialised only after the privacy check succeeds, so
                                // analytics calls before that point find it uninitialised.
                                NortaLor.init(activity, "0");
                                JuHeAgeTipsModel.instance().showJuHeAgeTipsIcon(activity, ageFitTipsJuHe, new JuHeCommonCb() {
                                    @Override
                                    public void onJuHeSuccess(String msg) {
										// The channel init step runs only when the age-tips call
										// succeeds; a failure ends init through icb.
										realJuHeInit(cp_channel_info, icb);
                                    }

                                    @Override
                                    public void onJuHeFail(String msg) {
                                        // An age-tips failure ends init with code -1, and channel
                                        // init never runs.
                                        isJuHeIniting = false;
                                        icb.onJuHeInitFailed("-1", msg, "");
                                    }
                                });

                            }

                            @Override
                            public void onJuHeFail(String msg) {
                                // A privacy failure is only logged: icb is not called and
                                // isJuHeIniting stays true.
                                Log.d("kxd", "checkJuHePrivacy onFail msg = " + msg);
                            }
                        });

					} catch (JSONException e) {
						// A response that is not valid JSON ends init with code -1001.
						e.printStackTrace();
						icb.onJuHeInitFailed("-1001", "init failed, JSONException", "init failed");
					}
				}
			}
		});
        Log.d("kxd", "doJuHeInit   2");
	}

	/**
	 * 隐藏浮点
	 */
	public void doJuHeHideFloat(){
		// The float methods only forward to the channel layer; the overload that takes an Activity
		// passes it on instead of relying on state kept by the channel.
		JuHeSdkContainer.getInstance().doJuHeChannelHideFloat();
	}

	/**
	 * 显示浮点
	 */
	public void doJuHeShowFloat(){
		JuHeSdkContainer.getInstance().doJuHeChannelShowFloat();
	}

    /**
     * 显示浮点
     */
    public void doJuHeShowFloat(Activity activity){
        JuHeSdkContainer.getInstance().doJuHeChannelShowFloat(activity);
    }
	/**
	 * 聚合配置退出
	 * @param acb:聚合退出回调
	 */
	public void doJuHeAppExit(OnJuHeAppExitCallBack acb){
		// The exit flow and its callback belong entirely to the channel layer.
		JuHeSdkContainer.getInstance().doJuHeChannelAppExit(acb);

	}

	/**
	 * 聚合配置登录
	 * @param lcb:聚合登录回调
	 */
	private OnJuHeLoginCallBack loginJuHeCb;
	/**
	 * Returns silently, with no callback, when no activity is stored yet. The callback is also
	 * kept for getLoginCb. Flow: channel login, then doGetJuHeLogininfo with the channel user
	 * info, and a response code of "0" leads to onJuHeLoginSuccess with the JuHeUserInfo
	 * singleton.
	 */
	public void doJuHeLogin(final OnJuHeLoginCallBack lcb){
		if(activity == null){
			return;
		}

		loginJuHeCb = lcb;

		// The package id is read from juhe_config.xml again on every login and pushed to JuHeUtils
		// before the channel login starts.
		String package_id = JuHeXmlTools.readJuHeXmlMsg(activity, "juhe_config.xml", "JuHe_Package_Id");

		JuHeSdk.getInstance().doJuHeSetNewPackageID(package_id);

		// This callback handles three channel events: a login success, a login failure, and a
		// logout started from the channel side.
		JuHeSdkContainer.getInstance().doJuHeChannelLogin(new OnJuHeChannelLoginCallback() {

			@Override
			public void onJuHeChannelLoginSuccess(JuHeChannelUserInfo juHeUserInfo) {
				JuHeUtils.doGetJuHeLogininfo(activity, juHeUserInfo, new JuHeWebResult() {

					@Override
					public void resultJuHe(String result) {
						// A null response shows a toast and returns before the notice request; the
						// game gets no callback.
						if(result == null){
							JuHeUtils.showJuHeToastMsg(activity, JuHeResModel.instance().getJuHeString(activity, "juhe_network_weak"));
							return;
						}
						try {
							JSONObject obj = new JSONObject(result);
							// The code is compared as a string. On success the sdk_login event
							// uses the user id that JuHeUserInfo holds at this point.
							if(obj.getString("code").equals("0")){
                                // 上报登录事件
                                JSONObject obj1 = new JSONObject();
                                try {
                                    obj1.put("account_id", JuHeUserInfo.getInstance().getJuHe_userid());
                                    NortaLor.event("sdk_login", obj1);
                                } catch (JSONException e) {
                                    // With a literal key and a string value, put does not throw
                                    // here.
                                    throw new RuntimeException(e);
                                }
                                // The Adjust event is pushed only when juhe_config.xml has a
                                // non-empty Adjust_EventToken_Login entry.
                                String adjust_event = JuHeXmlTools.readJuHeXmlMsg(activity, "juhe_config.xml", "Adjust_EventToken_Login");
								if(adjust_event != null && !adjust_event.equals("")){
                                    JuHeAdjustCtrl.instance().pushAdjustEvent(activity, adjust_event);
								}
								lcb.onJuHeLoginSuccess(JuHeUserInfo.getInstance());
							}else{
								// Code -20001 shows a warning dialog with the server message;
								// other codes show a toast. In both cases the game callback is
								// called first.
								if(obj.getString("code").equals("-20001")){
                                    lcb.onJuHeLoginFailed(obj.getString("code"), obj.optString("msg"), "");
                                    String title = JuHeResModel.instance().getJuHeString(
                                            activity, "juhe_str_warning");
                                    String btnTxt = JuHeResModel.instance().getJuHeString(
                                            activity, "juhe_str_confirm");
                                    JuHeUtils.showJuHeWarningDialog(activity, title, obj.optString("msg"), btnTxt, null);
                                }else{
                                    // getString throws when "msg" is missing; the catch then only
                                    // logs, so the game receives no failure call.
                                    lcb.onJuHeLoginFailed(obj.getString("code"), obj.getString("msg"), "");
                                    JuHeUtils.showJuHeToastMsg(activity, obj.optString("msg"));
                                }
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

                        // The notice request runs after any non-null response, even one whose
                        // parsing failed.
                        JuHeUtils.doGetJuHeNotice(activity);
					}
				});
			}

			@Override
			public void onJuHeChannelLoginFailed(String code, String msg, String data) {
				// Channel login failures reach the game as code -1 with the channel's message and
				// data.
				lcb.onJuHeLoginFailed("-1", msg, data);
				JuHeUtils.doGetJuHeNotice(activity);
			}

			@Override
			public void onJuHeChannelLogoutSuccess(String msg) {
				// A logout started by the channel also logs out of JuHe, shows the age-tips icon
				// again and tells the game through the login callback's logout method.
				JuHeUtils.doJuHeLogout(activity, new OnJuHeLogoutCallBack() {

					@Override
					public void onJuHeLogoutSuccess(String msg) {
						// Posted to the UI thread so the icon is shown from there, whatever thread
						// this callback runs on.
						activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Log.d("kxd", "jh  logout , show agefit 0");
                                if(ageFitTipsJuHe != null){
                                    Log.d("kxd", "jh  logout , show agefit 1");
                                    JuHeAgeTipsModel.instance().showJuHeAgeTipsIcon(activity, ageFitTipsJuHe, new JuHeCommonCb() {
                                        @Override
                                        public void onJuHeSuccess(String msg) {
                                            Log.d("kxd", "jh  logout , show agefit 2");
                                        }
                                        @Override
                                        public void onJuHeFail(String msg) {
                                        }
                                    });
                                }
                            }
                        });
                        lcb.onJuHeLogoutSuccess("logout success");
                    }

					@Override
					public void onJuHeLogoutFailed(String msg) {
						// A failed JuHe logout is still reported to the game as "logout success".
						lcb.onJuHeLogoutSuccess("logout success");
					}
				});
			}
		});
	}

	/**
	 * 聚合内部登录
	 * @param lcb:聚合登录回调
	 */
	public void doJuHeInsideLogin(final OnJuHeLoginCallBack lcb){
		// Needs a stored activity and returns silently without one. There is no channel step: it
		// posts active data when the app is not marked installed, then asks the server for
		// inside-login info.
		if(activity == null){
			return;
		}
		if(!JuHeUtils.IsJuHeInstalled(activity)){
			Log.d("kxd", "doJuHeInsideLogin   9-1");
			JuHeUtils.doJuHePostActiveData(activity);
		}
		JuHeUtils.doJuHeGetInsideLoginInfo(activity, new JuHeWebResult() {

			@Override
			public void resultJuHe(String result) {
				// A null response only shows a toast; the game gets no callback.
				if(result == null){
					Toast.makeText(activity, JuHeResModel.instance().getJuHeString(activity, "juhe_network_weak"), Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject obj = new JSONObject(result);
					// Unlike doJuHeLogin, no analytics or Adjust event is sent, and the notice
					// request runs only on success.
					if(obj.getString("code").equals("0")){
						lcb.onJuHeLoginSuccess(JuHeUserInfo.getInstance());
						JuHeUtils.doGetJuHeNotice(activity);
					}else{
						lcb.onJuHeLoginFailed(obj.getString("code"), obj.getString("msg"), "");
						Toast.makeText(activity, obj.optString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 切换服务器
	 *
	 * @param server_url : 当前游戏服务器
	 * @param lcb        : 切换服务器回调
	 */
	public void doJuHeChooseServer(String server_url,final OnJuHeLoginCallBack lcb) {
		// Success returns the JuHeUserInfo singleton, not the channel user info; failures become
		// code -1, and a logout event is ignored.
		JuHeSdkContainer.getInstance().doJuHeChannelChooseServer(server_url, new OnJuHeChannelLoginCallback() {

			@Override
			public void onJuHeChannelLoginSuccess(JuHeChannelUserInfo juHeUserInfo) {
				lcb.onJuHeLoginSuccess(JuHeUserInfo.getInstance());
			}

			@Override
			public void onJuHeChannelLoginFailed(String code, String msg, String data) {
				lcb.onJuHeLoginFailed("-1", msg, data);
			}
			@Override
			public void onJuHeChannelLogoutSuccess(String msg) {
			}
		});
	}

	/**
	 * 聚合配置登出
	 * @param logoutcb:聚合登出回调
	 */
	public void doJuHeLogout(final OnJuHeLogoutCallBack logoutcb){

		// The channel logout runs first; only when it succeeds does the JuHe logout run, with the
		// game's callback passed on directly.
		JuHeSdkContainer.getInstance().doJuHeChannelLogout(new OnJuHeLogoutCallBack() {

			@Override
			public void onJuHeLogoutSuccess(String msg) {
				// The game's callback gets the JuHe logout's own result, and the age-tips icon is
				// posted to the UI thread whatever that result is.
				JuHeUtils.doJuHeLogout(activity, logoutcb);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("kxd", "jh  logout , show agefit 0");
                        if(ageFitTipsJuHe != null){
                            Log.d("kxd", "jh  logout , show agefit 1");
                            JuHeAgeTipsModel.instance().showJuHeAgeTipsIcon(activity, ageFitTipsJuHe, new JuHeCommonCb() {
                                @Override
                                public void onJuHeSuccess(String msg) {
                                    Log.d("kxd", "jh  logout , show agefit 2");
                                }
                                @Override
                                public void onJuHeFail(String msg) {
                                }
                            });
                        }
                    }
                });

			}

			@Override
			public void onJuHeLogoutFailed(String msg) {
				// A channel logout failure goes straight to the game, and the JuHe logout is
				// skipped.
				logoutcb.onJuHeLogoutFailed(msg);
			}
		});
	}

    /**
     * While true, a new doJuHePay returns at once and calls neither callback; it is cleared when
     * order creation returns, not when the channel payment ends.
     */
    private boolean isJuHePaying = false;
    /**
     * Static and set before any asynchronous step, so getJuHePayCallback returns the callback of
     * the latest accepted pay call.
     */
    private static OnJuHePayCallBack mJuHePcb;
	/**
	 * 聚合配置支付
	 * @param jhPayInfo:游戏支付对象
	 * @param pcb:聚合支付回调
	 */
	public void doJuHePay(final JuHePayInfo jhPayInfo, final OnJuHePayCallBack pcb){
        if(isJuHePaying){
            return;
        }
		mJuHePcb = pcb;
		this.jhPayInfo = jhPayInfo;
        isJuHePaying = true;
        // jhPayInfo must not be null; getProductId is called on it before any other check.
        Log.d("kxd", "doJuHePay === " + this.jhPayInfo.getProductId());
        // 退款规则
        if(JuHeStatus.instance().refund_agreement){
            JuHeRefundModel.instance().showRefundDialog(activity, new JuHeCommonCb() {
                @Override
                public void onJuHeSuccess(String msg) {
                    Log.d("kxd", "doJuHePay 1 === " + JuHeSdk.this.jhPayInfo.getProductId());
                    JuHeUtils.doJuHeCreateOrder(activity, JuHeSdk.this.jhPayInfo, new OnJuHeCreateOrderCallback() {

                        @Override
                        public void onJuHeCreateOrderSuccess(JSONObject data) {
                            // Cleared before the channel payment starts, so another doJuHePay is
                            // accepted while that payment is still open.
                            isJuHePaying = false;
                            if(data == null){
                                Toast.makeText(activity, JuHeResModel.instance().getJuHeString(activity, "juhe_network_weak"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Log.d("kxd", "doJuHePay 2 === " + JuHeSdk.this.jhPayInfo.getProductId());
                            try {
                                // For paytype "1" the server's order_id and product_id overwrite
                                // the stored pay info before the channel payment. A channel
                                // success reaches the game as the localized "juhe_pay_success"
                                // text, and a channel failure as code -3.
                                String type = data.getString("paytype");
                                if(type.equals("1")){
                                    JuHeSdk.this.jhPayInfo.setJuHeOrderId(data.getString("order_id"));
                                    JuHeSdk.this.jhPayInfo.setProductId(data.getString("product_id"));
                                    Log.d("kxd", "doJuHePay 3 === " + JuHeSdk.this.jhPayInfo.getProductId());
                                    JuHeSdkContainer.getInstance().doJuHeChannelPay(JuHeSdk.this.jhPayInfo, new OnJuHePayCallBack() {

                                        @Override
                                        public void onJuHePaySuccess(String msg) {
                                            pcb.onJuHePaySuccess(JuHeResModel.instance().getJuHeString(activity, "juhe_pay_success"));
                                        }
                                        @Override
                                        public void onJuHePayFailed(String code, String msg, String data) {
                                            pcb.onJuHePayFailed("-3", msg, "");
                                        }
                                    });
                                }else if(type.equals("2")){
                                }else{
                                    // A paytype other than "1" or "2" is reported as code -2.
                                    pcb.onJuHePayFailed("-2", "pay type error", "");
                                    Log.d("kxd", "doJuHePay4 === " );
                                }

                            } catch (JSONException e) {
                                // A missing paytype, order_id or product_id is only logged; the
                                // game receives no callback.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onJuHeCreateOrderFailed(String code, String msg, boolean show) {
                            pcb.onJuHePayFailed(code, msg, "");
                            if(show){
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                            Log.d("kxd", "doJuHePay3 === " );
                            isJuHePaying = false;
                        }
                    });
                }
                @Override
                public void onJuHeFail(String msg) {
                    // Declining or failing the refund dialog ends the payment with code -1, and no
                    // order is created.
                    Log.d("kxd", "doJuHePayFail === " );
                    isJuHePaying = false;
                    pcb.onJuHePayFailed("-1", msg, "");
                }
            });
            Log.d("kxd", "doJuHePay2 === " );
        }else{
            // This is the same order and payment flow without the refund dialog; the codes and the
            // flag handling match the branch above.
            JuHeUtils.doJuHeCreateOrder(activity, this.jhPayInfo, new OnJuHeCreateOrderCallback() {

                @Override
                public void onJuHeCreateOrderSuccess(JSONObject data) {
                    isJuHePaying = false;
                    if(data == null){
                        Toast.makeText(activity, JuHeResModel.instance().getJuHeString(activity, "juhe_network_weak"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        String type = data.getString("paytype");
                        if(type.equals("1")){
                            JuHeSdk.this.jhPayInfo.setJuHeOrderId(data.getString("order_id"));
                            JuHeSdk.this.jhPayInfo.setProductId(data.getString("product_id"));
                            JuHeSdkContainer.getInstance().doJuHeChannelPay(JuHeSdk.this.jhPayInfo, new OnJuHePayCallBack() {

                                @Override
                                public void onJuHePaySuccess(String msg) {
                                    pcb.onJuHePaySuccess(JuHeResModel.instance().getJuHeString(activity, "juhe_pay_success"));
                                }
                                @Override
                                public void onJuHePayFailed(String code, String msg, String data) {
                                    pcb.onJuHePayFailed("-3", msg, "");
                                }
                            });
                        }else if(type.equals("2")){
                        }else{
                            pcb.onJuHePayFailed("-2", "pay type error", "");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onJuHeCreateOrderFailed(String code, String msg, boolean show) {
                    pcb.onJuHePayFailed(code, msg, "");
                    if(show){
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                    isJuHePaying = false;
                }
            });
        }
	}

	/**
	 * 获取当前Activity
	 * @return 当前Activity
	 */
	public Activity getJuHeCurrentActivity(){
		// Returns whichever activity onCreate, doJuHeInit or doGetJuHeServerId(Activity, ...)
		// stored last, or null.
		return activity;
	}
	/**
	 * 获取聚合支付回调
	 * @return 支付回调
	 */
	public OnJuHePayCallBack getJuHePayCallback(){
		// Null until the first accepted doJuHePay call.
		return mJuHePcb;
	}
	/**
	 * 获取聚合登录回调
	 * @return 登录回调
	 */
	public OnJuHeLoginCallBack getLoginCb(){
		// Null until doJuHeLogin runs with a stored activity.
		return loginJuHeCb;
	}

	public String getJuHeChannelID(){
		return channelIdJuHe;
	}

	/**
	 * 聚合提交游戏角色数据
	 * @param data：角色数据
	 * @param type：数据类型
	 */
	public void doJuHeSubmitGameData(JuHeGameData data, String type){
		// The role id goes to analytics first, then the super properties are set again using
		// JuHeStatus.channel_id and the game id from JuHeAppInfo. The data is then sent to the
		// server and to the channel. A role-login type also hides the age-tips icon.
		NortaLor.setRoleId(data.getRoleId());
        try {
            Log.d("kxd", "after setRoleId 1, super = " + NortaLor.getSuperProperty());
            JSONObject obj1 = new JSONObject();
			obj1.put("channel_id", JuHeStatus.instance().channel_id);
            obj1.put("game_id", JuHeAppInfo.instance().getJuHeAppId(activity));
			NortaLor.setSuperProperty(obj1);
            Log.d("kxd", "after setRoleId 2, super = " + NortaLor.getSuperProperty());
        } catch (JSONException e) {
            // With literal keys, put is not expected to throw here.
            throw new RuntimeException(e);
        }
		JuHeUtils.doJuHeSubmitGameData(activity, data, type);

		JuHeSdkContainer.getInstance().doJuHeChannelSubmitGameData(data, type);
		if(type.equals(JuHeConstants.JUHE_DATA_ROLE_LOGIN)){
			JuHeAgeTipsModel.instance().hideJuHeAgeTipsIcon(activity);
		}
	}

	/**
	 * 上报设备信息并请求活动配置
	 * @param activity
	 * @param callback
     */
	public void getJuHeActiveConfiguration(Activity activity, JuHeWebResult callback) {
		// The idfa, idfv and uuid fields are sent empty, platform is fixed at "2", and the imei
		// field carries the Android ID.
		Map<String, String> param = new HashMap<String, String>();
		param.put("package_id", JuHeUtils.getJuHePackageId(activity));
		param.put("bundleid", JuHeUtils.getJuHeBundleId(activity));
		param.put("idfa", "");
		param.put("idfv", "");
		param.put("uuid", "");
		param.put("imei", JuHeUtils.getJuHeAndroidID(activity));
		param.put("mac", JuHeUtils.getJuHeMacAddr(activity));
		param.put("platform", "2");
		param.put("version", JuHeUtils.getJuHeSystemVersion());
		param.put("device_name", JuHeUtils.getJuHeDeviceModel());
		param.put("device_user_name", JuHeUtils.getJuHeDeviceUserName());
		param.put("app_name", JuHeUtils.getJuHeAppName(activity));
		param.put("app_version", JuHeUtils.getJuHeAppVersionCode(activity));
		param.put("app_build_version", JuHeUtils.getJuHeAppVersionName(activity));
		param.put("sdk_version", JuHeUtils.getJuHeSdkVersion());
		String channel_sdk_version = JuHeSdkContainer.getInstance().getJuHeChannelSdkVersion();
		param.put("channel_version", channel_sdk_version);
		String net_isp = JuHeUtils.getJuHeNetIsp(activity);
		String net_status = JuHeUtils.getJuHeNetworkStatus(activity);
		param.put("net_isp", net_isp);
		param.put("net_status", net_status);
		String wifi_ssid = JuHeUtils.getJuHeWifiSSID(activity);
		param.put("wifi_ssid", wifi_ssid);
		String paramEncode = JuHeWebParamsTools.paramEncode(param);
		// The parameters travel in the URL query and the body is empty; the callback receives the
		// raw response, or null, without any parsing.
		String requestURL = JuHeConstants.SJJH_SERVER_URL + "/api/security/activity_param?" + paramEncode;
		JuHeWebAction.getInstance().doJuHePostAction(requestURL, "", callback);
	}

    /**
     * 聚合检查某些渠道是否显示社区中心
     * @param callBack : 回调，结果为是否显示
     */
    public void JuHeCheckShowUserCenter(final JuHeCheckCallBack callBack){
        // The package id is appended to the URL without encoding, unlike the parameters in
        // getJuHeActiveConfiguration.
        String requestURL =  JuHeConstants.SJJH_SERVER_URL + "/Api/Interface/oppo?package_id=";
        requestURL += JuHeUtils.getJuHePackageId(activity);
        JuHeWebAction.getInstance().doJuHePostAction(requestURL, "", new JuHeWebResult(){

            @Override
            public void resultJuHe(String result) {
                // A null response calls no callback at all; any other response gives true only
                // when success and data.enable_bbs are both true, and false otherwise, including
                // on parse errors.
                if (result == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    if(json.getBoolean("success")){
                        JSONObject objdata = json.getJSONObject("data");
                        if(objdata.getBoolean("enable_bbs")){
                            callBack.JuHeCheckResult(true);
                        }else{
                            callBack.JuHeCheckResult(false);
                        }
                    }else{
                        callBack.JuHeCheckResult(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.JuHeCheckResult(false);
                }
            }
        });
    }

    /**
     * Hiding needs only a stored activity.
     */
    public void hideJuHeAgeFitView(){
        if(activity == null){
            return;
        }
        JuHeAgeTipsModel.instance().hideJuHeAgeTipsIcon(activity);
    }

    /**
     * Showing needs both a stored activity and age tips from the init response; the result of the
     * icon call is ignored.
     */
    public void showJuHeAgeFitView(){
        if(activity == null || ageFitTipsJuHe == null){
            return;
        }
        JuHeAgeTipsModel.instance().showJuHeAgeTipsIcon(activity, ageFitTipsJuHe, new JuHeCommonCb() {
            @Override
            public void onJuHeSuccess(String msg) {
            }
            @Override
            public void onJuHeFail(String msg) {

            }
        });
    }

	/**
	 * 处理安卓权限申请回调
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("kxd", "requestCode = " + requestCode + ", permissions.num = " + permissions.length + ", grantResults.num = " + grantResults.length);
        // Code 39 goes to the privacy model only when grantResults is not empty. For example, code
        // 39 with an empty grantResults array falls to the else branch and reaches the channel
        // layer.
        if (requestCode == 39 && grantResults.length>0) {
            JuHePrivacyModel.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            Log.e("kxd", "requestCode2 = " + requestCode);
            // Init starts again only when none is running, a callback was stored by an earlier
            // doJuHeInit, and init has not finished; otherwise only the channel layer sees the
            // result.
            if (!isJuHeIniting && icbJuHe != null && !isJuHeInited) {
                doJuHeInit(activity, icbJuHe);
            }
            Log.e("kxd", "start channel onRequestPermissionsResult = " + requestCode);
            JuHeSdkContainer.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        Log.e("kxd", "requestCode3 = " + requestCode);
    }

	/**
	 * 显示游戏内部中心
	 */
	public void doJuHeShowGameCenter() {
		// Both methods only forward to the channel layer, which calls cb for the extension API.
		JuHeSdkContainer.getInstance().doJuHeChannelShowGameCenter();
	}

	// 渠道额外功能接口
	public void doJuHeExtendsApi(int apiId,JSONObject data,JuHeCommonCb cb) {
		JuHeSdkContainer.getInstance().doJuHeChannelExtendsApi(apiId,data,cb);
	}

	/**
	 * Replaces the stored activity before the request. On success the static channel id is updated
	 * but JuHeStatus is not; when success is false the callback is not called.
	 */
	public void doGetJuHeServerId(Activity ac, OnJuHeGetServerIdCallBack callback) {
        activity = ac;
        JuHeUtils.doJuHeRequestJuHeServerStatus(ac, new JuHeWebResult() {

            @Override
            public void resultJuHe(String result) {
                if(result == null){
                    Toast.makeText(ac,
                            JuHeResModel.instance().getJuHeString(ac, "juhe_network_weak"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    if(json.getBoolean("success")){
                        JSONObject objdata = json.getJSONObject("data");
                        String serverIdJuHe =  objdata.getString("cp_channel_id");
                        channelIdJuHe = json.getJSONObject("data").optString("channel_id");
                        callback.onJuHeGetServerIdSuccess(serverIdJuHe, channelIdJuHe);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
	}

	/**
	 * Same as the overload above, but uses the stored activity.
	 */
	public void doGetJuHeServerId(OnJuHeGetServerIdCallBack callback) {
		JuHeUtils.doJuHeRequestJuHeServerStatus(activity, new JuHeWebResult() {
			@Override
			public void resultJuHe(String result) {
				if(result == null){
					Toast.makeText(activity,
							JuHeResModel.instance().getJuHeString(activity, "juhe_network_weak"),
							Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					if(json.getBoolean("success")){
						JSONObject objdata = json.getJSONObject("data");
						String serverIdJuHe =  objdata.getString("cp_channel_id");
						channelIdJuHe = json.getJSONObject("data").optString("channel_id");
						callback.onJuHeGetServerIdSuccess(serverIdJuHe, channelIdJuHe);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 发送H5页面加载埋点数据
	 * @param web_view_url：页面url
	 * @param web_view_from：来源url
	 * @param web_view_position：打开类型：popup/device
	 * @param event_accepted
	 */
	public void doJuHeSendH5LoadingData(Context context, String web_view_url, String web_view_from, String web_view_position, String event_accepted) {
		// Only forwards to JuHeUtils.
		JuHeUtils.doJuHeSendH5LoadingData(context, web_view_url, web_view_from, web_view_position, event_accepted);
	}

	public boolean dispatchKeyEvent(Activity context, KeyEvent event) {
		// The game receives the channel layer's return value unchanged.
		return JuHeSdkContainer.getInstance().dispatchKeyEvent(context, event);
	}

	/**
	 * Shows the no-network dialog. Its button checks the network again: it shows a new dialog
	 * while there is still none, and otherwise restarts doJuHeInit from the beginning with the
	 * stored callback.
	 */
	private void showJuHeNetErrorDialog() {

		JuHeDialog.Builder builder = new JuHeDialog.Builder(activity);
		builder.setMessage(JuHeResModel.instance().getJuHeString(activity, "juhe_net_msg"));
		builder.setTitle(JuHeResModel.instance().getJuHeString(activity, "juhe_net_title"));
		builder.setPositiveButton(JuHeResModel.instance().getJuHeString(activity, "juhe_net_confirm"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (JuHeUtils.getJuHeNetworkStatus(activity) == JuHeConstants.JUHE_NETWORK_NONE) {
							showJuHeNetErrorDialog();
						} else {
							// 无网络状态到有网络时再次初始化游戏
							doJuHeInit(activity, icbJuHe);
						}
					}
				});
		Dialog dialog = builder.create();
		// Not cancelable, so the back key cannot close it; the button is the only way out.
		dialog.setCancelable(false);
		dialog.show();

	}
}
