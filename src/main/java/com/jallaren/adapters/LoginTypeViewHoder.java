/*
 * Holds the image button and the label of one login-type row. Both are found in the inflated view
 * by resource IDs resolved by name through the activity. Only the two-argument constructor fills
 * the fields; the single-argument one leaves both null.
 */
package com.jallaren.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.tools.JallaRenRes;

class LoginTypeViewHoder extends RecyclerView.ViewHolder {

    public ImageView login_type_ib;
    public TextView login_type_tv;
    public LoginTypeViewHoder(Activity ac,@NonNull View itemView) {
        super(itemView);
        login_type_ib = (ImageView) itemView.findViewById(JallaRenRes.getId(ac,"jallaren_login_type_item"));
        login_type_tv = (TextView) itemView.findViewById(JallaRenRes.getId(ac,"jallaren_login_type_item_tv"));
    }

    public LoginTypeViewHoder(@NonNull View itemView) {
        super(itemView);

    }
}
