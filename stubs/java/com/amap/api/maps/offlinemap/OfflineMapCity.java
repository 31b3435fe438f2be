// Stand-in for the AMap map SDK's OfflineMapCity: one city of the offline-map server, with its
// package size and how far its download has got.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
    private final String city;
    private final long size;
    int state = OfflineMapStatus.CHECKUPDATES;
    /** 已下载的字节数 */
    long downloaded;

    OfflineMapCity(String city, long size) {
        this.city = city;
        this.size = size;
    }

    public String getCity() {
        return city;
    }

    /** 离线包大小（字节） */
    public long getSize() {
        return size;
    }

    /** 见 OfflineMapStatus */
    public int getState() {
        return state;
    }

    /** 下载进度（百分比） */
    public int getcompleteCode() {
        return (int) (downloaded * 100 / size);
    }
}
