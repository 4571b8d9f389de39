package com.lorriria.sdk.bean;

/**
 * Answer of a purchase verification: status 0 means the server accepted the purchase.
 */
public class GooglePayModel extends ModoBaseJson<Object> {
}
