/*
 * Runs the email sign-up screen: the user enters an email and requests an emailed code. The user
 * then fills in the code, two passwords and, when the picture-code check is on, an image code,
 * ticks the agreement and submits. JallaRenLoginController does the network work through
 * callbacks. A Timer ticking once a second posts messages to handler, which turns the send-code
 * label into a countdown and re-enables it at zero. On success the screen needs storage permission
 * to save an account picture, requesting it with code 32 when missing. It then finishes with
 * result 2 carrying the username and password; back and close finish with result 1.
 */
package com.jallaren.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenOnItemClickListener;
import com.jallaren.interfaces.JallaRenRegisterCallBack;
import com.jallaren.interfaces.JallaRenStrCallBack;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenPicTool;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.tools.JallaRenUtils;
import com.jallaren.views.zdy.JallaRenEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * activity is set to this in onCreate and serves as the context for the listeners and network
 * callbacks below.
 */
public class JallaRenEmailRegisterView extends JallaRenBaseActivity {

	private Activity activity;
	private JallaRenEditText jallaren_email_register_view_et_user;
	private JallaRenEditText jallaren_email_register_view_et_code;
	private JallaRenEditText jallaren_email_register_view_et_pwd1;
	private JallaRenEditText jallaren_email_register_view_et_pwd2;
	private Button jallaren_email_register_view_close;
	private Button jallaren_email_register_view_back;
	private TextView jallaren_email_register_tv_send_code;
	private Button jallaren_email_register_view_bt_register;

	/** 倒计时 */
	private int curTime = 60 * 1000;// 当前的时间
	/**
	 * Both values are in milliseconds; curTime above starts at MAX_TIME, and each countdown tick
	 * lowers it by 1000 or resets it to MAX_TIME once it has reached zero or below.
	 */
	private int MAX_TIME = 60 * 1000;// 最大时间
	/**
	 * timer and timerTask are created together by startTimer and cleared together by destoryTimer;
	 * handler ignores ticks while either one is null.
	 */
	private Timer timer;
	private TimerTask timerTask;

	// 协议相关
	private CheckBox jallaren_email_register_checkbox;
	private TextView jallaren_email_register_agree_text;

