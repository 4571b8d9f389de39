/*
 * Carries a single video path string.
 */
package com.lorriria.driverlibrary.bean;

public class ModoPlayGameVideoBean {
    public String path;
}
