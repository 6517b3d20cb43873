/*
 * Static entry point that the host app calls to query updates, download resources and steer a
 * background service. Most calls either start the in-package BGService through
 * BaseUtil.startService, using an explicit Intent whose action and extras carry the request, or
 * register a not-exported receiver that turns the service's broadcasts into callback codes. All
 * state is static and shared with the receivers and Runnables in this package. twiceLoadBackground
 * registers the connectivity receiver and posts the tasks that twiceLoadBackgroundStop and destroy
 * later cancel.
 */
package com.galtenor.assetsonly;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galtenor.assetsonly.base.BaseUtil;
import com.galtenor.assetsonly.base.BwbxUtilHelper;
import com.galtenor.assetsonly.base.ConfigUtil;
import com.galtenor.assetsonly.base.NetworkUtil;
import com.galtenor.assetsonly.base.SdkState;
import com.galtenor.assetsonly.preferences.PreferencesHelper;
import com.galtenor.assetsonly.util.LogUtil;
import com.galtenor.assetsonly.util.UpdateState;

@SuppressWarnings({"unused"})
public class LebianSdk {

    // Set by queryUpdate, getDownloadProportion, downloadFullRes and twiceLoadBackground, and the
    // receivers, tasks and teardown methods use the last value stored. queryUpdate and
    // twiceLoadBackground store the application context, while the other two store their argument
    // as given.
    static Context appContext;

    // Every delayed task here runs on the main thread through this handler.
    static Handler mainHandler = new Handler(Looper.getMainLooper());

    // Guards the one-time creation of netChangeTask, reconnectTask and dloadCheckTask. destroy
    // clears it, so the next qualifying twiceLoadBackground builds fresh instances.
    private static boolean initialized;

    // Set once connectivityReceiver has been unregistered and cleared when twiceLoadBackground
    // registers it again. Every unregister path checks it first, so one registration is not undone
    // twice.
    static boolean stopped;

    // Set by destroy and cleared by twiceLoadBackground. While it is set, DloadCheckTask returns
    // before restarting anything.
    static boolean destroyed;

    // Both Wi-Fi fields hold the NetworkUtil.isWifi result that twiceLoadBackground samples at
    // start.
    static boolean wifiAtStart = false;

    static boolean wifiNow = false;

    static boolean firstConnectivityEvent = true;

    // Set by twiceLoadBackground and startNetChangeDownload. Cleared by startBackgroundDownload,
    // the download error broadcast and DloadCheckTask's dead-process path. ConnectivityReceiver
    // uses it to choose a 1000 ms or 0 ms delay.
    static boolean downloadingNow = false;

    // Written by DownloadProportionReceiver in progress mode. At 99 or more, ConnectivityReceiver
    // unregisters itself and both download-request helpers send nothing.
    static int downloadProgress = 0;

    // unFinishDialogClick clears showDialog and sets dialogCancelled when the user does not
    // continue. While either flag is true, DloadCheckTask does not call twiceLoad.
    static boolean showDialog = false;

    static boolean dialogCancelled = false;

    // Posted 20 s after each queryUpdate and removed by UpdateResultReceiver when a result
    // arrives.
    static final Runnable queryTimeoutTask = new QueryTimeoutTask();

    // Re-posted 10 s after each downloadFullRes call. An earlier pending copy is dropped first.
    private static final Runnable downloadTimeoutTask = new DownloadTimeoutTask();

    private static final Runnable fallbackTask = new FallbackTask();

    // netChangeTask, reconnectTask and dloadCheckTask are created in twiceLoadBackground, and only
    // when CHOOSE_BY_USER_BWBX_LATER is true and initialized is false.
    static Runnable netChangeTask;

    static Runnable reconnectTask;

    static Runnable dloadCheckTask;

    // Speed cap sent with a net-change download when not on Wi-Fi. On Wi-Fi, -1 is sent instead.
    static long maxSpeedValue = 0;

    public static ClassLoader MUST_CL;

    // A single shared instance, so the unregister in destroy and twiceLoadBackgroundStop matches
    // the registration made in twiceLoadBackground.
    private static BroadcastReceiver connectivityReceiver = new ConnectivityReceiver();

    public static boolean afterUpdate() {
        return UpdateState.afterUpdate();
    }

