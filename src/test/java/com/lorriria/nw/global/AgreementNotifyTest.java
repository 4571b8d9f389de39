/*
 * Each test first runs the whole launch and login through TestSupport.startGame, then plays the
 * game's side of the bridge. ask sends a command and waits for the answer with the named callback,
 * while send only fires a request whose result is a started page or a later answer. page picks the
 * React activity that MainActivity started and runs it, so React events posted afterwards reach a
 * live page. The checks cover the consent status and policy page, notification permission and the
 * push-auth page, the push token and region, and the red-dot count on the ball and notification.
 */
package com.lorriria.nw.global;

import static com.lorriria.TestSupport.awaitAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.imuxuan.floatingview.FloatingView;
import com.lorriria.TestSupport;
import com.lorriria.sdk.activity.ModoReactPolicyActivity;
import com.lorriria.sdk.activity.ModoReactPushAuthActivity;
import com.lorriria.sdk.push.FCMPushManager;
import com.lorriria.server.GameServerStub;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;


/** Jobs 15 and 16: agreements and notifications asked by the game over the bridge. */
@RunWith(RobolectricTestRunner.class)
public class AgreementNotifyTest {
    private GameServerStub server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        main = TestSupport.startGame(server);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Returns null when no answer with that callback arrives within 5 s.
     */
    static JSONObject ask(int cmd, String json, String callback) {
        send(cmd, json);
        return awaitAnswer(callback);
    }

    /** The game's request, with what the game got before it forgotten. */
    static void send(int cmd, String json) {
        // answer scans from the newest message backwards, so clearing first makes sure a found
        // answer belongs to this request rather than an older one with the same callback.
        EgretNativeAndroid.last.sent.clear();
        TestSupport.request(cmd, json);
        // Runs the main looper for about 100 ms, so the request is handled before the caller goes
        // on.
        TestSupport.until(() -> false, 100);
    }

