package com.lorriria.sdk.bean;

import java.util.Map;

/**
 * Body of one tracking event: its key, the session and the event's values.
 */
public class ReportEventBean {

    private String event_key;
    private String session0;
    private Map<String, Object> params;

    public ReportEventBean(String event_key, String session0, Map<String, Object> params) {
        this.event_key = event_key;
        this.session0 = session0;
        this.params = params;
    }

    public String getEvent_key() {
        return event_key;
    }
}
