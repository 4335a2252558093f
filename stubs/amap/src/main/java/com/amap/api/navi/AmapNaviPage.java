// Stand-in for the AMap SDK (com.amap.api:navi-3dmap and com.amap.api:search): the served
// build draws the map with native code and searches and navigates over AMap's network
// services, none of which can run under Robolectric (the app's host here). This is a plain
// stand-in that lets the map screens run: only the members the project calls are declared, with
// the real SDK's signatures.
package com.amap.api.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;

/**
 * The SDK's ready-made route/navigation page. The stand-in has no such page; it hands the
 * destination to whatever map app the device has, as a geo: VIEW intent
 * ("geo:lat,lng?q=lat,lng(name)"), and does nothing when none is installed.
 */
public class AmapNaviPage {

    private static AmapNaviPage instance;

    private AmapNaviPage() {
    }

    public static synchronized AmapNaviPage getInstance() {
        if (instance == null) {
            instance = new AmapNaviPage();
        }
        return instance;
    }

    public synchronized void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        Poi end = params == null ? null : params.getEnd();
        if (context == null || end == null || end.getCoordinate() == null) {
            return;
        }
        LatLng at = end.getCoordinate();
        String point = at.latitude + "," + at.longitude;
        String name = end.getName() == null ? "" : "(" + end.getName() + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + point + "?q=" + Uri.encode(point + name)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No map app on the device: there is nowhere to show the route.
        }
    }
}
