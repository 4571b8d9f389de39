/*
 * A plain holder that pairs an event code with its parameter string.
 */
package com.lorriria.driverlibrary.bean;

public class EventBean {
    public String eventCode;
    public String eventParams;
}
