/*
 * Lists every city from AMap's offline map manager with its package size and download state. The
 * layout and list are set up in the setContentView and initFindView hooks. initData creates the
 * manager, loads the city list once and renders it. Tapping a row starts that city's download, and
 * each download callback re-renders the whole list from mCities.
 */
package com.bellanor.hud.offlinemap;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.bellanor.hud.R;
import com.bellanor.hud.base.BaseActivity;

import java.util.List;

/**
 * 离线地图：列出可下载离线地图的城市，点击下载，显示每个城市的状态
 */
public class OfflineMapActivity extends BaseActivity implements OfflineMapManager.OfflineMapDownloadListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private OfflineMapManager mOfflineMapManager;
    private List<OfflineMapCity> mCities;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void setContentView() {
        // Fills BaseActivity's no-argument hook by calling the platform overload with the layout
        // id.
        setContentView(R.layout.activity_offline_map);
    }

    @Override
    protected void initFindView() {
        ((TextView) findViewById(R.id.cbv_tv_title)).setText(R.string.offline_map);
        findViewById(R.id.cbv_iv_back).setOnClickListener(this);
        ListView listView = findViewById(R.id.aom_lv_city);
        // Rows are plain strings added in mCities order, so a row position is also an index into
        // mCities.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The second argument registers this activity as the download listener, which receives
        // onDownload.
        mOfflineMapManager = new OfflineMapManager(this, this);
        mCities = mOfflineMapManager.getOfflineMapCityList();
        showCities();
    }

    /**
     * 每行：城市、离线包大小、状态（下载中带进度）
     */
    private void showCities() {
        String[] states = getResources().getStringArray(R.array.offline_map_state);
        mAdapter.clear();
        for (OfflineMapCity city : mCities) {
            // Bytes are divided by 1<<20 in integer division, so 15,000,000 bytes shows as 14MB.
            // The state code indexes the offline_map_state array, whose order must match the
            // codes.
            mAdapter.add(city.getCity() + "  " + city.getSize() / (1 << 20) + "MB  " + states[city.getState()]
                    + (city.getState() == OfflineMapStatus.LOADING ? " " + city.getcompleteCode() + "%" : ""));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Relies on rows and mCities sharing the same order.
        mOfflineMapManager.downloadByCityName(mCities.get(position).getCity());
    }

    @Override
    public void onDownload(int status, int completeCode, String downName) {
        // The arguments are ignored; the whole list is rebuilt from mCities on every callback,
        // progress ticks included.
        showCities();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the offline map manager created in initData.
        mOfflineMapManager.destroy();
    }
}
