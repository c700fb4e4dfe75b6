/*
 * Broadcast receiver that checks the Wi-Fi state each time a broadcast arrives and logs whether it
 * is connected. It only logs and changes no state. Any state other than CONNECTED, such as
 * CONNECTING, is logged as a failure.
 */
package com.elberio.mtsclient.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elberio.mtsclient.utils.Logs;

/**
 * Wifi状态广播接收器
 */
public class NetworkConnection extends BroadcastReceiver {
    /**
     * 日志名称
     */
    static final String tag = "NetworkConnection";

    @Override
    public void onReceive(Context ctx, Intent intent) {
        ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo returns null on devices without Wi-Fi, which counts as not connected.
        NetworkInfo info = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifi = info == null ? null : info.getState();
        if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {// 无线网络已连接
            Logs.d(tag, "无线网络连接成功");
        } else {
            Logs.d(tag, "无线网络连接失败");
        }
    }
}
