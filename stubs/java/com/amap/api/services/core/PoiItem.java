// Stand-in for the AMap search SDK's PoiItem: one place found by the POI search.
package com.amap.api.services.core;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private final String adCode;
    private final String typeCode;
    private final String parkingType;

    /**
     * Unlike this constructor, AMap's PoiItem constructor takes only id, point, title and snippet;
     * the other fields have setters.
     */
    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet, String adCode,
                   String typeCode, String parkingType) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
        this.adCode = adCode;
        this.typeCode = typeCode;
        this.parkingType = parkingType;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    /** 名称 */
    public String getTitle() {
        return title;
    }

    /** 地址 */
    public String getSnippet() {
        return snippet;
    }

    /** 所在区县的行政区划代码 */
    public String getAdCode() {
        return adCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    /** 停车场类型（地下、地面），不是停车场时为空串 */
    public String getParkingType() {
        return parkingType;
    }
}
