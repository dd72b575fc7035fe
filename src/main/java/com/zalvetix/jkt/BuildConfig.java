package com.zalvetix.jkt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