    public static void setGlobalSettingsInt(Context context, String key, int value) {
        Log.d("LebianSdk", "setGlobalSettings: key:" + key + " value:" + value);
        PreferencesHelper.putInt(context, "lebian_module_global_settings", key, value);
    }

    public static void setGlobalSettingsBoolean(Context context, String key, boolean value) {
        Log.d("LebianSdk", "setGlobalSettings: key:" + key + " value:" + value);
        // The USE_LEBIAN key is matched case-insensitively and refused, so this setter cannot
        // change that switch. Every other key goes to the global settings preferences.
        if (key.equalsIgnoreCase("USE_LEBIAN")) {
            Log.d("LebianSdk", "setGlobalSettingsBoolean: cant set USE_LEBIAN");
            return;
        }
        PreferencesHelper.putBoolean(context, "lebian_module_global_settings", key, value);
    }

    public static void setPrivacyChecked(Application app) {
        // If getApplicationContext returns null, the base context is used. BaseUtil grants
        // permission before LBSdkHelper attaches.
        Context application = app.getApplicationContext();
        if (application == null) {
            application = app.getBaseContext();
        }
        BaseUtil.allowPermission(app);
        LBSdkHelper.getInstance(application).attachBaseContext(app, application);
    }

    @Deprecated
    public static boolean setPrivacyChecked(Application app, Context application) {
        setPrivacyChecked(app);
        // The privacy check runs on the second argument, not on app.
        return BaseUtil.isPrivacyAllowed(application);
    }

    public static void queryUpdate(Context aContext, final IQueryUpdateCallback callback, String customChannel) {
        queryUpdate(aContext, callback, customChannel, null);
    }

    // Codes produced here are -3 when USE_LEBIAN is false, -2 when the SDK is missing and a
    // callback was given, and -1 on any exception. All other results arrive through the updateInfo
    // broadcast.
    public static void queryUpdate(Context aContext, final IQueryUpdateCallback callback, String customChannel, Bundle bundle) {
        try {
            //is lebian confgure disable?
            if (!ConfigUtil.getBoolean(aContext, "USE_LEBIAN", true)) {
                if (callback != null) {
                    callback.onUpdateResult(-3);
                }
                return;
            }

            appContext = aContext.getApplicationContext();
            if (appContext == null) {
                appContext = aContext;
            }

            // Restarting the 20 s timeout leaves only the latest query's timer pending.
            mainHandler.removeCallbacks(queryTimeoutTask);
            mainHandler.postDelayed(queryTimeoutTask, 20000);

            // With no callback, no receiver is registered and a missing SDK is not reported. The
            // flow then falls through to the sdkExists check below, which skips the request.
            boolean error = false;
            if (callback != null) {
                if (!SdkState.getInstance(appContext).sdkExists()) {
                    callback.onUpdateResult(-2);
                    error = true;
                } else {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.galtenor.open.action.updateInfo");
                    registerAppReceiver(appContext, new UpdateResultReceiver(callback), filter);
                }
            }
            if (error) {
                return;
            }

            // The queryUpdating flag is read and then removed, so it suppresses at most one query.
            // A non-null customChannel ignores it, although it is still removed.
            boolean updating = PreferencesHelper.getBoolean(appContext, "lebian_module_gameinfo", "queryUpdating", false);
            PreferencesHelper.remove(appContext, "lebian_module_gameinfo", "queryUpdating");

            if (customChannel != null) {
                updating = false;
            }

            if (updating) {
                return;
            }

            if (SdkState.getInstance(appContext).sdkExists()) {
                try {
                    // The current process id is stored under lebian_module_prompt before the
                    // service is started.
                    PreferencesHelper.putInt(appContext, "lebian_module_prompt", "queryPid", android.os.Process.myPid());
                    //start to query
                    Intent intent = new Intent("com.galtenor.open.action.gameverchk");
                    intent.setPackage(appContext.getPackageName());
                            intent.setComponent(new ComponentName(appContext, "com.galtenor.assetsonly.main.BGService"));
                    intent.putExtra("extra.lbsdk.hostintent", true);
                    intent.putExtra("queryUpdate", true);
                    intent.putExtra("customChannel", customChannel);
                    if (bundle != null) {
                        intent.putExtra("custParams", bundle);
                    }
                    BaseUtil.startService(intent, appContext);
                } catch (Exception e) {
                    LogUtil.log("LebianSdk", "startService e=" + e);
                }
            }
        } catch (Exception e) {
            LogUtil.log("LebianSdk", "queryUpdate");
            if (callback != null) {
                callback.onUpdateResult(-1);
            }
            e.printStackTrace();
        }
    }

