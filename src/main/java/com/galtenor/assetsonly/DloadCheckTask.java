/*
 * A watchdog on LebianSdk.mainHandler that runs every 20 seconds until the stored dloadinfo
 * success flag is true or downloadProgress reaches 100. Each run reschedules itself before its
 * checks. It restarts the download through twiceLoad only when the ":lebian.dns" process is not
 * alive, destroy has not run, and no dialog is showing or was cancelled.
 */
package com.galtenor.assetsonly;

import android.util.Log;

import com.galtenor.assetsonly.base.BaseUtil;
import com.galtenor.assetsonly.preferences.PreferencesHelper;

final class DloadCheckTask implements Runnable {

    @Override
    public void run() {
        boolean success = PreferencesHelper.getBoolean(LebianSdk.appContext, "lebian_module_dloadinfo", "success", false);

        // Removing before posting keeps a single pending copy, even when twiceLoadBackground has
        // already posted one.
        LebianSdk.mainHandler.removeCallbacks(LebianSdk.dloadCheckTask);

        if (!success && LebianSdk.downloadProgress < 100) {
            LebianSdk.mainHandler.postDelayed(LebianSdk.dloadCheckTask, 20000);

            boolean lbAlive = BaseUtil.isProcessAlive(LebianSdk.appContext, ":lebian.dns");
            Log.d("LebianSdk", "is process alive :" + lbAlive + " showDialog:" + LebianSdk.showDialog + " dialogCancel:" + LebianSdk.dialogCancelled);
            if (lbAlive) {
                return;
            }

            if (LebianSdk.destroyed) {
                return;
            }

            // downloadingNow is cleared once the process is found dead, even when a dialog flag
            // then blocks the restart.
            LebianSdk.downloadingNow = false;

            //if dialog pending showed
            if (LebianSdk.showDialog) {
                return;
            }

            if (LebianSdk.dialogCancelled) {
                return;
            }

            LebianSdk.twiceLoad(LebianSdk.appContext);
        }
    }
}
