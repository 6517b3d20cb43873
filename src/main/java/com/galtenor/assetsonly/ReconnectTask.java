package com.galtenor.assetsonly;

/**
 * Requests the background download again after a reconnect.
 */
final class ReconnectTask implements Runnable {

    @Override
    public void run() {
        LebianSdk.twiceLoad(LebianSdk.appContext);
    }
}
