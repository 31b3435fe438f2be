/*
 * Base for fragments whose subclass prepares mViewParent before the view is requested.
 * onCreateView detaches that view from any earlier parent, runs initFindView and initData, and
 * returns it. A BroadcastReceiver registered through the host activity forwards broadcasts to the
 * overridable onReceive, and empty EventBus handlers are left for subclasses.
 */
package com.bellanor.hud.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellanor.hud.model.EventBusType;

import org.greenrobot.eventbus.Subscribe;

/**
 * fragment基类，子类负责设置 mViewParent
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Must be set before onCreateView, which dereferences it; the same view object is returned
     * each time the fragment's view is recreated.
     */
    protected View mViewParent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, and adding it to a new container while still attached
        // throws IllegalStateException, so it is removed from the old one first.
        if (mViewParent.getParent() != null) {
            ViewGroup view = (ViewGroup) mViewParent.getParent();
            view.removeView(mViewParent);
        }
        initFindView();
        initData();
        return mViewParent;
    }

    // 初始化组件
    protected void initFindView() {
    }

    // 初始化数据
    protected void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 收到广播
     **/
    protected void onReceive(Context context, Intent intent) {

    }

    /**
     * 注册广播的接收者
     **/
    protected void registerReceiver(String action) {
        IntentFilter intentFilter = new IntentFilter(action);
        // getActivity() is null while the fragment is detached, so register, unregister and send
        // only while it is attached.
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    protected void unregisterReceiver() {
        // Unlike BaseActivity, no flag records registration; calling this when mReceiver is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(mReceiver);
    }

    /** 发送广播 **/
    protected void sendBroadcast(Intent intent) {
        getActivity().sendBroadcast(intent);
    }

    /** 接收广播 **/
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes every broadcast to the fragment's overridable onReceive.
            BaseFragment.this.onReceive(context, intent);
        }
    };

    /**
     * EventBus消息处理
     **/
    @Subscribe
    public void onEventMainThread(EventBusType eventBusType) {

    }

    /**
     * Both onEventMainThread overloads are empty EventBus subscribers for subclasses to override;
     * this class itself never registers with EventBus.
     */
    @Subscribe
    public void onEventMainThread(String actionType) {

    }
}
