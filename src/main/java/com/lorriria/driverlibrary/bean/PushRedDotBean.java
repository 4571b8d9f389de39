/*
 * Holds a red-dot count, which is 0 when the JSON omits it.
 */
package com.lorriria.driverlibrary.bean;

public class PushRedDotBean {
    public int redPoint;
}
