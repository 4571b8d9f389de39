package com.lorriria.nw.global.adjust;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Sends the Adjust events the game asks for.
 */
public class AdjustUtil {

    /**
     * json: {"eventToken": "abc123", "revenue": 0.99, "currency": "USD", "params": {"key": "value"}};
     * revenue, currency and params are optional.
     */
    public void sdk2Adjust(String json) {
        try {
            JSONObject object = new JSONObject(json);
            AdjustEvent event = new AdjustEvent(object.getString("eventToken"));
            if (object.has("revenue")) {
                event.setRevenue(object.getDouble("revenue"), object.optString("currency", "USD"));
            }
            JSONObject params = object.optJSONObject("params");
            if (params != null) {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    event.addCallbackParameter(key, params.optString(key));
                }
            }
            Adjust.trackEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
