package com.pelrinia.rz;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
