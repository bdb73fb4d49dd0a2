/*
 * Holds the app's custom permission name as a string constant.
 */
package com.galderio.codem.thewriter;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.galderio.codem.thewriter.permission.C2D_MESSAGE";
    }

}
