/*
 * Exercises the user center's link handling in detail on a FloaterActivity opened without a
 * payment: prefix parsing, the update_token guard, the identity link, and the failure paths when
 * there is no user or no player. Links are fed straight to the client by follow, and the results
 * are read from the clipboard, toasts, UserDAO, the started activities and ShadowLog. The last
 * test checks CustomDialog and ExitConfirmDialog without the server.
 */
package com.seldenix.android.game.sdk.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.seldenix.android.game.XSDK;
import com.seldenix.android.game.sdk.database.UserDAO;
import com.seldenix.android.game.sdk.open.parameters.ExtraDataParameters;
import com.seldenix.android.game.sdk.open.parameters.PaymentParameters;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.util.DynamicResource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.PaymentBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules behind the user center: how its links are read, the update-token guard, the real-name
 * screen's choices, what a request without a user or player gets, and the SDK's dialogs.
 */
public class UserCenterRulesTest extends FloaterTestBase {

    private FloaterActivity openUserCenter() {
        // FloaterActivity.startActivity opens the user center. startedFloater then runs the intent
        // it started.
        FloaterActivity.startActivity(activity);
        return startedFloater().get();
    }

    private static String tokenLink(int code, String aid, String token) {
        // Builds an update_token link with a JSON body carrying the code, the account id and the
        // token.
        return "zqhdfloater://user_info/update_token/{\"code\":" + code + ",\"data\":{\"aid\":\"" + aid
                + "\",\"atoken\":\"" + token + "\"}}";
    }

    private static String savedToken(String aid) {
        // Reads the stored token of the account row with that id. get() throws when there is no
        // such row.
        return UserDAO.getAccountUsers().stream().filter(u -> aid.equals(u.getUserId())).findFirst().get().getLoginToken();
    }

    @Test
    public void linksAreReadByTheirPrefixes() throws Exception {
        FloaterActivity floater = openUserCenter();
        WebView view = webView(floater);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        // The spaces around the id are trimmed: " XS42 " goes to the clipboard as "XS42", and a
        // toast confirms the copy.
        assertTrue(follow(view, "zqhdfloater://order/id/copy/ XS42 "));
        assertEquals("XS42", clipboard.getText().toString());
        assertTrue(ShadowToast.showedCustomToast("订单ID复制成功", android.R.id.message));

        // The tip text is URL-decoded, so the percent-escapes become characters and "+" becomes a
        // space.
        assertTrue(follow(view, "zqhdfloater://user_info/show_tips/%E4%BD%A0%E5%A5%BD+a"));
        assertTrue(ShadowToast.showedCustomToast("你好 a", android.R.id.message));

        // http pages load in the same view; an unknown link is left to the default
        assertTrue(follow(view, "http://127.0.0.1:1/help"));
        assertEquals("http://127.0.0.1:1/help", shadowOf(view).getLastLoadedUrl());
        // An unknown link under the floater's own scheme returns false and is left to the default.
        assertFalse(follow(view, "zqhdfloater://unknown/"));

        // The scheme and host are matched without regard to case, so the upper-case close link
        // still finishes the floater.
        assertTrue(follow(view, "ZQHD://Close/"));
        assertTrue(floater.isFinishing());
    }

    @Test
    public void identityLinkTellsARealNamedUserAndLetsTheOthersSkip() throws Exception {
        FloaterActivity floater = openUserCenter();
        WebView view = webView(floater);

        // Value 1 means the user is already real-named: the form finishes as soon as it is built
        // and shows a toast.
        follow(view, "zqhdfloater://user_info/identity/1");
        Intent real = shadowOf(floater).getNextStartedActivityForResult().intent;
        assertTrue(Robolectric.buildActivity(IdentityActivity.class, real).setup().get().isFinishing());
        assertTrue(ShadowToast.showedCustomToast("您已完成实名认证", android.R.id.message));

        // only "1" means real-named; from the user center the form may be skipped
        follow(view, "zqhdfloater://user_info/identity/true");
        ShadowActivity.IntentForResult started = shadowOf(floater).getNextStartedActivityForResult();
        // Any value other than "1", "true" included, starts the form for a result with request
        // code 1000. From the user center the form shows a skip option.
        assertEquals(1000, started.requestCode);
        IdentityActivity form = Robolectric.buildActivity(IdentityActivity.class, started.intent).setup().get();
        View skip = form.findViewById(DynamicResource.id(form, "tvNextTime"));
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertTrue(form.isFinishing());
        // Skipping finishes the form with RESULT_CANCELED, not with result 1.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
    }

