package com.jallaren.tools;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class JallaRenXmlTools {
    /**
     * The text of the element named key in the asset fileName, or "" when the file or the key is
     * missing.
     */
    public static String readXmlMsg(Context context, String fileName, String key) {
        try (InputStream in = context.getAssets().open(fileName)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && key.equals(parser.getName())) {
                    return parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
