/*
 * Forwards download-progress broadcasts to an IDownloadProportionCallback in one of two modes,
 * fixed at construction. In progress mode it reads only the component progress action and also
 * stores the value in LebianSdk.downloadProgress, which other code compares with 99 and 100.
 * Otherwise it reads only the proportion action. The stop action is passed on as -6 in either
 * mode.
 */
package com.galtenor.assetsonly;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtenor.assetsonly.util.LogUtil;

final class DownloadProportionReceiver extends BroadcastReceiver {

    final boolean progressMode;

    final IDownloadProportionCallback callback;

    DownloadProportionReceiver(boolean progressMode, IDownloadProportionCallback callback) {
        this.progressMode = progressMode;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (progressMode) {
            if (action.equals("com.galtenor.open.action.downloadcomponent.progress")) {
                // A missing extra gives 0 here, which is stored and forwarded like any other
                // progress value.
                int progress = intent.getIntExtra("progress", 0);
                LebianSdk.downloadProgress = progress;
                callback.onDownloadProportion(progress);
            }
        } else if (action.equals("com.galtenor.open.action.downloadProportionInfo")) {
            try {
                // When the proportion extra is absent, -2 is passed on.
                int proportion = intent.getIntExtra("proportion", -2);
                LogUtil.log("LebianSdk", "downloadProportionReceiver proportion:" + proportion);
                callback.onDownloadProportion(proportion);
            } catch (Exception e) {
                LogUtil.log("LebianSdk", "LBIGNORE downloadProportionReceiver onReceive");
            }
        }

        //下载的时候接受到停止状态 返回下载停止
        if (action.equals("com.galtenor.open.action.lbbwbx.stop")) {
            callback.onDownloadProportion(-6);
        }
    }
}
