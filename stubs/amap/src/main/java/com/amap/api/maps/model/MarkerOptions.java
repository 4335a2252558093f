// Stand-in for the AMap SDK (com.amap.api:navi-3dmap and com.amap.api:search): the served
// build draws the map with native code and searches and navigates over AMap's network
// services, none of which can run under Robolectric (the app's host here). This is a plain
// stand-in that lets the map screens run: only the members the project calls are declared, with
// the real SDK's signatures.
package com.amap.api.maps.model;

/** What a marker shows: position, icon and anchor (fraction of the icon put on the position). */
public final class MarkerOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private float anchorU = 0.5f;
    private float anchorV = 1f;

    public final MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public final MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public final MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public final LatLng getPosition() {
        return position;
    }

    public final BitmapDescriptor getIcon() {
        return icon;
    }

    public final float getAnchorU() {
        return anchorU;
    }

    public final float getAnchorV() {
        return anchorV;
    }
}
