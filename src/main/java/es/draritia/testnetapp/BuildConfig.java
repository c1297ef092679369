package es.draritia.testnetapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
