package com.lorriria.sdk.bean;

/**
 * Red-dot count sent by the account centre.
 */
public class UpdateTaskBean {

    public int redPoint;
}
