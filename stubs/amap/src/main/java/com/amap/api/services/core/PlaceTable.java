// Stand-in for the place data behind AMap's search services (com.amap.api:search), which the
// served SDK asks over AMap's network and which cannot be reached here: a small table of places
// (name, address, coordinates, province, city, district, city code) that the POI search and the
// reverse geocoder of this stand-in answer from.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The places the stand-in's searches know, and the distances between points. */
public final class PlaceTable {

    /** One known place. */
    public static final class Place {
        public final String id;
        public final String name;
        public final String address;
        public final double latitude;
        public final double longitude;
        public final String province;
        public final String city;
        public final String district;
        public final String cityCode;

        Place(String id, String name, String address, double latitude, double longitude,
              String province, String city, String district, String cityCode) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
            this.province = province;
            this.city = city;
            this.district = district;
            this.cityCode = cityCode;
        }

        /** The place as a search result. */
        public PoiItemV2 toPoiItem() {
            PoiItemV2 item = new PoiItemV2(id, new LatLonPoint(latitude, longitude), name, address);
            item.setProvinceName(province);
            item.setCityName(city);
            item.setAdName(district);
            return item;
        }
    }

    private static final List<Place> PLACES = new ArrayList<>();

    static {
        add("B0FFF0001", "西湖风景名胜区", "龙井路1号", 30.2449, 120.1405, "浙江省", "杭州市", "西湖区", "0571");
        add("B0FFF0002", "断桥残雪", "北山街", 30.2590, 120.1513, "浙江省", "杭州市", "西湖区", "0571");
        add("B0FFF0003", "雷峰塔", "南山路15号", 30.2311, 120.1489, "浙江省", "杭州市", "西湖区", "0571");
        add("B0FFF0004", "浙江大学玉泉校区", "浙大路38号", 30.2634, 120.1236, "浙江省", "杭州市", "西湖区", "0571");
        add("B0FFF0005", "杭州东站", "天城路1号", 30.2906, 120.2127, "浙江省", "杭州市", "上城区", "0571");
        add("B0FFF0006", "天安门广场", "东长安街", 39.9031, 116.3974, "北京市", "北京市", "东城区", "010");
        add("B0FFF0007", "故宫博物院", "景山前街4号", 39.9163, 116.3972, "北京市", "北京市", "东城区", "010");
        add("B0FFF0008", "北京南站", "车站路12号", 39.8652, 116.3786, "北京市", "北京市", "丰台区", "010");
        add("B0FFF0009", "外滩", "中山东一路", 31.2400, 121.4900, "上海市", "上海市", "黄浦区", "021");
        add("B0FFF0010", "上海虹桥站", "申贵路1500号", 31.1945, 121.3205, "上海市", "上海市", "闵行区", "021");
        add("B0FFF0011", "深圳北站", "致远中路28号", 22.6095, 114.0290, "广东省", "深圳市", "龙华区", "0755");
    }

    private PlaceTable() {
    }

    private static void add(String id, String name, String address, double latitude, double longitude,
                            String province, String city, String district, String cityCode) {
        PLACES.add(new Place(id, name, address, latitude, longitude, province, city, district, cityCode));
    }

    /**
     * The places whose name or address holds the keyword (every place for an empty one); with a
     * centre, only those within radiusInMeters of it, nearest first.
     */
    public static List<Place> search(String keyword, LatLonPoint center, int radiusInMeters) {
        List<Place> found = new ArrayList<>();
        for (Place p : PLACES) {
            boolean matches = keyword == null || keyword.isEmpty()
                    || p.name.contains(keyword) || p.address.contains(keyword);
            if (matches && (center == null || distance(center, p) <= radiusInMeters)) {
                found.add(p);
            }
        }
        if (center != null) {
            found.sort(Comparator.comparingDouble(p -> distance(center, p)));
        }
        return found;
    }

    /** The place nearest to the point. */
    public static Place nearest(LatLonPoint point) {
        return search(null, point, Integer.MAX_VALUE).get(0);
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLonPoint a, Place b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.longitude - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.asin(Math.sqrt(h));
    }
}
