/*
 * Runs the account-and-password login screen with a row of third-party login buttons, and hands
 * each choice to its login controller: a successful login finishes the activity, and a failure
 * shows errorMsg as a toast. onCreate binds the views and registers one result launcher that the
 * register and change-password screens share. It also builds the buttons from the comma-separated
 * codes returned by JallaRenSDKImp and fills the saved-account dropdown from
 * JallaRenUserDBManager. The dropdown and its arrow share is_clockwise, fromRoate and toRoate:
 * callers set the two angles and the list visibility, then buttonAnimation turns the arrow and
 * flips is_clockwise when the turn ends. Activity and permission results are passed on to
 * controllers by request code.
 */
package com.jallaren.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.adapters.GridSpaceItemDecoration;
import com.jallaren.adapters.JallaRenLoginTypeAdapter;
import com.jallaren.controller.JallaRenFbCtrl;
import com.jallaren.controller.JallaRenGoogleLoginCtrl;
import com.jallaren.controller.JallaRenLoginController;
import com.jallaren.controller.JallaRenNaverLoginCtrl;
import com.jallaren.controller.JallaRenTiktokApi;
import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.imp.JallaRenExtendsApi;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.interfaces.JallaRenCommonCallBack;
import com.jallaren.interfaces.JallaRenOnItemClickListener;
import com.jallaren.model.JallaRenLoginTypeItem;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.model.JallaRenUserInfo;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenTimeTool;
import com.jallaren.tools.JallaRenToast;
import com.jallaren.views.zdy.JallaRenEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class JallaRenDefaultLoginView extends JallaRenBaseActivity{
	
	private JallaRenEditText default_login_et_account, default_login_et_pwd;
	private ImageView default_login_eye, default_login_arrow, default_login_view_logo;
	private Button default_login_bt_login, default_login_bt_register;
	private TextView default_login_tv_change_pwd;
	private RecyclerView default_login_recyclerview;
	private ListView default_login_userlist;
	
	private RotateAnimation animation;
	/**
	 * True while the dropdown is closed and the arrow rests at 0 degrees. Each finished rotation
	 * flips it, so the next arrow tap or list pick knows whether to open or close.
	 */
	private boolean is_clockwise = true;
	/**
	 * Start and end angles for the next arrow turn. Every caller sets them just before
	 * buttonAnimation: 0 to 180 when opening, 180 to 0 when closing.
	 */
	private float fromRoate ,toRoate;
	/**
	 * Set to this in onCreate so the anonymous listeners and login callbacks can finish the screen
	 * and show toasts.
	 */
	private Activity activity;
	
	/**
	 * Account whose name and password are shown in the form. It is replaced when the list loads,
	 * when an item is picked, or when the shown account is deleted.
	 */
	private JallaRenUserInfo firstUserInfo;
	
	/**
	 * Created in onCreate, as registerForActivityResult requires, and used for both the register
	 * screens and the change-password screen. Its callback tells them apart by the "type" extra.
	 */
	private ActivityResultLauncher<Intent> launcher;

	// 登录方式中包含华为时，谷歌登录改走华为接口
	private boolean loginTypesContainHuaWei = false;
	
	/**
	 * Turns the arrow about its own center from fromRoate to toRoate in 500 ms. Fill-after keeps
	 * the end angle instead of snapping back to the start.
	 */
	private void buttonAnimation() {
		animation = new RotateAnimation(fromRoate, toRoate,
			Animation.RELATIVE_TO_SELF, 0.5f,
			Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(500);
		animation.setFillAfter(true);
		
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Arrow and list stay disabled during the turn, so a second tap can't start a new
				// turn before is_clockwise flips and the flag can't fall out of step with the
				// list's visibility.
				default_login_arrow.setEnabled(false);
				default_login_userlist.setEnabled(false);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Flips only once the turn ends. For example, an opening turn 0→180 leaves it
				// false, so the next tap takes the closing branch.
				if (is_clockwise) {
					is_clockwise = false;
				} else {
					is_clockwise = true;
				}
				default_login_arrow.setEnabled(true);
				default_login_userlist.setEnabled(true);
			}
		});
		
		default_login_arrow.startAnimation(animation);
	}
	
	/**
	 * Turns the SDK's comma-separated login codes into button items, keeping their order. Codes 1,
	 * 3, 4, 5, 6 and 7 become Google, Facebook, guest, Huawei, Naver and TikTok, and any other
	 * code is skipped.
	 */
	private List<JallaRenLoginTypeItem> getLoginTypes(){
		List<JallaRenLoginTypeItem> list = new ArrayList<>();
		
		// split keeps inner empty pieces, so "1,,3" gives "1", "", "3", and the empty piece adds
		// no button. Pieces aren't trimmed, so " 3" with a space matches nothing.
		List<String> list2 = Arrays.asList(JallaRenSDKImp.instance().getLoginTypes().split(","));
		Log.d("kxd", "list = " + list2);
		for(String item : list2.toArray(new String[0])){
			Log.d("kxd", "item = " + item);
			if(item.equals("1")){
				JallaRenLoginTypeItem jallaRenLoginTypeItem = new JallaRenLoginTypeItem();
				jallaRenLoginTypeItem.type = "google";
				jallaRenLoginTypeItem.name = "Google";
				jallaRenLoginTypeItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_google_btn");
				list.add(jallaRenLoginTypeItem);
			} else if(item.equals("3")){
				JallaRenLoginTypeItem jallaRenLoginTypeItem = new JallaRenLoginTypeItem();
				jallaRenLoginTypeItem.type = "fb";
				jallaRenLoginTypeItem.name = "Facebook";
				jallaRenLoginTypeItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_fb_btn");
				list.add(jallaRenLoginTypeItem);
			} else if(item.equals("4")){
				JallaRenLoginTypeItem jallaRenLoginTypeItem = new JallaRenLoginTypeItem();
				jallaRenLoginTypeItem.type = "quick";
				jallaRenLoginTypeItem.name = JallaRenRes.getString(this, "jallaren_user_tourist");
				jallaRenLoginTypeItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_quicklogin_btn");
				list.add(jallaRenLoginTypeItem);
			} else if(item.equals("5")){
				// Code 5 anywhere in the list also sends the Google button through the Huawei
				// route in onClicked, whatever order the codes come in, because the whole list is
				// built before any click.
				loginTypesContainHuaWei = true;
				JallaRenLoginTypeItem jallaRenLoginTypeItem = new JallaRenLoginTypeItem();
				jallaRenLoginTypeItem.type = "huawei";
				jallaRenLoginTypeItem.name = JallaRenRes.getString(this, "jallaren_user_huawei");
				jallaRenLoginTypeItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_huawei_btn");
				list.add(jallaRenLoginTypeItem);
			} else if(item.equals("6")){
				JallaRenLoginTypeItem jallaRenLoginTypeItem = new JallaRenLoginTypeItem();
				jallaRenLoginTypeItem.type = "naver";
				jallaRenLoginTypeItem.name = JallaRenRes.getString(this, "jallaren_user_naver");
				jallaRenLoginTypeItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_naver_btn");
				list.add(jallaRenLoginTypeItem);
			} else if(item.equals("7")){
				JallaRenLoginTypeItem jallaRenLoginTypeItem = new JallaRenLoginTypeItem();
				jallaRenLoginTypeItem.type = "tiktok";
				jallaRenLoginTypeItem.name = JallaRenRes.getString(this, "jallaren_user_tiktok");
				jallaRenLoginTypeItem.drawable_id = JallaRenRes.getDrawableId(this, "jallaren_tiktok_btn");
				list.add(jallaRenLoginTypeItem);
			}
		}
		
		return list;
	}
	
	/**
	 * Dropdown adapter over the saved accounts it is given. It edits the same list object that
	 * initAccountInfo's item-click listener reads, so a removal here changes which account each
	 * position picks there.
	 */
	private class AccountBaseAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private Activity context;
		private List<JallaRenUserInfo> data;
		
		public AccountBaseAdapter(Activity context, List<JallaRenUserInfo> data) {
			super();
			this.context = context;
			this.data = data;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ListItem listItem = null;
			
			// Inflates a row only when no recycled view is passed in. It stores the row's three
			// child views in a ListItem tag, so recycled rows skip findViewById.
			if(convertView == null){
				convertView = inflater.inflate(JallaRenRes.getLayoutId(context, "jallaren_account_info"), null);
				listItem = new ListItem();
				listItem.name = (TextView) convertView.findViewById(JallaRenRes.getId(context, "default_login_list_user_name"));
				listItem.lasttime = (TextView) convertView.findViewById(JallaRenRes.getId(context, "default_login_list_lasttime"));
				listItem.delete = (ImageView) convertView.findViewById(JallaRenRes.getId(context, "default_login_list_delete_user"));
				convertView.setTag(listItem);
			} else{
				listItem = (ListItem) convertView.getTag();
			}
			
			final JallaRenUserInfo userInfo = data.get(position);
			
			listItem.name.setTextColor(0xff737373);
			listItem.name.setText(String.format(JallaRenRes.getString(context, "jallaren_userlist_name"), userInfo.getUserName()));
			
			listItem.lasttime.setTextColor(0xff737373);
			// Login time is stored as a numeric string, parsed here as a long timestamp and
			// formatted by JallaRenTimeTool. A non-numeric value throws NumberFormatException at
			// this point.
			listItem.lasttime.setText(String.format(JallaRenRes.getString(context, "jallaren_userlist_time"), JallaRenTimeTool.timeStampToDate(Long.parseLong(userInfo.getLoginTime()), null)));
			
			final String username = userInfo.getUserName();
			
			// The listener captures this row's position and account. It removes the account from
			// storage first, then from the in-memory list.
			listItem.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					JallaRenUserDBManager.getInstance().deleteUserInfo(userInfo.getUserName());
					
					Log.d("kxd", "username = " + username);
					Log.d("kxd", "et_user = " + default_login_et_account.getText().toString());
					
					// If the deleted account is the one shown in the form, the form moves to the
					// new first account, or is cleared and the dropdown closed when none remain.
					// For example, deleting the shown a from [a, b] leaves [b] and fills in b.
					if(username.equals(default_login_et_account.getText().toString())){
						data.remove(position);
						if(data.size() > 0){
							firstUserInfo = data.get(0);
							default_login_et_account.setTextColor(0xff000000);
				        	default_login_et_account.setText(firstUserInfo.getUserName());
				        	
				        	default_login_et_pwd.setTextColor(0xff000000);
				        	// A stored password of "0" means no password is kept, so the field is
				        	// left empty instead of showing "0".
				        	if(!firstUserInfo.getPassword().equals("0")){
				        		default_login_et_pwd.setText(firstUserInfo.getPassword());
				        	} else{
				        		default_login_et_pwd.setText("");
				        	}
						} else{
							default_login_et_account.setText("");
							default_login_et_pwd.setText("");
							
							default_login_userlist.setVisibility(View.GONE);
				            // Closing turn from 180 back to 0, matching the list that was just
				            // hidden.
				            fromRoate =180f;
				            toRoate =0f;
							buttonAnimation();
						}
					} else{
						// Deleting any other account leaves the form alone unless the list is now
						// empty.
						data.remove(position);
						if(data.size() == 0){
							default_login_et_account.setText("");
							default_login_et_pwd.setText("");
							
							default_login_userlist.setVisibility(View.GONE);
				            fromRoate =180f;
				            toRoate =0f;
							buttonAnimation();
						}
					}
					
					// Redraws the rows after the removal so each row's position matches data
					// again.
					notifyDataSetChanged();
					
				}
			});
			
			return convertView;
		}
		
		
		public final class ListItem{
			public TextView name;
			public ImageView delete;
			public TextView lasttime;
		}
		
	}
	
	/**
	 * Loads the saved accounts, copies the first one after sorting into the form, and attaches the
	 * dropdown adapter and item-click handling. It runs at creation and again after a password
	 * change, and each call installs a new adapter and listener built on a freshly loaded list.
	 */
	private void initAccountInfo(){
		final List<JallaRenUserInfo> userList = JallaRenUserDBManager.getInstance().getAllUserInfo();
		
		// On null the form and dropdown stay empty. The arrow click also returns early on null, so
		// the list never opens.
		if(userList == null){
			return;
		}
		
		// Sorting uses JallaRenUserInfo's own ordering. Whatever comes first after the sort is
		// prefilled into the form.
		Collections.sort(userList);
		
		firstUserInfo = userList.get(0);
		
		default_login_et_account.setTextColor(0xff000000);
		default_login_et_account.setText(firstUserInfo.getUserName());
		
		default_login_et_pwd.setTextColor(0xff000000);
		if(!firstUserInfo.getPassword().equals("0")){
    		default_login_et_pwd.setText(firstUserInfo.getPassword());
    	} else{
    		default_login_et_pwd.setText("");
    	}
		
		default_login_userlist.setAdapter(new AccountBaseAdapter(this, userList));
		
		default_login_userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Picking an account copies it into the form, then toggles the dropdown. The list
				// can only be tapped while open, when is_clockwise is false, so the else branch
				// hides it and turns the arrow back.
				firstUserInfo = userList.get(position);
				
				default_login_et_account.setTextColor(0xff000000);
				default_login_et_account.setText(firstUserInfo.getUserName());
				
				default_login_et_pwd.setTextColor(0xff000000);
				if(!firstUserInfo.getPassword().equals("0")){
					default_login_et_pwd.setText(firstUserInfo.getPassword());
				} else{
					default_login_et_pwd.setText("");
				}
				
				if(is_clockwise){
					default_login_userlist.setVisibility(View.VISIBLE);
		            fromRoate =0f;
		            toRoate =180f;
				} else{
					default_login_userlist.setVisibility(View.GONE);
		            fromRoate =180f;
		            toRoate =0f;
				}
				
				buttonAnimation();
				
			}
		});
		
	}
	
	
	/**
	 * Passes results of activities started with a request code to the controller that owns that
	 * code. The Google and Facebook codes are checked as alternatives, and the extended-API code
	 * is checked separately.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.d("kxd", "default login onActivityResult, requestCode = " + requestCode);
		
		if(requestCode == 51){
			JallaRenGoogleLoginCtrl.instance().onActivityResult(requestCode, resultCode, data);
		} else if(requestCode == 64206){
			JallaRenFbCtrl.instance().onActivityResult(requestCode, resultCode, data);
		}
		
		if(requestCode == 53){
			JallaRenExtendsApi.instance().onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
 	   super.onCreate(savedInstanceState);
 	   activity = this;
 	   // Publishes this screen as the SDK's current activity through the shared status object
 	   // before any view is set up.
 	   JallaRenStatus.instance().currentActivity = activity;
 	   
 	   setContentView(JallaRenRes.getLayoutId(this, "jallaren_default_login_view"));

 	   // Result code 2 from the child screens is treated as success. The "type" extra decides
 	   // whether the result came from registration or from a password change.
 	   launcher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new androidx.activity.result.ActivityResultCallback<ActivityResult>() {
			@Override
			public void onActivityResult(ActivityResult result) {
				Intent intent = result.getData();
				int resultCode = result.getResultCode();

				Log.d("kxd", "resultCode = " + resultCode + ", extra = " + intent.getStringExtra("type"));
				// A REGISTER result with code 2 copies the new credentials into the form and logs
				// in with them at once. Any other code leaves the form untouched.
				if (intent.getStringExtra("type").equals("REGISTER")) {
					if (resultCode == 2) {
						default_login_et_account.setText(intent.getStringExtra("username"));
						default_login_et_pwd.setText(intent.getStringExtra("password"));
						JallaRenLoginController.instance().startLogin(activity, intent.getStringExtra("username"), intent.getStringExtra("password"), new JallaRenCommonCallBack() {
							@Override
							public void onSuccess(JSONObject extra) {
								activity.finish();
							}

							@Override
							public void onFailed(String errorCode, String errorMsg, String extra) {
								JallaRenToast.showMsg(activity, errorMsg);
							}
						});
					}
				} else if (intent.getStringExtra("type").equals("CHANGEPWD")) {
					if(resultCode == 2){
						String username = intent.getStringExtra("username");
						// Clears the password field only when the changed account is the one typed
						// in, compared after trimming the field's text.
						if(default_login_et_account.getText().toString().trim().equals(username)){
							default_login_et_pwd.setText("");
						}
						// A null cursor means the account isn't stored, so storage and the
						// dropdown stay as they are.
						android.database.Cursor userInfo = JallaRenUserDBManager.getInstance().searchUserInfoByUserName(username);
						if (userInfo != null) {
							// The stored password is reset to "0", so this account no longer
							// prefills a password; its phone and email stay. The list is then rebuilt from storage.
							JallaRenUserDBManager.getInstance().updateUserInfo(username, "0", userInfo.getString(userInfo.getColumnIndexOrThrow("phone")), userInfo.getString(userInfo.getColumnIndexOrThrow("email")));
							userInfo.close();
							initAccountInfo();
						}
					}
				}
			}
		});
 	   
 	   default_login_et_account = (JallaRenEditText) findViewById(JallaRenRes.getId(this, "default_login_et_account"));
 	  
 	   default_login_et_pwd = (JallaRenEditText) findViewById(JallaRenRes.getId(this, "default_login_et_pwd"));
 	   // The password starts masked; the eye icon below switches between this and plain text.
 	   default_login_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
 	   
 	   default_login_view_logo = (ImageView) findViewById(JallaRenRes.getId(this, "default_login_view_logo"));
 	   
 	   // A logo bitmap given to the SDK takes precedence over the packaged logo drawable.
 	   if(JallaRenSDKImp.instance().getJallaRenLogoBitmap() != null) {
			default_login_view_logo.setImageBitmap(JallaRenSDKImp.instance().getJallaRenLogoBitmap());
		} else{
			default_login_view_logo.setImageResource(JallaRenRes.getDrawableId(activity, "jallaren_logo"));
		}
 	   
 	   default_login_eye = (ImageView) findViewById(JallaRenRes.getId(this, "default_login_eye"));
 	   default_login_eye.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi") @Override
			public void onClick(View v) {
				// Plain text is detected by identity with the shared HideReturns instance.
				// Anything else, including the starting masked state, counts as hidden and is
				// switched to plain text with the open-eye icon.
				if(default_login_et_pwd.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()){
					default_login_eye.setImageResource(JallaRenRes.getDrawableId(activity, "jallaren_eye_close"));
					default_login_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				} else{
					default_login_eye.setImageResource(JallaRenRes.getDrawableId(activity, "jallaren_eye_open"));
					default_login_et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
			}
		});
 	   
 	   default_login_arrow = (ImageView) findViewById(JallaRenRes.getId(this, "default_login_arrow"));
 	   default_login_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no saved accounts the arrow does nothing, so neither the list nor the arrow
				// ever moves.
				if(JallaRenUserDBManager.getInstance().getAllUserInfo() == null){
					return;
				}
				
				if(is_clockwise){
					default_login_userlist.setVisibility(View.VISIBLE);
		            fromRoate =0f;
		            toRoate =180f;
		            // bringToFront draws the opened list above sibling views that overlap it.
		            default_login_userlist.bringToFront();
				} else{
					default_login_userlist.setVisibility(View.GONE);
		            fromRoate =180f;
		            toRoate =0f;
				}
				
				buttonAnimation();
				
			}
		});
 	 
 	   
 	   default_login_bt_register = (Button) findViewById(JallaRenRes.getId(this, "default_login_bt_register"));
 	   default_login_bt_register.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("rawtypes")
			@Override
			public void onClick(View v) {
				// Marks the login type as email before registering. The isOpenEmailCodeAuth flag
				// picks the email-code register screen over the plain one, and both report back
				// through launcher.
				JallaRenStatus.instance().sdkUserLoginType = "邮箱";
				if (JallaRenStatus.instance().isOpenEmailCodeAuth) {
					Intent intent = new Intent();
					intent.setClass(activity, JallaRenEmailRegisterView.class);
					launcher.launch(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(activity, JallaRenNormalRegisterView.class);
					launcher.launch(intent);
				}
			}
		});
 	   
 	  default_login_bt_login = (Button) findViewById(JallaRenRes.getId(this, "default_login_bt_login"));
 	  
 	  default_login_bt_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resets isRegister and marks the email type before logging in with the account.
				// The account text is trimmed, but the password is sent exactly as typed.
				JallaRenStatus.instance().isRegister = false;
				JallaRenStatus.instance().sdkUserLoginType = "邮箱";
				JallaRenLoginController.instance().startLogin(activity, default_login_et_account.getText().toString().trim(), default_login_et_pwd.getText().toString(), new JallaRenCommonCallBack() {
					@Override
					public void onSuccess(JSONObject extra) {
						activity.finish();
					}

					@Override
					public void onFailed(String errorCode, String errorMsg, String extra) {
						JallaRenToast.showMsg(activity, errorMsg);
					}
				});
			}
		});
 	   
 	  default_login_tv_change_pwd = (TextView) findViewById(JallaRenRes.getId(this, "default_login_tv_change_pwd"));
 	  default_login_tv_change_pwd.setOnClickListener(new View.OnClickListener() {

		 @Override
		 public void onClick(View v) {
			 Intent intent = new Intent();
			 intent.setClass(activity, JallaRenChangePwd.class);
			 launcher.launch(intent);
		 }
	  });
 	   
 	   default_login_recyclerview = (RecyclerView) findViewById(JallaRenRes.getId(this, "default_login_recyclerview"));
 	   
 	   // Final so the click listener can map a tapped position back to its type string.
 	   final List<JallaRenLoginTypeItem> mList = getLoginTypes();
 	   JallaRenLoginTypeAdapter jallaRenLoginTypeAdapter = new JallaRenLoginTypeAdapter(this, mList);
 	   default_login_recyclerview.setAdapter(jallaRenLoginTypeAdapter);
 	  
 	   default_login_recyclerview.addItemDecoration(new GridSpaceItemDecoration(15, 0, this));
 	   
 	   // One grid column per login type, so every button sits in a single row. For example,
 	   // "1,3,4" gives three columns holding Google, Facebook and guest; no type still gives one.
 	   GridLayoutManager gridLayoutManager = new GridLayoutManager(this, Math.max(1, mList.size()));
 	  
 	   default_login_recyclerview.setLayoutManager(gridLayoutManager);
 	   
 	   jallaRenLoginTypeAdapter.setOnItemClickListener(new JallaRenOnItemClickListener() {
			
			@Override
			public void onClicked(int position) {
				// Every branch except the Huawei-to-Google one records sdkUserLoginType first.
				// Each one then starts its provider flow, finishing the activity on success and
				// toasting errorMsg on failure.
				Log.d("kxd", "position = " + position + ", type = " + mList.get(position).type);

				if(mList.get(position).type.equals("google")){
					// 包含华为登录时，先通过华为接口取得谷歌 idToken，再进行谷歌登录
					if (!loginTypesContainHuaWei) {
						Log.d("kxd", "使用谷歌api进行谷歌登录 -------");
						JallaRenStatus.instance().sdkUserLoginType = "google";
						// The Google controller is initialised with this activity on every tap,
						// before startGoogleLogin runs.
						JallaRenGoogleLoginCtrl.instance().initGoogleLogin(activity);
						JallaRenGoogleLoginCtrl.instance().startGoogleLogin(activity, new JallaRenCommonCallBack() {
							@Override
							public void onSuccess(JSONObject extra) {
								activity.finish();
							}

							@Override
							public void onFailed(String errorCode, String errorMsg, String extra) {
								JallaRenToast.showMsg(activity, errorMsg);
							}
						}, false, "", "");
					} else {
						Log.d("kxd", "使用华为api进行谷歌登录 -------");
						String action = "ACTION_HUAWEI_GOOGLE_LOGIN";
						// On success the idToken in the returned JSON goes to startGoogleLogin
						// with the true flag, and optString yields "" when the key is missing. On
						// failure only a log line is written and no toast appears.
						JallaRenExtendsApi.instance().doExtendsAction(action, null, new JallaRenCommonCallBack() {
							@Override
							public void onSuccess(JSONObject extra) {
								Log.d("kxd", "使用华为api进行谷歌登录 onSuccess ------- info = " + extra.toString());
								JallaRenGoogleLoginCtrl.instance().startGoogleLogin(activity, new JallaRenCommonCallBack() {
									@Override
									public void onSuccess(JSONObject extra) {
										activity.finish();
									}

									@Override
									public void onFailed(String errorCode, String errorMsg, String extra) {
										JallaRenToast.showMsg(activity, errorMsg);
									}
								}, true, "", extra.optString("idToken"));
							}

							@Override
							public void onFailed(String errorCode, String errorMsg, String extra) {
								Log.d("kxd", "使用华为api进行谷歌登录 onFailed ------- errorCode = " + errorCode);
							}
						});
					}
				} else if(mList.get(position).type.equals("fb")){
					JallaRenStatus.instance().sdkUserLoginType = "facebook";
					JallaRenFbCtrl.instance().startFbLogin(new JallaRenCommonCallBack() {
						@Override
						public void onSuccess(JSONObject extra) {
							activity.finish();
						}

						@Override
						public void onFailed(String errorCode, String errorMsg, String extra) {
							JallaRenToast.showMsg(activity, errorMsg);
						}
					});
				} else if(mList.get(position).type.equals("quick")){
					JallaRenStatus.instance().sdkUserLoginType = "游客";
					JallaRenLoginController.instance().startQuickLogin(activity, new JallaRenCommonCallBack() {
						@Override
						public void onSuccess(JSONObject extra) {
							activity.finish();
						}

						@Override
						public void onFailed(String errorCode, String errorMsg, String extra) {
							JallaRenToast.showMsg(activity, errorMsg);
						}
					});
				} else if(mList.get(position).type.equals("huawei")){
					JallaRenStatus.instance().sdkUserLoginType = "huawei";
					JallaRenExtendsApi.instance().doExtendsLogin(new JallaRenCommonCallBack() {
						@Override
						public void onSuccess(JSONObject extra) {
							activity.finish();
						}

						@Override
						public void onFailed(String errorCode, String errorMsg, String extra) {
							JallaRenToast.showMsg(activity, errorMsg);
						}
					});
				} else if (mList.get(position).type.equals("naver")) {
					JallaRenStatus.instance().sdkUserLoginType = "naver";
					// Naver is initialised with this activity on each tap, before its login
					// starts.
					JallaRenNaverLoginCtrl.instance().initNaverLogin(activity);
					JallaRenNaverLoginCtrl.instance().startNaverLogin(new JallaRenCommonCallBack() {
						@Override
						public void onSuccess(JSONObject extra) {
							activity.finish();
						}

						@Override
						public void onFailed(String errorCode, String errorMsg, String extra) {
							JallaRenToast.showMsg(activity, errorMsg);
						}
					});
				} else if(mList.get(position).type.equals("tiktok")){
					JallaRenStatus.instance().sdkUserLoginType = "tiktok";
					// onNewIntent below forwards every new intent this activity receives to the
					// same TikTok API.
					JallaRenTiktokApi.instance().startTiktokAuthInLoginView(activity, false, new JallaRenCommonCallBack() {
						@Override
						public void onSuccess(JSONObject extra) {
							activity.finish();
						}

						@Override
						public void onFailed(String errorCode, String errorMsg, String extra) {
							JallaRenToast.showMsg(activity, errorMsg);
						}
					});
				} else {
					// getLoginTypes only creates the six types handled above, so this branch runs
					// only for a type string set somewhere else.
					JallaRenToast.showMsg(activity, JallaRenRes.getString(activity, "jallaren_not_support"));
				}
			}
		});
 	   
 	   	// Looked up just before initAccountInfo, which uses it at once. The arrow and adapter
 	   	// listeners registered earlier only touch it on later taps, after it is set.
 	   	default_login_userlist = (ListView) findViewById(JallaRenRes.getId(this, "default_login_userlist"));
 	   	initAccountInfo();
 	   	
 	   	// Facebook is set up with this activity each time the screen is created, before any button
 	   	// can be tapped.
 	   	JallaRenFbCtrl.instance().initFb(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("kxd", "onKeyDown 1 ");
		// The back key returns false without reaching super.onKeyDown, so Activity's own back-key
		// handling there is skipped. Other keys go through super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Log.d("kxd", "onKeyDown KEYCODE_BACK 2 ");
		     return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		JallaRenTiktokApi.instance().onNewIntent(intent);
	}

	/**
	 * Sends each permission result to the one controller that owns its request code. Unmatched
	 * codes stop after super.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		Log.d("kxd", "defaultlogin onRequestPermissionsResult");

		if (requestCode == 30) {
			JallaRenFbCtrl.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else if (requestCode == 31) {
			JallaRenGoogleLoginCtrl.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else if (requestCode == JallaRenLoginController.GUEST_STORAGE_REQUEST_CODE) {
			JallaRenLoginController.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else if (requestCode == 34) {
			JallaRenExtendsApi.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else if (requestCode == 35) {
			JallaRenNaverLoginCtrl.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		} else if (requestCode == 36) {
			JallaRenTiktokApi.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

}
