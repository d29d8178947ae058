// Stand-in (stubs/) for Google Maps (play-services-maps), written from the app's calls in MapsVehiculeActivity.
package com.google.android.gms.maps.model;

public final class Marker {
    /** The map a marker belongs to (stand-in plumbing: GoogleMap lives in another package). */
    public interface Host {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final LatLng position;
    private final BitmapDescriptor icon;
    private final Host host;

    public Marker(MarkerOptions options, Host host) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.host = host;
    }

    public LatLng getPosition() {
        return position;
    }

    /** The icon given in MarkerOptions (null if none). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }
}
