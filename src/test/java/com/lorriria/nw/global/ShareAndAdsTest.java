/*
 * Sends share commands 109 and 222 and rewarded-video commands 219 and 220 through the bridge,
 * then checks the status and code of each answer along with the intents, share-dialog content and
 * server events they cause. Requests go through BridgeBasicsTest.ask, and shareResult joins status
 * and code with a space, so a success with an empty code reads "success ". Image shares fetch
 * their picture from a local MockWebServer. The ad test also calls RewardAdLoadListener and
 * RewardAdPlayListener directly with MaxError codes to check the code each one sends the game.
 */
package com.lorriria.nw.global;

import static com.lorriria.nw.global.BridgeBasicsTest.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.util.Base64;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.lorriria.TestSupport;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.server.GameServerStub;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Jobs 12 and 13: the game's shares and rewarded videos, each answered with its result or error code. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndAdsTest {
    /**
     * Decoded once with flag 0 (Base64.DEFAULT). The bytes are written to a file for the photo
     * share and served as the fetched image.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0);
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
     * Builds a cmd 109 body. Values are pasted in without escaping, so they must not contain
     * quotes or backslashes.
     */
    private static String share(String type, String imgPath, String url) {
        return "{\"type\":\"" + type + "\",\"imgPath\":\"" + imgPath + "\",\"title\":\"t\",\"content\":\"c\",\"url\":\"" + url + "\"}";
    }

    /**
     * Builds a cmd 222 body, with contentType written as a bare number.
     */
    private static String oneShare(String target, int contentType, String url) {
        return "{\"shareContent\":\"" + target + "\",\"contentType\":" + contentType + ",\"shareUrl\":\"" + url + "\",\"titleText\":\"t\"}";
    }

    /**
     * Joins status and code with a space, so one string compares both, for example "fail 1003".
     */
    private static String shareResult(int cmd, String jsonData) throws Exception {
        JSONObject answer = ask(cmd, jsonData, "shareCallback");
        return answer.getString("status") + " " + answer.getString("code");
    }

    @Test
    public void sharesAnswerTheGameWithResultOrErrorCode() throws Exception {
        MainActivity main = TestSupport.startGame(server);
        // game share (109): type 1 link, 2 photo, other media; Facebook's answer goes back to the game
        assertEquals("success ", shareResult(109, share("1", "", "https://game.example/invite")));
        // shareDialog.shown records the content handed to the share dialog, with the first share
        // at index 0.
        assertTrue(main.shareDialog.shown.get(0) instanceof ShareLinkContent);
        // The same ftp link fails with 1003 while the Facebook app is missing and with 1100 once
        // its package is installed.
        assertEquals("fail 1003", shareResult(109, share("1", "", "ftp://game.example/invite")));
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(main.getPackageManager()).installPackage(facebook);
        assertEquals("fail 1100", shareResult(109, share("1", "", "ftp://game.example/invite")));
        // A photo share with an empty imgPath fails with 2001, while one with a real file succeeds
        // and hands the dialog SharePhotoContent.
        assertEquals("fail 2001", shareResult(109, share("2", "", "")));
        File png = new File(main.getCacheDir(), "shot.png");
        Files.write(png.toPath(), PNG);
        assertEquals("success ", shareResult(109, share("2", png.getPath(), "")));
        assertTrue(main.shareDialog.shown.get(main.shareDialog.shown.size() - 1) instanceof SharePhotoContent);
        // A type other than 1 or 2 fails with 2002.
        assertEquals("fail 2002", shareResult(109, share("3", "", "")));

        // one-target share (222): SYSTEM opens the chooser, FACEBOOK the dialog, other targets fail 1002
        assertEquals("success ", shareResult(222, oneShare("SYSTEM", 2, "https://game.example/invite")));
        // A SYSTEM share opens a chooser whose wrapped EXTRA_INTENT carries the link as
        // EXTRA_TEXT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://game.example/invite",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("success ", shareResult(222, oneShare("FACEBOOK", 2, "https://game.example/invite")));
        assertEquals("fail 1002", shareResult(222, oneShare("LINE", 2, "https://game.example/invite")));

        // image share: the picture is fetched, saved and shared through the FileProvider
        MockWebServer images = new MockWebServer();
        images.enqueue(new MockResponse().setBody(new Buffer().write(PNG)));
        images.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            assertEquals("success ", shareResult(222, oneShare("SYSTEM", 1, images.url("/shot.png").toString())));
            Uri stream = ((Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                    .getParcelableExtra(Intent.EXTRA_STREAM);
            // The shared stream uri has the FileProvider authority from BuildConfig, so the
            // fetched picture was saved and shared through it.
            assertEquals(BuildConfig.FILEPROVIDER, stream.getAuthority());
            // An image url that the game stub cannot serve fails with 1003.
            assertEquals("fail 1003", shareResult(222, oneShare("SYSTEM", 1, server.url() + "missing.png")));
        } finally {
            // Shut down in finally so the port is released even when an assertion fails.
            images.shutdown();
        }
    }

    @Test
    public void rewardedVideoLoadsAndPlaysWithResultCodes() throws Exception {
        MainActivity main = TestSupport.startGame(server);
        EgretNativeAndroid engine = EgretNativeAndroid.last;
        engine.sent.clear();
        // Two loads are sent with no fill set, and the answer awaited from them has status "0".
        TestSupport.request(219, "{}");
        TestSupport.request(219, "{}");
        assertEquals("0", TestSupport.awaitAnswer("loadVideoCallBack").getString("status"));
        // setNextFill(true) lets the next load succeed, so the play after it can run to the end.
        MaxRewardedAd.setNextFill(true);
        assertEquals("1", ask(219, "{}", "loadVideoCallBack").getString("status"));
        assertEquals("1", ask(220, "{}", "playVideoCallback").getString("status")); // watched to the end
        // The play is reported to the server as "video_start".
        assertTrue(TestSupport.until(() -> server.requests.toString().contains("video_start"), 3000));
        // A second play without a new load answers "0" with code 1002.
        JSONObject notLoaded = ask(220, "{}", "playVideoCallback");
        assertEquals("0 1002", notLoaded.getString("status") + " " + notLoaded.getString("code"));

        // MAX error codes as the game gets them: -1009/-1001/-1000 -> 1001, 204 -> 1002, others -> 1003
        ModoJConnectCallback bridge = new ModoJConnectCallback(main);
        ConnectionBean request = new ConnectionBean();
        int[][] mapping = {{-1009, 1001}, {-1001, 1001}, {-1000, 1001}, {204, 1002}, {-24, 1003}, {-5001, 1003}};
        for (int[] codes : mapping) {
            engine.sent.clear();
            new RewardAdLoadListener(bridge, request).onFail(new MaxError(codes[0], "load"));
            new RewardAdPlayListener(bridge, request).onFail(new MaxError(codes[0], "play"));
            assertEquals(2, engine.sent.size());
            for (String[] sent : engine.sent) {
                JSONObject answer = new JSONObject(sent[1]);
                assertEquals("0 " + codes[1], answer.getString("status") + " " + answer.getString("code"));
                assertTrue(answer.getString("msg").startsWith(codes[0] + ":"));
            }
        }
    }
}
