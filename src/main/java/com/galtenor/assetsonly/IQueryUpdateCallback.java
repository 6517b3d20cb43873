package com.galtenor.assetsonly;

/**
 * The game's callback for LebianSdk.queryUpdate: LebianSdk's own codes (-3, -2, -1) or the result of
 * the engine's updateInfo broadcast.
 */
public interface IQueryUpdateCallback {

    void onUpdateResult(int result);
}
