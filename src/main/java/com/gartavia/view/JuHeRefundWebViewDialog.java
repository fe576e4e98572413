/*
 * Shows a full-screen dialog that loads a given URL in a WebView, with a close button that
 * dismisses it. The style, layout and view ids are looked up by name at run time, so the host
 * app's resources must define them under those names. onCreate inflates the layout, wires the
 * close button, installs logging WebView and Chrome clients, configures the WebSettings and loads
 * the URL. Only then does it make the dialog non-cancelable and centre its window.
 */
package com.gartavia.view;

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

public class JuHeRefundWebViewDialog extends Dialog {

    private String agreementUrlJuHe;
    private Activity activity;
    private WebView juhe_refund_url_view;
    private Button juhe_refund_dialog_bt_close;
    private View view;
    private WindowManager.LayoutParams params;

    public JuHeRefundWebViewDialog(Activity context, String urlPath) {
        // The theme is resolved by name; if no such style exists, getIdentifier returns 0 and the
        // dialog falls back to the default dialog theme.
        super(context, context.getResources().getIdentifier("JuHe_AgeTips_Dialog", "style", context.getPackageName()));
        activity = context;
        agreementUrlJuHe = urlPath;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value 6 combines SYSTEM_UI_FLAG_FULLSCREEN (4) and SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // (2), hiding the status and navigation bars while the dialog is shown.
        this.getWindow().getDecorView().setSystemUiVisibility(6);
        LayoutInflater inflater = LayoutInflater.from(activity);
        int id = activity.getResources().getIdentifier("juhe_refund_view", "layout", activity.getPackageName());
        view = inflater.inflate(id, null);
        setContentView(view);

        id = activity.getResources().getIdentifier("juhe_refund_url_view", "id", activity.getPackageName());
        juhe_refund_url_view = view.findViewById(id);
        // 设置关闭按钮
        id = activity.getResources().getIdentifier("juhe_refund_dialog_bt_close", "id", activity.getPackageName());
        juhe_refund_dialog_bt_close = view.findViewById(id);
        // Because the dialog is made non-cancelable below, this button is the only way to close
        // it; the back key and outside touches do nothing.
        juhe_refund_dialog_bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("kxd","jallaren_web_xieyi_dialog_bt_close click");
                dismiss();
            }
        });
        juhe_refund_url_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("kxd", "setWebViewClient onPageFinished");
            }
            // Returning the default result lets the WebView load the clicked link itself instead
            // of handing it to another app; the URL is only logged.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("kxd", "setWebViewClient shouldOverrideUrlLoading == url : " + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        juhe_refund_url_view.setWebChromeClient(new WebChromeClient(){
            // Only logs the request; no custom view is attached, so nothing extra is shown when a
            // page asks for full-screen content.
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                Log.i("kxd", "setWebChromeClient onShowCustomView");
            }
            public void onHideCustomView() {
                Log.i("kxd", "setWebChromeClient onHideCustomView");
            }
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsAlert");
                return super.onJsAlert(null, url, message, result);
            }
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.i("kxd", "setWebChromeClient onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        WebSettings settings = juhe_refund_url_view.getSettings();
        settings.setJavaScriptEnabled( true ); // 支持Javascript
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess( true );   // 设置可以访问文件
        settings.setSupportZoom( false );       // 设置支持缩放
        settings.setBuiltInZoomControls( false );   // 设置是否启用内置的缩放控制
        settings.setDisplayZoomControls( false );   // 设置是否显示缩放控件
        settings.setUseWideViewPort( true ); 	// 设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode( true );   // 自适应屏幕
        // With multiple windows off, links that ask for a new window open in this same WebView.
        settings.setSupportMultipleWindows( false ); // 设置是否支持多窗口(新窗口)
        settings.setDomStorageEnabled( true );  // 会将数据存储到本地 文件 将来在读取的时候优先去本地 读取
        settings.setGeolocationEnabled( true );
        // getDir with mode 0 (MODE_PRIVATE) creates or reuses app-private folders for web database
        // and geolocation data.
        settings.setDatabasePath( activity.getDir("databases",0).getPath() );
        settings.setGeolocationDatabasePath( activity.getDir("geolocation",0).getPath() );
        settings.setPluginState( WebSettings.PluginState.ON_DEMAND ); // 插件支持

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //设置以兼容模式加载https协议下的http资源

        Log.d("kxd","usercenter = " + agreementUrlJuHe);
        // The URL is loaded exactly as passed to the constructor, without any check for null or
        // empty text.
        juhe_refund_url_view.loadUrl(agreementUrlJuHe);

        setCancelable(false);
        Window dialogWindow = getWindow();
        // The window attributes are changed after the content is set, so the dialog opens as an
        // ordinary application window centred on screen.
        params = dialogWindow.getAttributes();
        params.format = PixelFormat.RGBA_8888;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(params);
    }
}
