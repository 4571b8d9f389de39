/*
 * Robolectric tests of the app's web pages: the customer-service chat opened by the game's two
 * forms of request, WebviewActivity with an address and with an empty one, and a deep-link launch
 * that goes through WelcomeActivity and MainActivity into FcmWebViewActivity. The helpers find the
 * intent of a started activity, read the URL a page's WebView loaded, and decode the chat's data
 * parameter back into JSON. Each test gets its own server, and tearDown dismisses any DialogReact
 * before stopping it.
 */
package com.lorriria.nw.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorriria.TestSupport;
import com.lorriria.nw.global.flow.DialogReact;
import com.lorriria.nw.global.flow.FlowMgr;
import com.lorriria.sdk.activity.ModoConversationWebviewActivity;
import com.lorriria.server.GameServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private GameServerStub server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        // DialogReact is dismissed through a static call, so a dialog one test leaves open would
        // otherwise still be there in the next test.
        DialogReact.dismiss();
        server.stop();
    }

    /** Waits for the next activity started from host whose class is type; null if none comes. */
    private static Intent started(Activity host, Class<?> type) {
        Intent[] found = {null};
        TestSupport.until(() -> {
            // Drains the started intents until one matches or the queue is empty; intents that
            // don't match are discarded.
            for (Intent intent; (intent = shadowOf(host).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            // Nothing matched on this poll, so until tries again, for up to 3000 ms.
            return false;
        }, 3000);
        return found[0];
    }

    /** The URL the page's web view loaded. */
    private static String loaded(Activity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        // A page either puts its WebView straight into the content view or holds it as
        // R.id.my_webview, so the first child is checked before falling back to the id.
        WebView webView = content.getChildAt(0) instanceof WebView ? (WebView) content.getChildAt(0) : page.findViewById(R.id.my_webview);
        // getLastLoadedUrl is null when nothing was loaded.
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The chat's data parameter of the support page URL the intent carries. */
    private static JSONObject chatData(Intent chat) throws Exception {
        String url = chat.getStringExtra("url");
        // Takes everything after "?data=" (6 characters) and URL-decodes it as UTF-8 into JSON,
        // which requires data to be the last parameter in the URL.
        return new JSONObject(URLDecoder.decode(url.substring(url.indexOf("?data=") + 6), "UTF-8"));
    }

    @Test
    public void customerServiceChatOpensForBothFormsOfTheGamesRequest() throws Exception {
        MainActivity main = TestSupport.startGame(server);
        // Request 117 sends gameUser and gameUserRole in the uuid and name form.
        TestSupport.request(117, "{\"gameId\":\"1\",\"gameUser\":{\"uuid\":\"u1\",\"name\":\"Ann\"},"
                + "\"gameUserRole\":{\"uuid\":\"r1\",\"name\":\"Hero\"}}");
        Intent chat = started(main, ModoConversationWebviewActivity.class);
        JSONObject data = chatData(chat);
        assertEquals("Ann", data.getJSONObject("gameUser").getString("name"));
        assertEquals("r1", data.getJSONObject("gameUserRole").getString("uuid"));
        // packageId is not sent by the game, so the app must add it to extra.
        assertEquals("com.lorriria.queencrown.multilingual", data.getJSONObject("extra").getString("packageId"));
        ModoConversationWebviewActivity page = Robolectric.buildActivity(ModoConversationWebviewActivity.class, chat).setup().get();
        assertEquals(chat.getStringExtra("url"), loaded(page));

        // Request 214 sends the gameUserUuid and gameUserRoleName form, with isH5 set to 1.
        TestSupport.request(214, "{\"gameUser\":{\"gameId\":\"1\",\"gameUserUuid\":\"u2\"},\"gameUserRole\":{\"gameUserRoleName\":\"Mage\"},\"isH5\":1}");
        data = chatData(started(main, ModoConversationWebviewActivity.class));
        assertEquals("u2", data.getJSONObject("gameUser").getString("gameUserUuid"));
        assertEquals("Mage", data.getJSONObject("gameUserRole").getString("gameUserRoleName"));
        // packageVersion is likewise filled into extra by the app.
        assertEquals("v1.2.0", data.getJSONObject("extra").getString("packageVersion"));
    }

    @Test
    public void webPageShowsItsAddressOrToastsWhenItIsEmpty() {
        // A bare Activity hosts open, so the only thing it queues is WebviewActivity's intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebviewActivity.open(host, "https://news.game.example/a");
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("https://news.game.example/a", loaded(page));
        assertNull(ShadowToast.getTextOfLatestToast());

        // With an empty address the page shows a toast, loads nothing, and still stays open.
        WebviewActivity.open(host, "");
        page = Robolectric.buildActivity(WebviewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(loaded(page));
        assertFalse(page.isFinishing());
    }

    @Test
    public void deepLinkLaunchOpensItsPageOverTheGame() {
        Bundle appLink = new Bundle();
        appLink.putString("target_url", "https://game.example/target");
        appLink.putBundle("extras", new Bundle());
        // The launch carries a deep-link data URI together with applink data whose target_url is
        // passed on to MainActivity.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/promo?id=5")).putExtra("al_applink_data", appLink);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // MainActivity is built from the intent that WelcomeActivity started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        // MainActivity opens FcmWebViewActivity, carrying the deep link and the target url.
        Intent deepLink = started(main, FcmWebViewActivity.class);
        // The start-up runs on to the privacy page before the test ends, so none of it reaches the next test.
        TestSupport.until(() -> FlowMgr.getInstance().getPriorityPopCache() != null, 5000);
        assertEquals("https://game.example/promo?id=5", deepLink.getStringExtra(MainActivity.INTENT_DEEP_LINK));
        // The target page wins over the deep link; the deep link alone is shown; with neither the page closes.
        assertEquals("https://game.example/target", loaded(Robolectric.buildActivity(FcmWebViewActivity.class, deepLink).setup().get()));
        // The extras are removed from the same intent so that each fallback can be checked in
        // turn.
        deepLink.removeExtra(MainActivity.INTENT_TARGET_URL);
        assertEquals("https://game.example/promo?id=5", loaded(Robolectric.buildActivity(FcmWebViewActivity.class, deepLink).setup().get()));
        deepLink.removeExtra(MainActivity.INTENT_DEEP_LINK);
        assertTrue(Robolectric.buildActivity(FcmWebViewActivity.class, deepLink).setup().get().isFinishing());
    }
}
