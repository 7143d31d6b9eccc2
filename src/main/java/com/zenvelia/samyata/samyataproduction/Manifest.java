/*
 * Keeps permission name strings as constants in the nested permission class; because they are
 * static final Strings, they are copied into calling code at compile time.
 */
package com.zenvelia.samyata.samyataproduction;

final public class Manifest {

    public Manifest() {
    }

    final public static class permission {

        public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
        public static final String C2D_MESSAGE = "com.zenvelia.samyata.samyataproduction.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.example.mapdemo.permission.MAPS_RECEIVE";


    }

}
