// Stand-in for the AMap SDK (com.amap.api:navi-3dmap and com.amap.api:search): the served
// build draws the map with native code and searches and navigates over AMap's network
// services, none of which can run under Robolectric (the app's host here). This is a plain
// stand-in that lets the map screens run: only the members the project calls are declared, with
// the real SDK's signatures.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItemV2;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyword / nearby place search. The real search asks AMap's web service; the stand-in answers
 * from its table of places (PlaceTable): those whose name or address holds the keyword and, with a
 * bound, lie within it, nearest first, one page of them. The answer (code 1000, success) is posted
 * to the main looper as the real asynchronous search's is.
 */
public class PoiSearchV2 {

    /** The code the SDK reports for a completed search. */
    private static final int CODE_OK = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResultV2 result, int rCode);

        void onPoiItemSearched(PoiItemV2 item, int rCode);
    }

    /** What to search: keyword, POI type, city code, and the page wanted. */
    public static class Query {

        private final String queryString;
        private final String category;
        private final String city;
        private int pageNum = 0;
        private int pageSize = 10;

        public Query(String query, String category, String city) {
            this.queryString = query;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    /** A circle around a centre, radius in metres. */
    public static class SearchBound {

        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }
    }

    public PoiSearchV2(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public SearchBound getBound() {
        return bound;
    }

    public Query getQuery() {
        return query;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        List<PlaceTable.Place> places = bound == null
                ? PlaceTable.search(query.getQueryString(), null, 0)
                : PlaceTable.search(query.getQueryString(), bound.center, bound.radiusInMeters);
        // Pages count from 1; page 0 is read as the first one.
        int size = Math.max(1, query.getPageSize());
        int from = Math.min(places.size(), Math.max(0, query.getPageNum() - 1) * size);
        ArrayList<PoiItemV2> page = new ArrayList<>();
        for (PlaceTable.Place p : places.subList(from, Math.min(places.size(), from + size))) {
            page.add(p.toPoiItem());
        }
        final PoiResultV2 result = PoiResultV2.createPagedResult(query, bound, (places.size() + size - 1) / size, page);
        handler.post(() -> {
            if (target != null) {
                target.onPoiSearched(result, CODE_OK);
            }
        });
    }
}
