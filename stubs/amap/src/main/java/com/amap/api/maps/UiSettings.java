// Stand-in for the AMap SDK (com.amap.api:navi-3dmap and com.amap.api:search): the served
// build draws the map with native code and searches and navigates over AMap's network
// services, none of which can run under Robolectric (the app's host here). This is a plain
// stand-in that lets the map screens run: only the members the project calls are declared, with
// the real SDK's signatures.
package com.amap.api.maps;

/** The map's control settings, kept in fields (the stand-in map draws no controls). */
public final class UiSettings {

    private boolean zoomControlsEnabled = true;
    private boolean myLocationButtonEnabled = false;
    private int logoBottomMargin;

    UiSettings() {
    }

    public final void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public final boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public final void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public final boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public final void setLogoBottomMargin(int margin) {
        logoBottomMargin = margin;
    }
}
