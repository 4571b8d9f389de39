package com.lorriria.driverlibrary.bean;

/**
 * getAccount 请求的空请求体。
 */
public class AccountBean {
}
