/*
 * Robolectric tests that drive the account screens end to end against the server object of
 * SdkTestCase. They cover login and auto login, saved accounts, registration with and without an
 * email code, password change, guest login, logout, form checks and the exit on is_exit. Each test
 * sets server accounts or init flags, drives views by id name through helpers, and waits for
 * asynchronous answers with await. It then checks the game's events, toasts and stored accounts.
 */
package com.jallaren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;

import com.jallaren.controller.JallaRenUserDBManager;
import com.jallaren.model.JallaRenUserInfo;
import com.jallaren.sdk.JallaRenSDK;
import com.jallaren.views.HYGlobaGeLeiLoginView;
import com.jallaren.views.JallaRenChangePwd;
import com.jallaren.views.JallaRenDefaultLoginView;
import com.jallaren.views.JallaRenEmailRegisterView;
import com.jallaren.views.JallaRenNormalRegisterView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.Recorded;
import standin.ServerStandIn;

public class AccountTest extends SdkTestCase {
    /**
     * Used at the end of the form test as a password that is already a hash.
     */
    private static final String MD5_OF_SECRET1 = ServerStandIn.md5("secret1");

    private List<JallaRenUserInfo> saved() {
        return JallaRenUserDBManager.getInstance().getAllUserInfo();
    }

    @Test public void loginScreenLogsInAndSavesTheAccountThenLoginLogsInAutomatically() {
        server.addAccount("alice", "secret1");
        JallaRenDefaultLoginView screen = loginScreen();
        logIn(screen, "alice", "secret1");
        // The event carries the server's user id and the token. The screen must then finish, and
        // the account must be stored with a login time above 0.
        awaitEvent("onLoginSuccess " + server.account("alice").userId + " tk");
        assertTrue(screen.isFinishing());
        assertEquals("alice", saved().get(0).getUserName());
        assertTrue(Long.parseLong(saved().get(0).getLoginTime()) > 0);
        // The login is also recorded as an af_login event.
        assertTrue(Recorded.events().stream().anyMatch(e -> e.startsWith("AppsFlyer: af_login")));

        // With an account saved, login() needs no screen, so a second onLoginSuccess arrives.
        JallaRenSDK.login();
        await("auto login", () -> game.events.stream().filter(e -> e.startsWith("onLoginSuccess")).count() == 2);
    }

