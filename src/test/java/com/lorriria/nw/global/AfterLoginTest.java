/*
 * Drives MainActivity through login against the test server and checks what follows it. The guest
 * gets a guide card and the floating ball, a signed-in user gets a welcome card with a shortened
 * id, a differing store version puts the update page ahead of loginSuccess, and a push target is
 * opened once. setUp starts the server through TestSupport.server, which also clears static state
 * and points the app at it, and tearDown stops it. StartUpTest's helpers are shared for waiting on
 * started pages and for the launch from WelcomeActivity.
 */
package com.lorriria.nw.global;

import static com.lorriria.TestSupport.answer;
import static com.lorriria.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.FloatingView;
import com.lorriria.TestSupport;
import com.lorriria.nw.global.flow.FlowMgr;
import com.lorriria.sdk.activity.ModoConversationWebviewActivity;
import com.lorriria.sdk.activity.ModoReactPersonInfoActivity;
import com.lorriria.sdk.activity.ModoReactUpdateActivity;
import com.lorriria.sdk.bean.UpdateTaskBean;
import com.lorriria.server.GameServerStub;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {
    /**
     * One test replaces this with a rewriting server, so tearDown stops whichever server the field
     * holds last.
     */
    private GameServerStub server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static String card(MainActivity main) {
        // Waits up to 5 s for the card to be added, and fails the test if it never appears. Only
        // then is its guide text read.
        assertTrue(until(() -> main.findViewById(R.id.cardView) != null, 5000));
        return ((TextView) main.findViewById(R.id.tv_guide)).getText().toString();
    }

    @Test
    public void guestGetsTheGuideCardAndTheFloatingBallWithItsRedDot() {
        MainActivity main = TestSupport.startGame(server);
        assertTrue(card(main).startsWith("You are playing as a guest. Open the Account Center"));

        FloatingMagnetView ball = FloatingView.get().getView();
        // The ball is attached to the game activity's content view, not to a separate window.
        assertSame(main.findViewById(android.R.id.content), ball.getParent());
        ball.performClick();
        // Clicking the ball must start the person-info page.
        assertNotNull(StartUpTest.started(main, ModoReactPersonInfoActivity.class, 1000));

        UpdateTaskBean task = new UpdateTaskBean();
        task.redPoint = 3;
        Message message = Message.obtain();
        message.what = 48; // the account centre's red-dot count
        message.obj = task;
        EventBus.getDefault().post(message);
        // The single count of 3 reaches both the ball's badge and the number of the first posted
        // notification.
        assertEquals(3, ball.getMsgCount());
        assertEquals(3, shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications().get(0).number);
    }

    @Test
    public void signedInUserGetsTheWelcomeCardWithItsIdShortened() {
        // The server issues a token for this user name, login type and app id. The login event
        // below then hands the token to the app as though React had returned it.
        String token = server.issueToken("a-player-with-a-long-name", "loginByAccount", server.appId);
        // The activity is built directly, without going through WelcomeActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Events are sent only after FlowMgr reports its lock, since sending them earlier may find
        // the flow not yet ready.
        assertTrue(until(() -> FlowMgr.getInstance().getLock(), 5000));
        TestSupport.request(203, null); // the game asks for the login
        TestSupport.reactEvent("{\"event\":\"login\",\"data\":{\"userId\":\"10001\",\"token\":\"" + token + "\"}}");
        // The 25-character id is cut to its first 19 characters ("a-player-with-a-lon") and
        // followed by "...".
        assertEquals("Welcome back, ID a-player-with-a-lon...", card(main));
    }

    @Test
    public void updateScreenComesBeforeTheLoginWhenTheStoreVersionDiffers() throws Exception {
        // The app-config answer is rewritten so that weakUpdate is true. Together with the 1.3.0
        // store version, this makes the update page due.
        server = StartUpTest.rewriting(server, "pack/queryAppConfig", "\\\"weakUpdate\\\":false", "\\\"weakUpdate\\\":true");
        server.storeVersion = "1.3.0";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(until(() -> FlowMgr.getInstance().getLock(), 5000));
        TestSupport.reactEvent("{\"event\":\"login\"}");
        assertTrue(until(() -> main.mUserinfo != null && main.mUserinfo.token != null, 10000)); // token checked
        TestSupport.request(101, null); // the game has loaded after the login
        Intent update = StartUpTest.started(main, ModoReactUpdateActivity.class, 10000);
        assertNotNull(update);
        // While the update page is up, the game's 101 request stays unanswered.
        assertNull(answer("loginSuccess"));

        ActivityController<ModoReactUpdateActivity> page = Robolectric.buildActivity(ModoReactUpdateActivity.class, update).setup();
        TestSupport.reactEvent("{\"event\":\"updateClose\"}");
        // Closing the update page releases the held answer, which carries the 101 request's
        // callbackId "t101".
        assertEquals("t101", TestSupport.awaitAnswer("loginSuccess").getString("callbackId"));
        page.destroy();
    }

    @Test
    public void pushTargetIsOpenedOnceAfterTheLogin() {
        // The push extras ask for a web page at this url, and WelcomeActivity passes them on to
        // the intent that starts MainActivity.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("toPageType", "web").putExtra("url", "https://news.game.example/1");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, push).setup().get();
        MainActivity main = StartUpTest.startGame(shadowOf(welcome).getNextStartedActivity());
        TestSupport.request(204, null); // the game: login done
        Intent page = StartUpTest.started(main, ModoConversationWebviewActivity.class, 3000);
        assertEquals("https://news.game.example/1", page.getStringExtra("url"));
        TestSupport.request(204, null);
        // A second 204 must not open the page again within 500 ms, so the target is used up after
        // its first opening.
        assertNull(StartUpTest.started(main, ModoConversationWebviewActivity.class, 500));
    }
}
