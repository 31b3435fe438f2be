// Stand-in for the AMap search SDK's Tip: an input suggestion with its place.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private String name;
    private LatLonPoint point;
    private String district;
    private String address;
    private String adcode;
    private String id;
    private String typeCode;

    /**
     * No getter returns name, adcode, ID or type code here, unlike AMap's Tip, which has them.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setPostion(LatLonPoint point) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrict() {
        return district;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setID(String id) {
        this.id = id;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }
}
