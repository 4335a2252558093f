// Stand-in for the AMap SDK (com.amap.api:navi-3dmap and com.amap.api:search): the served
// build draws the map with native code and searches and navigates over AMap's network
// services, none of which can run under Robolectric (the app's host here). This is a plain
// stand-in that lets the map screens run: only the members the project calls are declared, with
// the real SDK's signatures.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PlaceTable;

/** The address found for a coordinate: that of the nearest place the stand-in knows. */
public final class RegeocodeAddress {

    private final String cityCode;

    RegeocodeAddress(PlaceTable.Place place) {
        this.cityCode = place.cityCode;
    }

    public final String getCityCode() {
        return cityCode;
    }
}
