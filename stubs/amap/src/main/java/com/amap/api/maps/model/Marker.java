// Stand-in for the AMap SDK (com.amap.api:navi-3dmap and com.amap.api:search): the served
// build draws the map with native code and searches and navigates over AMap's network
// services, none of which can run under Robolectric (the app's host here). This is a plain
// stand-in that lets the map screens run: only the members the project calls are declared, with
// the real SDK's signatures.
package com.amap.api.maps.model;

/** A marker added to the map; it keeps the options it was added with. */
public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public final LatLng getPosition() {
        return options.getPosition();
    }

    public final MarkerOptions getOptions() {
        return options;
    }
}
