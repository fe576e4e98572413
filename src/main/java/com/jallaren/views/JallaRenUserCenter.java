/*
 * Runs a web user-center page inside a rounded WebView and connects that page to native code.
 * onCreate builds the page URL from the "accessToken" intent extra, the current language and an
 * extend JSON object, then exposes JallaRenUserCenterJs to the page's script. When the page asks
 * for a file, onShowFileChooser keeps the page's callback in fileCallbackArray and starts a
 * chooser with request code FCR that combines a camera capture and a generic file picker.
 * onActivityResult then hands that callback either the compressed camera photo or the picked URI,
 * and clears it. Results for request codes 52 and 64206 go to the Google and Facebook login
 * controllers instead, and a loading dialog follows page progress.
 */
package com.jallaren.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import com.jallaren.controller.JallaRenFbCtrl;
import com.jallaren.controller.JallaRenGoogleLoginCtrl;
import com.jallaren.controller.JallaRenTiktokApi;
import com.jallaren.controller.JallaRenUserCenterJs;
import com.jallaren.model.JallaRenStatus;
import com.jallaren.tools.JallaRenLanguage;
import com.jallaren.tools.JallaRenRes;
import com.jallaren.utils.JallaRenFileUploadUtils;
import com.jallaren.utils.JallaRenSDKConstants;
import com.jallaren.views.zdy.JallaRenRoundWebView;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JallaRenUserCenter extends JallaRenBaseActivity {
    private Activity activity;
    private JallaRenLoadingDialog loadingDialog;
    private JallaRenRoundWebView jallaren_usercenter_webview;
    /**
     * Read once from the launching intent in onCreate and placed into the page URL as it is, so a
     * missing extra becomes the text "null".
     */
    private String accessToken;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The login checks come first, so a result with code 52 or 64206 never reaches the
        // file-callback handling below.
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("kxd", "usercenter onActivityResult, "+requestCode+", "+resultCode);
        // 1. 谷歌登录结果数据
        if (requestCode == 52) {
            JallaRenGoogleLoginCtrl.instance().onActivityResult(requestCode, resultCode, intent);
            return;
        }

        // 2. fb登录结果数据
        if (requestCode == 64206) {
            JallaRenFbCtrl.instance().onActivityResult(requestCode, resultCode, intent);
            return;
        }

        // Stays null unless the chooser returned RESULT_OK under FCR. Passing null to the WebView
        // callback reports that no file was chosen.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == FCR) {

                if (fileCallbackArray == null)
                    return;
                // With the camera, the image is read from filePath and compressed into
                // compressPath. For example, .../Pictures/img_1000_XYZ.jpg is written to
                // .../QWB/temp/compress.png, and that file's URI is returned.
                if (intent == null || intent.getDataString() == null) {
                    // data is null when the photo was taken with the camera
                    if (cameraImagePath != null) {
                        Uri photo = afterChosePic(filePath, compressPath);
                        results = photo == null ? null : new Uri[]{photo};

                    }
                } else {
                    // data is not null when the photo was picked from the gallery
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                        Log.d("tag", intent.toString());
                    }
                }
            }
        }

        // This check also covers results for other request codes, and RESULT_OK results that
        // arrive while no page chooser is pending.
        if (fileCallbackArray == null) {
            return;
        }
        // Each pending callback gets exactly one answer from this path. Nulling it afterwards
        // keeps a later result from reaching a callback that has already been answered.
        fileCallbackArray.onReceiveValue(results);
        fileCallbackArray = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        JallaRenStatus.instance().currentActivity = activity;
        // The layout and view IDs are resolved by name at runtime, so the resource names must
        // match the packaged resources.
        int layoutId = JallaRenRes.getLayoutId(activity,"jallaren_usercenter");
        activity.setContentView(layoutId);

        Intent usercenterIntent = getIntent();
        accessToken = usercenterIntent.getStringExtra("accessToken");

        jallaren_usercenter_webview = (JallaRenRoundWebView)findViewById(JallaRenRes.getId(activity,"jallaren_usercenter_webview"));
        // This dialog is shown and dismissed only by onProgressChanged below.
        loadingDialog = new JallaRenLoadingDialog(activity,JallaRenRes.getString(activity,"jallaren_loading_web"));

        jallaren_usercenter_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("kxd", "setWebViewClient onPageFinished");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("kxd", "setWebViewClient shouldOverrideUrlLoading" + " == url : " + url);
                // The default result leaves every navigation inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        jallaren_usercenter_webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Log.i("kxd", "setWebChromeClient onShowCustomView");
            }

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
            public void onProgressChanged(WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Progress 100 hides the dialog, and any lower value shows it. The
                            // isShowing checks stop repeated progress events from calling show or
                            // dismiss twice, and any exception thrown by either call is ignored.
                            if (newProgress == 100) {
                                if (loadingDialog != null && loadingDialog.isShowing())
                                    loadingDialog.dismiss();
                            } else {
                                if (loadingDialog != null && !loadingDialog.isShowing())
                                    loadingDialog.show();
                            }
                        }catch (Exception e){}
                    }
                });

            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                // Resets compressPath and deletes any old compress.png before a new pick, so a
                // camera result is always compressed into a fresh file.
                selectImage();

                // A chooser that is still pending is answered with null before its callback is
                // replaced, so the WebView is not left waiting on it.
                if (fileCallbackArray != null) {
                    fileCallbackArray.onReceiveValue(null);
                }
                fileCallbackArray = filePathCallback;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera option is added only when some app can handle ACTION_IMAGE_CAPTURE.
                // If the image file cannot be created, the intent is dropped and only the file
                // picker is offered.
                if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Log.e("onShowFileChooser", "Image file creation failed", ex);
                    }
                    if (photoFile != null) {
                        // A non-null value here is what onActivityResult checks to treat an empty
                        // result as a camera photo. filePath keeps the plain path that is used for
                        // compression.
                        cameraImagePath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                        filePath = photoFile.getAbsolutePath();
                        // With EXTRA_OUTPUT set, the camera writes the photo to this file rather
                        // than into the result; the camera app reaches it through the FileProvider.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photoFile));
                    } else {
                        takePictureIntent = null;
                    }
                }
                // Any openable file type is offered, whatever accept types the page asked for in
                // fileChooserParams.
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("*/*");
                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                // The camera intent is offered as an extra entry beside the GET_CONTENT picker. An
                // empty array leaves just the picker.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                startActivityForResult(chooserIntent, FCR);
                // Returning true tells the WebView that this code handles the chooser and will
                // invoke filePathCallback later.
                return true;
            }

            // These overloads keep a single-URI callback in fileCallback and start a plain file
            // chooser under FCR, with no camera option.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                selectImage();
                fileCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FCR);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                selectImage();
                fileCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                activity.startActivityForResult(Intent.createChooser(i, "File Browser"), FCR);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType , String capture) {
                selectImage();
                fileCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FCR);
            }

        });

        WebSettings settings = jallaren_usercenter_webview.getSettings();
        // JavaScript must stay enabled, or the page could not call the interface added below.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDatabasePath(activity.getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(activity.getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // An HTTPS page may not load any HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        JallaRenUserCenterJs js = new JallaRenUserCenterJs(this,jallaren_usercenter_webview);
        // The page reaches JallaRenUserCenterJs as window.android.
        jallaren_usercenter_webview.addJavascriptInterface(js,"android");
        // Serialised by string concatenation into the URL as {"isPortrait":true}, without
        // encoding.
        JSONObject extend = new JSONObject();
        try {
            extend.put("isPortrait",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For example, the result is
        // <base>/tabs?access_token=abc&language=en&extend={"isPortrait":true}. The log line below
        // prints only the base path, so the token stays out of the log.
        String url = JallaRenSDKConstants.JallaRenSDK_USERCENTER_URL + "/tabs?access_token=" + accessToken + "&language=" + JallaRenLanguage.getLanguage(activity)+"&extend="+extend;
        Log.d("kxd", "usercenter = " + JallaRenSDKConstants.JallaRenSDK_USERCENTER_URL + "/tabs");
        jallaren_usercenter_webview.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("kxd", "onKeyDown 1 ");
        // Back closes the whole activity at once and does not step back through the WebView's page
        // history.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.d("kxd", "onKeyDown KEYCODE_BACK 2 ");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents delivered to this running activity are passed to JallaRenTiktokApi.
        JallaRenTiktokApi.instance().onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Request code shared by every chooser launch here; onActivityResult tells it apart from codes
     * 52 and 64206.
     */
    private static final int FCR = 1;
    private String cameraImagePath;
    private ValueCallback<Uri> fileCallback;
    /**
     * Holds the callback of the one pending multi-file chooser, or null when none is pending.
     */
    private ValueCallback<Uri[]> fileCallbackArray;

    private String filePath = "";
    /**
     * Set by selectImage to <external storage>/QWB/temp/compress.png and used as the output of
     * afterChosePic.
     */
    String compressPath = "";

    /**
     * Compresses input into output and returns the result's URI. If compression throws, the
     * exception is printed and null is returned.
     */
    private Uri afterChosePic(final String input, final String output) {
        final File[] file = {null};
        try {
            file[0] = JallaRenFileUploadUtils.compressFile(input, output);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file[0] == null ? null : Uri.fromFile(file[0]);
    }

    private File createImageFile() throws IOException {
        String timeStamp = String.valueOf(1000);
        String imageFileName = "img_" + timeStamp + "_";
        // createTempFile inserts a random part between the prefix and the suffix, giving names
        // such as img_1000_<random>.jpg. Each capture therefore gets its own file in the public
        // Pictures directory.
        return File.createTempFile(imageFileName, ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }

    private void selectImage() {

        // The directory is created first, because compression writes into it.
        compressPath = Environment.getExternalStorageDirectory().getPath() + "/QWB/temp";//临时文件压缩路径
        File fileCompress = new File(compressPath);
        if (!fileCompress.exists()) {
            fileCompress.mkdirs();
        }
        compressPath = compressPath + File.separator + "compress.png";
        File newFile = new File(compressPath);
        if (newFile.exists()) {
            // Deleting the old output means the compressed file can only come from the current
            // pick.
            newFile.delete();
        }
    }
}
