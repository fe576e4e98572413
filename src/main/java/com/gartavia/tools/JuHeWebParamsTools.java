package com.gartavia.tools;

import com.nortalor.tools.NortaLorWebApi;

import java.util.LinkedHashMap;
import java.util.Map;

public class JuHeWebParamsTools {
    /** key=url-encoded value pairs joined by "&"; a null value is sent empty. */
    public static String paramEncode(Map<String, String> params) {
        Map<String, String> values = new LinkedHashMap<>(params);
        values.replaceAll((key, value) -> value == null ? "" : value);
        return NortaLorWebApi.paramEncode(values);
    }
}
