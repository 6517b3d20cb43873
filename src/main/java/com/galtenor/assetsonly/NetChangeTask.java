package com.galtenor.assetsonly;

import com.galtenor.assetsonly.base.NetworkUtil;

/**
 * Posted by ConnectivityReceiver after a network change: restarts the download with the speed limit
 * of the current network.
 */
final class NetChangeTask implements Runnable {

    @Override
    public void run() {
        LebianSdk.wifiNow = NetworkUtil.isWifi(LebianSdk.appContext);
        LebianSdk.startNetChangeDownload(LebianSdk.appContext, LebianSdk.wifiNow);
    }
}
