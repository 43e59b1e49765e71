package com.elvivia.kipasef;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
