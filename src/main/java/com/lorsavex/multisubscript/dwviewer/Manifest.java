/*
 * Holds one permission name as a string constant for this package.
 */
package com.lorsavex.multisubscript.dwviewer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lorsavex.multisubscript.dwviewer.permission.C2D_MESSAGE";
    }
}
