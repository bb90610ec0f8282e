/*
 * On each connectivity broadcast, inspects the active network and forwards a type code to
 * Car2Activity.NetworkChange. Android 11 and above use NetworkCapabilities; older versions use
 * NetworkInfo.
 */
package com.belsatro.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetConnectReceiver extends BroadcastReceiver {

    @Override

    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc;
        // The receiver must be registered with a Car2Activity as its context, or this cast throws
        // ClassCastException.
        Car2Activity unityActivity = (Car2Activity) context;
        // 通知给游戏的网络类型: 1 = WiFi, 2 = 移动网络, 3 = 无网络
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null){
                unityActivity.NetworkChange(3);
                return;
            }
            nc = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (nc == null){
                unityActivity.NetworkChange(3);
                return;
            }
            // The checks are independent, so a network with both transports sends 1 and then 2,
            // and one with neither sends nothing.
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)){
                unityActivity.NetworkChange(1);
            }
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                unityActivity.NetworkChange(2);
            }
        } else {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // A network that exists but is not connected also counts as none.
            if (info == null || !info.isConnected()){
                unityActivity.NetworkChange(3);
                return;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI){
                unityActivity.NetworkChange(1);
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                unityActivity.NetworkChange(2);
            }
        }
    }
}
