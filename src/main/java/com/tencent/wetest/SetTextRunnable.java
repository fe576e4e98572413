/*
 * A Runnable that writes its stored text into its stored EditText when run. It also keeps the
 * Robot that created it.
 */
package com.tencent.wetest;

import android.widget.EditText;

class SetTextRunnable implements Runnable {
    final EditText editText;
    final String text;
    final Robot robot;
    SetTextRunnable(Robot robot, EditText editText, String text){
        this.robot = robot;
        this.editText = editText;
        this.text = text;
    }
    @Override
    public void run() {
        editText.setText(text);
    }
};
