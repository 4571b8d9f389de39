package com.lorriria.nw.global;

import static com.lorriria.TestSupport.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lorriria.TestSupport;
import com.lorriria.server.GameServerStub;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private GameServerStub server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void startUpRunsToTheGameWithItsData() throws Exception {
        TestSupport.startGame(server);
        assertEquals(server.url() + "game/index.html", EgretNativeAndroid.last.url);
        assertNotNull(answer("loginSuccess"));
        TestSupport.request(200, null);
        JSONObject init = TestSupport.awaitAnswer("initCallback");
        assertEquals(server.appId, init.getJSONObject("data").getString("appId"));
        assertTrue(server.requests.toString().contains("user/tokenCheckRN"));
    }
}
