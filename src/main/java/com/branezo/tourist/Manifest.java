/*
 * Declares the custom permission string used for push messages.
 */
package com.branezo.tourist;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.branezo.cq.touist.permission.JPUSH_MESSAGE";
    }
}
