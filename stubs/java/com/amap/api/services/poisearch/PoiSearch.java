// Stand-in for AMap's POI search service: it searches a small file of well-known places
// (amap_places.tsv on the class path, from stubs/resources) for the query's keyword in the query's
// city, and answers on the main thread as the server's asynchronous search does.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class PoiSearch {
    /** 各地点的列：城市、区县、行政区划代码、类型编码、类型、名称、地址、纬度、经度、停车场类型 */
    private static List<String[]> places;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /**
         * @param query 关键字，名称或类型里含有它的地点都算
         * @param ctgr  类型，空串为不限
         * @param city  城市，空为不限
         */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.category = ctgr;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** 页码从 0 开始 */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return Objects.equals(query, q.query) && Objects.equals(category, q.category)
                    && Objects.equals(city, q.city) && pageSize == q.pageSize && pageNum == q.pageNum;
        }

        @Override
        public int hashCode() {
            return Objects.hash(query, category, city, pageSize, pageNum);
        }
    }

    /**
     * The context is ignored in this stub; AMap's PoiSearch needs it for its network search.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // The search runs synchronously on the calling thread and only the callback is posted,
        // whereas AMap's searchPOIAsyn queries its server off the calling thread; the code passed
        // is always success, with no error path.
        final PoiResult result = search();
        handler.post(() -> listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }

    private PoiResult search() {
        ArrayList<PoiItem> found = new ArrayList<>();
        Set<String> otherCities = new LinkedHashSet<>();
        List<String[]> all = places();
        for (int i = 0; i < all.size(); i++) {
            String[] p = all.get(i);
            if (!(p[5].contains(query.query) || p[4].contains(query.query))
                    || !(query.category == null || p[4].contains(query.category))) {
                continue;
            }
            // "北京" 和 "北京市" 都算北京市
            if (query.city == null || p[0].startsWith(query.city)) {
                found.add(new PoiItem(p[2] + "-" + i, new LatLonPoint(Double.parseDouble(p[7]), Double.parseDouble(p[8])),
                        p[5], p[6], p[2], p[3], p[9]));
            } else {
                otherCities.add(p[0]);
            }
        }
        int from = Math.min(found.size(), query.pageNum * query.pageSize);
        int to = Math.min(found.size(), from + query.pageSize);
        return new PoiResult(query, new ArrayList<>(found.subList(from, to)),
                found.isEmpty() ? new ArrayList<>(otherCities) : new ArrayList<>());
    }

    private static synchronized List<String[]> places() {
        if (places == null) {
            List<String[]> list = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    PoiSearch.class.getResourceAsStream("/amap_places.tsv"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (!line.startsWith("#")) {
                        list.add(line.split("\t", -1));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            places = list;
        }
        return places;
    }
}
