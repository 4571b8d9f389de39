/*
 * Checks how bind-related bridge requests are answered to the game: the bound-state query and its
 * cache, the account centre, the e-mail bind and unbind page, events passed to the React context,
 * and certification. emailPage walks the request, page launch, React event and game answer for one
 * e-mail page. count counts recorded server requests for a path, so the test can check how often
 * the server was asked.
 */
package com.lorriria.nw.global;

import static com.lorriria.nw.global.BridgeBasicsTest.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.react.ReactInstanceManager;
import com.lorriria.TestSupport;
import com.lorriria.sdk.activity.ModoReactBindEmailActivity;
import com.lorriria.sdk.activity.ModoReactPersonInfoActivity;
import com.lorriria.server.GameServerStub;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Job 14: account binding, bound query, e-mail bind/unbind, calls to the React pages and certification. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    private GameServerStub server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * The spaces around path make it match only that exact path in a request line.
     */
    private int count(String path) {
        int n = 0;
        // Iterates over an array copy so the stub can keep adding lines during the loop.
        for (String request : server.requests.toArray(new String[0])) {
            n += request.contains(" " + path + " ") ? 1 : 0;
        }
        return n;
    }

    /** The game's e-mail request opens the bind page of type; the page sends event; returns the game's answer. */
    private static String emailPage(MainActivity main, int cmd, String type, String event) throws Exception {
        TestSupport.request(cmd, null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(type, page.getStringExtra("type"));
        ModoReactBindEmailActivity activity = Robolectric.buildActivity(ModoReactBindEmailActivity.class, page).setup().get();
        // Cleared before the page event so awaitAnswer cannot pick up an earlier
        // modoBindEmailCallback.
        EgretNativeAndroid.last.sent.clear();
        TestSupport.reactEvent(event);
        JSONObject answer = TestSupport.awaitAnswer("modoBindEmailCallback");
        // The page finishes itself after it sends its event.
        assertTrue(activity.isFinishing());
        return answer.getString("code") + " " + answer.getString("params");
    }

    @Test
    public void bindingRequestsAreAnsweredToTheGame() throws Exception {
        MainActivity main = TestSupport.startGame(server);
        // the bound state is asked of the server once, then answered from the cache
        assertEquals("0", ask(228, null, "queryBindCallback").getString("status"));
        assertEquals("0", ask(228, null, "queryBindCallback").getString("status"));
        // Two queries, one server call: the second answer came from the cache.
        assertEquals(1, count("user/queryFbBindRN"));

        // bind opens the account centre; the game hears "1" when it closes
        TestSupport.request(227, null);
        Intent centre = shadowOf(main).getNextStartedActivity();
        assertEquals(ModoReactPersonInfoActivity.class.getName(), centre.getComponent().getClassName());
        // Destroying the account centre is what makes the game hear status "1".
        Robolectric.buildActivity(ModoReactPersonInfoActivity.class, centre).setup().destroy();
        assertEquals("1", TestSupport.awaitAnswer("bindCallback").getString("status"));

        String bound = "{\"event\":\"bindEmail\",\"eventCode\":\"bindEmail\",\"eventParams\":\"a@game.example\"}";
        // A successful bind answers code 1 with the e-mail address as params.
        assertEquals("1 a@game.example", emailPage(main, 246, "bind", bound));
        // Closing the page answers code -99 with empty params, hence the trailing space.
        assertEquals("-99 ", emailPage(main, 246, "bind", "{\"event\":\"bindEmailClose\"}"));
        // On the unbind page the answer's code is the event code "bindEmail" and its params the
        // address.
        assertEquals("bindEmail a@game.example", emailPage(main, 247, "cancleBind", bound));

        // a game event for the React pages reaches the React context
        JSONObject called = ask(248, "{\"eventCode\":\"openMail\",\"eventParams\":\"inbox\"}", "callRNCallback");
        assertEquals("1", called.getString("status"));
        // The React context stub records each emitted event; the last one must carry both the
        // event code and its params.
        List<Object[]> emitted = ReactInstanceManager.getInstance(main).getCurrentReactContext().emitted;
        String last = Arrays.toString(emitted.get(emitted.size() - 1));
        assertTrue(last, last.contains("openMail") && last.contains("inbox"));

        JSONObject certified = ask(218, null, "certificationCallback");
        // Success answers sdkCode "0" and the logged-in user's id.
        assertEquals("0", certified.getString("sdkCode"));
        assertEquals(main.mModoUserinfo.getUserId(), certified.getString("userId"));
        server.failNext("user/auth");
        JSONObject refused = ask(218, null, "certificationCallback");
        // With user/auth failing, sdkCode is "-1" and uuid and userId are empty, so the joined
        // string ends in two spaces.
        assertEquals("-1  ", refused.getString("sdkCode") + " " + refused.getString("uuid") + " " + refused.getString("userId"));
    }
}
