package com.obvorix.logoquiz.ninja.free;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * The permission name's package differs from this class's package.
     */
    public static final class permission {
        /**
         * Permission to receive remote notifications from the Google Play
         * Services
         */
        public static final String C2D_MESSAGE = "com.solrirel.guessthelogo.permission.C2D_MESSAGE";
    }
}
