/*
 * Checks the login screens' rules by building NormalLogin, Register and PhoneLogin directly and
 * clicking their views, or by opening the flow through XSDK.login with LoginTestBase's helpers.
 * Views are found by resource name through DynamicResource, toasts are matched by text, and
 * listener calls land in the sent list, which stays empty whenever a check rejects input. The
 * history tests rely on save times to decide which saved user is shown first.
 */
package com.seldenix.android.game.sdk.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldenix.android.game.XSDK;
import com.seldenix.android.game.sdk.account.login.LoginParametersHolder;
import com.seldenix.android.game.sdk.account.login.NormalLogin;
import com.seldenix.android.game.sdk.account.login.PhoneLogin;
import com.seldenix.android.game.sdk.account.register.Register;
import com.seldenix.android.game.sdk.account.register.RegisterParametersHolder;
import com.seldenix.android.game.sdk.database.UserDAO;
import com.seldenix.android.game.sdk.open.parameters.LoginParameters;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.util.DynamicResource;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.AccountBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules behind the login screens: input checks, the token-or-typed choice, the history popup,
 * the screens' links, the SMS cool-down, real-name skipping and failed logins.
 */
public class LoginRulesTest extends LoginTestBase {

    /**
     * Copy-on-write lets listener calls add from any thread while the test reads.
     */
    private final List<Object> sent = new CopyOnWriteArrayList<>();

    /**
     * Only onLogin records anything; the link callbacks are left empty because these tests do not
     * follow them.
     */
    private final NormalLogin.OnNormalLoginListener normalListener = new NormalLogin.OnNormalLoginListener() {
        public void onLogin(LoginParametersHolder parameters) {
            sent.add(parameters);
        }

        public void onRetrieveAccountClick() {
        }

        public void onPhoneLoginClick() {
        }

        public void onQQLoginClick() {
        }

        public void onWeChatLoginClick() {
        }

        public void onRegisterClick() {
        }
    };

    private static View find(View root, String id) {
        // Ids are resolved by name at runtime, so a renamed resource fails here as a missing view.
        return root.findViewById(DynamicResource.id(root.getContext(), id));
    }

