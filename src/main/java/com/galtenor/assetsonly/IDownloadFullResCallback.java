package com.galtenor.assetsonly;

/**
 * The game's callback for LebianSdk.downloadFullRes: LebianSdk's own codes (-5, -6) or the result of
 * the engine's downloadResInfo broadcast.
 */
public interface IDownloadFullResCallback {

    void onDownloadResult(int result);
}