	// 图形验证码
	private RelativeLayout jallaren_email_register_view_rl_piccode;
	private JallaRenEditText jallaren_email_register_view_et_piccode;
	private ImageView jallaren_email_register_view_piccode_iv;
	private ImageView jallaren_email_register_view_refresh_iv;

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the activity, the main thread, which lets it update the label that the Timer thread
	 * cannot touch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The message carries a snapshot of the countdown in milliseconds; this local
				// shadows the field, which is why the zero branch writes the field through
				// JallaRenEmailRegisterView.this.
				int curTime = (int) msg.obj;
				// Ticks already queued when destoryTimer nulled the fields are dropped, so a
				// stopped countdown does not rewrite the label.
				if (timer != null && timerTask != null) {
					// The tick that takes 1000 down to 0 lands here: the timer is cancelled, the
					// field is set to 0 so the next startTimer begins again from MAX_TIME, and the
					// label is re-enabled.
					if (curTime <= 0) {
						timer.cancel();
						JallaRenEmailRegisterView.this.curTime = 0;
						jallaren_email_register_tv_send_code.setEnabled(true);
						jallaren_email_register_tv_send_code
								.setText(JallaRenRes.getString(activity, "jallaren_send_code"));
					} else {
						// The milliseconds become whole seconds for the format string, e.g. 59000
						// is shown as 59.
						jallaren_email_register_tv_send_code.setText(String
								.format(JallaRenRes.getString(activity, "jallaren_second_count"), curTime / 1000));
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so the Timer thread does not keep posting ticks after the screen is
		// gone.
		destoryTimer();
	}

	/**
	 * Can be called when nothing is running, since each field is null-checked; calling it before
	 * startTimer keeps at most one timer posting ticks.
	 */
	private void destoryTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (null != timerTask) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	/**
	 * Fetches a new picture code and shows it; the view is updated through runOnUiThread, and a
	 * failed request leaves the current image in place.
	 */
	private void getPicCode() {
		JallaRenLoginController.instance().getPicCodeCtrl(activity, new JallaRenCommonCallBack() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				String base64_str = jsonObject.optString("image");
				// Only the text after the first 22 characters of the image field is
				// Base64-decoded, so the remainder must be plain Base64.
				base64_str = base64_str.substring(22);
				byte[] pic_bytes = Base64.decode(base64_str, Base64.DEFAULT);
				// BitmapFactory returns null for bytes it cannot decode, and setting a null bitmap
				// leaves the image view empty.
				final Bitmap bitmap = BitmapFactory.decodeByteArray(pic_bytes, 0, pic_bytes.length);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						jallaren_email_register_view_piccode_iv.setImageBitmap(bitmap);
					}
				});
			}

			@Override
			public void onFailed(String finish, String msg, String errcode) {

			}
		});
	}

	/**
	 * Builds the agreement line from jallaren_policy_title. The first occurrence of the
	 * user-agreement text and of the privacy-policy text each becomes a colored, non-underlined
	 * link. Each link opens JallaRenWebXieYiDialog on the agreement base URL joined with the
	 * matching path resource. Returns null when the title is null, and setText(null) then shows an
	 * empty line.
	 */
	private SpannableString privacyContentHandler() {
		// 需要富文本的行
		String policy_title = JallaRenRes.getString(JallaRenEmailRegisterView.this, "jallaren_policy_title");
		if (policy_title == null) {
			return null;
		}
		// 判断首次地址出现的位置
		String yhxy_str = JallaRenRes.getString(JallaRenEmailRegisterView.this, "jallaren_user_agreement");
		String yszc_str = JallaRenRes.getString(JallaRenEmailRegisterView.this, "jallaren_privacy_policy");

		int yhxy_start = policy_title.indexOf(yhxy_str);
		int yszc_start = policy_title.indexOf(yszc_str);
		Log.d("kxd", "yhxy_start = " + yhxy_start);
		Log.d("kxd", "yszc_start = " + yszc_start);
		SpannableString spannableString = new SpannableString(policy_title);
		// The span only receives taps because onCreate gives the TextView a LinkMovementMethod.
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Log.d("kxd", "yhxy click");
				new JallaRenWebXieYiDialog(JallaRenEmailRegisterView.this, yhxy_str,
						JallaRenAppInfo.getXYUrl(JallaRenEmailRegisterView.this)
								+ JallaRenRes.getString(JallaRenEmailRegisterView.this, "jallaren_yhxy_url"))
						.show();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				Log.d("kxd", "yhxy click updateDrawState");
				// Keeps the default link drawing but removes the underline; the color comes from
				// the ForegroundColorSpan over the same range.
				ds.setUnderlineText(false);
			}
		}, yhxy_start, yhxy_start + yhxy_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range outside the
		// span.
		spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0, 153, 204)), yhxy_start,
				yhxy_start + yhxy_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Log.d("kxd", "yszc click");
				new JallaRenWebXieYiDialog(JallaRenEmailRegisterView.this, yszc_str,
						JallaRenAppInfo.getXYUrl(JallaRenEmailRegisterView.this)
								+ JallaRenRes.getString(JallaRenEmailRegisterView.this, "jallaren_ysxy_url"))
						.show();
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				Log.d("kxd", "yszc click updateDrawState");
				ds.setUnderlineText(false);
			}
		}, yszc_start, yszc_start + yszc_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(Color.rgb(0, 153, 204)), yszc_start,
				yszc_start + yszc_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(JallaRenRes.getLayoutId(this, "jallaren_email_register_view"));
		activity = this;
		// Records this screen as the current activity in the shared JallaRenStatus instance.
		JallaRenStatus.instance().currentActivity = activity;
		jallaren_email_register_view_et_user = (JallaRenEditText) findViewById(
				JallaRenRes.getId(this, "jallaren_email_register_view_et_user"));
		jallaren_email_register_view_et_code = (JallaRenEditText) findViewById(
				JallaRenRes.getId(this, "jallaren_email_register_view_et_code"));
		jallaren_email_register_view_et_pwd1 = (JallaRenEditText) findViewById(
				JallaRenRes.getId(this, "jallaren_email_register_view_et_pwd1"));
		jallaren_email_register_view_et_pwd2 = (JallaRenEditText) findViewById(
				JallaRenRes.getId(this, "jallaren_email_register_view_et_pwd2"));
		jallaren_email_register_tv_send_code = (TextView) findViewById(
				JallaRenRes.getId(this, "jallaren_email_register_tv_send_code"));
		// Tapping send-code validates the email, starts the countdown and requests the emailed
		// code.
		jallaren_email_register_tv_send_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("kxd", "send code click");
				String username = jallaren_email_register_view_et_user.getText().toString();
				// Only an empty field is rejected here; the untrimmed text is what gets sent.
				if (username.length() == 0) {
					JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_no_email"));
					return;
				}

				// The label is disabled and the countdown restarted before the request, so
				// repeated taps are blocked whether the request succeeds or fails; destoryTimer
				// first keeps an earlier timer from ticking alongside the new one.
				jallaren_email_register_tv_send_code.setEnabled(false);
				destoryTimer();
				startTimer();
				JallaRenLoginController.instance().sendEmailRegisterCodeCtrl(activity,
						jallaren_email_register_view_et_user.getText().toString(), "3",
						new JallaRenStrCallBack() {
							@Override
							public void onSuccess(String res) {
								JallaRenToast.showMsg(activity,
										JallaRenRes.getString(activity, "jallaren_code_email_tips"));
							}

							@Override
							public void onFailed(String finish, String msg, String errcode) {
								JallaRenToast.showMsg(activity, msg);
							}
						});
			}
		});
		jallaren_email_register_view_back = (Button) findViewById(
				JallaRenRes.getId(this, "jallaren_email_register_view_back"));
		// Back stops the countdown and returns result 1 with type REGISTER, the same as the close
		// button below.
		jallaren_email_register_view_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				destoryTimer();
				// 回退
				Intent intent = new Intent();
				intent.putExtra("type", "REGISTER");
				setResult(1, intent);
				finish();
			}
		});
		jallaren_email_register_view_close = (Button) findViewById(
				JallaRenRes.getId(this, "jallaren_email_register_view_close"));
		jallaren_email_register_view_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				destoryTimer();
				// 回退
				Intent intent = new Intent();
				intent.putExtra("type", "REGISTER");
				setResult(1, intent);
				finish();
			}
		});
		jallaren_email_register_view_bt_register = (Button) findViewById(
				JallaRenRes.getId(this, "jallaren_email_register_view_bt_register"));
		// Email, email code and picture code are trimmed, the two passwords are passed exactly as
		// typed, and the checkbox state goes along for the controller to check. The listener reads
		// et_piccode and the checkbox, which are assigned further down in onCreate; this works
		// because clicks arrive only after onCreate returns.
		jallaren_email_register_view_bt_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JallaRenLoginController.instance().startEmailRegisterCtrl(activity,
						jallaren_email_register_view_et_user.getText().toString().trim(),
						jallaren_email_register_view_et_code.getText().toString().trim(),
						jallaren_email_register_view_et_pwd1.getText().toString(),
						jallaren_email_register_view_et_pwd2.getText().toString(),
						jallaren_email_register_view_et_piccode.getText().toString().trim(),
						jallaren_email_register_checkbox.isChecked(), new JallaRenRegisterCallBack() {

							@Override
							public void onSuccess(JSONObject res) {
								// The callback switches to the UI thread before reading fields,
								// checking permissions and finishing.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {

										// Only the first entry of the returned permission array
										// decides whether the picture can be saved now.
										String[] save_permissions = JallaRenUtils.getStoragePermisssion(activity);
										if (ContextCompat.checkSelfPermission(activity,
												save_permissions[0]) == PackageManager.PERMISSION_GRANTED) {
											JallaRenPicTool.saveAccountPic(activity,
													JallaRenRes.getString(activity, "jallaren_register"),
													"jallaren_email_register_cl");
											JallaRenToast.showMsg(getApplicationContext(), JallaRenRes
													.getString(activity, "jallaren_register")
													+ JallaRenRes.getString(activity, "jallaren_pic_save_success"));

											destoryTimer();
											Intent intent = new Intent();
											intent.putExtra("type", "REGISTER");
											intent.putExtra("username",
													jallaren_email_register_view_et_user.getText().toString().trim());
											intent.putExtra("password",
													jallaren_email_register_view_et_pwd1.getText().toString());
											// Result 2 hands the trimmed email as username and the
											// first password field as password back to the caller.
											activity.setResult(2, intent);// 返回账号密码
											activity.finish();
										} else {
											// Without permission, the tips dialog is shown, and a
											// click there requests the permissions with code 32,
											// which onRequestPermissionsResult matches.
											JallaRenUtils.showStorageTips(activity, new JallaRenOnItemClickListener() {
												@Override
												public void onClicked(int position) {
													ActivityCompat.requestPermissions(activity, save_permissions, 32);
												}
											});
										}
									}
								});
							}

							@Override
							public void onFailed(String finish, String msg, String errcode) {
								JallaRenToast.showMsg(activity, msg);
							}
						});
			}
		});

		// 协议相关
		jallaren_email_register_checkbox = (CheckBox) findViewById(
				JallaRenRes.getId(this, "jallaren_email_register_checkbox"));
		jallaren_email_register_agree_text = (TextView) findViewById(
				JallaRenRes.getId(this, "jallaren_email_register_agree_text"));

		// LinkMovementMethod makes the ClickableSpans respond to taps, and the transparent
		// highlight stops a colored box from flashing over a tapped link.
		jallaren_email_register_agree_text.setText(privacyContentHandler());
		jallaren_email_register_agree_text.setMovementMethod(LinkMovementMethod.getInstance());
		jallaren_email_register_agree_text.setHighlightColor(Color.TRANSPARENT);

		// 图形验证码
		jallaren_email_register_view_rl_piccode = (RelativeLayout) findViewById(
				JallaRenRes.getId(this, "jallaren_email_register_view_rl_piccode"));
		jallaren_email_register_view_et_piccode = (JallaRenEditText) findViewById(
				JallaRenRes.getId(this, "jallaren_email_register_view_et_piccode"));
		jallaren_email_register_view_piccode_iv = (ImageView) findViewById(
				JallaRenRes.getId(this, "jallaren_email_register_view_piccode_iv"));
		jallaren_email_register_view_refresh_iv = (ImageView) findViewById(
				JallaRenRes.getId(this, "jallaren_email_register_view_refresh_iv"));
		jallaren_email_register_view_refresh_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPicCode();
			}
		});
		// With picture-code auth off the row is hidden but the field still exists, so its empty
		// text is still passed on register.
		if (!JallaRenStatus.instance().isOpenPicCodeAuth) {
			jallaren_email_register_view_rl_piccode.setVisibility(View.GONE);
		} else {
			getPicCode();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.d("kxd", "registerview onRequestPermissionsResult");

		// Code 32 is the storage request made after a successful registration. A grant repeats the
		// save-and-return path from the success callback. A denial with is_exit set ends the
		// process. Otherwise the screen still returns result 2 with the account, without saving
		// the picture.
		if (requestCode == 32) {
			// 允许
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				JallaRenPicTool.saveAccountPic(activity, JallaRenRes.getString(activity, "jallaren_register"),
						"jallaren_email_register_cl");
				JallaRenToast.showMsg(getApplicationContext(), JallaRenRes.getString(activity, "jallaren_register")
						+ JallaRenRes.getString(activity, "jallaren_pic_save_success"));

				destoryTimer();
				Intent intent = new Intent();
				intent.putExtra("type", "REGISTER");
				intent.putExtra("username", jallaren_email_register_view_et_user.getText().toString().trim());
				intent.putExtra("password", jallaren_email_register_view_et_pwd1.getText().toString());
				activity.setResult(2, intent);// 返回账号密码
				activity.finish();
			} else {
				Log.d("kxd", "is_exit = " + JallaRenStatus.instance().is_exit);
				if (JallaRenStatus.instance().is_exit) {
					activity.finish();
					// The activity is finished first, then the process is killed and the VM
					// exited.
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				} else {
					destoryTimer();
					Intent intent = new Intent();
					intent.putExtra("type", "REGISTER");
					intent.putExtra("username", jallaren_email_register_view_et_user.getText().toString().trim());
					intent.putExtra("password", jallaren_email_register_view_et_pwd1.getText().toString());
					activity.setResult(2, intent);// 返回账号密码
					activity.finish();
				}
			}
		}
	}

	/**
	 * The task runs at once and then every 1000 ms on the Timer's own thread, handing each value
	 * to handler. On the first press curTime is 60000, so the first tick shows 59. After a
	 * finished countdown the field is 0, so the first tick resets it to 60000 and shows 60.
	 */
	private void startTimer() {
		timerTask = new TimerTask() {

			@Override
			public void run() {
				if (curTime <= 0) {
					curTime = MAX_TIME;
				} else {
					curTime = curTime - 1000;
				}
				// what 1 is the only code handler acts on; obj carries curTime boxed as an
				// Integer.
				Message message = new Message();
				message.what = 1;
				message.obj = curTime;
				handler.sendMessage(message);
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 0, 1000);
	}

}
