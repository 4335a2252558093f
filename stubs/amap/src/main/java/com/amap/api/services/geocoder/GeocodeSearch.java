// Stand-in for the AMap SDK (com.amap.api:navi-3dmap and com.amap.api:search): the served
// build draws the map with native code and searches and navigates over AMap's network
// services, none of which can run under Robolectric (the app's host here). This is a plain
// stand-in that lets the map screens run: only the members the project calls are declared, with
// the real SDK's signatures.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceTable;

/**
 * Coordinate-to-address search. The real one asks AMap's web service; the stand-in answers with
 * the address of the place of its table (PlaceTable) nearest to the point, code 1000 (success),
 * posted to the main looper as the real asynchronous search's answer is.
 */
public final class GeocodeSearch {

    /** The code the SDK reports for a completed search. */
    private static final int CODE_OK = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public final void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public final void getFromLocationAsyn(RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        final RegeocodeResult result = new RegeocodeResult(query, new RegeocodeAddress(PlaceTable.nearest(query.getPoint())));
        handler.post(() -> {
            if (target != null) {
                target.onRegeocodeSearched(result, CODE_OK);
            }
        });
    }
}
