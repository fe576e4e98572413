/*
 * Application subclass that passes the base context and then the created application to
 * JallaRenExtendsApi, starts the advertising-id fetch, and passes the application to
 * JuHeAdjustCtrl, in that order.
 */
package com.jallaren.sdk;

import android.app.Application;
import android.content.Context;

import com.gartavia.models.JuHeAdjustCtrl;
import com.jallaren.imp.JallaRenExtendsApi;
import com.jallaren.tools.JallaRenDeviceInfo;

public class JallaRenApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        JallaRenExtendsApi.instance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JallaRenDeviceInfo.initADID(this);
        JallaRenExtendsApi.instance().onApplicationCreate(this);
        JuHeAdjustCtrl.instance().appOnCreate(this);
    }
}
