// Stand-in (stubs/) for Google Maps (play-services-maps), written from the app's calls in MapsVehiculeActivity.
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the markers, the camera and the info window adapter; shows the markers (all at the centre: there are
 * no tiles and no projection) and the info window in the FrameLayout of its SupportMapFragment, once it exists.
 */
public class GoogleMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final Map<Marker, View> markerViews = new HashMap<Marker, View>();
    private FrameLayout frame;
    private InfoWindowAdapter adapter;
    private Marker infoMarker;
    private View infoView;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;

    private final Marker.Host host = new Marker.Host() {
        public void showInfoWindow(Marker marker) {
            View v = null;
            if (adapter != null) {
                v = adapter.getInfoWindow(marker);
                if (v == null) v = adapter.getInfoContents(marker);
            }
            hideInfoWindow(infoMarker);
            // When the adapter returns null from both methods, this stub shows no window, whereas
            // the library then uses its default info-window rendering.
            if (v == null) return;
            infoMarker = marker;
            infoView = v;
            if (frame != null) placeInfoWindow();
        }

        public void hideInfoWindow(Marker marker) {
            if (marker == null || marker != infoMarker) return;
            if (infoView.getParent() instanceof ViewGroup) ((ViewGroup) infoView.getParent()).removeView(infoView);
            infoMarker = null;
            infoView = null;
        }

        public boolean isInfoWindowShown(Marker marker) {
            return marker != null && marker == infoMarker;
        }
    };

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, host);
        markers.add(marker);
        if (frame != null) addMarkerView(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = update.zoom;
        zoom += update.zoomBy;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The move is instant and onFinish runs before this returns, and durationMs is ignored; the
     * library animates over durationMs and may call onCancel instead.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.adapter = adapter;
    }

    /** Called by SupportMapFragment when its view is created: shows what was added so far. */
    void attach(FrameLayout frame) {
        this.frame = frame;
        markerViews.clear();
        for (Marker m : markers) addMarkerView(m);
        if (infoView != null) placeInfoWindow();
        frame.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> liftInfoWindow());
    }

    void detach() {
        if (frame != null) frame.removeAllViews();
        frame = null;
        markerViews.clear();
    }

    private void addMarkerView(final Marker marker) {
        ImageView iv = new ImageView(frame.getContext());
        iv.setImageResource(marker.getIcon() != null ? marker.getIcon().getResourceId() : android.R.drawable.ic_menu_mylocation);
        iv.setTag(marker);
        // A tap only opens the info window; by default the library also moves the camera to centre
        // the marker.
        iv.setOnClickListener(v -> marker.showInfoWindow());
        frame.addView(iv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        markerViews.put(marker, iv);
        if (infoView != null && infoView.getParent() == frame) infoView.bringToFront();
    }

    private void placeInfoWindow() {
        if (infoView.getParent() instanceof ViewGroup) ((ViewGroup) infoView.getParent()).removeView(infoView);
        frame.addView(infoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        liftInfoWindow();
    }

    /** Puts the info window just above its marker (both are centred in the frame). */
    private void liftInfoWindow() {
        if (infoView == null) return;
        View mv = markerViews.get(infoMarker);
        infoView.setTranslationY(-(infoView.getHeight() + (mv == null ? 0 : mv.getHeight())) / 2f);
    }
}
