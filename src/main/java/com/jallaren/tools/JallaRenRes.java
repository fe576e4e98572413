/*
 * Resolves resource ids by name at runtime with getIdentifier, looking in the app's own package
 * under the types drawable, id, anim, color, layout, string and style. getIdentifier returns 0
 * when no resource has that name, and these getters pass the 0 on; getString loads the text for
 * the resolved id, so an unknown name there makes the Resources lookup fail with
 * NotFoundException.
 */
package com.jallaren.tools;

import android.app.Activity;
import android.content.Context;

public class JallaRenRes {
    public static int getDrawableId(Context context, String filename) {
        int drawableId = context.getResources().getIdentifier(filename,
                "drawable", context.getPackageName());
        return drawableId;
    }

    /**
     * Same lookup as the Context overload; Java picks this one when the argument's static type is
     * Activity.
     */
    public static int getDrawableId(Activity context, String filename) {
        int drawableId = context.getResources().getIdentifier(filename,
                "drawable", context.getPackageName());
        return drawableId;
    }

    public static int getId(Activity context, String filename) {
        int id = context.getResources().getIdentifier(filename,
                "id", context.getPackageName());
        return id;
    }

    public static int getAnim(Activity context, String filename) {
        int anim = context.getResources().getIdentifier(filename,
                "anim", context.getPackageName());
        return anim;
    }

    /**
     * Returns the color resource id, not the color value; the caller still has to load the color
     * from it.
     */
    public static int getColor(Activity context, String filename) {
        int color = context.getResources().getIdentifier(filename,
                "color", context.getPackageName());
        return color;
    }

    public static int getLayoutId(Activity context, String filename) {
        int layoutId = context.getResources().getIdentifier(filename,
                "layout", context.getPackageName());
        return layoutId;
    }

    public static int getStringId(Context context, String stringName) {

        int stringId = context.getResources().getIdentifier(stringName,
                "string", context.getPackageName());
        return stringId;

    }

    public static int getStyleId(Activity context, String styleName) {

        int styleId = context.getResources().getIdentifier(styleName,
                "style", context.getPackageName());
        return styleId;

    }

    public static String getString(Context context, String stringName) {
        return context.getResources().getString(context.getResources().getIdentifier(stringName, "string", context.getPackageName()));
    }
}
