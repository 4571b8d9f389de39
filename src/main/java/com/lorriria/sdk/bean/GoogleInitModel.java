package com.lorriria.sdk.bean;

/**
 * Payload of the Google Play init answer (ModoBaseJson&lt;GoogleInitModel&gt;); no field is read.
 */
public class GoogleInitModel {
}
