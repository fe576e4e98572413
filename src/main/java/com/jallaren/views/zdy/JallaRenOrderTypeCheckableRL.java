/*
 * A checkable list item for an order type, made of a background, a logo, a divider line and a
 * price text, all inflated from resources looked up by name in the activity's package. setChecked
 * keeps the Checkable state and the android state_checked drawable state in step, and it restyles
 * the background, line and text on every call. setLogo and setText fill in the item's content.
 */
package com.jallaren.views.zdy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class JallaRenOrderTypeCheckableRL extends RelativeLayout implements Checkable {
    /**
     * Merged into the drawable state while the item is checked, so selectors in the background can
     * react to state_checked.
     */
    private static final int [] CHECKED_STATE_SET = { android.R.attr.state_checked };
    private boolean mChecked;

    private Activity activity;
    private RelativeLayout jallaren_ordertype_item_rl;
    private ImageView jallaren_ordertype_logo;
    private ImageView jallaren_ordertype_line;
    private TextView    jallaren_ordertype_price_tv;

    /**
     * The only constructor, so this view can only be built in code. The context is cast to
     * Activity, so any other kind of Context fails at the cast.
     */
    public JallaRenOrderTypeCheckableRL(Context context){
        super(context);
        activity = (Activity)context;
        View.inflate(context, this.getResources().getIdentifier("jallaren_ordertype_info",
                "layout", activity.getPackageName()), this);

        jallaren_ordertype_item_rl = (RelativeLayout) findViewById(this.getResources().getIdentifier("jallaren_ordertype_item_rl",
                "id", activity.getPackageName()));
        jallaren_ordertype_logo =(ImageView) findViewById(this.getResources().getIdentifier("jallaren_ordertype_logo",
                "id", activity.getPackageName()));
        jallaren_ordertype_line = (ImageView) findViewById(this.getResources().getIdentifier("jallaren_ordertype_line",
                "id", activity.getPackageName()));
        jallaren_ordertype_price_tv = (TextView)findViewById(this.getResources().getIdentifier("jallaren_ordertype_price_tv",
                "id", activity.getPackageName()));
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that state_checked can be merged in without growing the
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked){
        // The drawable state is refreshed only when the value changes. The styling below runs on
        // every call, so calling setChecked again with the same value reapplies the colours.
        if (checked != mChecked) {
            mChecked = checked;
            refreshDrawableState();
        }

        if(mChecked){
            jallaren_ordertype_item_rl.setBackgroundResource(this.getResources().getIdentifier("jallaren_ordertype_bg_blue",
                    "drawable", activity.getPackageName()));
            // The checked state gives the line and the price text one shared colour, and the
            // unchecked branch gives both another shared colour.
            jallaren_ordertype_line.setBackgroundColor(Color.rgb(0, 0x99, 0xCC));
            jallaren_ordertype_price_tv.setTextColor(Color.rgb(0, 0x99, 0xCC));

        } else {
            jallaren_ordertype_item_rl.setBackgroundResource(this.getResources().getIdentifier("jallaren_ordertype_bg_gray",
                    "drawable", activity.getPackageName()));
            jallaren_ordertype_line.setBackgroundColor(Color.rgb(0x73, 0x73, 0x73));
            jallaren_ordertype_price_tv.setTextColor(Color.rgb(0x73, 0x73, 0x73));
        }
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so toggling also refreshes the drawable state and restyles the
        // item.
        setChecked(!mChecked);
    }

    public void setLogo(String logoName){
        // logoName must name a drawable. An unknown name makes getIdentifier return 0, and a
        // resource id of 0 removes the background.
        jallaren_ordertype_logo.setBackgroundResource(this.getResources().getIdentifier(logoName,
                "drawable", activity.getPackageName()));
    }

    public void setText(String text){
        jallaren_ordertype_price_tv.setText(text);
    }
}
