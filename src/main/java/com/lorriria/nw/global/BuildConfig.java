package com.lorriria.nw.global;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String FILEPROVIDER = "com.lorriria.nw.global.fileprovider";
}
