package com.rentania.drcarparking;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
