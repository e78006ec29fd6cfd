/*
 * Holds the name of the package's C2D_MESSAGE permission as a constant.
 */
package com.pelrinia.rz;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.pelrinia.rz.permission.C2D_MESSAGE";
    }
}
