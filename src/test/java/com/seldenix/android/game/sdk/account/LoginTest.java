/*
 * Runs XSDK.login, logout and switchAccount end to end on the login screens against the account
 * backend, using LoginTestBase's helpers to register, type, click and wait. Results are read from
 * the logins, loginTypes and logout counters, CurrentLoginedUser and UserDAO's saved history. Each
 * path shows its own login type: 1 for password, 2 for SMS, 3 for a saved token and 4 for QQ.
 */
package com.seldenix.android.game.sdk.account;

import android.view.View;
import android.widget.TextView;

import com.seldenix.android.game.XSDK;
import com.seldenix.android.game.sdk.database.UserDAO;
import com.seldenix.android.game.sdk.open.parameters.LoginParameters;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.util.ScreenUtil;

import org.junit.Test;

import stub.server.AccountBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * XSDK.login, logout and switchAccount through the login screen, against the
 * platform's stand-in.
 */
public class LoginTest extends LoginTestBase {

    @Test
    public void passwordLoginGivesTheGamesUidAndToken() throws Exception {
        registerAccount("player01", "secret01");
        loginWithPassword("player01", "secret01");

        assertEquals(1, logins.size());
        assertEquals("1", loginTypes.get(0));
        CurrentLoginedUser user = CurrentLoginedUser.getInstance();
        // The game receives the cp id and cp token of CurrentLoginedUser as its uid and token.
        assertEquals(user.getCpId(), logins.get(0).getUid());
        assertEquals(user.getCpToken(), logins.get(0).getToken());
        assertEquals("player01", user.getAccount());
        // The screen is at least 320 dp wide, converted to pixels for this activity.
        assertTrue(screen().getWindow().getAttributes().width >= ScreenUtil.dip2px(activity, 320));
        assertFalse(screen().isShowing());
        assertEquals("player01", UserDAO.getAccountUsers().get(0).getAccount());
    }

    @Test
    public void phoneLoginWithTheSmsCode() throws Exception {
        XSDK.login(activity, new LoginParameters());
        click("rlPhone");
        type("etPhoneNumber", "13800138000");
        click("tvDynamicCaptcha");
        // The SMS request is done once the button text has switched to the cool-down form, and the
        // button stays disabled meanwhile.
        waitUntil(() -> ((TextView) view("tvDynamicCaptcha")).getText().toString().startsWith("重新发送"));
        assertFalse(view("tvDynamicCaptcha").isEnabled());

        // The code is read from the backend's own record for that number.
        type("etDynamicCaptcha", AccountBackend.smsCode("13800138000"));
        click("btnLogin");
        waitUntil(() -> logins.size() == 1);
        assertEquals("2", loginTypes.get(0));
        assertEquals("13800138000", UserDAO.getLatestPhoneUser().getPhone());
    }

    @Test
    public void tokenLoginFromHistoryNeedsNoScreen() throws Exception {
        registerAccount("player02", "secret02");
        loginWithPassword("player02", "secret02");

        // A second login uses the saved token: type 3, the same uid, and no new screen, as
        // screensOpened stays 1.
        XSDK.login(activity, new LoginParameters());
        waitUntil(() -> logins.size() == 2);
        assertEquals("3", loginTypes.get(1));
        assertEquals(logins.get(0).getUid(), logins.get(1).getUid());
        assertEquals(1, screensOpened());
    }

    @Test
    public void registerPrefillsARandomAccountAndLogsItIn() throws Exception {
        XSDK.login(activity, new LoginParameters());
        click("tvRegister");
        // Waits for the random account to be filled in; registering then logs that account in and
        // saves it to history.
        waitUntil(() -> ((TextView) view("etUserName")).length() > 0);
        String account = ((TextView) view("etUserName")).getText().toString();
        click("btnRegister");
        waitUntil(() -> logins.size() == 1);
        assertEquals(account, CurrentLoginedUser.getInstance().getAccount());
        assertEquals(account, UserDAO.getAccountUsers().get(0).getAccount());
    }

    @Test
    public void realNameIsAskedWhenTheAccountNeedsIt() throws Exception {
        // When skipping is denied, tvNextTime is GONE and only submitting name and identity
        // finishes the login.
        loginNeedingRealName(AccountBackend.REAL_NAME_DENY_SKIP, "player03");
        assertEquals(View.GONE, view("tvNextTime").getVisibility());

        type("etName", "张三");
        type("etIdentity", "11010519491231002X");
        click("btnSubmit");
        waitUntil(() -> logins.size() == 1);
        assertFalse(CurrentLoginedUser.getInstance().isNeedRealNameAuthentication());
    }

    @Test
    public void qqLoginThroughTheSignInService() throws Exception {
        XSDK.login(activity, new LoginParameters());
        // The WeChat row is GONE while QQ completes a login of type 4.
        assertEquals(View.GONE, view("rlWeChat").getVisibility());
        click("rlQQ");
        waitUntil(() -> logins.size() == 1);
        assertEquals("4", loginTypes.get(0));
        assertTrue(CurrentLoginedUser.getInstance().isLogined());
    }

    @Test
    public void logoutClearsTheUserAndTellsTheReceivers() throws Exception {
        registerAccount("player04", "secret04");
        loginWithPassword("player04", "secret04");

        XSDK.logout(activity);
        // One logout notice, and the current user is cleared.
        assertEquals(1, logouts.get());
        assertFalse(CurrentLoginedUser.getInstance().isLogined());

        // no token login after a logout: the screen opens with the saved account
        XSDK.login(activity, new LoginParameters());
        assertTrue(screen().isShowing());
        assertEquals("player04", ((TextView) view("etAccount")).getText().toString());
    }

    @Test
    public void switchAccountLogsOutAndOpensTheScreen() throws Exception {
        registerAccount("player05", "secret05");
        registerAccount("player06", "secret06");
        loginWithPassword("player05", "secret05");

        // switchAccount logs out once and opens a second screen, where a different account logs in
        // with a different uid.
        XSDK.switchAccount(activity, new LoginParameters());
        assertEquals(1, logouts.get());
        assertEquals(2, screensOpened());
        type("etAccount", "player06");
        type("etPassword", "secret06");
        click("btnLogin");
        waitUntil(() -> logins.size() == 2);
        assertEquals("player06", CurrentLoginedUser.getInstance().getAccount());
        assertNotEquals(logins.get(0).getUid(), logins.get(1).getUid());
    }
}
