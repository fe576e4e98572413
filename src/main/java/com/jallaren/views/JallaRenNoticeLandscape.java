/*
 * Shows the user-centre notice page in a JavaScript-enabled WebView that closes on its button. The
 * URL carries the intent's accessToken extra, the current language and an extend JSON whose
 * isPortrait value comes from isPortrait(). The subclass overrides isPortrait(), so it gets
 * extend={"isPortrait":true}. A missing token extra is appended as the text null.
 */
package com.jallaren.views;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenLanguage;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.utils.JallaRenSDKConstants;

/**
 * The notice page of the user centre for a game in landscape; JallaRenNoticePortrait serves a
 * portrait game. Reads the extra "accessToken".
 */
public class JallaRenNoticeLandscape extends JallaRenBaseActivity {
    protected boolean isPortrait() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(JallaRenRes.getLayoutId(this, "jallaren_notice_view"));
        JallaRenStatus.instance().currentActivity = this;
        WebView webView = findViewById(JallaRenRes.getId(this, "jallaren_notice_webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(JallaRenSDKConstants.JallaRenSDK_USERCENTER_URL + "/notice?access_token="
                + getIntent().getStringExtra("accessToken") + "&language=" + JallaRenLanguage.getLanguage(this)
                + "&extend={\"isPortrait\":" + isPortrait() + "}");
        Button close = findViewById(JallaRenRes.getId(this, "jallaren_notice_close"));
        close.setOnClickListener(v -> finish());
    }
}
