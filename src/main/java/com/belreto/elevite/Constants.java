/*
 * Message codes dispatched by the application's looper thread, plus a debug switch.
 */
package com.belreto.elevite;

public class Constants {
    public static final boolean DEBUG = true;

    public final class Messages {
        public static final int INIT = 0;
        public static final int ACTIVITY_STATE = 1;
        public static final int UNINIT = 100;
    }
}