    @Test
    public void updateTokenOnlyFromTheUserCenterPageAndOnlyCodeZero() throws Exception {
        WebView view = webView(openUserCenter());
        CurrentLoginedUser user = CurrentLoginedUser.getInstance();
        String aid = user.getUserId();
        String token = user.getToken();

        // A non-zero code is still handled (true) but changes nothing. A body that is not JSON is
        // not handled at all (false).
        assertTrue(follow(view, tokenLink(1, aid, "t-refused")));
        assertFalse(follow(view, "zqhdfloater://user_info/update_token/not-json"));
        assertEquals(token, user.getToken());
        assertEquals(token, savedToken(aid));

        // another account's row changes, the session does not
        UserDAO.saveLoginUser("777", "other", null, "t-old", UserDAO.TYPE_ACCOUNT);
        // A token for another account id updates only that account's stored row, not the live
        // session.
        assertTrue(follow(view, tokenLink(0, "777", "t-777")));
        assertEquals("t-777", savedToken("777"));
        assertEquals(token, user.getToken());

        // Code 0 for the current account updates both the session and the stored row.
        assertTrue(follow(view, tokenLink(0, aid, "t-new")));
        assertEquals("t-new", user.getToken());
        assertEquals("t-new", savedToken(aid));
        // The new token must appear in no log message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("t-new")));

        // a page of another origin is not heard
        follow(view, "http://127.0.0.1:1/elsewhere");
        // After the view has loaded a page of another origin, the link is still handled but the
        // token stays as it was.
        assertTrue(follow(view, tokenLink(0, aid, "t-foreign")));
        assertEquals("t-new", user.getToken());
    }

    @Test
    public void withoutUserOrPlayerNothingIsSentOrShown() throws Exception {
        ExtraDataParameters noPlayer = new ExtraDataParameters();
        noPlayer.setServerId("s-1");
        // Without a player id the submission fails and logs under SubmitExtraData.
        XSDK.submitExtraData(activity, noPlayer);
        waitUntil(() -> ShadowLog.getLogsForTag("SubmitExtraData").stream().anyMatch(l -> l.msg.contains("submit failed")));

        String uid = CurrentLoginedUser.getInstance().getCpId();
        XSDK.logout(activity);
        ExtraDataParameters role = new ExtraDataParameters();
        role.setPlayerId("p-1");
        role.setServerId("s-1");
        XSDK.submitExtraData(activity, role);
        // The count reaches 2 because it includes the failure from the first submission above; the
        // second failure comes from submitting after logout.
        waitUntil(() -> ShadowLog.getLogsForTag("SubmitExtraData").stream().filter(l -> l.msg.contains("submit failed")).count() == 2);
        assertNull(PaymentBackend.player(uid, "s-1", "p-1"));

        // the payment page needs a user: the floater closes at once, and the payment ends
        PaymentParameters payment = new PaymentParameters();
        payment.setCpOrderId("cp-9");
        XSDK.pay(activity, payment);
        // The floater is paused so event 7 is delivered; with no user it has already finished.
        FloaterActivity floater = startedFloater().pause().get();
        assertTrue(floater.isFinishing());
        assertTrue(ShadowToast.showedCustomToast("请先登录", android.R.id.message));
        assertEquals(List.of("cp-9"), paymentsClosed);
    }

    @Test
    public void dialogsLeaveTheirClosingToTheListener() {
        final List<String> clicks = new ArrayList<>();
        // The cancel text is null, so the dialog falls back to its default cancel label, which the
        // assertion below reads.
        CustomDialog custom = CustomDialog.createCustomDialog(activity, "发现新版本", null, "立即更新",
                new CustomDialog.CustomDialogListener() {
                    public void onCancel() {
                        clicks.add("cancel");
                    }

                    public void onConfirm() {
                        clicks.add("confirm");
                    }
                });
        custom.show();
        assertEquals("取消", ((TextView) custom.findViewById(DynamicResource.id(activity, "btnCancel"))).getText().toString());
        custom.findViewById(DynamicResource.id(activity, "btnConfirm")).performClick();

        ExitConfirmDialog exit = ExitConfirmDialog.createExitConfirmDialog(activity,
                new ExitConfirmDialog.ExitConfirmDialogListener() {
                    public void onContinue() {
                        clicks.add("continue");
                    }

                    public void onExit() {
                        clicks.add("exit");
                    }
                });
        exit.show();
        exit.findViewById(DynamicResource.id(activity, "btnExit")).performClick();
        assertEquals(List.of("confirm", "exit"), clicks);
        // Each click reached its listener, but neither dialog dismissed itself; closing is left to
        // the listener.
        assertTrue(custom.isShowing() && exit.isShowing());
    }
}
