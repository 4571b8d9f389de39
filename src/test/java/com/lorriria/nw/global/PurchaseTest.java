package com.lorriria.nw.global;

import static com.lorriria.nw.global.BridgeBasicsTest.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.lorriria.TestSupport;
import com.lorriria.server.GameServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: the game's pay requests, the store's answers and the purchases left pending. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private GameServerStub server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static String goods(String itemId, String cpOrderId) {
        return "{\"itemId\":\"" + itemId + "\",\"price\":\"0.99\",\"currencyType\":\"USD\",\"orderId\":\"" + cpOrderId + "\"}";
    }

    private int payResult(int cmd, String jsonData) throws Exception {
        JSONObject answer = ask(cmd, jsonData, "onPayErrorCallback");
        assertEquals(cmd, answer.getInt("cmd"));
        return answer.getInt("code");
    }

    private int count(String path) {
        int n = 0;
        for (String request : server.requests.toArray(new String[0])) {
            n += request.contains(" " + path + " ") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void payRequestsReachTheStoreAndTheGameGetsTheResult() throws Exception {
        TestSupport.startGame(server);
        TestSupport.request(207, null);
        // every kind of pay request inits the order on the server; the store answers unpaid
        for (int cmd : new int[]{123, 125, 126, 128}) {
            assertEquals(BillingResponseCode.USER_CANCELED, payResult(cmd, goods("gem", "cp" + cmd)));
            assertTrue(server.requests.toString().contains("\"cpOrderId\":\"cp" + cmd + "\""));
        }
        assertEquals(BillingResponseCode.ERROR, payResult(125, "not json"));
        server.failNext("pay/orderInitRN");
        assertEquals(BillingResponseCode.ERROR, payResult(125, goods("gem", "cp-refused")));

        // paid: verified by the server, consumed, so it can be bought again
        BillingClient.testPurchase("gem");
        assertEquals(0, payResult(125, goods("gem", "cp-paid")));
        assertTrue(TestSupport.until(() -> count("pay/googlePayRN") == 1, 3000));
        TestSupport.until(() -> false, 300);
        assertEquals(BillingResponseCode.USER_CANCELED, payResult(125, goods("gem", "cp-again")));

        // paid but refused by the server: it stays owned, the order list goes up with it
        BillingClient.testPurchase("pearl");
        server.failNext("pay/googlePayRN");
        assertEquals(0, payResult(125, goods("pearl", "cp-pending")));
        assertTrue(TestSupport.until(() -> count("pay/googlePayRN") == 2, 3000));
        TestSupport.request(206, goods("pearl", "cp-list"));
        assertTrue(TestSupport.until(() -> server.requests.toString().matches("(?s).*pay/uploadPayOrder [^\\n]*pearl.*"), 3000));
        assertEquals(BillingResponseCode.ITEM_ALREADY_OWNED, payResult(125, goods("pearl", "cp-owned")));

        // the next store connection (a new login) verifies the pending purchase and consumes it
        TestSupport.request(107, null);
        TestSupport.request(203, null);
        assertTrue(TestSupport.until(() -> count("pay/googlePayRN") == 3, 3000));
        TestSupport.until(() -> false, 300);
        assertEquals(BillingResponseCode.USER_CANCELED, payResult(125, goods("pearl", "cp-after")));
    }
}
