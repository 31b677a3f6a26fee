package com.easemob.chatuidemo;

/**
 * permission classes. It is used to authorize applications to access
 * operating system resources.
 */
public final class Manifest {
    /**
     * Holds the permission name strings declared for this package.
     */
    public static final class permission
    {
        /**
         * Permission name for receiving C2D messages, scoped to this package.
         */
        public static final String C2D_MESSAGE="com.easemob.chatuidemo.permission.C2D_MESSAGE";
    }
}
