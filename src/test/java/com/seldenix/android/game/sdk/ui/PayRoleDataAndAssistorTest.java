/*
 * Runs pay, role data and the floating assistor end to end for the user gamer01 from
 * FloaterTestBase. Each flow starts with an XSDK call, follows the FloaterActivity it starts,
 * fetches that activity's page from the server, and checks the result: the page's text, a record
 * on PaymentBackend, a clipboard value, a toast, a dialog or a started activity. The assistor test
 * then follows the user center's links one by one through the floater's client.
 */
package com.seldenix.android.game.sdk.ui;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.seldenix.android.game.XSDK;
import com.seldenix.android.game.sdk.floater.ctrl.AssistorView;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.open.parameters.ExtraDataParameters;
import com.seldenix.android.game.sdk.open.parameters.PaymentParameters;
import com.seldenix.android.game.sdk.runtime.CurrentLoginedUser;
import com.seldenix.android.game.util.DynamicResource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stub.server.PaymentBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pay, role data, and the assistor with the user center's links, from XSDK's
 * calls against the platform's stand-in.
 */
public class PayRoleDataAndAssistorTest extends FloaterTestBase {

    private void pay(String cpOrderId) throws Exception {
        PaymentParameters payment = new PaymentParameters();
        payment.setCpOrderId(cpOrderId);
        // The amount is in hundredths: "600" is shown on the page as 6.00.
        payment.setAmount("600");
        payment.setProductName("60 钻石");
        XSDK.pay(activity, payment);
    }

    @Test
    public void payOpensThePaymentPageWhichAnswersUnpaid() throws Exception {
        pay("cp-1");
        ActivityController<FloaterActivity> controller = startedFloater();
        FloaterActivity floater = controller.get();
        WebView view = webView(floater);
        String page = page(view);
        // The page is used as the failure message, so a mismatch shows what the server returned.
        assertTrue(page, page.contains("游戏订单号：cp-1") && page.contains("¥6.00") && page.contains("状态：未支付"));

        assertTrue(follow(view, link(links(page), "zqhd://close/")));
        assertTrue(floater.isFinishing());
        // Event 7 is only recorded after the floater is paused, and that event is what
        // paymentsClosed collects.
        controller.pause();
        assertEquals(List.of("cp-1"), paymentsClosed);
    }

    @Test
    public void roleDataReachesThePlatformForTheLoggedInUser() throws Exception {
        ExtraDataParameters role = new ExtraDataParameters();
        role.setPlayerId("p-7");
        role.setPlayerName("剑客");
        role.setPlayerLevel("12");
        role.setServerId("s-1");
        role.setServerName("一区");
        XSDK.submitExtraData(activity, role);

        String uid = CurrentLoginedUser.getInstance().getCpId();
        // The submission is asynchronous, so the test polls PaymentBackend's record for the user's
        // cp id, server id and player id until it appears.
        waitUntil(() -> PaymentBackend.player(uid, "s-1", "p-7") != null);
        Map<String, String> sent = PaymentBackend.player(uid, "s-1", "p-7");
        assertEquals("剑客", sent.get("player_name"));
        assertEquals("12", sent.get("player_level"));
        assertEquals("一区", sent.get("server_name"));
    }

    @Test
    public void assistorTapOpensTheUserCenterWhoseLinksWork() throws Exception {
        pay("cp-2");
        // The payment page for cp-2 is started and fetched before the user center is opened.
        page(webView(startedFloater().get()));

        XSDK.showAssistor(activity);
        assertTrue(ModuleManager.getInstance().isAssistorVisible());
        AssistorView button = assistorView(activity);
        // A press and release at the same point count as a tap, which starts the user-center
        // floater.
        touch(button, MotionEvent.ACTION_DOWN, 5, 5);
        touch(button, MotionEvent.ACTION_UP, 5, 5);
        FloaterActivity floater = startedFloater().get();
        WebView view = webView(floater);
        List<String> links = links(page(view));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        String order = link(links, "zqhdfloater://order/id/copy/");
        assertTrue(follow(view, order));
        // The prefix is 28 characters long (14 + 6 + 3 + 5), so the clipboard must hold the part
        // of the link after it.
        assertEquals(order.substring(28), clipboard.getText().toString());

        follow(view, link(links, "zqhdfloater://gift/redeem_code/copy/"));
        Dialog gift = ShadowDialog.getLatestDialog();
        String code = ((TextView) gift.findViewById(DynamicResource.id(activity, "tvGiftCode"))).getText().toString();
        assertTrue(code.startsWith("GIFT"));
        // Copy in the gift dialog puts the shown code on the clipboard.
        gift.findViewById(DynamicResource.id(activity, "btnCopy")).performClick();
        assertEquals(code, clipboard.getText().toString());

        follow(view, link(links, "zqhdfloater://user_info/show_tips/"));
        assertTrue(ShadowToast.showedCustomToast("客服在线时间 9:00-21:00", android.R.id.message));

        follow(view, link(links, "zqhdfloater://setting/check_upgrade/"));
        // The upgrade check goes to the server, so its toast is awaited rather than checked at
        // once.
        waitUntil(() -> ShadowToast.showedCustomToast("已是最新版本", android.R.id.message));

        String token = CurrentLoginedUser.getInstance().getToken();
        assertTrue(follow(view, link(links, "zqhdfloater://user_info/update_token/")));
        // The link's update leaves the session token equal to its value before the link was
        // followed.
        assertEquals(token, CurrentLoginedUser.getInstance().getToken());

        // real-name: the form's success comes back to the page as result 1
        follow(view, link(links, "zqhdfloater://user_info/identity/0"));
        // The real-name form is started for a result from the floater and is run here with that
        // same intent.
        Intent identity = shadowOf(floater).getNextStartedActivityForResult().intent;
        IdentityActivity form = Robolectric.buildActivity(IdentityActivity.class, identity).setup().get();
        ((TextView) form.findViewById(DynamicResource.id(form, "etName"))).setText("张三");
        ((TextView) form.findViewById(DynamicResource.id(form, "etIdentity"))).setText("11010519491231002X");
        form.findViewById(DynamicResource.id(form, "btnSubmit")).performClick();
        // Submission answers asynchronously, so the test waits for the form to finish before
        // reading its result code.
        waitUntil(form::isFinishing);
        assertEquals(1, shadowOf(form).getResultCode());
        // Passing result 1 back to the floater makes it load real_name_succ() into the page.
        shadowOf(floater).receiveResult(identity, 1, null);
        waitUntil(() -> "javascript:real_name_succ()".equals(shadowOf(view).getLastLoadedUrl()));

        // switch account: the floater stays until the new login arrives
        int before = logins.size();
        // The switch link opens the login screen over the still-running floater.
        follow(view, link(links, "zqhdfloater://setting/switch_account/"));
        assertFalse(floater.isFinishing());
        type("etAccount", "gamer01");
        type("etPassword", "secret01");
        click("btnLogin");
        waitUntil(() -> logins.size() > before);
        // The floater finishes only once event 4 has arrived for the new login.
        assertTrue(floater.isFinishing());
    }
}
