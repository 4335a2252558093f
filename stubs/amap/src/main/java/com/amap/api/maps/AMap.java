// Stand-in for the AMap SDK (com.amap.api:navi-3dmap and com.amap.api:search): the served
// build draws the map with native code and searches and navigates over AMap's network
// services, none of which can run under Robolectric (the app's host here). This is a plain
// stand-in that lets the map screens run: only the members the project calls are declared, with
// the real SDK's signatures.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The map controller of a MapView. Camera position and markers are kept in fields; camera moves
 * are reported to the camera listener on the main looper as the real map does when an animation
 * ends. With my-location enabled, the device's fixes from the platform LocationManager (its last
 * known one first) are reported to the my-location listener while the map is resumed.
 */
public final class AMap {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();

    /** The real SDK's initial camera: Beijing (Tiananmen) at zoom 10. */
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private boolean paused;
    private boolean destroyed;
    private boolean listening;
    private OnCameraChangeListener cameraChangeListener;
    private OnMyLocationChangeListener myLocationChangeListener;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliverLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    AMap(Context context) {
        this.context = context;
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final void animateCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : cameraPosition.target;
        float zoom = Float.isNaN(update.zoom) ? cameraPosition.zoom : update.zoom;
        final CameraPosition position = new CameraPosition(target, zoom, cameraPosition.tilt, cameraPosition.bearing);
        cameraPosition = position;
        handler.post(() -> {
            if (cameraChangeListener != null && !destroyed) {
                cameraChangeListener.onCameraChange(position);
                cameraChangeListener.onCameraChangeFinish(position);
            }
        });
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public final List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public final void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        if (listening) {
            stopLocation();
            updateLocation();
        }
    }

    public final MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocation();
    }

    void setPaused(boolean paused) {
        this.paused = paused;
        updateLocation();
    }

    void destroy() {
        destroyed = true;
        updateLocation();
        handler.removeCallbacksAndMessages(null);
    }

    private void updateLocation() {
        boolean wanted = myLocationEnabled && !paused && !destroyed;
        if (wanted && !listening) {
            startLocation();
        } else if (!wanted && listening) {
            stopLocation();
        }
    }

    private void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        listening = true;
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (!manager.getAllProviders().contains(provider)) {
                    continue;
                }
                manager.requestLocationUpdates(provider, Math.max(0L, myLocationStyle.getInterval()), 0f,
                        locationListener, Looper.getMainLooper());
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No location permission or no such provider: the map simply shows no fix.
            }
        }
        if (best != null) {
            final Location first = best;
            handler.post(() -> deliverLocation(first));
        }
    }

    private void stopLocation() {
        listening = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            try {
                manager.removeUpdates(locationListener);
            } catch (SecurityException e) {
                // Nothing was registered.
            }
        }
    }

    private void deliverLocation(Location location) {
        if (listening && myLocationChangeListener != null && location != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }
}
