// Stand-in for the Adjust SDK (not part of this project): keeps and logs what it is given; events sent before
// onCreate are dropped, as the SDK drops them.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    private final String appToken;
    private final String environment;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel level) {
    }

    @Override
    public String toString() {
        return appToken + " " + environment;
    }
}
