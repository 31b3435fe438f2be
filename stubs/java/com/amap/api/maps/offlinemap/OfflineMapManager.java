// Stand-in for AMap's offline map manager and the offline-map server behind it. The server's cities
// are a small list kept in memory for the whole process; downloads go one at a time at a fixed rate,
// the others wait, and each step (progress, unzip, done) is reported to the listener on the main
// thread. Destroying the manager pauses what is unfinished; downloading it again resumes it.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OfflineMapManager {
    /** 下载速度（字节/秒） */
    private static final long BYTES_PER_SECOND = 4L << 20;
    private static final List<OfflineMapCity> CITIES = Arrays.asList(
            new OfflineMapCity("北京市", 58_720_256L),
            new OfflineMapCity("上海市", 47_185_920L),
            new OfflineMapCity("广州市", 40_894_464L),
            new OfflineMapCity("深圳市", 32_505_856L),
            new OfflineMapCity("天津市", 29_360_128L),
            new OfflineMapCity("重庆市", 51_380_224L),
            new OfflineMapCity("杭州市", 34_603_008L),
            new OfflineMapCity("成都市", 38_797_312L));

    public interface OfflineMapDownloadListener {
        /**
         * @param status       见 OfflineMapStatus
         * @param completeCode 下载进度（百分比）
         * @param downName     城市名
         */
        void onDownload(int status, int completeCode, String downName);
    }

    private final OfflineMapDownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** 下载队列，第一个正在下载 */
    private final List<OfflineMapCity> queue = new ArrayList<>();

    private final Runnable transfer = new Runnable() {
        @Override
        public void run() {
            OfflineMapCity city = queue.get(0);
            if (city.state == OfflineMapStatus.UNZIP) {
                queue.remove(0);
                report(city, OfflineMapStatus.SUCCESS);
                if (!queue.isEmpty()) {
                    start(queue.get(0));
                }
                return;
            }
            city.downloaded = Math.min(city.getSize(), city.downloaded + BYTES_PER_SECOND);
            report(city, city.downloaded < city.getSize() ? OfflineMapStatus.LOADING : OfflineMapStatus.UNZIP);
            handler.postDelayed(this, 1000);
        }
    };

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
    }

    public ArrayList<OfflineMapCity> getOfflineMapCityList() {
        return new ArrayList<>(CITIES);
    }

    /** 下载该城市；已下载完或已在队列里的城市不变 */
    public void downloadByCityName(String cityName) {
        for (OfflineMapCity city : CITIES) {
            if (city.getCity().equals(cityName) && city.state != OfflineMapStatus.SUCCESS && !queue.contains(city)) {
                queue.add(city);
                if (queue.size() == 1) {
                    start(city);
                } else {
                    report(city, OfflineMapStatus.WAITING);
                }
            }
        }
    }

    public void destroy() {
        handler.removeCallbacks(transfer);
        for (OfflineMapCity city : queue) {
            city.state = OfflineMapStatus.PAUSE;
        }
        queue.clear();
    }

    private void start(OfflineMapCity city) {
        report(city, OfflineMapStatus.LOADING);
        handler.postDelayed(transfer, 1000);
    }

    private void report(OfflineMapCity city, int state) {
        city.state = state;
        listener.onDownload(state, city.getcompleteCode(), city.getCity());
    }
}
