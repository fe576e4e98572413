package com.gartavia.tools;

import com.nortalor.tools.NortaLorWebApi;

import java.util.Map;

public class JuHeWebParamsTools {
    /** key=url-encoded value pairs joined by "&". */
    public static String paramEncode(Map<String, String> params) {
        return NortaLorWebApi.paramEncode(params);
    }
}
