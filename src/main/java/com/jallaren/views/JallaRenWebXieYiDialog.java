/*
 * Shows a full-screen dialog made of a title, a WebView page and a close button. The constructor
 * only stores the activity, title and URL. onCreate then builds the view, configures the WebView,
 * loads the URL and centres the window, so none of this happens until the dialog is first shown.
 * The close button dismisses the dialog, and the two WebView clients add logging on top of the
 * default behaviour.
 */
package com.jallaren.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.jallaren.tools.JallaRenRes;

/**
 * Dialog that shows a title and a web page loaded from the given URL, with a close button. All
 * resources are looked up by name through JallaRenRes at runtime.
 */
public class JallaRenWebXieYiDialog extends Dialog {
    /**
     * Used for inflation, id lookups and the data directories.
     */
    private Activity activity;
    /**
     * The dialog window's attributes, which onCreate changes and then writes back.
     */
    private WindowManager.LayoutParams params;
    private View view;
    private String title;
    private String url;

    private TextView jallaren_web_xieyi_dialog_title;
    private Button jallaren_web_xieyi_dialog_bt_close;
    private WebView jallaren_web_xieyi_dialog_webview;

    /**
     * Does no view work. Everything that needs views waits for onCreate.
     */
    public JallaRenWebXieYiDialog(Activity context, String title, String url) {
        // The style is resolved by name, so "JallaRen_Float_Dialog" must exist in the host
        // package's resources.
        super(context, JallaRenRes.getStyleId(context,"JallaRen_Float_Dialog"));
        activity = context;
        this.title = title;
        this.url = url;

    }

    @SuppressLint({"NewApi", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation and status bars on the dialog's own decor view, so the dialog
        // covers the full screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Inflated with no parent, and the dialog window then supplies the layout parameters
        // through setContentView.
        view = LayoutInflater.from(activity).inflate(JallaRenRes.getLayoutId(activity,"jallaren_web_xieyi_dialog"), null);
        setContentView(view);

        // All three ids must exist in the inflated layout, because each view is used below without
        // a null check.
        jallaren_web_xieyi_dialog_title = view.findViewById(JallaRenRes.getId(activity,"jallaren_web_xieyi_dialog_title"));
        jallaren_web_xieyi_dialog_bt_close = view.findViewById(JallaRenRes.getId(activity,"jallaren_web_xieyi_dialog_bt_close"));
        jallaren_web_xieyi_dialog_webview = view.findViewById(JallaRenRes.getId(activity,"jallaren_web_xieyi_dialog_webview"));

        jallaren_web_xieyi_dialog_bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("kxd", "jallaren_web_xieyi_dialog_bt_close click");
                dismiss();
            }
        });

        //WebView加载web资源
        jallaren_web_xieyi_dialog_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("kxd", "setWebViewClient onPageFinished");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("kxd", "setWebViewClient shouldOverrideUrlLoading == url : "+url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Only logs events: custom views are never shown, and alerts and confirms fall back to the
        // default handling.
        jallaren_web_xieyi_dialog_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onHideCustomView() {
                Log.i("kxd", "setWebChromeClient onHideCustomView");
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsAlert");
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Log.i("kxd", "setWebChromeClient onShowCustomView");
            }
        });
        WebSettings webSettings = jallaren_web_xieyi_dialog_webview.getSettings();
        //和js交互
        webSettings.setJavaScriptEnabled(true);
        //允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置允许访问文件数据
        webSettings.setAllowFileAccess(true);
        //关闭缩放
        webSettings.setSupportZoom(false);
        //关闭内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        //隐藏webview缩放按钮
        webSettings.setDisplayZoomControls(false);
        //支持viewport
        webSettings.setUseWideViewPort(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        //设置是否支持多窗口。如果设置为true，主程序要实现onCreateWindow(WebView, boolean, boolean, Message)
        webSettings.setSupportMultipleWindows(false);

        webSettings.setDomStorageEnabled(true);
        //启用地理定位
        webSettings.setGeolocationEnabled(true);
        //设置数据库缓存路径
        webSettings.setDatabasePath(activity.getDir("databases", 0).getPath());
        //设置地理位置数据库路径
        webSettings.setGeolocationDatabasePath(activity.getDir("geolocation", 0).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //https页面不加载http资源
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        //绑定对外使用的java类
        jallaren_web_xieyi_dialog_webview.addJavascriptInterface(this, "android");

        Log.d("kxd","usercenter = "+url);
        jallaren_web_xieyi_dialog_webview.loadUrl(url);
        jallaren_web_xieyi_dialog_title.setText(title);

        // Window attributes are changed after the content is set: a 32-bit RGBA format, an
        // application window type and centred placement.
        Window dialogWindow = getWindow();
        params = dialogWindow.getAttributes();
        params.format = PixelFormat.RGBA_8888;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        //显示在窗口正中央
        params.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(params);
    }

}
