package com.lorriria.sdk.bean;

/**
 * Answer of the re-delivery upload.
 */
public class UploadPayOrderModel extends ModoBaseJson<Object> {
}
