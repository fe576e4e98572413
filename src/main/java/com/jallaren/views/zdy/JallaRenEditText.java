/*
 * A plain EditText subclass with no added behaviour; its two constructors allow building in code
 * and inflating from layout XML.
 */
package com.jallaren.views.zdy;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The SDK's text field.
 */
public class JallaRenEditText extends EditText {
    public JallaRenEditText(Context context) {
        super(context);
    }

    public JallaRenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