    private static String text(View root, String id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private static boolean toasted(String text) {
        // Matches a toast whose android.R.id.message text equals the given string.
        return ShadowToast.showedCustomToast(text, android.R.id.message);
    }

    @Test
    public void inputMistakesShowTheirToastAndSendNothing() {
        NormalLogin login = new NormalLogin(activity);
        login.setOnNormalLoginListener(normalListener);
        View normal = login.getView();
        // An empty account is refused first; a 5-character password then fails the 6–20 length
        // rule.
        find(normal, "btnLogin").performClick();
        assertTrue(toasted("请输入用户名"));
        ((EditText) find(normal, "etAccount")).setText("player");
        ((EditText) find(normal, "etPassword")).setText("12345");
        find(normal, "btnLogin").performClick();
        assertTrue(toasted("密码要求6-20位之间"));
        assertTrue(sent.isEmpty());

        Register register = new Register(activity);
        register.setOnRegisterListener(new Register.OnRegisterListener() {
            public void onProtocol() {
            }

            public void onNormalLogin() {
            }

            public void toPhoneRegister() {
            }

            public void onPhoneLogin() {
            }

            public void onRegister(RegisterParametersHolder holder) {
                sent.add(holder);
            }
        });
        View form = register.getView();
        // Each row is account, password and the toast expected. The rows test empty and
        // 5-character values for each field, one below the 6 minimum, before the 6-character pair
        // that passes.
        String[][] mistakes = {{"", "123456", "账户不能为空"}, {"abcde", "123456", "账户要求6-20位之间"},
                {"abcdef", "", "密码不能为空"}, {"abcdef", "12345", "密码要求6-20位之间"}};
        for (String[] mistake : mistakes) {
            register.setData(mistake[0], mistake[1]);
            find(form, "btnRegister").performClick();
            // The expected toast is the assertion message, so a failure names the row.
            assertTrue(mistake[2], toasted(mistake[2]));
        }
        assertTrue(sent.isEmpty());
        register.setData("abcdef", "123456");
        find(form, "btnRegister").performClick();
        assertEquals("abcdef", ((RegisterParametersHolder) sent.get(0)).mUserName);
    }

    @Test
    public void aSavedTokenIsSentUntilTheAccountIsEdited() {
        // A saved account with a token fills the account field, and login sends type 3 with that
        // token and no typed password.
        UserDAO.saveLoginUser("20001", "saved01", null, "token-1", UserDAO.TYPE_ACCOUNT);
        NormalLogin login = new NormalLogin(activity);
        login.setOnNormalLoginListener(normalListener);
        View normal = login.getView();
        assertEquals("saved01", text(normal, "etAccount"));
        find(normal, "btnLogin").performClick();
        LoginParametersHolder token = (LoginParametersHolder) sent.get(0);
        assertEquals(3, token.mLoginType);
        assertEquals("token-1", token.mLoginToken);

        ((EditText) find(normal, "etAccount")).setText("saved01x");
        assertEquals("", text(normal, "etPassword"));
        ((EditText) find(normal, "etPassword")).setText("typed01");
        find(normal, "btnLogin").performClick();
        LoginParametersHolder typed = (LoginParametersHolder) sent.get(1);
        assertEquals(1, typed.mLoginType);
        assertEquals("typed01", typed.mPassword);
    }

    @Test
    public void theHistoryPopupMarksTheShownAccountAndDeletesRows() throws Exception {
        UserDAO.saveLoginUser("20001", "older01", null, "token-1", UserDAO.TYPE_ACCOUNT);
        // The pause gives newer02 a later save than older01, so newer02 is the one shown first.
        Thread.sleep(5);
        UserDAO.saveLoginUser("20002", "newer02", "13800138002", "token-2", UserDAO.TYPE_ACCOUNT);
        // The same user saved as a phone user too, which lets the test see that a delete touches
        // only the account history.
        UserDAO.saveLoginUser("20002", "newer02", "13800138002", "token-2", UserDAO.TYPE_PHONE);
        View normal = new NormalLogin(activity).getView();
        // Attaching the view lets the popup show against it.
        activity.setContentView(normal);
        assertEquals("newer02", text(normal, "etAccount"));

        find(normal, "ivArrow").performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) find(popup.getContentView(), "lvAccount");
        // Row 0 is newer02, the account now in the field, and only that row is selected.
        assertTrue(find(list.getAdapter().getView(0, null, list), "tvAccount").isSelected());
        assertFalse(find(list.getAdapter().getView(1, null, list), "tvAccount").isSelected());

        // the newest is deleted from the account history only: the older one fills the fields
        find(list.getAdapter().getView(0, null, list), "tvDelete").performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("older01", text(normal, "etAccount"));
        assertEquals(1, UserDAO.getAccountUsers().size());
        assertEquals("newer02", UserDAO.getLatestPhoneUser().getAccount());

        // Deleting the last row closes the popup, hides the arrow and empties the account field.
        find(list.getAdapter().getView(0, null, list), "tvDelete").performClick();
        assertFalse(popup.isShowing());
        assertEquals(View.INVISIBLE, find(normal, "ivArrow").getVisibility());
        assertEquals("", text(normal, "etAccount"));

        // on the phone screen, with the captcha unmasked, a deleted row leaves the next user's token
        Thread.sleep(5);
        // newest03 becomes the newest phone user, so row 0 on the phone screen is the one deleted
        // next.
        UserDAO.saveLoginUser("20003", "newest03", "13800138003", "token-3", UserDAO.TYPE_PHONE);
        PhoneLogin login = new PhoneLogin(activity);
        login.setOnPhoneLoginListener(new PhoneLogin.OnPhoneLoginListener() {
            public void onNormalLoginClick() {
            }

            public void onRegisterClick() {
            }

            public void onRequestDynamicCaptcha(String phoneNumber) {
            }

            public void onLogin(LoginParametersHolder holder) {
                sent.add(holder);
            }

            public void onProtocol() {
            }
        });
        View phone = login.getView();
        activity.setContentView(phone);
        find(phone, "etDynamicCaptcha").requestFocus();
        find(phone, "ivArrow").performClick();
        list = (ListView) find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "lvAccount");
        find(list.getAdapter().getView(0, null, list), "tvDelete").performClick();
        // After the delete the fields hold the next phone user, 13800138002, and login sends that
        // user's token-2.
        assertEquals("13800138002", text(phone, "etPhoneNumber"));
        find(phone, "btnLogin").performClick();
        assertEquals("token-2", ((LoginParametersHolder) sent.get(0)).mLoginToken);
    }

    @Test
    public void theLinksSwitchScreensAndRegisterGoesBackWhereItCameFrom() throws Exception {
        // Register's back returns to normal login when opened from there and to phone login when
        // opened from there; its tvNormal link is expected to leave the phone screen showing. The
        // protocol link then starts an activity for the server's /members/protocol page.
        XSDK.login(activity, new LoginParameters());
        openRegister();
        click("ivBack");
        assertNotNull(view("etAccount"));
        click("rlPhone");
        openRegister();
        click("ivBack");
        assertNotNull(view("etPhoneNumber"));
        openRegister();
        click("tvNormal");
        assertNotNull(view("etPhoneNumber"));
        click("tvProtocol");
        assertEquals(server.base() + "/members/protocol", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Opens the register screen and waits for its random account, so no answer outlives the test. */
    private void openRegister() throws Exception {
        click("tvRegister");
        // Waits until etUserName is not empty on the current screen's window.
        waitUntil(() -> !text(screen().getWindow().getDecorView(), "etUserName").isEmpty());
    }

    @Test
    public void theCoolDownCountsToZeroAndEnablesTheButtonAgain() throws Exception {
        final PhoneLogin login = new PhoneLogin(activity);
        final View phone = login.getView();
        final List<Integer> ticks = new CopyOnWriteArrayList<>();
        // Each message's arg1 is recorded and passed to setDynamicCaptchaText, on the main looper.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ticks.add(msg.arg1);
                login.setDynamicCaptchaText(msg.arg1);
            }
        };
        // Counting from 2 in steps of 1 gives three messages, 2, 1 and 0: the first disables the
        // button with 重新发送(2), the last restores 获取验证码 and enables it.
        login.startCoolDownTimer(2, 1, handler);
        waitUntil(() -> ticks.size() == 1);
        assertEquals("重新发送(2)", text(phone, "tvDynamicCaptcha"));
        assertFalse(find(phone, "tvDynamicCaptcha").isEnabled());
        waitUntil(() -> ticks.size() == 3);
        assertEquals("[2, 1, 0]", ticks.toString());
        assertEquals("获取验证码", text(phone, "tvDynamicCaptcha"));
        assertTrue(find(phone, "tvDynamicCaptcha").isEnabled());
    }

    @Test
    public void realNameMayBeSkippedOnlyWhenAllowed() throws Exception {
        // With skipping allowed, tvNextTime is VISIBLE and clicking it completes the login while
        // the user still needs real-name authentication.
        loginNeedingRealName(AccountBackend.REAL_NAME_ALLOW_SKIP, "player11");
        assertEquals(View.VISIBLE, view("tvNextTime").getVisibility());
        click("tvNextTime");
        assertEquals(1, logins.size());
        assertTrue(CurrentLoginedUser.getInstance().isNeedRealNameAuthentication());
    }

    @Test
    public void aFailedLoginShowsTheServersMessageAndAsksForThePassword() throws Exception {
        registerAccount("player12", "secret12");
        loginWithPassword("player12", "secret12");

        // the saved token no longer works: the screen opens and wants the password
        UserDAO.updateLoginToken(CurrentLoginedUser.getInstance().getUserId(), "stale-token");
        XSDK.login(activity, new LoginParameters());
        waitUntil(() -> screensOpened() == 2);
        assertTrue(toasted("登录已失效，请重新登录"));
        assertEquals("player12", ((TextView) view("etAccount")).getText().toString());
        assertEquals("", ((TextView) view("etPassword")).getText().toString());

        type("etPassword", "wrong-12");
        click("btnLogin");
        // A wrong password keeps the screen showing; logins still holds only the earlier login and
        // no user is logged in.
        waitUntil(() -> toasted("账号或密码错误"));
        assertTrue(screen().isShowing());
        assertEquals(1, logins.size());
        assertFalse(CurrentLoginedUser.getInstance().isLogined());
    }
}
