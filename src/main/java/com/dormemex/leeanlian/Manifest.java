/*
 * Declares the custom push-message permission name as a string constant.
 */
package com.dormemex.leeanlian;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dormemex.leeanlian.permission.JPUSH_MESSAGE";
    }
}
