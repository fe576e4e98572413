/*
 * Shows a non-cancelable notice dialog whose image is downloaded from picUrl on a background
 * thread. Tapping the image opens picJumpLink through ACTION_VIEW when the link is not empty. The
 * close button passes the checkbox state to statusCb and then dismisses the dialog. show() sizes
 * the window to fixed dp values chosen by the activity's orientation.
 */
package com.jallaren.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.CheckBox;
import android.widget.ImageView;

import com.jallaren.interfaces.JallaRenBoolCallBack;
import com.jallaren.tools.JallaRenAppInfo;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.tools.JallaRenUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JallaRenVFiveNoticeDialog extends Dialog {

    private Activity activity;
    private ImageView jallaren_vfive_notice_pic;
    private Button jallaren_vfive_notice_close;
    private CheckBox jallaren_vfive_notice_checkbox;
    private WindowManager.LayoutParams params;
    private View view;
    /**
     * Receives the checkbox state once each time the close button is pressed.
     */
    private final JallaRenBoolCallBack statusCb;
    private String picUrl = "";
    /**
     * An empty link makes image taps do nothing.
     */
    private String picJumpLink = "";

    public JallaRenVFiveNoticeDialog(Activity activity, String picUrl,String picJumpLink, JallaRenBoolCallBack cb) {
        super(activity, JallaRenRes.getStyleId(activity, "JallaRen_Activity_Dialog"));
        this.activity = activity;
        this.statusCb = cb;
        this.picUrl = picUrl;
        this.picJumpLink = picJumpLink;
    }

    private void setBitmap(final ImageView imageView) {
        // The download runs on a new thread because network I/O is not allowed on the main thread.
        // Only the bitmap update is posted back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 从网络上获取图片
                    URL url = new URL(picUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Only the connect phase has a 10-second limit.
                    conn.setConnectTimeout(10000);
                    conn.connect();
                    int code = conn.getResponseCode();
                    Log.d("kxd","--------------- logo code = "+code);
                    // Only HTTP 200 is decoded. If decodeStream cannot read an image it returns
                    // null, and the view is then set to no image.
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream is = conn.getInputStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(is);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });

                        // decodeStream has already read the stream, so closing it after posting
                        // the update does not affect the bitmap.
                        is.close();
                    } else {
                        Log.d("kxd","logo 服务启发生错误");
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    // On an I/O error the image view keeps whatever it showed before.
                    e.printStackTrace();
                    Log.d("kxd","logo 网络连接错误");
                }
            }
        }).start();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

        view = LayoutInflater.from(activity).inflate(JallaRenRes.getLayoutId(activity, "jallaren_vfive_notice_view"), null);
        setContentView(view);
        jallaren_vfive_notice_checkbox = (CheckBox)view.findViewById(JallaRenRes.getId(activity,"jallaren_vfive_notice_checkbox"));
        jallaren_vfive_notice_pic = (ImageView)view.findViewById(JallaRenRes.getId(activity,"jallaren_vfive_notice_pic"));
        // Started on each onCreate, after the image view has been found.
        setBitmap(jallaren_vfive_notice_pic);
        jallaren_vfive_notice_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(JallaRenUtils.checkEmpty(picJumpLink))
                    return;
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(picJumpLink));
                activity.startActivity(intent);
            }
        });


        jallaren_vfive_notice_close = (Button)view.findViewById(JallaRenRes.getId(activity,"jallaren_vfive_notice_close"));
        jallaren_vfive_notice_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so it sees the checkbox state while the dialog
                // is still showing.
                statusCb.finish(jallaren_vfive_notice_checkbox.isChecked());
                dismiss();
            }
        });

        // Back presses and outside touches do not close the dialog, so in this code the close
        // button is what ends it and reports statusCb.
        setCancelable(false);
        Window window = getWindow();
        params = window.getAttributes();
        params.format = 1;
        params.type = 2;
        params.flags = 268435456;
        window.setAttributes(params);
    }

    @Override
    public void show() {
        // super.show() runs first so onCreate has set up the window before the size overrides
        // below are applied.
        super.show();
        if(JallaRenAppInfo.isLandscape(activity))
        {
            DisplayMetrics d = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(d);// 获取屏幕尺寸

            WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
            Log.d("kxd", "p.height = " + p.height + ", p.width" + p.width);
            p.gravity = Gravity.CENTER;

            // dp is converted to pixels with rounding. At density 2.0, landscape becomes 335*2+0.5
            // = 670 px high and 1400 px wide.
            p.height = (int) (335 * activity.getResources().getDisplayMetrics().density + 0.5f);
            p.width = (int) (700 * activity.getResources().getDisplayMetrics().density + 0.5f);
            getWindow().setAttributes(p); // 设置生效
        }else {
            DisplayMetrics d = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(d);// 获取屏幕尺寸

            WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
            Log.d("kxd", "p.height = " + p.height + ", p.width" + p.width);
            p.gravity = Gravity.CENTER;

            // Portrait uses 470 by 345 dp. At density 3.0 that becomes 1410 px high and 1035 px
            // wide.
            p.height = (int) (470 * activity.getResources().getDisplayMetrics().density + 0.5f);
            p.width = (int) (345 * activity.getResources().getDisplayMetrics().density + 0.5f);
            getWindow().setAttributes(p); // 设置生效

        }
    }

}
