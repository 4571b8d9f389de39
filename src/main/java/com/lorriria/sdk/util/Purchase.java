package com.lorriria.sdk.util;

/**
 * 旧版内购订单，个人中心补单时作为消息对象传递
 */
public class Purchase {
}
