package com.gartavia.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offers a new version of the game. Reads the extra "JUHE_UPDATE", the update check's answer
 * ({"success", "data": {"version", "content", "url", "force"}}): "Update" opens the download page;
 * "Later" closes the offer unless the update is forced.
 */
public class JuHeUpdateView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject data;
        try {
            data = new JSONObject(getIntent().getStringExtra("JUHE_UPDATE")).optJSONObject("data");
        } catch (JSONException | NullPointerException e) {
            finish();
            return;
        }
        JSONObject update = data == null ? new JSONObject() : data;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(update.optString("version") + "\n" + update.optString("content"));
        Button go = new Button(this);
        go.setText("Update");
        go.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.optString("url")))));
        layout.addView(text);
        layout.addView(go);
        if (!update.optBoolean("force")) {
            Button later = new Button(this);
            later.setText("Later");
            later.setOnClickListener(v -> finish());
            layout.addView(later);
        }
        setContentView(layout);
    }

}
