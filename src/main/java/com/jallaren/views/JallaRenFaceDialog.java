/*
 * Shows a full-screen, non-cancelable dialog whose image is downloaded from picUrl on a background
 * thread and set on the UI thread. Tapping the image opens picJumpLink with ACTION_VIEW when the
 * link is not empty. The close button calls finishCb.finish(null) and then dismisses. onCreate
 * builds the view and window attributes, and show() stretches the window to the display size after
 * super.show().
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.jallaren.interfaces.JallaRenCallBack;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JallaRenFaceDialog extends Dialog {
	private Activity activity;
	private WindowManager.LayoutParams params;
	private View view;

	private String picUrl;
	private String picJumpLink;
	/**
	 * Called with null when the close button is pressed, just before the dialog dismisses itself.
	 */
	private final JallaRenCallBack finishCb;

	private ImageView jallaren_face_pic;
	private Button jallaren_face_close;

	public JallaRenFaceDialog(Activity activity, String picUrl, String picJumpLink, JallaRenCallBack finishCb) {
		super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Activity_Dialog"));
		this.activity = activity;
		this.finishCb = finishCb;
		this.picUrl = picUrl;
		this.picJumpLink = picJumpLink;
	}

	/**
	 * Downloads picUrl on a new thread with a 10-second connect timeout and posts the decoded
	 * bitmap to the UI thread. Other response codes and IOExceptions are only logged, leaving the
	 * image empty.
	 */
	private void setBitmap(final ImageView imageView) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(picUrl);// 获取url
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					// 返回打开的URL连接的连接实例，必须强转
					connection.setRequestMethod("GET");
					// 设置此URL的请求方法，GET必须大写
					connection.setConnectTimeout(10 * 1000);
					connection.connect();
					// 进行连接并抛出IOException
					int responseCode = connection.getResponseCode();
					Log.d("kxd", "--------------- logo code = " + responseCode);
					if (responseCode == 200) {
						InputStream inputStream = connection.getInputStream();
						// The bitmap is fully decoded before the stream is closed below, so the
						// posted runnable does not depend on the open stream; an undecodable body
						// gives null.
						final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								imageView.setImageBitmap(bitmap);
							}
						});
						inputStream.close();
					} else {
						Log.d("kxd", "logo 服务启发生错误");
					}
					connection.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
					Log.d("kxd", "logo 网络连接错误");
				}
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView()
				.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		view = (View) LayoutInflater.from(activity)
				.inflate(JallaRenRes.getLayoutId(activity, "jallaren_face_view"), null);
		setContentView(view);
		jallaren_face_pic = (ImageView) view.findViewById(JallaRenRes.getId(activity, "jallaren_face_pic"));
		setBitmap(jallaren_face_pic);
		jallaren_face_pic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty link makes the image tap do nothing.
				if (JallaRenUtils.checkEmpty(picJumpLink)) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(picJumpLink));
				activity.startActivity(intent);
			}
		});

		jallaren_face_close = (Button) view.findViewById(JallaRenRes.getId(activity, "jallaren_face_close"));
		jallaren_face_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, while the dialog is still showing.
				finishCb.finish(null);
				dismiss();
			}
		});

		// Back presses and outside touches do not dismiss the dialog, so the close button is the
		// path that calls finishCb.
		setCancelable(false);
		Window window = getWindow();
		params = window.getAttributes();
		params.format = PixelFormat.RGBA_8888;
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// Assigning flags replaces every flag already on the window with FLAG_LOCAL_FOCUS_MODE
		// alone.
		params.flags = WindowManager.LayoutParams.FLAG_LOCAL_FOCUS_MODE;
		window.setAttributes(params);
	}

	@Override
	public void show() {
		super.show();
		// 铺满全屏并居中
		final Window window = getWindow();
		final WindowManager.LayoutParams wlp = window.getAttributes();

		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);

		wlp.gravity = Gravity.CENTER;
		wlp.height = dm.heightPixels;
		wlp.width = dm.widthPixels;
		window.setAttributes(wlp);
	}

}