    @Test public void aFailedAutoLoginOpensTheLoginScreen() {
        server.addAccount("alice", "secret1");
        loginScreen().finish(); // the first login, with no account saved yet
        // Stores alice with a password the server refuses, so the automatic login fails. The login
        // screen must then open with the server's message and report no success.
        JallaRenUserDBManager.getInstance().addUserInfo("alice", "changed-elsewhere", "0", "0");
        JallaRenSDK.login();
        assertNotNull(startedActivity(game, JallaRenDefaultLoginView.class));
        assertEquals("user name or password wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(game.events.stream().noneMatch(e -> e.startsWith("onLoginSuccess")));
    }

    @Test public void wrongPasswordShowsTheServersMessageAndDoesNotLogIn() {
        server.addAccount("alice", "secret1");
        JallaRenDefaultLoginView screen = loginScreen();
        logIn(screen, "alice", "nope");
        await("message", () -> "user name or password wrong".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the screen stays open.
        assertFalse(screen.isFinishing());
        assertTrue(game.events.stream().noneMatch(e -> e.startsWith("onLoginSuccess")));
    }

    @Test public void savedAccountsCanBePickedAndDeletedAndTheEyeShowsThePassword() {
        JallaRenSDK.class.getName();
        initGame();
        // Login times 1000 and 2000 make "new" the newer account, so it is the one filled in.
        JallaRenUserDBManager.getInstance().addUserInfoWithTime("old", "pw-old", "0", "0", "1000");
        JallaRenUserDBManager.getInstance().addUserInfoWithTime("new", "pw-new", "0", "0", "2000");
        JallaRenSDK.logout();
        JallaRenSDK.login();
        JallaRenDefaultLoginView screen = startedActivity(game, JallaRenDefaultLoginView.class);
        assertEquals("new", ((EditText) view(screen, "default_login_et_account")).getText().toString());
        click(screen, "default_login_arrow");
        ListView list = view(screen, "default_login_userlist");
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        // Position 1 holds "old", so the list shows the newer account first.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("old", ((EditText) view(screen, "default_login_et_account")).getText().toString());
        assertEquals("pw-old", ((EditText) view(screen, "default_login_et_pwd")).getText().toString());
        // Deleting the picked account leaves one saved and puts the remaining account back in the
        // field.
        list.getChildAt(1).findViewById(com.jallaren.tools.JallaRenRes.getId(screen, "default_login_list_delete_user")).performClick();
        assertEquals(1, saved().size());
        assertEquals("new", ((EditText) view(screen, "default_login_et_account")).getText().toString());

        // The first click shows the password; the second replaces that transformation again.
        click(screen, "default_login_eye");
        assertSame(HideReturnsTransformationMethod.getInstance(), ((EditText) view(screen, "default_login_et_pwd")).getTransformationMethod());
        click(screen, "default_login_eye");
        assertNotSame(HideReturnsTransformationMethod.getInstance(), ((EditText) view(screen, "default_login_et_pwd")).getTransformationMethod());
    }

    /** Hands the result that the started screen set back to the login screen, as the system does. */
    private void returnResult(Activity from, ShadowActivity.IntentForResult request, Activity started) {
        ShadowActivity shadow = shadowOf(started);
        shadowOf(from).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
        // Runs the main looper so the login screen handles the result before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test public void emailRegistrationWithCaptchaReturnsToTheLoginScreenLoggedIn() {
        // With is_captcha on, the form also needs the picture code the server issued.
        server.initFlags.put("is_captcha", "1");
        // Storage is granted up front, so the picture is saved without the tips dialog.
        grantStorage();
        JallaRenDefaultLoginView screen = loginScreen();
        click(screen, "default_login_bt_register");
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // Robolectric only records the start request, so the register screen is built from that
        // intent.
        JallaRenEmailRegisterView register = Robolectric.buildActivity(JallaRenEmailRegisterView.class, request.intent).setup().get();
        await("captcha", () -> server.captchas.size() == 1);
        type(register, "jallaren_email_register_view_et_user", "bob@mail.test");
        click(register, "jallaren_email_register_tv_send_code");
        // Codes are looked up under the key that pairs 3 with the address; the password change
        // uses 4.
        await("email code", () -> server.emailCodes.containsKey("3:bob@mail.test"));
        type(register, "jallaren_email_register_view_et_code", server.emailCodes.get("3:bob@mail.test"));
        type(register, "jallaren_email_register_view_et_pwd1", "secret1");
        type(register, "jallaren_email_register_view_et_pwd2", "secret1");
        type(register, "jallaren_email_register_view_et_piccode", server.captchas.values().iterator().next());
        ((android.widget.CheckBox) view(register, "jallaren_email_register_checkbox")).setChecked(true);
        click(register, "jallaren_email_register_view_bt_register");
        await("registered", register::isFinishing);
        // Code 2 marks a completed registration, and the login screen then logs the new account in
        // once it receives it.
        assertEquals(2, shadowOf(register).getResultCode());
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("Registration picture saved to the gallery"));
        assertNotNull(server.account("bob@mail.test"));
        returnResult(screen, request, register);
        awaitEvent("onLoginSuccess " + server.account("bob@mail.test").userId);
        assertTrue(Recorded.events().stream().anyMatch(e -> e.startsWith("AppsFlyer: af_complete_registration")));
    }

    @Test public void registrationWithoutEmailCodeTakesTheProposedAccount() {
        // With is_email off, the register button must open the name-and-password view, as the next
        // assertion checks.
        server.initFlags.put("is_email", false);
        grantStorage();
        JallaRenDefaultLoginView screen = loginScreen();
        click(screen, "default_login_bt_register");
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(JallaRenNormalRegisterView.class.getName(), request.intent.getComponent().getClassName());
        JallaRenNormalRegisterView register = Robolectric.buildActivity(JallaRenNormalRegisterView.class, request.intent).setup().get();
        // The screen fills both password fields with the proposed password, so only the agreement
        // box needs ticking.
        await("proposed account", () -> ((EditText) view(register, "jallaren_normal_register_et_user")).length() > 0);
        String name = ((EditText) view(register, "jallaren_normal_register_et_user")).getText().toString();
        ((android.widget.CheckBox) view(register, "jallaren_normal_register_checkbox")).setChecked(true);
        click(register, "jallaren_normal_register_bt_register");
        await("registered", register::isFinishing);
        returnResult(screen, request, register);
        // The proposed name becomes the account that is logged in.
        awaitEvent("onLoginSuccess " + server.account(name).userId);
    }

    @Test public void passwordChangeByEmailCodeKeepsPhoneAndEmailAndOnlyTheNewPasswordLogsIn() {
        server.addAccount("carol@mail.test", "secret1");
        JallaRenDefaultLoginView screen = loginScreen();
        logIn(screen, "carol@mail.test", "secret1");
        awaitEvent("onLoginSuccess");
        // Phone and email are stored before the change to show that the change keeps them.
        JallaRenUserDBManager.getInstance().updateUserInfo("carol@mail.test", "secret1", "555", "carol@mail.test");
        click(screen, "default_login_tv_change_pwd");
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        JallaRenChangePwd change = Robolectric.buildActivity(JallaRenChangePwd.class, request.intent).setup().get();
        // A misspelled address: the server refuses it, while the field stays editable and the
        // button stays disabled until the countdown ends.
        type(change, "jallaren_change_pwd_et_user", "carol@mail.tset");
        click(change, "jallaren_change_pwd_tv_send_code");
        assertFalse(view(change, "jallaren_change_pwd_tv_send_code").isEnabled()); // no second request while it counts down
        await("refused", () -> "email not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(view(change, "jallaren_change_pwd_et_user").isEnabled()); // the typo can be mended
        // Reaches the screen's private handler by reflection, so the test need not wait out the
        // countdown.
        android.os.Handler countdown = org.robolectric.util.ReflectionHelpers.getField(change, "handler");
        countdown.sendMessage(countdown.obtainMessage(1, 0)); // the countdown runs out
        type(change, "jallaren_change_pwd_et_user", "carol@mail.test");
        await("send again", () -> view(change, "jallaren_change_pwd_tv_send_code").isEnabled());
        click(change, "jallaren_change_pwd_tv_send_code");
        await("email code", () -> server.emailCodes.containsKey("4:carol@mail.test"));
        type(change, "jallaren_change_pwd_et_code", server.emailCodes.get("4:carol@mail.test"));
        type(change, "jallaren_change_pwd_et_newpwd1", "secret2");
        type(change, "jallaren_change_pwd_et_newpwd2", "secret2");
        click(change, "jallaren_change_pwd_bt_submit");
        await("changed", change::isFinishing);
        returnResult(screen, request, change);
        JallaRenUserInfo info = saved().get(0);
        // After the change, the stored password is "0" while phone and email remain. The server
        // holds the MD5 of the new password, and the old one is refused.
        assertEquals("0", info.getPassword());
        assertEquals("555", info.getPhone());
        assertEquals("carol@mail.test", info.getEmail());
        assertEquals(ServerStandIn.md5("secret2"), server.account("carol@mail.test").passwordMd5);
        logIn(screen, "carol@mail.test", "secret1");
        await("refused", () -> "user name or password wrong".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test public void guestLoginSavesTheAccountPictureAfterThePermission() {
        JallaRenDefaultLoginView screen = loginScreen();
        clickLoginType(screen, "default_login_recyclerview", "Guest");
        // 33 is passed as the request code of the guest login's storage request, and true grants
        // it.
        answerStorageTips(screen, 33, true);
        awaitEvent("onLoginSuccess");
        String guest = saved().get(0).getUserName();
        assertTrue(guest.startsWith("guest_"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(guest));
        // Exactly one picture reaches the gallery shadow.
        assertEquals(1, GalleryShadow.saved.size());
    }

    @Test public void secondLoginFlowOpensTheLoginTypeScreen() {
        initGame();
        JallaRenSDK.logout();
        // geleilogin opens the login type screen instead of the default login screen.
        JallaRenSDK.geleilogin();
        HYGlobaGeLeiLoginView gelei = startedActivity(game, HYGlobaGeLeiLoginView.class);
        assertNotNull(view(gelei, "gelei_login_recyclerview"));
        grantStorage();
        clickLoginType(gelei, "gelei_login_recyclerview", "Guest");
        awaitEvent("onLoginSuccess");
    }

    @Test public void logoutTellsTheGameAndTheNextLoginOpensTheLoginScreen() {
        server.addAccount("dave", "secret1");
        logIn(loginScreen(), "dave", "secret1");
        awaitEvent("onLoginSuccess");
        JallaRenSDK.logout();
        // Logout is reported at once, and the next login() opens the login screen rather than
        // logging in by itself.
        assertTrue(game.events.contains("onLogoutSuccess"));
        JallaRenSDK.login();
        assertNotNull(startedActivity(game, JallaRenDefaultLoginView.class));
    }

    @Test public void formsAreCheckedBeforeAnythingIsSent() {
        server.addAccount("erin", "secret1");
        JallaRenDefaultLoginView screen = loginScreen();
        // Empty fields are refused with a toast before anything is sent.
        logIn(screen, "", "");
        assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());
        click(screen, "default_login_bt_register");
        JallaRenEmailRegisterView register = Robolectric.buildActivity(JallaRenEmailRegisterView.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        type(register, "jallaren_email_register_view_et_user", "x@mail.test");
        type(register, "jallaren_email_register_view_et_pwd1", "a1");
        type(register, "jallaren_email_register_view_et_pwd2", "a2");
        // The agreement is checked before the passwords are compared, and neither failure creates
        // an account.
        click(register, "jallaren_email_register_view_bt_register");
        assertEquals("Please accept the User Agreement and the Privacy Policy", ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) view(register, "jallaren_email_register_checkbox")).setChecked(true);
        click(register, "jallaren_email_register_view_bt_register");
        assertEquals("The two passwords differ", ShadowToast.getTextOfLatestToast());
        assertNull(server.account("x@mail.test"));

        // a 32-character password is sent as it is: it is taken as already hashed
        logIn(screen, "erin", MD5_OF_SECRET1);
        // The server accepts the hash as secret1, so this login succeeds.
        awaitEvent("onLoginSuccess");
    }

    /** What System.exit would do: here it is stopped and reported. */
    static class ExitStopped extends SecurityException {
    }

    @SuppressWarnings("removal")
    @Test public void refusingTheGuestPictureWithIsExitEndsTheProcess() {
        server.initFlags.put("is_exit", true);
        JallaRenDefaultLoginView screen = loginScreen();
        clickLoginType(screen, "default_login_recyclerview", "Guest");
        SecurityManager before = System.getSecurityManager();
        // Turns System.exit into ExitStopped so the test JVM survives. checkPermission is emptied
        // so nothing else is refused, and the previous manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new ExitStopped(); }
            @Override public void checkPermission(java.security.Permission perm) { }
        });
        try {
            // Refusing the permission with is_exit set must finish the screen and reach
            // System.exit.
            answerStorageTips(screen, 33, false);
            fail("the process went on");
        } catch (ExitStopped expected) {
            assertTrue(screen.isFinishing());
        } finally {
            System.setSecurityManager(before);
        }
        // No login is reported when the process would have ended.
        assertTrue(game.events.stream().noneMatch(e -> e.startsWith("onLoginSuccess")));
    }
}
