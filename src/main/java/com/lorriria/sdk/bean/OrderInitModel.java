package com.lorriria.sdk.bean;

/**
 * Answer of an order init (data holds the server's order id).
 */
public class OrderInitModel extends ModoBaseJson<Object> {
}
