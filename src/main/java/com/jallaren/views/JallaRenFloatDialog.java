/*
 * Shows a draggable floating button in its own dialog window, pinned to the left or right screen
 * edge. onCreate places the window from the constructor's side and height fraction, starts a fade
 * timer and picks the button image. The touch listener then drives dragging, edge snapping and
 * opening the user center. A java.util.Timer posts ticks to the handler, which fades the button
 * and finally slides it half off the edge; any touch cancels that timer. Dragging shows a drop
 * area added to the host activity's content, and releasing inside it dismisses the dialog.
 */
package com.jallaren.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.imp.JallaRenSDKImp;
import com.jallaren.model.JallaRenUserInfo;
import com.jallaren.tools.JallaRenRes;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class JallaRenFloatDialog extends Dialog {
	private final Activity activity;
	private View view;
	private ImageView floatButton;
	private RelativeLayout floatHidenArea;
	
	private WindowManager.LayoutParams params;
	/**
	 * Counts ACTION_DOWN events since the button last slid half off-screen; the handler resets it
	 * to 0, and a release only opens the user center once it reaches 2, so the first tap after a
	 * retract just brings the button back.
	 */
	private int secondTouchOnFloatView = 0;
	/**
	 * Display size read once in onCreate; every edge, snapping and drop-area calculation uses it.
	 */
	private final Point windowSize = new Point();
	/**
	 * Set only when the drop area is first built and kept after it is removed; until then both are
	 * 0, so checkNeedDismiss's ranges are empty and it cannot match.
	 */
	private int floatHidenArea_Width, floatHidenArea_Height;
	/**
	 * Raw screen position of the last press, used to tell a drag (over 50 px) from a tap (under 10
	 * px).
	 */
	private float initialTouchX, initialTouchY;
	
	private Timer timer;
	/**
	 * startTimer resets this to 20, so the initial 8 is never counted down.
	 */
	private int timeCount = 8;
	
	private String accessToken = "";
 
	/**
	 * 1 places the button on the left edge, any other value on the right. jh_y is the fraction of
	 * screen height for its top, e.g. 0.25 on a 1920 px display gives y 480.
	 */
	private final int jh_x;
	private final float jh_y;
	
	/**
	 * Gap between the window's y parameter and where the view actually appears, measured on each
	 * press and subtracted while dragging so the button does not jump vertically.
	 */
	private int Y_PianYi = 0;
	
	public JallaRenFloatDialog(Activity activity, int jh_x, float jh_y) { 
		super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Float_Dialog"));
		
		this.activity = activity;
		this.jh_x = jh_x;
		this.jh_y = jh_y;
	}

	@Override
	@SuppressLint({"NewApi", "ClickableViewAccessibility"})
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		
		view = LayoutInflater.from(activity).inflate(JallaRenRes.getLayoutId(activity, "jallaren_float_dialog"), null);
		setContentView(view);
		
		floatButton = (ImageView) view.findViewById(JallaRenRes.getId(activity, "jallaren_floatButton"));
		// A bitmap supplied through the SDK instance takes precedence over the bundled drawable.
		if(JallaRenSDKImp.instance().getJallaRenNormalFloat() != null){
			floatButton.setImageBitmap(JallaRenSDKImp.instance().getJallaRenNormalFloat());
		}
		else{
			floatButton.setImageResource(JallaRenRes.getDrawableId(activity, "jallaren_float_normal"));
		}
		
		floatButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		
		floatButton.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch stops the fade and retract countdown and restores full opacity;
				// ACTION_UP restarts it unless the dialog is dismissed.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}

				floatButton.setAlpha(1.0f);// 初始透明度
				 
				// Only ACTION_UP reports the event as consumed; DOWN and MOVE return false.
				boolean result = false;
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					secondTouchOnFloatView++;
					if (secondTouchOnFloatView < 2) {//第一次点击悬浮窗,如果再隐藏状态，让它显示出来
						
						//如果再隐藏状态，让它显示
						if (params.x <= windowSize.x / 2) {
							// 设置动画内容--沿x轴移回半个宽度
							AnimationSet animationSet = new AnimationSet(true);
							// Starts half a width to the left, where the retract animation left
							// it, and slides back to 0 in 100 ms; the else branch mirrors this for
							// the right edge.
							TranslateAnimation translateAnimation = new TranslateAnimation(//
									-(view.getWidth()/2), 0, 0, 0);
							
							
							animationSet.setDuration(100);
							animationSet.addAnimation(translateAnimation);
							// 动画结束后保持结束状态
							animationSet.setFillAfter(true);
							// 开启动画
							view.startAnimation(animationSet);
							
							
						} else {

							// 设置动画内容--沿x轴移回半个宽度
							AnimationSet animationSet = new AnimationSet(true);
							TranslateAnimation translateAnimation = new TranslateAnimation(//
									(view.getWidth()/2), 0, 0, 0);
							
							animationSet.setDuration(100);
							animationSet.addAnimation(translateAnimation);
							// 动画结束后保持结束状态
							animationSet.setFillAfter(true);
							// 开启动画
							view.startAnimation(animationSet);
						}
					}
					 
					// location[1] is the view's on-screen top; its difference from params.y
					// becomes Y_PianYi.
					int[] location = new int[2];
					view.getLocationOnScreen(location);
					
					initialTouchX = event.getRawX();
					initialTouchY = event.getRawY();
					
					Y_PianYi = Math.abs(params.y - location[1]);
					
					break;
					
				case MotionEvent.ACTION_MOVE:
					
					// Moving more than 50 px from the press point on either axis reveals the drop
					// area; showFloatHidenArea builds it only once.
					if (Math.abs(event.getRawX() - initialTouchX) > 50 || Math.abs(event.getRawY() - initialTouchY) > 50) {
						Log.i("kxd", "button 移动 -- 1");
						showFloatHidenArea();
					}
					
					// Centers the button under the finger, e.g. a 120 px wide view with the finger
					// at raw x 600 gives params.x 540.
					params.x = (int)event.getRawX()-(view.getWidth()/2);
					params.y = (int)event.getRawY()-(view.getHeight()/2)-Y_PianYi;
					
					getWindow().setAttributes(params);
					 
					
					break;
					
				case MotionEvent.ACTION_UP:
					result = true;
					
					// The drop area is removed before the drop test, which uses only the stored
					// sizes.
					hideFloatHidenArea();
					
					//移除后就立马到侧边
					if(params.x <= windowSize.x / 2){
						
						params.x = 0;
						getWindow().setAttributes(params);
					}
					else{
						
						params.x = windowSize.x;
						getWindow().setAttributes(params);
					}
					
					// The raw release point, not the window position, is tested against the drop
					// area.
					if (checkNeedDismiss((int) event.getRawX(), (int) event.getRawY())) {
						if(JallaRenFloatDialog.this.isShowing()){
							JallaRenFloatDialog.this.dismiss();
						}
					} else {
						
						//移动就在边上滴了
						timeCount = 20;
						// The button retracts about 2.4 s later: the first tick comes after 1500
						// ms and the count reaches 1 on the 19th tick, 900 ms after that.
						startTimer();
						
					
						// A release within 10 px of the press point on both axes counts as a tap.
						if ((Math.abs(event.getRawX() - initialTouchX) < 10) && (Math.abs(event.getRawY() - initialTouchY) < 10)) {
							Log.i("kxd", "button no移动");
							
							
							if (secondTouchOnFloatView >= 2) {
								long du = System.currentTimeMillis() - firstClickTime;
								Log.d("kxd", "du = " + du + ", firstClickTime = " + firstClickTime);
								// firstClickTime starts at 0, so the first qualifying tap always
								// opens the user center.
								if (du >= cliclkDuration) {
									firstClickTime = System.currentTimeMillis();
									Log.d("kxd", "du ===== show ");
									
									Intent i = new Intent(activity, JallaRenUserCenter.class);
									i.putExtra("accessToken", accessToken);
									activity.startActivity(i);
								}
								else {
									Log.d("kxd", "du ===== not show ");
								}
							}
							
						} else {
							Log.i("kxd", "button已移动");
						}
					}
					
					 
					
					break;

				default:
					break;
				}

				 

				return result;
			}

		});
		
		
		
		
		
		
		 
		final Window window = this.getWindow();
		this.setCancelable(false);
		
		// Drag and snap code later mutates this same object and reapplies it with setAttributes.
		params = window.getAttributes();
		params.format = PixelFormat.RGBA_8888;
		params.flags = 40;
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		
		params.gravity = Gravity.LEFT | Gravity.TOP;
		
		Display display = window.getWindowManager().getDefaultDisplay();
		
		windowSize.x = display.getWidth();
		windowSize.y = display.getHeight();
		
		Log.d("kxd", "windowSize.x = " + windowSize.x);
		Log.d("kxd", "windowSize.y = " + windowSize.y);
		
		if(jh_x == 1){
			
			params.x = 0;
		}
		else{
			
			params.x = windowSize.x;
		}
		
		float y = windowSize.y * jh_y;
		params.y = (int)y;
		
		window.setAttributes(params);
		
		// Starts the first fade countdown as soon as the button is placed.
		startTimer();
		
		// Sorts stored users by their natural order and checks only the first; an email of "0"
		// switches the button to the unbind image, again preferring an SDK bitmap.
		List<JallaRenUserInfo> lists = JallaRenUserDBManager.getInstance().getAllUserInfo();
		if(lists != null){
			
			Collections.sort(lists);
			JallaRenUserInfo user = lists.get(0);
			if(user.getEmail().equals("0")){
				
				if(JallaRenSDKImp.instance().getJallaRenNotBindFloat() != null){
					floatButton.setImageBitmap(JallaRenSDKImp.instance().getJallaRenNotBindFloat());
				}
				else{
					floatButton.setImageResource(JallaRenRes.getDrawableId(activity, "jallaren_float_unbind"));
				}
			}
		}
	}

	/**
	 * Returns true when the point lies strictly inside the drop area's rectangle, rebuilt from the
	 * same formulas showFloatHidenArea uses for its margins. E.g. on 1080x1920 the area is
	 * 360x240, so x must be in (360, 720) and y in (1200, 1440).
	 */
	private boolean checkNeedDismiss(int x, int y) {
		boolean result = false;

		Log.d("kxd", "positionX = " + x + ", positionY = " + y + ", windowSize.x = " + windowSize.x + ", windowSize.y = " + windowSize.y);
		 
		int floatHidenArea_X_Eg_Left = (windowSize.x-floatHidenArea_Width)/2;
		// Reduces to floatHidenArea_Width plus the left edge.
		int floatHidenArea_X_Eg_Right = windowSize.x - (windowSize.x-(floatHidenArea_Width+floatHidenArea_X_Eg_Left));
		
		
		int floatHidenArea_Y_Eg_Top = windowSize.y-floatHidenArea_Height*3;
		int floatHidenArea_Y_Eg_bottom = windowSize.y-floatHidenArea_Height*2;
		
		if (x > floatHidenArea_X_Eg_Left && x < floatHidenArea_X_Eg_Right) {
			if (y > floatHidenArea_Y_Eg_Top && y < floatHidenArea_Y_Eg_bottom) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Builds the drop area once and adds it to the activity's content view, not this dialog's
	 * window. It is centered horizontally, a third of the screen wide and an eighth tall, its top
	 * three heights above the bottom.
	 */
	private void showFloatHidenArea() {
		if (floatHidenArea == null) {
			
			floatHidenArea_Width = windowSize.x / 3;
			floatHidenArea_Height = windowSize.y / 8;
			
			floatHidenArea = new RelativeLayout(activity);
			floatHidenArea.setGravity(Gravity.CENTER);

			floatHidenArea.setBackgroundResource(JallaRenRes.getDrawableId(activity, "jallaren_float_hide_area"));
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(floatHidenArea_Width, floatHidenArea_Height);
			layoutParams.leftMargin = (windowSize.x-floatHidenArea_Width)/2;
			layoutParams.topMargin = windowSize.y-floatHidenArea_Height*3;
			
			
			//===============
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(floatHidenArea_Height/2, floatHidenArea_Height/2);
			closeParams.leftMargin = 20;
			// A quarter-height top margin centers the half-height square icon vertically.
			closeParams.topMargin = floatHidenArea_Height/4;
			
			TextView icon_Close = new TextView(activity);
			icon_Close.setBackgroundResource(JallaRenRes.getDrawableId(activity, "jallaren_bt_close"));
			icon_Close.setLayoutParams(closeParams);
			floatHidenArea.addView(icon_Close);
			
			//=============
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(floatHidenArea_Width - floatHidenArea_Height / 2 - 50, floatHidenArea_Height);
			// The label starts 20 px after the icon ends at 20 + h/2, and its width ends it 10 px
			// short of the area's right edge.
			textParams.leftMargin = floatHidenArea_Height / 2 + 40;
			TextView text = new TextView(activity);
			text.setText(JallaRenRes.getString(activity, "jallaren_move_to_hide"));
			text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			text.setTextSize(13);
			text.setTextColor(Color.BLACK);
			text.setBackgroundColor(Color.TRANSPARENT);
			text.setLayoutParams(textParams);
			floatHidenArea.addView(text);
			
			activity.addContentView(floatHidenArea, layoutParams);

		}
	}

	/**
	 * Removes the view and drops the reference so the next drag adds a fresh view to the activity.
	 */
	private void hideFloatHidenArea() {
		if (floatHidenArea != null) {
			((ViewGroup) floatHidenArea.getParent()).removeView(floatHidenArea);
			floatHidenArea = null;
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.arg1) {

			case 0:

				// Each tick lowers alpha by 6/255. At timeCount 1 it is (255-114)/255, about 0.55.
				// Ticks still queued when a touch stopped the timer are dropped.
				if (timer != null && timeCount > 0) {
					timeCount--;

					float at = 255 - (20 - timeCount) * 6;
					at = (float) (at / 255.0);
					// 透明度
					floatButton.setAlpha(at);

					// On the last counted tick the button slides half its width past the nearer
					// edge in 500 ms and stays there via fill-after; the timer stops here, so
					// timeCount never reaches 0.
					if (timeCount == 1) {

						// 在界面的左侧
						if (params.x <= windowSize.x / 2) {
							// 设置动画内容--沿x轴位移半个宽度
							AnimationSet animationSet = new AnimationSet(true);
							TranslateAnimation translateAnimation = new TranslateAnimation(
									0,
									-(view.getWidth()/2),
									0, 0);
							animationSet.setDuration(500);
							animationSet.addAnimation(translateAnimation);
							// 动画结束后保持结束状态
							animationSet.setFillAfter(true);
							// 开启动画
							view.startAnimation(animationSet);
						}
						// 在界面的右侧
						else if (params.x > windowSize.x / 2) {
							
							Log.d("kxd", "params.x 右" + view.getWidth());
							
							// 设置动画内容--沿x轴位移半个宽度
							AnimationSet animationSet = new AnimationSet(true);
							TranslateAnimation translateAnimation = new TranslateAnimation(0, //
									(view.getWidth()/2)  , 0, 0);
							animationSet.setDuration(500);
							animationSet.addAnimation(translateAnimation);
							// 动画结束后保持结束状态
							animationSet.setFillAfter(true);
							// 开启动画
							view.startAnimation(animationSet);

						}
						 
						// Resetting the count makes the next press reveal the button instead of
						// opening the user center.
						secondTouchOnFloatView = 0;
						timer.cancel();
						timer = null;
					}

				}

				break;
				
			default:
				break;
			}

		}
	};

	/**
	 * Replaces any running timer and restarts the count at 20; ticks begin after 1500 ms and
	 * repeat every 50 ms.
	 */
	private void startTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		timer = new Timer();
		timeCount = 20;

		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				Message message = new Message();
				message.arg1 = 0;
				handler.sendMessage(message);
			}

		}, 1500, 50);
	}
	
	/**
	 * Token forwarded to the user center on the next tap that opens it.
	 */
	public void setAccessToken(String accessToken){
		
		this.accessToken = accessToken;
	}
	
	/**
	 * Minimum gap in milliseconds between two openings of the user center; firstClickTime holds
	 * the time of the last one.
	 */
	private int cliclkDuration = 2500;   //2.5秒内不能点击
	private long firstClickTime = 0l;
	
}
