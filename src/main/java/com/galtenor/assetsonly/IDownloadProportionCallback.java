package com.galtenor.assetsonly;

/**
 * The game's callback for LebianSdk.getDownloadProportion: LebianSdk's own codes, the engine's
 * progress or proportion, or -6 when the download stops.
 */
public interface IDownloadProportionCallback {

    void onDownloadProportion(int proportion);
}
