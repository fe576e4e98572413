/*
 * Binds a list of login-type entries to RecyclerView rows, each showing a name and an image
 * button. Rows are inflated from a layout found by name at runtime and wrapped in
 * LoginTypeViewHoder. A click on a row's button passes the row position to the listener given to
 * setOnItemClickListener, which must be set before any click arrives.
 */
package com.jallaren.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallaren.interfaces.JallaRenOnItemClickListener;
import com.jallaren.model.JallaRenLoginTypeItem;
import com.jallaren.tools.JallaRenRes;

import java.util.List;

public class JallaRenLoginTypeAdapter extends RecyclerView.Adapter<LoginTypeViewHoder> {

    private Activity ac;
    private List<JallaRenLoginTypeItem>loginTypeList;
    private JallaRenOnItemClickListener onItemClickListener;

    public JallaRenLoginTypeAdapter(Activity ac, List<JallaRenLoginTypeItem> loginTypeList){
        this.ac = ac;
        this.loginTypeList = loginTypeList;
    }

    @Override
    public int getItemCount() {
        // The constructor keeps the caller's list object, so its current size decides how many
        // rows exist.
        return loginTypeList.size();
    }

    public void setOnItemClickListener(JallaRenOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull LoginTypeViewHoder holder, int position) {
        JallaRenLoginTypeItem item = loginTypeList.get(position);
        holder.login_type_tv.setText(item.name);
        holder.login_type_ib.setBackgroundResource(item.drawable_id);

        holder.login_type_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the row was bound. The listener field is
                // read at click time, not bind time.
                onItemClickListener.onClicked(position);
            }
        });
    }

    @NonNull
    @Override
    public LoginTypeViewHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = View.inflate(ac, JallaRenRes.getLayoutId(ac,"jallaren_login_type_item"), null);
        return new LoginTypeViewHoder(ac,v);
    }





}
