// Stand-in (stubs/) for Google Maps (play-services-maps), written from the app's calls in MapsVehiculeActivity.
package com.google.android.gms.maps.model;

/** A marker icon: the drawable resource it is made from. */
public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
