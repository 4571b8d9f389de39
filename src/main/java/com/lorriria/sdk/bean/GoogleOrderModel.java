package com.lorriria.sdk.bean;

/**
 * Answer of the Google Play payment config query.
 */
public class GoogleOrderModel extends ModoBaseJson<Object> {
}
