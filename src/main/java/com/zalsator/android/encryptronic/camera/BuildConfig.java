package com.zalsator.android.encryptronic.camera;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
