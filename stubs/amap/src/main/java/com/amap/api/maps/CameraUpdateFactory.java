// Stand-in for the AMap SDK (com.amap.api:navi-3dmap and com.amap.api:search): the served
// build draws the map with native code and searches and navigates over AMap's network
// services, none of which can run under Robolectric (the app's host here). This is a plain
// stand-in that lets the map screens run: only the members the project calls are declared, with
// the real SDK's signatures.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
