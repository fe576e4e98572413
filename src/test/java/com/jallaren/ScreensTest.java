/*
 * After init, opens each remaining dialog and checks that it shows. It then starts the auto-login
 * strip, the landscape notice and the update screen, and checks that none closes itself at setup.
 */
package com.jallaren;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;

import com.gartavia.view.JuHeRefundWebViewDialog;
import com.gartavia.view.JuHeUpdateView;
import com.jallaren.interfaces.JallaRenIsPayCallBack;
import com.jallaren.views.JallaRenAutoGLLoginView;
import com.jallaren.views.JallaRenIsPayGoogleDialog;
import com.jallaren.views.JallaRenLoadingDialog;
import com.jallaren.views.JallaRenNoticeLandscape;
import com.jallaren.views.JallaRenWebXieYiDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Opens the screens and dialogs that the other tests do not reach, so that a missing resource fails. */
public class ScreensTest extends SdkTestCase {
    @Test public void eachRemainingScreenAndDialogOpens() {
        initGame();
        // A callback that does nothing, as no pay choice is made here.
        JallaRenIsPayCallBack none = new JallaRenIsPayCallBack() {
            @Override public void onGooglepay(String msg) { }
            @Override public void onOtherpay(String msg) { }
        };
        Dialog[] dialogs = {
                new JallaRenWebXieYiDialog(game, "User Agreement", "http://127.0.0.1:18080/xy/user.html"),
                new JallaRenLoadingDialog(game, "Loading…"),
                new JallaRenIsPayGoogleDialog(game, none),
                new JuHeRefundWebViewDialog(game, "http://127.0.0.1:18080/usercenter/refund"),
        };
        for (Dialog dialog : dialogs) {
            dialog.show();
            // The class name is the failure message, naming the dialog that failed to show.
            assertTrue(dialog.getClass().getSimpleName(), dialog.isShowing());
            // Dismissing before the next show keeps only one dialog up at a time.
            dialog.dismiss();
        }
        // with no saved account the second flow's strip hands on to its login screen
        new JallaRenAutoGLLoginView(game).show();
        assertNotNull(startedActivity(game, com.jallaren.views.HYGlobaGeLeiLoginView.class));
        // isFinishing false means the screen did not close itself during setup with the
        // accessToken extra.
        assertFalse(Robolectric.buildActivity(JallaRenNoticeLandscape.class, new Intent(game, JallaRenNoticeLandscape.class)
                .putExtra("accessToken", "tk")).setup().get().isFinishing());
        // The update screen takes its data from the JUHE_UPDATE extra, a JSON answer with a
        // version and a download url.
        assertFalse(Robolectric.buildActivity(JuHeUpdateView.class, new Intent(game, JuHeUpdateView.class)
                .putExtra("JUHE_UPDATE", "{\"success\":true,\"data\":{\"version\":\"2.0\",\"url\":\"https://game.example\"}}")).setup().get().isFinishing());
    }
}
