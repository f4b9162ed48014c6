/*
 * Holds the app's custom push-receive permission name as a string constant.
 */
package com.garbenor.gdwx3;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.garbenor.gdwx3.permission.MIPUSH_RECEIVE";
    }
}
