package com.galtenor.assetsonly;

import com.galtenor.assetsonly.util.LogUtil;

/**
 * Runs when no updateInfo result came within 20000 ms of the last queryUpdate: the SDK stops waiting.
 */
final class QueryTimeoutTask implements Runnable {

    @Override
    public void run() {
        LogUtil.log("LebianSdk", "queryUpdate timeout: no updateInfo result");
    }
}