    // Without a callback nothing is registered or reported. Checks run in order: -1 if USE_LEBIAN
    // is off, 100 if the download is finished, -3 if the SDK is missing, -4 if the download is
    // disabled or not ready, and -2 on an exception. For example, a finished download reports 100
    // even when the download is disabled.
    public static void getDownloadProportion(Context aContext, final IDownloadProportionCallback callback) {
        LogUtil.log("LebianSdk", "downloadProportion context:" + aContext + " cb:" + callback);
        try {
            appContext = aContext;
            if (callback != null) {
                if (!ConfigUtil.getBoolean(aContext, "USE_LEBIAN", true)) {
                    callback.onDownloadProportion(-1);
                } else if (isDownloadFinished(appContext)) {
                    LogUtil.log("LebianSdk", "downloadProportion finished");
                    callback.onDownloadProportion(100);
                } else if (!SdkState.getInstance(aContext).sdkExists()) {
                    callback.onDownloadProportion(-3);
                } else if (!BaseUtil.isDownloadEnabled(aContext) || !BaseUtil.isDownloadReady(aContext)) {
                    callback.onDownloadProportion(-4);
                } else {
                    // CHOOSE_BY_USER_BWBX_LATER selects progress mode, the only mode that also
                    // updates downloadProgress.
                    final boolean progressMode = ConfigUtil.getBoolean(aContext, "CHOOSE_BY_USER_BWBX_LATER", false);
                    DownloadProportionReceiver proportionReceiver = new DownloadProportionReceiver(progressMode, callback);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.galtenor.open.action.downloadProportionInfo");
                    filter.addAction("com.galtenor.open.action.downloadcomponent.progress");
                    filter.addAction("com.galtenor.open.action.lbbwbx.stop");
                    // The filter holds all three actions. The receiver then picks by mode which of
                    // them it forwards.
                    registerAppReceiver(appContext, proportionReceiver, filter);
                }
            }
        } catch (Exception e) {
            LogUtil.log("LebianSdk", "downloadProportion");
            if (callback != null) {
                callback.onDownloadProportion(-2);
            }
            e.printStackTrace();
        }
    }

    public static void downloadFullRes(Context aContext) {
        downloadFullRes(aContext, false, null);
    }

    public static void downloadFullRes(Context aContext, IDownloadFullResCallback callback) {
        downloadFullRes(aContext, false, callback);
    }

    public static void downloadFullRes(Context aContext, boolean noPrompt) {
        downloadFullRes(aContext, noPrompt, null);
    }

    // The download request goes out whether or not a callback was given and even when the SDK is
    // missing. The callback sees -5 when the SDK is missing and -6 on an exception.
    public static void downloadFullRes(Context aContext, boolean noPrompt, final IDownloadFullResCallback callback) {
        LogUtil.log("LebianSdk", "downloadFullRes context:" + aContext + " noPrompt:" + noPrompt + " cb:" + callback);
        try {
            appContext = aContext;
            mainHandler.removeCallbacks(downloadTimeoutTask);
            mainHandler.postDelayed(downloadTimeoutTask, 10000);
            if (callback != null) {
                if (!SdkState.getInstance(aContext).sdkExists()) {
                    callback.onDownloadResult(-5);
                } else {
                    DownloadResultReceiver downloadResultReceiver = new DownloadResultReceiver(callback, aContext);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.galtenor.open.action.downloadResInfo");
                    registerAppReceiver(aContext, downloadResultReceiver, filter);
                }
            }
            // noPrompt true uses the two-argument helper, and false uses the one-argument form.
            if (noPrompt) {
                BwbxUtilHelper.downloadFullRes(aContext, noPrompt);
            } else {
                BwbxUtilHelper.downloadFullRes(aContext);
            }
        } catch (Exception e) {
            LogUtil.log("LebianSdk", "downloadFullRes");
            if (callback != null) {
                callback.onDownloadResult(-6);
            }
            e.printStackTrace();
        }
    }

