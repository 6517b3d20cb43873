package com.galtenor.assetsonly;

/**
 * Falls back to the engine's background download.
 */
final class FallbackTask implements Runnable {

    @Override
    public void run() {
        if (LebianSdk.appContext != null) {
            LebianSdk.startBackgroundDownload(LebianSdk.appContext);
        }
    }
}