    /** The React page of type that main starts (waited for), running. */
    static <T extends Activity> T page(Activity main, Class<T> type) {
        Intent[] page = new Intent[1];
        TestSupport.until(() -> {
            // Drains the started intents, and any of another type are consumed and skipped along
            // the way.
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    page[0] = next;
                    return true;
                }
            }
            return false;
        }, 3000);
        assertNotNull(type.getSimpleName() + " not started", page[0]);
        // The page is created, started and resumed, so it is live when React events are posted.
        return Robolectric.buildActivity(type, page[0]).setup().get();
    }

    @Test
    public void agreementIsQueriedShownAndAgreed() throws Exception {
        String text = main.getString(R.string.agree_text);
        // Type 1 records consent and answers "1". The query then reports "1" together with the
        // agreement text.
        assertEquals("1", ask(231, "{\"type\":1}", "modoAgreeCallback").getString("status"));
        JSONObject query = ask(229, null, "modoQueryCallback");
        assertEquals("1", query.getString("status"));
        assertEquals(text, query.getString("text"));
        // Type 0 withdraws consent, so the next query reports "-1".
        ask(231, "{\"type\":0}", "modoAgreeCallback");
        assertEquals("-1", ask(229, null, "modoQueryCallback").getString("status"));
        // a type other than 0 and 1 is answered "1" but keeps the consent
        assertEquals("1", ask(231, "{\"type\":5}", "modoAgreeCallback").getString("status"));
        assertEquals("-1", ask(229, null, "modoQueryCallback").getString("status"));

        // Command 230 answers nothing directly. It opens the policy page, and the answer comes
        // from how that page is closed.
        send(230, null);
        // the page's initial props carry the agreement's address
        ViewGroup content = page(main, ModoReactPolicyActivity.class).findViewById(android.R.id.content);
        assertEquals(server.url() + "game/agreement.html", ((ReactRootView) content.getChildAt(0)).getAppProperties().getString("url"));
        TestSupport.reactEvent("{\"event\":\"policyClose\"}");
        // Closing the page answers "0", while policyAgree on a reopened page answers "1".
        assertEquals("0", awaitAnswer("modoAgreeCallback").getString("status"));
        send(230, null);
        page(main, ModoReactPolicyActivity.class);
        TestSupport.reactEvent("{\"event\":\"policyAgree\"}");
        assertEquals("1", awaitAnswer("modoAgreeCallback").getString("status"));
    }

    @Test
    public void notifyAuthIsQueriedAndRequested() throws Exception {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        notifications.setNotificationsEnabled(false);
        // With notifications disabled, the status query answers "0".
        assertEquals("0", ask(241, null, "modoQueryAuthStatusCallback").getString("status"));
        // Android 13+: the system asks, and the answer comes when the app resumes
        send(115, null);
        assertNull(TestSupport.answer("modoShowNotifyAuthCallback"));
        // The permission request is the system prompt; it answers nothing until the app resumes.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        notifications.setNotificationsEnabled(true);
        new Instrumentation().callActivityOnResume(main);
        assertEquals("1", awaitAnswer("modoShowNotifyAuthCallback").getString("status"));
        // Once notifications are enabled, both the query and command 115 answer "1".
        assertEquals("1", ask(241, null, "modoQueryAuthStatusCallback").getString("status"));
        assertEquals("1", ask(115, null, "modoShowNotifyAuthCallback").getString("status"));

        // Command 242 opens the push-auth page. Allowing it answers status "1" with push "1", and
        // closing it answers "0".
        send(242, null);
        page(main, ModoReactPushAuthActivity.class);
        TestSupport.reactEvent("{\"event\":\"pushAuthAllow\"}");
        JSONObject allowed = awaitAnswer("modoShowNotifyAuthCallback");
        assertEquals("1", allowed.getString("status"));
        assertEquals("1", allowed.getString("push"));
        send(242, null);
        page(main, ModoReactPushAuthActivity.class);
        TestSupport.reactEvent("{\"event\":\"pushAuthClose\"}");
        assertEquals("0", awaitAnswer("modoShowNotifyAuthCallback").getString("status"));
    }

    @Test
    public void pushTokenRegionRedDotAndBadge() throws Exception {
        // the bridge's version info: "1.2.0" gives 1 + 002 + 000; the game's domain keeps scheme, host and port
        assertEquals(1002000, ask(207, null, "doJsReadyCallback").getJSONObject("data").getInt("versionCode"));
        // The domain is the server url without its trailing "/". A string that holds no url gives
        // "".
        assertEquals(server.url().replaceAll("/$", ""), MainActivity.mGameDomain);
        assertEquals("", MainActivity.getDomain("no url"));
        // Command 239 answers through a sdkOnEvent "updateAppInfo" event whose equipment info
        // carries the push token as pushDeviceId.
        TestSupport.request(239, null);
        JSONObject event = awaitAnswer("sdkOnEvent");
        String token = FCMPushManager.getIntance().getPushToken();
        // A non-empty token keeps the equality checks below from passing on two empty strings.
        assertFalse(token.isEmpty());
        assertEquals("updateAppInfo", event.getString("event"));
        assertEquals(token, event.getJSONObject("data").getJSONObject("equipmentInfo").getString("pushDeviceId"));
        assertEquals(token, ask(113, null, "getFCMPushputToken").getString("token"));
        // Command 113 returns the same token, and command 114 reports the region "fcm".
        assertEquals("fcm", ask(114, null, "push3rdPushRegion").getString("region"));

        ShadowNotificationManager notifications = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        // A red-dot count of 3 sets the ball's badge and the notification number. A count of 0
        // clears the badge and removes every notification.
        assertEquals("1", ask(240, "{\"redPoint\":3}", "pushRedDotCallback").getString("status"));
        assertEquals(3, FloatingView.get().getMsgCount());
        assertEquals(3, notifications.getAllNotifications().get(0).number);
        ask(240, "{\"redPoint\":0}", "pushRedDotCallback");
        assertEquals(0, FloatingView.get().getMsgCount());
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