    public static boolean isDownloadFinished(Context context) {
        return BwbxUtilHelper.isDownloadFinished(context);
    }

    public static boolean isTwloadFinished(Context context) {
        return BwbxUtilHelper.isTwloadFinished(context);
    }

    // Acts only when the SDK exists and USE_LEBIAN is true. quitGame sends type 2 and restartGame
    // type 1 on the same gamecontrol action, and a start failure is only logged.
    public static void quitGame(Context context) {
        Log.d("LebianSdk", "quitGame");
        if (SdkState.getInstance(context).sdkExists() && ConfigUtil.getBoolean(context, "USE_LEBIAN", true)) {
            try {
                Intent intent = new Intent("com.galtenor.open.action.gamecontrol");
                intent.setPackage(context.getPackageName());
                        intent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
                intent.putExtra("type", 2);
                BaseUtil.startService(intent, context);
                Log.d("LebianSdk", "quitGame start service");
            } catch (Exception e) {
                Log.w("LebianSdk", "startService e=" + e);
            }
        }
    }

    public static void restartGame(Context context) {
        Log.d("LebianSdk", "restartGame");
        if (SdkState.getInstance(context).sdkExists() && ConfigUtil.getBoolean(context, "USE_LEBIAN", true)) {
            try {
                Intent intent = new Intent("com.galtenor.open.action.gamecontrol");
                intent.setPackage(context.getPackageName());
                        intent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
                intent.putExtra("type", 1);
                BaseUtil.startService(intent, context);
                Log.d("LebianSdk", "restartGame start service");
            } catch (Exception e) {
                Log.w("LebianSdk", "startService e=" + e);
            }
        }
    }

    // Uses the same gameverchk action as queryUpdate, with the canceldownloading extra instead of
    // the query extras.
    public static void cancelHotUpdateDownload(Context context) {
        Log.d("LebianSdk", "cancelHotUpdateDownload");
        if (SdkState.getInstance(context).sdkExists() && ConfigUtil.getBoolean(context, "USE_LEBIAN", true)) {
            try {
                Intent intent = new Intent("com.galtenor.open.action.gameverchk");
                intent.setPackage(context.getPackageName());
                        intent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
                intent.putExtra("canceldownloading", true);
                BaseUtil.startService(intent, context);
                Log.d("LebianSdk", "cancelHotUpdateDownload start service");
            } catch (Exception e) {
                Log.w("LebianSdk", "startService e=" + e);
            }
        }
    }

    public static int singleFileDownload(Context context, String url) {
        return BwbxUtilHelper.singleFileDownload(context, url);
    }

    public static void setResExtracting(Context context, boolean isExtracting) {
        Log.d("LebianSdk", "setResExtracting context:" + context + " isExtracting:" + isExtracting);
        BwbxUtilHelper.setResExtracting(context, isExtracting);
    }

    // openDownload passes false and closeDownload passes true to the same helper.
    public static void openDownload(Context context) {
        BwbxUtilHelper.downloadAllControl(context, false);
    }

    public static void closeDownload(Context context) {
        BwbxUtilHelper.downloadAllControl(context, true);
    }

    public static void openShowLoadAnimImmediately(Context context) {
        BwbxUtilHelper.setShowProgressImmediately(context, true);
    }

    public static void closeShowLoadAnimImmediately(Context context) {
        BwbxUtilHelper.setShowProgressImmediately(context, false);
    }

    public static boolean isSmallPkg(Context context) {
        return BwbxUtilHelper.isSmallPkg(context);
    }

    public static void showFirstDialog(Context context) {
        Log.d("LebianSdk", "showFirstDialog: context:" + context);
        BwbxUtilHelper.showFirstDialog(context);
    }

    public static void showDownloadRemainingRes(Context context) {
        BwbxUtilHelper.showDownloadRemainingRes(context);
    }

    public static String getResCachePath(Context context) {
        return BwbxUtilHelper.getResCachePath(context);
    }

    public static long getTotalSize(Context context, boolean small) {
        return BwbxUtilHelper.getTotalSize(context, small);
    }

