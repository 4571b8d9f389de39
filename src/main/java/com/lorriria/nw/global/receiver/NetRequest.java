/*
 * Watches device connectivity and shows a "check the network" toast whenever a network is lost.
 * The constructor builds a network request with the builder's defaults and registers an inner
 * callback with the system connectivity service. Each callback handler only passes through to the
 * base class, except the loss handler, which reads the message from the string resources through
 * the stored context. Registration only happens on Lollipop or later, so on older devices no
 * callback exists and no toast is ever shown.
 */
package com.lorriria.nw.global.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.lorriria.driverlibrary.util.ToastUtil;
import com.lorriria.nw.global.R;

/**
 * @description: 网络状态监听，断网时提示
 */
public class NetRequest {

    private final String TAG = NetRequest.class.getSimpleName();
    /**
     * Kept so the callback can reach resources and show the toast long after the constructor has
     * returned.
     */
    private Context mContext;
    /**
     * Stays null below API 21, like the manager field below, because both are only assigned inside
     * the version check.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    private ConnectivityManager connectivityManager;

    public NetRequest(Context context) {
        this.mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkCallback = new NetworkCallbackImpl();
            NetworkRequest request = new NetworkRequest.Builder().build();
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // From here on the system reports each network that matches the request separately. So
            // losing Wi-Fi while mobile data stays up still fires onLost and shows the toast.
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }

    private class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            // This is the only visible reaction to any network event; every other override only
            // forwards to the base class.
            ToastUtil.showMsg(mContext, mContext.getResources().getString(R.string.tips_check_net));
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
        }
    }

}
