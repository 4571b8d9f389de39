/*
 * Robolectric tests of the account centre React page, both shown over the game in MainActivity and
 * hosted by ModoReactPersonInfoActivity: the events the page sends to native code and the answers
 * native code sends back. The test registers itself with EventBus in setUp and records the what of
 * each posted Message in posted, so count can tell how often a message was sent. toPage reads the
 * page's answers from the current React context's emitted list, newest first. The flows covered
 * are failed-order queries and redelivery, third-party account binding, push permission, store and
 * settings shortcuts, customer service, and logout.
 */
package com.lorriria.sdk.activity;

import static com.lorriria.TestSupport.reactEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.facebook.login.LoginManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.WritableMap;
import com.imuxuan.floatingview.FloatingView;
import com.lorriria.TestSupport;
import com.lorriria.nw.global.MainActivity;
import com.lorriria.nw.global.flow.DialogReact;
import com.lorriria.nw.global.flow.FlowMgr;
import com.lorriria.sdk.contents.ModoUtil;
import com.lorriria.sdk.googlePay.PurchaseBean;
import com.lorriria.sdk.util.SPUtil;
import com.lorriria.server.GameServerStub;
import com.tencent.mm.opensdk.WeChatSignIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {
    private GameServerStub server;
    /** The "what" of every EventBus message posted in the test. */
    public final List<Integer> posted = new ArrayList<>();

    /**
     * Receives every Message posted on the default EventBus; with the default thread mode it runs
     * on the posting thread.
     */
    @Subscribe
    public void onMessage(Message message) {
        posted.add(message.what);
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Registered before each test, so posted sees every message from the start of the test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        DialogReact.dismiss();
        server.stop();
    }

    private int count(int what) {
        // Counts the messages with this what; for example, count(38) stays 1 after two quick
        // failOrder events.
        return Collections.frequency(posted, what);
    }

    /** The last map native sent to the React page for event, or null. */
    private static Map<String, Object> toPage(String event) {
        // Each emitted entry holds at index 1 the map that was sent to the page.
        List<Object[]> emitted = ReactInstanceManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentReactContext().emitted;
        // Searches from the newest entry, so the latest answer for event wins.
        for (int i = emitted.size() - 1; i >= 0; i--) {
            Map<String, Object> map = toPageAt(emitted, i);
            if (event.equals(map.get("event"))) {
                return map;
            }
        }
        return null;
    }

    private static Map<String, Object> toPageAt(List<Object[]> emitted, int i) {
        return ((WritableMap) emitted.get(i)[1]).toHashMap();
    }

    private static Message what(int what, Object obj) {
        // Message.obtain takes a Message from Android's pool rather than building a new one.
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        return message;
    }

    private static ReactRootView lastRootView(Context context) {
        List<ReactRootView> views = ReactInstanceManager.getInstance(context).getAttachedRootViews();
        // The last attached root view is the newest page; an empty list throws.
        return views.get(views.size() - 1);
    }

    /** The account centre's fbBind, up to the page's answer. */
    private static String fbBind() {
        // The emitted count is recorded first so that the wait ends only when a new answer has
        // arrived.
        int sent = ReactInstanceManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentReactContext().emitted.size();
        reactEvent("{\"event\":\"fbBind\"}");
        TestSupport.until(() -> ReactInstanceManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentReactContext().emitted.size() > sent, 3000);
        // String.valueOf turns a missing status into "null".
        return String.valueOf(toPage("fbBind").get("status"));
    }

    @Test
    public void accountCentreOverTheGameHandsItsEventsToTheApp() throws Exception {
        MainActivity main = TestSupport.startGame(server);
        // a purchase the server refused stays owned, for the account centre's redelivery
        TestSupport.request(207, null);
        // Queues a Google Play purchase of pearl for the next purchase flow.
        BillingClient.testPurchase("pearl");
        // The server refuses the next googlePayRN, so the purchase remains owned.
        server.failNext("pay/googlePayRN");
        // The toast count is taken before the pay request so the test can wait for the refusal's
        // toast.
        int toasts = ShadowToast.shownToastCount();
        // Request 125 is the game's pay request for the queued item.
        TestSupport.request(125, "{\"itemId\":\"pearl\",\"price\":\"0.99\",\"currencyType\":\"USD\",\"orderId\":\"cp1\"}");
        // the refusal's toast and its 16 come before the page opens, so the page only gets the redelivery's answer
        TestSupport.until(() -> ShadowToast.shownToastCount() > toasts, 3000);
        // Request 133 with the key userAccountCenter opens the account centre, and the answer
        // showPopBack reports show as true.
        TestSupport.request(133, "{\"key\":\"userAccountCenter\"}");
        assertTrue(TestSupport.awaitAnswer("showPopBack").getBoolean("show"));
        ReactRootView page = lastRootView(main);
        assertEquals("personalCenter", page.getJSModuleName());
        assertEquals("userAccountCenter", page.getAppProperties().getString("toPageType"));

        // The page's redPoint count goes to the floating view's badge and comes back to the page
        // as the string "5".
        reactEvent("{\"event\":\"updateTaskData\",\"data\":{\"redPoint\":5}}");
        assertEquals(5, FloatingView.get().getMsgCount());
        reactEvent("{\"event\":\"modoPushRedDot\"}");
        assertEquals("5", toPage("modoPushRedDot").get("data"));

        // failOrder leads to a 38 query and then a 39 answer carrying the owned purchase, which
        // reaches the page as order_name=pearl.
        reactEvent("{\"event\":\"failOrder\"}");
        TestSupport.until(() -> count(39) == 1, 3000);
        assertTrue(toPage("failOrder").get("data").toString().contains("order_name=pearl"));
        reactEvent("{\"event\":\"orderRedelivery\"}");
        TestSupport.until(() -> toPage("orderRedelivery") != null, 3000);
        assertEquals("success", toPage("orderRedelivery").get("status"));
        // There must be two googlePayRN calls, the refused one and the redelivery; splitting on
        // the path gives one more piece than the number of occurrences.
        assertEquals(2, server.requests.toString().split("pay/googlePayRN").length - 1);
        List<Object[]> emitted = ReactInstanceManager.getInstance(main).getCurrentReactContext().emitted;
        // After the redelivery nothing is left owned, so the second failOrder runs a second query
        // (count(38) becomes 2) but sends nothing to the page.
        int sent = emitted.size();
        reactEvent("{\"event\":\"failOrder\"}");
        TestSupport.until(() -> count(39) == 2, 3000);
        assertEquals(2, count(38));
        assertEquals(sent, emitted.size());

        reactEvent("{\"event\":\"showCustomerService\",\"data\":{\"gameId\":\"g7\"}}");
        // The gameId data is URL-encoded into the chat URL's data parameter: {"gameId":"g7"}
        // becomes %7B%22gameId%22%3A%22g7%22%7D.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ModoConversationWebviewActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getStringExtra("url").endsWith("?data=%7B%22gameId%22%3A%22g7%22%7D"));

        reactEvent("{\"event\":\"logout\"}");
        // Logout marks an account switch, releases FlowMgr's lock, and restarts MainActivity while
        // finishing the current one.
        assertEquals("1", SPUtil.getInstance(main).getString("isSwitchAccount"));
        assertFalse(FlowMgr.getInstance().getLock());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void accountCentreActivityAnswersThePage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The page's token property is taken from the token in local_user.
        SPUtil.getInstance(host).putString("local_user", "{\"token\":\"tk1\"}");
        boolean[] closed = {false};
        // The runnable runs when the activity is destroyed, which is checked at the end of the
        // test.
        ModoReactPersonInfoActivity.open(host, "bindAccount", () -> closed[0] = true);
        ActivityController<ModoReactPersonInfoActivity> controller =
                Robolectric.buildActivity(ModoReactPersonInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ModoReactPersonInfoActivity page = controller.get();
        assertEquals("bindAccount", lastRootView(page).getAppProperties().getString("toPageType"));
        assertEquals("tk1", lastRootView(page).getAppProperties().getString("token"));

        // With notifications off, requestPushAuth asks for POST_NOTIFICATIONS.
        shadowOf(page.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        reactEvent("{\"event\":\"requestPushAuth\"}");
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is delivered by hand, and the page is then answered with status 1.
        page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("1", toPage("requestPushAuth").get("status"));
        reactEvent("{\"event\":\"evaluationGo\"}");
        assertEquals("market://details?id=" + page.getPackageName(), shadowOf(page).getNextStartedActivity().getDataString());
        reactEvent("{\"event\":\"toSetting\"}");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        reactEvent("{\"event\":\"toPushAuth\"}");
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        // WeChat answers the page through its messages: 100009 with the code, 100010 with a cancel
        reactEvent("{\"event\":\"wechatBind\"}");
        // Both values are joined into one string so that a single assertion checks the message
        // count and the status.
        assertEquals("1 success", count(100009) + " " + toPage("wechatBind").get("status"));
        // The next WeChat sign-in fails with cancel, which the page receives as status fail with
        // data cancel.
        WeChatSignIn.INSTANCE.failNextSignIn("cancel");
        reactEvent("{\"event\":\"wechatBind\"}");
        assertEquals("1 fail cancel", count(100010) + " " + toPage("wechatBind").get("status") + " " + toPage("wechatBind").get("data"));
        // LINE and Twitter: the page gets the signed-in identity
        for (String bind : Arrays.asList("lineBind", "twitterBind")) {
            reactEvent("{\"event\":\"" + bind + "\"}");
            assertEquals("success", toPage(bind).get("status"));
            // The data is a JSON string, and only the keys userId and accessToken are required in
            // it.
            assertTrue(JSON.parseObject(String.valueOf(toPage(bind).get("data"))).keySet().containsAll(Arrays.asList("userId", "accessToken")));
        }
        // Facebook: signed in, then bound by the server to the user of the token
        ModoUtil.setToken("never-issued");
        assertEquals("fail", fbBind());
        // issueToken returns a token the server accepts for fb-binder, so the bind reaches
        // user/fbBind with a facebookUserId.
        ModoUtil.setToken(server.issueToken("fb-binder", "loginByAccount", server.appId));
        assertEquals("success", fbBind());
        assertTrue(server.requests.toString().contains("user/fbBind {\"facebookUserId\":\""));
        LoginManager.getInstance().failNextLogIn("cancel");
        assertEquals("fail cancel", fbBind() + " " + toPage("fbBind").get("data"));
        // Message 16 sets the page's orderRedelivery status to the bill_fail text, and message 9
        // sets it to success.
        EventBus.getDefault().post(what(16, null));
        assertEquals(page.getString(com.lorriria.sdk.R.string.bill_fail), toPage("orderRedelivery").get("status"));
        EventBus.getDefault().post(what(9, null));
        assertEquals("success", toPage("orderRedelivery").get("status"));
        reactEvent("{\"event\":\"clearCache\"}");
        assertTrue(TestSupport.until(() -> toPage("clearCache") != null, 3000));

        // personalCenterClose finishes the page, and destroy then runs the close callback.
        reactEvent("{\"event\":\"personalCenterClose\"}");
        assertTrue(page.isFinishing());
        controller.destroy();
        assertTrue(closed[0]);
    }

    @Test
    public void failedOrdersAreQueriedOnceAndEachGoesToThePage() throws Exception {
        // Built with no intent and without the game behind it.
        ModoReactPersonInfoActivity page = Robolectric.buildActivity(ModoReactPersonInfoActivity.class).setup().get();
        reactEvent("{\"event\":\"failOrder\"}");
        // The second failOrder arrives while the first query is still pending, so no second query
        // is made.
        reactEvent("{\"event\":\"failOrder\"}");
        assertEquals(1, count(38));
        List<PurchaseBean> purchases = Arrays.asList(
                new PurchaseBean(new Purchase("{\"productId\":\"gem\",\"purchaseTime\":1234567890123,\"obfuscatedAccountId\":\"o1\"}", "s"), null),
                new PurchaseBean(new Purchase("{\"productId\":\"gold\",\"obfuscatedAccountId\":\"o2\",\"obfuscatedProfileId\":\"77\"}", "s"), null));
        // Posting 39 with two purchases answers the pending query, and one page event is sent for
        // each purchase, with the last purchase sent last.
        EventBus.getDefault().post(what(39, purchases));
        List<Object[]> emitted = ReactInstanceManager.getInstance(page).getCurrentReactContext().emitted;
        // The account id becomes cp_order_id, and purchaseTime 1234567890123 ms is sent in seconds
        // as 1234567890; when there is no purchaseTime, the timestamp is the profile id, 77.
        assertEquals("[{cp_order_id=o1, timestamp=1234567890, order_name=gem}]", toPageAt(emitted, emitted.size() - 2).get("data").toString());
        assertEquals("[{cp_order_id=o2, timestamp=77, order_name=gold}]", toPageAt(emitted, emitted.size() - 1).get("data").toString());
        // Once the answer has arrived, a new failOrder queries again, so 38 is posted a second
        // time.
        reactEvent("{\"event\":\"failOrder\"}");
        assertEquals(2, count(38));
    }
}
