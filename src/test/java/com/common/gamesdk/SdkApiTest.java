/*
 * Drives BaseSdkAPI under Robolectric from a plain activity. The game's listeners record what they
 * hear in heard, and the JSON events handed to init go to the inherited events list. initSdk runs
 * onCreate and init, waits for the init callback and can also log in. Channel and account results
 * are injected by reading private fields of the project and its channel through the inherited
 * field helper, then calling those listeners and observers directly. Assertions compare event
 * types and exact listener traces.
 */
package com.common.gamesdk;

import static com.seldenix.android.game.sdk.account.LoginTestBase.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.common.gamesdk.api.BaseSdkAPI;
import com.common.gamesdk.bean.params.GameRoleParams;
import com.common.gamesdk.bean.params.PayParams;
import com.common.gamesdk.common.base.exception.SDKParametersException;
import com.common.gamesdk.common.utils_base.callback.CallBackListener;
import com.common.gamesdk.common.utils_base.parse.channel.Channel;
import com.common.gamesdk.common.utils_base.parse.project.ProjectManager;
import com.common.gamesdk.listener.ExitCallBackLister;
import com.common.gamesdk.listener.InitCallBackLister;
import com.common.gamesdk.listener.PurchaseCallBackListener;
import com.common.gamesdk.listener.SubmitRoleCallBackListener;
import com.common.gamesdk.module.account.AccountManager;
import com.common.gamesdk.module.timesync.ServerClock;
import com.flamingo.sdk.access.GPExitResult;
import com.flamingo.sdk.access.GPPayResult;
import com.flamingo.sdk.access.IGPExitObsv;
import com.flamingo.sdk.access.IGPPayObsv;
import com.seldenix.android.game.h5.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * BaseSdkAPI called by a game activity: its public calls and parameter checks, what it refuses
 * before init or login, and how the channel's and AccountManager's results reach the game.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkApiTest extends AppTestBase {
    private Activity activity;
    /** What the game's pay, role and exit listeners heard. */
    private final List<String> heard = new ArrayList<>();

    /**
     * initSdk waits for the "init" entry, so a failure entry would leave that wait unmet.
     */
    private final InitCallBackLister initListener = new InitCallBackLister() {
        public void onSuccess() {
            heard.add("init");
        }

        public void onFailure(int code, String msg) {
            heard.add("init failed " + code);
        }
    };

    /**
     * Each callback adds a fixed tag, so the pay test can compare the whole trace as one string.
     */
    private final PurchaseCallBackListener payListener = new PurchaseCallBackListener() {
        public void onOrderId(String orderId) {
            heard.add("order " + orderId);
        }

        public void onSuccess() {
            heard.add("paid");
        }

        public void onComplete() {
            heard.add("complete");
        }

        public void onCancel() {
            heard.add("cancel");
        }

        public void onFailure(int code, String msg) {
            heard.add("pay failed " + code);
        }
    };

    /**
     * The result, code and message are written out in full, so the role checks can tell the two
     * refusals and the success value apart.
     */
    private final SubmitRoleCallBackListener roleListener = new SubmitRoleCallBackListener() {
        public void onSuccess(Object result) {
            heard.add("role ok " + result);
        }

        public void onFailure(int code, String msg) {
            heard.add("role failed " + code + " " + msg);
        }
    };

    private final ExitCallBackLister exitListener = new ExitCallBackLister() {
        public void onExitDialogCancel() {
            heard.add("exit cancel");
        }

        public void onExitDialogSuccess() {
            heard.add("exit");
        }

        public void onNotExitDialog() {
            heard.add("no exit dialog");
        }
    };

    @Before
    public void createActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String toastText() {
        // The toast that was shown must have a view holding that id; otherwise findViewById
        // returns null and getText throws.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return text.getText().toString();
    }

    private BaseSdkAPI initSdk(boolean login) throws Exception {
        BaseSdkAPI api = BaseSdkAPI.getInstance();
        api.onCreate(activity, null);
        // events::add makes the inherited events list the sink for every JSON event the SDK
        // reports.
        api.init(activity, events::add, initListener);
        // Waiting for the success callback keeps later calls from running before init has
        // finished.
        waitUntil(() -> heard.contains("init"));
        if (login) {
            api.login(activity);
            // Login is treated as done once exactly one event of type 1000 is recorded, the same
            // type AccountManager reports for a login of type 100 in the channel test.
            waitUntil(() -> count("\"eventType\":1000") == 1);
        }
        return api;
    }

    private static PayParams payParams() {
        PayParams params = new PayParams();
        // Each setter is called by reflection with its own field name in lower case, for example
        // setProductId("productid"), so a renamed setter fails the test with an AssertionError.
        for (String field : new String[] {"ProductId", "ProductName", "ProductDesc", "RoleId", "RoleName", "RoleLevel", "ServerId", "ServerName", "CpOrder"}) {
            try {
                PayParams.class.getMethod("set" + field, String.class).invoke(params, field.toLowerCase());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        // The amount is set apart because the loop only calls setters that take a String.
        params.setAmount(600);
        return params;
    }

    private static GameRoleParams role(int dataType, String serverName) {
        GameRoleParams role = new GameRoleParams();
        role.setDataType(dataType);
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("10");
        role.setServerId("s1");
        role.setServerName(serverName);
        return role;
    }

    @Test
    public void publicCallsAnswerAndParameterMistakesThrow() throws Exception {
        BaseSdkAPI api = initSdk(true);
        assertEquals("10001", api.getAppID(activity));
        assertEquals("20001", api.getGameID(activity));
        // Of the three function codes, only 250 and 251 are supported.
        assertTrue(api.isFunctionSupported(250) && api.isFunctionSupported(251));
        assertFalse(api.isFunctionSupported(252));
        api.setDebugLogModel(true);
        // No float view is offered; the call only shows a toast that names the show_float_window
        // function.
        api.showFloatView(activity);
        assertEquals("not support show_float_window function", toastText());

        // Each missing argument (the event sink, a listener, the params or the activity) makes the
        // call throw SDKParametersException instead of reporting through a listener.
        assertThrows(SDKParametersException.class, () -> api.init(activity, null, initListener));
        assertThrows(SDKParametersException.class, () -> api.init(activity, events::add, null));
        assertThrows(SDKParametersException.class, () -> api.pay(activity, null, payListener));
        assertThrows(SDKParametersException.class, () -> api.pay(activity, payParams(), null));
        assertThrows(SDKParametersException.class, () -> api.submitRoleData(activity, null, roleListener));
        assertThrows(SDKParametersException.class, () -> api.exit(activity, null));
        assertThrows(SDKParametersException.class, () -> api.exit(null, exitListener));
    }

    @Test
    public void convergeProjectRefusesCallsBeforeInitOrLoginAndBadRoleData() throws Exception {
        // Before init, login only shows a toast and records no event.
        BaseSdkAPI.getInstance().login(activity);
        assertEquals("please init first", toastText());
        assertTrue(events.isEmpty());

        BaseSdkAPI api = initSdk(false);
        api.pay(activity, payParams(), payListener);
        api.switchAccount(activity);
        api.logout(activity);
        // The refused pay reaches the game listener with code 1100 and is also recorded as event
        // 1004 carrying statusCode 1100.
        assertEquals("pay failed 1100", last(heard));
        assertTrue(events.get(0).contains("\"eventType\":1004") && events.get(0).contains("\"statusCode\":1100"));
        // The second recorded event, from switchAccount or logout, has type 1007.
        assertTrue(events.get(1).contains("\"eventType\":1007"));

        api.login(activity);
        waitUntil(() -> count("\"eventType\":1000") == 1);
        // dataType 8 is refused with code 512 before submitRoleData returns, which is why
        // last(heard) is read with no wait.
        api.submitRoleData(activity, role(8, "S1"), roleListener);
        assertEquals("role failed 512 dataType incorrect", last(heard));
        // A valid dataType with an empty server name fails the second check, also with 512.
        api.submitRoleData(activity, role(1, ""), roleListener);
        assertEquals("role failed 512 serverId or serverName is null", last(heard));

        // before any time sync the role data's success carries no server time
        ServerClock.getInstance().setSyncPoint(0, 0);
        api.submitRoleData(activity, role(2, "S1"), roleListener);
        // This wait is needed because the success arrives asynchronously, unlike the two refusals.
        waitUntil(() -> last(heard).startsWith("role ok"));
        assertEquals("role ok 0", last(heard));
    }

    @Test
    public void channelAndAccountResultsMapToGameEvents() throws Exception {
        initSdk(false);
        // The project's private authCallBackListener is where the channel reports account results,
        // so calling it directly takes the channel's place.
        Object project = ProjectManager.getInstance().getProject();
        CallBackListener auth = field(project, "authCallBackListener");
        // Pairs of channel failure code and expected event type: onFailure(1503, ...) must leave
        // 1004 as the last recorded event, and 1510 gives 1014.
        int[][] codes = {{1501, 1001}, {1502, 1002}, {1503, 1004}, {1504, 1005}, {1505, 1007}, {1506, 1008},
                {1507, 1010}, {1508, 1011}, {1509, 1013}, {1510, 1014}};
        for (int[] code : codes) {
            auth.onFailure(code[0], "channel " + code[0]);
            // The last event is checked right after onFailure, so each mapping has to be recorded
            // before onFailure returns.
            assertTrue(code[0] + " -> " + last(events), last(events).contains("\"eventType\":" + code[1]));
        }

        // AccountManager reports a login under the event that started it, pending or not
        AccountManager.getInstance().login(101, activity, "uid=7&token=t");
        waitUntil(() -> last(events).contains("\"eventType\":1003"));
        // The same login type 101 with empty data gives 1004 instead of 1003.
        AccountManager.getInstance().login(101, activity, "");
        waitUntil(() -> last(events).contains("\"eventType\":1004"));
        AccountManager.getInstance().login(104, activity, "uid=8&token=t");
        waitUntil(() -> last(events).contains("\"eventType\":1009"));
        AccountManager.getInstance().login(100, activity, "uid=9&token=t");
        waitUntil(() -> last(events).contains("\"eventType\":1000"));
        HashMap<String, Object> logout = new HashMap<>();
        logout.put(Channel.PARAMS_OAUTH_TYPE, 105);
        // A success carrying only OAUTH_TYPE 105 maps to event 1012, and that event is recorded
        // before onSuccess returns.
        auth.onSuccess(logout);
        assertTrue(last(events).contains("\"eventType\":1012"));
    }

    @Test
    public void channelPayAndExitCodesReachTheGame() throws Exception {
        BaseSdkAPI api = initSdk(true);
        // the channel answers a game's pay through the listener that pay hands it
        api.pay(activity, payParams(), payListener);
        // Waiting for the first pay to fail before heard is cleared keeps its entries out of the
        // trace below.
        waitUntil(() -> last(heard).startsWith("pay failed"));
        Object channel = field(ProjectManager.getInstance().getProject(), "mChannel");
        // The channel's private mPayObsv is the observer the channel reports pay results to.
        IGPPayObsv payObsv = field(channel, "mPayObsv");
        // Seven results give six entries, so one code produces no callback. Every failure reaches
        // the game with code 1511 whatever the channel code was, and no order or complete entry is
        // heard. The list is checked right after the loop, so each result is passed on at once.
        int[] payCodes = {0, 7, 4, 6, 3, 1000, 42};
        heard.clear();
        for (int code : payCodes) {
            GPPayResult result = new GPPayResult();
            result.mErrCode = code;
            payObsv.onPayFinish(result);
        }
        assertEquals("[paid, paid, cancel, pay failed 1511, pay failed 1511, pay failed 1511]", heard.toString());

        api.exit(activity, exitListener);
        IGPExitObsv exitObsv = field(channel, "mExitObsv");
        heard.clear();
        // Four exit codes give three entries, cancel, exit and no-dialog in that order, so one
        // code produces no callback.
        for (int code : new int[] {7, 1, 6, 9}) {
            GPExitResult result = new GPExitResult();
            result.mResultCode = code;
            exitObsv.onExitFinish(result);
        }
        assertEquals("[exit cancel, exit, no exit dialog]", heard.toString());
    }
}
