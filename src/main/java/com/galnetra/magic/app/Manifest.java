/*
 * Defines custom permission-name string constants, nested in a permission class so callers write
 * Manifest.permission.NAME.
 */
package com.galnetra.magic.app;

public final class Manifest {

    public static final class permission {

        public final static String PUSH_WRITE_PROVIDER = "com.jdznews.magic.permission.PUSH_WRITE_PROVIDER";

        public final static String PROCESS_PUSH_MSG = "com.jdznews.magic.permission.PROCESS_PUSH_MSG";

        public final static String PUSH_PROVIDER = "com.jdznews.magic.permission.PUSH_PROVIDER";

        public final static String MIPUSH_RECEIVE = "com.jdznews.magic.permission.MIPUSH_RECEIVE";
        public final static String magic = "getui.permission.GetuiService.com.jdznews.magic";

    }
}