    public static void allowPermission(Context context) {
        Log.d("LebianSdk", "allowPermission");
        BaseUtil.allowPermission(context);
    }

    public static PackageInfo getHostPackageInfo(Context context) {
        PackageInfo info = null;
        // Before an update, the installed package info is read from PackageManager, and null is
        // returned if the name is not found. After an update, the info comes from
        // LBSdkHelper.invoke(2, ...) and is cast.
        if (!UpdateState.afterUpdate()) {
            try {
                info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            info = (PackageInfo) LBSdkHelper.getInstance(context).invoke(2, new Object[]{context, 0});
        }
        return info;
    }

    public static long getTotalSize(Context context) {
        // The single-argument form passes small as true.
        return getTotalSize(context, true);
    }

    // Order matters. The background request goes out first, then every pending callback and
    // timeout is dropped and the handler is nulled. After this, any method that posts to
    // mainHandler throws, until twiceLoadBackground makes a new one.
    public static void destroy() {
        destroyed = true;
        initialized = false;

        Log.d("LebianSdk", "destroy");
        // This also clears downloadingNow and sends nothing once downloadProgress is 99 or more.
        // It reads appContext, so one of the setters must have run.
        startBackgroundDownload(appContext);

        Handler handler = mainHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        BroadcastReceiver receiver = connectivityReceiver;
        // A stopped receiver was already unregistered by twiceLoadBackgroundStop, the receiver
        // itself or an earlier destroy, so it is skipped here.
        if (receiver != null && !stopped) {
            appContext.unregisterReceiver(connectivityReceiver);
            stopped = true;
        }
    }

    // Continue starts a net-change download with the speed cap chosen by the current Wi-Fi state.
    // Cancel sets dialogCancelled, which stops DloadCheckTask's retries, requests the background
    // download and broadcasts the stop action, which DownloadProportionReceiver reports as -6.
    public static void unFinishDialogClick(boolean isContinue) {
        showDialog = false;
        dialogCancelled = !isContinue;
        if (isContinue) {
            startNetChangeDownload(appContext, NetworkUtil.isWifi(appContext));
        } else {
            startBackgroundDownload(appContext);

            Intent intent = new Intent("com.galtenor.open.action.lbbwbx.stop");
            intent.setPackage(appContext.getPackageName());
            appContext.sendBroadcast(intent);
        }
    }

    public static long getCurrentDlSize(Context context) {
        return BwbxUtilHelper.getCurrentDlSize(context);
    }

    public static long getLbresDlSize(Context context) {
        return BwbxUtilHelper.getLbresDlSize(context);
    }

    // Runs only when TWLOAD_API_CONTROL is true, the stored hint flag is false, and the SDK exists
    // with download enabled and ready. Two service requests go out in order: a cancel first, then
    // a dlsType 2 download with downloadingCheck. An exception stops the rest and is only logged.
    public static void twiceLoad(Context context) {
        Log.d("LebianSdk", "twiceLoad enter");

        boolean dloadApiControl = ConfigUtil.getBoolean(context, "TWLOAD_API_CONTROL", false);
        boolean hint = PreferencesHelper.getBoolean(context, "lebian_module_gameinfo", "hint", false);

        if (dloadApiControl && !hint) {
            if (SdkState.getInstance(context).sdkExists()
                    && BaseUtil.isDownloadEnabled(context)
                    && BaseUtil.isDownloadReady(context)) {
                try {
                    Intent intent = new Intent("com.galtenor.open.action.bwbxdla");
                    intent.setPackage(context.getPackageName());
                            intent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
                    intent.putExtra("cancel", true);

                    intent.putExtra("extra.lbsdk.hostintent", true);
                    BaseUtil.startService(intent, context);

                    Intent downloadIntent = new Intent("com.galtenor.open.action.bwbxdla");
                    downloadIntent.setPackage(context.getPackageName());
                            downloadIntent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
                    downloadIntent.putExtra("dlsType", 2);
                    downloadIntent.putExtra("downloadingCheck", true);
                    downloadIntent.putExtra("extra.lbsdk.hostintent", true);
                    BaseUtil.startService(downloadIntent, context);
                } catch (Exception e) {
                    Log.d("LebianSdk", "startService e=" + e);
                }
            }
        }
    }

    public static void twiceLoadBackground(Context context) {
        Log.d("LebianSdk", "twiceLoadBackground start");

        // Stores the application context, which later teardown and tasks use for unregistering and
        // service starts.
        appContext = context.getApplicationContext();
        wifiNow = NetworkUtil.isWifi(appContext);
        wifiAtStart = wifiNow;

        // Tasks are built once per initialized cycle. Without CHOOSE_BY_USER_BWBX_LATER they keep
        // their earlier value, which starts as null.
        if (ConfigUtil.getBoolean(appContext, "CHOOSE_BY_USER_BWBX_LATER", false) && !initialized) {
            netChangeTask = new NetChangeTask();

            reconnectTask = new ReconnectTask();

            dloadCheckTask = new DloadCheckTask();

            initialized = true;
        }

        // Cleared before registering, to match the check that destroy and twiceLoadBackgroundStop
        // make before unregistering.
        stopped = false;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(appContext.getPackageName() + "com.galtenor.open.downloadcomponent.error");
        registerAppReceiver(appContext, connectivityReceiver, intentFilter);

        // Reset here so the first connectivity broadcast after this registration is dropped by
        // ConnectivityReceiver.
        firstConnectivityEvent = true;
        downloadingNow = true;

        twiceLoad(appContext);

        // destroyed is cleared and the handler recreated after twiceLoad, so a prior destroy no
        // longer blocks DloadCheckTask. Its first check runs 20 s from now.
        destroyed = false;
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.removeCallbacks(dloadCheckTask);
        mainHandler.postDelayed(dloadCheckTask, 20000);
    }

    // Unlike destroy, this keeps mainHandler and initialized, so a later twiceLoadBackground
    // reuses the same tasks. The stopped value is captured before anything else so the unregister
    // below runs at most once.
    public static void twiceLoadBackgroundStop() {
        Log.d("LebianSdk", "twiceLoadBackgroundStop");

        // The receiver may have unregistered itself already, once progress reached 99.
        boolean registered = !stopped;
        stopped = true;

        startBackgroundDownload(appContext);

        if (registered) {
            appContext.unregisterReceiver(connectivityReceiver);
        }

        // Only the three background tasks are removed. Pending queryTimeoutTask and
        // downloadTimeoutTask stay scheduled.
        mainHandler.removeCallbacks(netChangeTask);
        mainHandler.removeCallbacks(dloadCheckTask);
        mainHandler.removeCallbacks(reconnectTask);
    }

    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From TIRAMISU on, the export flag is passed and the receiver is not exported, so only
        // this app's and system broadcasts reach it. Older releases take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    // downloadingNow is cleared even when the request is skipped at progress 99 or more. Otherwise
    // a dlsType 2 request with zipCancel is sent.
    static void startBackgroundDownload(Context context) {
        downloadingNow = false;
        if (downloadProgress < 99) {
            Intent intent = new Intent("com.galtenor.open.action.bwbxdla");
            intent.setPackage(context.getPackageName());
                            intent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
            intent.putExtra("dlsType", 2);
            intent.putExtra("zipCancel", true);

            intent.putExtra("extra.lbsdk.hostintent", true);
            BaseUtil.startService(intent, context);
        }
    }

    // downloadingNow is set even when the request is skipped at progress 99 or more.
    static void startNetChangeDownload(Context context, boolean wifi) {
        downloadingNow = true;
        if (downloadProgress < 99) {
            Intent intent = new Intent("com.galtenor.open.action.bwbxdla");
            intent.setPackage(context.getPackageName());
                            intent.setComponent(new ComponentName(context, "com.galtenor.assetsonly.main.BGService"));
            intent.putExtra("dlsType", 2);
            intent.putExtra("dlsZipType", 1);
            intent.putExtra("netChange", true);
            // The L suffix keeps both branches long, so the extra is stored as a long either way.
            // For example, off Wi-Fi with maxSpeedValue 0, maxSpeed is 0L, and on Wi-Fi it is -1L.
            intent.putExtra("maxSpeed", wifi ? -1L : maxSpeedValue);

            intent.putExtra("extra.lbsdk.hostintent", true);
            BaseUtil.startService(intent, context);
        }
    }
}
