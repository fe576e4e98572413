/*
 * Wraps the Adjust attribution SDK behind one shared instance. appOnCreate reads an app token and
 * an environment flag from juhe_config.xml through JuHeXmlTools, starts Adjust, and registers
 * activity callbacks that forward resume and pause to Adjust. The event methods send plain or
 * revenue events, but only when the stored token passes the same validity check. So appOnCreate
 * must run before any event is pushed, or every event is silently dropped.
 */
package com.gartavia.models;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.gartavia.utils.JuHeXmlTools;

public class JuHeAdjustCtrl {
    private String adjustAppToken;
    private Activity activity;
    public static  JuHeAdjustCtrl adjustCtrl;
    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call, so the token read in appOnCreate is seen by the event methods.
     */
    public static JuHeAdjustCtrl instance() {
        if (adjustCtrl == null) {
            adjustCtrl = new JuHeAdjustCtrl();
        }
        return adjustCtrl;
    }

    public void appOnCreate(Application context) {
        adjustAppToken = JuHeXmlTools.readJuHeXmlMsg(context, "juhe_config.xml", "Adjust_AppToken");

        // A token counts as absent when it is null, empty, or the literal text "null" or "0"; in
        // that case Adjust is never started and later events are skipped.
        if(adjustAppToken != null && !adjustAppToken.equals("") && !adjustAppToken.equals("null") && !adjustAppToken.equals("0")) {
            Log.d("kxd", "adjust start init");
            String value = JuHeXmlTools.readJuHeXmlMsg(context, "juhe_config.xml", "Adjust_ENVIRONMENT");
            String environment = "sandbox";
            // Only the exact value "1" selects production; any other value keeps the sandbox
            // environment.
            if (value.equals("1")) {
                environment = "production";
            }
            AdjustConfig config = new AdjustConfig(context, adjustAppToken, environment);
            config.setLogLevel(LogLevel.WARN);
            Adjust.onCreate(config);
            // Without these callbacks Adjust would not get the onResume and onPause calls it needs
            // to track sessions.
            context.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        }
    }

    public void initAdjust(Activity context) {
        this.activity = context;
        if(adjustAppToken != null && !adjustAppToken.equals("") && !adjustAppToken.equals("null") && !adjustAppToken.equals("0")) {
        }
    }

    public void pushAdjustEvent(Context context, String eventToken)
    {
        if(adjustAppToken != null && !adjustAppToken.equals("") && !adjustAppToken.equals("null") && !adjustAppToken.equals("0")) {
            AdjustEvent event = new AdjustEvent(eventToken);
            Adjust.trackEvent(event);
        }
    }

    /**
     * The amount arrives as text and is parsed, so "4.99" becomes 4.99 and is sent with the given
     * currency code; a non-numeric amount throws NumberFormatException before anything is tracked.
     */
    public void pushPayAdjustEvent(Context context, String eventToken, String amount, String currency)
    {
        if(adjustAppToken != null && !adjustAppToken.equals("") && !adjustAppToken.equals("null") && !adjustAppToken.equals("0")) {
            AdjustEvent event = new AdjustEvent(eventToken);
            double revAmount = Double.parseDouble(amount);
            event.setRevenue(revAmount, currency);
            Adjust.trackEvent(event);
        }
    }

    private final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        AdjustLifecycleCallbacks() {
        }
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }
        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }
    }

}
