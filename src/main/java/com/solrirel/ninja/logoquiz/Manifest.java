package com.solrirel.ninja.logoquiz;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission name for C2D messages, held in a package name other than the app's.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.solrirel.guessthelogo.permission.C2D_MESSAGE";
    }
}
