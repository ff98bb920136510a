/*
 * Android permission name constants declared under the app package and exposed as static strings.
 */
package com.zenravel.loubavitch16;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zenravel.loubavitch16.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.zenravel.loubavitch16.permission.MAPS_RECEIVE";
    }
}
