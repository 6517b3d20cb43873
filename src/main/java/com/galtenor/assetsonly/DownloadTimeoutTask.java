package com.galtenor.assetsonly;

import com.galtenor.assetsonly.util.LogUtil;

/**
 * Runs 10000 ms after the last downloadFullRes call: the SDK stops waiting for the engine.
 */
final class DownloadTimeoutTask implements Runnable {

    @Override
    public void run() {
        LogUtil.log("LebianSdk", "downloadFullRes timeout");
    }
}
