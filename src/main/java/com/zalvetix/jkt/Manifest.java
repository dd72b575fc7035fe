/*
 * Holds the app's custom JPush message permission name as a constant string.
 */
package com.zalvetix.jkt;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zalvetix.jkt.permission.JPUSH_MESSAGE";
    }
}
