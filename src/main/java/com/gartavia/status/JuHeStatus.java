/*
 * Lazily created singleton that holds the aggregating layer's shared values in public mutable
 * fields; JuHeRefundModel, for one, reads refund_agreement_url from here.
 */
package com.gartavia.status;

import android.app.Activity;

import org.json.JSONObject;

/**
 * State of the aggregating layer shared by its parts.
 */
public class JuHeStatus {
    private static JuHeStatus status;

    public static JuHeStatus instance() {
        if (status == null) {
            status = new JuHeStatus();
        }
        return status;
    }

    public Activity gameActivity;
    public String channel_id;
    public String server_type;
    public JSONObject juheInitInfo;
    public boolean refund_agreement;
    public String refund_agreement_url;
}
