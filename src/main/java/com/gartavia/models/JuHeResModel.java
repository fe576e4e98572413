/*
 * Lazily created singleton whose one lookup passes a context and resource name to
 * JallaRenRes.getString, so the layer's dialogs read their strings through that helper.
 */
package com.gartavia.models;

import android.content.Context;

import com.jallaren.tools.JallaRenRes;

public class JuHeResModel {
    private static JuHeResModel resModel;

    public static JuHeResModel instance() {
        if (resModel == null) {
            resModel = new JuHeResModel();
        }
        return resModel;
    }

    /** A string resource looked up by name. */
    public String getJuHeString(Context context, String name) {
        return JallaRenRes.getString(context, name);
    }
}
