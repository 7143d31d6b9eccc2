// Stands in for com.google.android.gms.location.LocationRequest (Google Play services location): how often fixes are wanted.
package com.google.android.gms.location;

/**
 * setInterval leaves fastestInterval as it is, unlike the library, where it becomes interval/6
 * unless set.
 */
public final class LocationRequest {
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long interval = 3600000;
    long fastestInterval = 600000;
    int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
