/*
 * Lazily created singleton that reads an app token from juhe_config.xml when the application is
 * created and gates event reporting on it. appOnCreate must run first; until then the token is
 * null and pushAdjustEvent sends nothing. A token counts as set only if it is non-null and is not
 * empty, "null" or "0".
 */
package com.jallaren.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.jallaren.tools.JallaRenXmlTools;

public class JallaRenAdjustCtrl {
    public static JallaRenAdjustCtrl adjustCtrl = null;
    public static JallaRenAdjustCtrl instance(){
        if(adjustCtrl == null){
            adjustCtrl = new JallaRenAdjustCtrl();
        }

        return adjustCtrl;
    }
    public void appOnCreate(Application app){
        adjustAppToken = JallaRenXmlTools.readXmlMsg(app,"juhe_config.xml","Adjust_AppToken");

        if(adjustAppToken != null
                && !adjustAppToken.equals("")
                && !adjustAppToken.equals("null")
                && !adjustAppToken.equals("0")){
        }
    }


    //-----------------------------------------------
    // private object
    //-----------------------------------------------
    private Activity activity;
    private String adjustAppToken;


    //-----------------------------------------------
    // public functions
    //-----------------------------------------------
    public void initAdjust(Activity ac){
        // Keeps the activity. The token is not reread here, so a call made before appOnCreate
        // still sees it as unset.
        activity = ac;
        if(adjustAppToken != null
                && !adjustAppToken.equals("")
                && !adjustAppToken.equals("null")
                && !adjustAppToken.equals("0")){
        }
    }

    public void pushAdjustEvent(Context ctx, String eventToken){
        if(adjustAppToken != null
                && !adjustAppToken.equals("")
                && !adjustAppToken.equals("null")
                && !adjustAppToken.equals("0")){

            // The event is built from the caller's event token alone; ctx is not used.
            AdjustEvent event = new AdjustEvent(eventToken);
            Adjust.trackEvent(event);
        }
    }



    public void pushPayAdjustEvent(Context ctx, String eventToken, String currency, String amount){
        if(adjustAppToken != null && !adjustAppToken.equals("") && !adjustAppToken.equals("null")
                && !adjustAppToken.equals("0")){


        }
    }
}
