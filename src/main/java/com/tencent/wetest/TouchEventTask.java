/*
 * A Runnable that delivers a MotionEvent to a view through onTouchEvent, coordinating with
 * U3DAutomation's forward mode. In forward mode it turns touch forwarding off around a single
 * delivery and turns it back on afterwards. Outside forward mode, an unhandled event makes it ask
 * getForward; a true answer switches forward mode on and loops into the forwarding branch. The
 * event is recycled at the end, so it must not be used after run.
 */
package com.tencent.wetest;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class TouchEventTask implements Runnable{
    MotionEvent event;
    View view;
    public TouchEventTask(MotionEvent motionEvent, View view) {
        this.event = motionEvent;
        this.view = view;
    }

    @Override
    public void run() {
        boolean flag = true;
        while (flag){
            if (U3DAutomation.forwardMode) {
                U3DAutomation.setTouchForwarding(false);
                if(!view.onTouchEvent(event)){
                    Log.e(U3DAutomation.TAG, "touch fail.");
                }
                U3DAutomation.setTouchForwarding(true);
                flag = false;
            }else{
                // A handled event ends the loop at once, and a false answer from getForward ends
                // it with the event left unhandled.
                if(view.onTouchEvent(event))
                    flag = false;
                else{
                    boolean _forward = U3DAutomation.getForward();
                    Log.i(U3DAutomation.TAG, "getForward = " + _forward);
                    if(_forward){
                        // Setting forwardMode makes the next pass take the branch above, which
                        // ends the loop after one more delivery.
                        U3DAutomation.forwardMode=true;
                    }else {
                        flag = false;
                    }
                }

            }
        }
        event.recycle();
    }
}
