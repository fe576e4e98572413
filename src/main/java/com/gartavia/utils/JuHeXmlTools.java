package com.gartavia.utils;

import android.content.Context;

import com.jallaren.tools.JallaRenXmlTools;

public class JuHeXmlTools {
    /** The value of key in the asset fileName, or "" when absent: the one reader of juhe_config.xml. */
    public static String readJuHeXmlMsg(Context context, String fileName, String key) {
        return JallaRenXmlTools.readXmlMsg(context, fileName, key);
    }
}
