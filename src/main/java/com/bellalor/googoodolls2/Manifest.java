package com.bellalor.googoodolls2;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds the app-specific permission name used to guard push messages delivered to this
     * package.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.bellalor.googoodolls2.permission.C2D_MESSAGE";
    }
}
