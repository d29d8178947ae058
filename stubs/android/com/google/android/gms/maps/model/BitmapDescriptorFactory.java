// Stand-in (stubs/) for Google Maps (play-services-maps), written from the app's calls in MapsVehiculeActivity.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
