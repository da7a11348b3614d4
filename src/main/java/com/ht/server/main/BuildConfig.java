package com.ht.server.main;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
