package com.gartavia.callback;

import org.json.JSONObject;

public interface OnJuHeCreateOrderCallback {
    /** data holds paytype, order_id and product_id; null when the answer was unreadable. */
    void onJuHeCreateOrderSuccess(JSONObject data);
    void onJuHeCreateOrderFailed(String code, String msg, boolean showToast);
}
