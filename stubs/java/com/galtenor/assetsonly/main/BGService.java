/*
 * Stand-in for the download engine, the service com.galtenor.assetsonly.main.BGService in its own
 * process ":lebian.dns", which is not rebuilt. It answers the requests that LebianSdk and
 * BwbxUtilHelper send with the broadcasts that the SDK's receivers wait for, and keeps its state in
 * the SDK's SharedPreferences, where the SDK's queries read it back. It has no server: the newest
 * version is what "lebian_module_gameinfo" latestVersionCode holds (none by default), and the
 * resources that it downloads are the app's own top-level asset files, copied one per main-looper
 * step into BwbxUtilHelper.getResCachePath.
 */
package com.galtenor.assetsonly.main;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.galtenor.assetsonly.base.BaseUtil;
import com.galtenor.assetsonly.base.BwbxUtilHelper;
import com.galtenor.assetsonly.preferences.PreferencesHelper;
import com.galtenor.assetsonly.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BGService extends Service {

    private static final String ACTION = "com.galtenor.open.action.";

    private static final String GAMEINFO = "lebian_module_gameinfo";

    private static final String DLOADINFO = "lebian_module_dloadinfo";

    private static final Handler handler = new Handler(Looper.getMainLooper());

    // The pending step of the resource download and the pending hot update; a new request replaces them.
    private static Runnable downloadStep;

    private static Runnable hotUpdate;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        Context app = getApplicationContext();
        if ((ACTION + "gameverchk").equals(action)) {
            if (intent.getBooleanExtra("canceldownloading", false)) {
                cancelHotUpdate(app);
            } else if (intent.getBooleanExtra("queryUpdate", false)) {
                query(app);
            }
        } else if ((ACTION + "bwbxdla").equals(action)) {
            if (intent.getBooleanExtra("cancel", false)) {
                stopDownload();
            } else if (intent.getStringExtra("singleFileUrl") != null) {
                singleFile(app, intent.getStringExtra("singleFileUrl"));
            } else {
                // zipCancel moves the download to the background; the stand-in downloads the same way.
                download(app, intent.getIntExtra("dlsType", 1));
            }
        } else if ((ACTION + "gamecontrol").equals(action)) {
            // 1 restart, 2 quit. The stand-in runs no game of its own: it records the request.
            PreferencesHelper.putInt(app, GAMEINFO, "gameControl", intent.getIntExtra("type", 0));
        }
        return START_NOT_STICKY;
    }

    // updateInfo result 1: up to date; 2: a newer version is known. The engine then downloads it
    // (1000 ms) and records it in updatedVersionCode; until then queryUpdating is set.
    private static void query(final Context app) {
        final int latest = PreferencesHelper.getInt(app, GAMEINFO, "latestVersionCode", 0);
        int current = PreferencesHelper.getInt(app, GAMEINFO, "updatedVersionCode", 0);
        try {
            current = Math.max(current, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.log("BGService", "query: " + e);
        }
        boolean update = latest > current;
        if (update) {
            PreferencesHelper.putBoolean(app, GAMEINFO, "queryUpdating", true);
            handler.removeCallbacks(hotUpdate);
            hotUpdate = new Runnable() {
                @Override
                public void run() {
                    hotUpdate = null;
                    PreferencesHelper.putInt(app, GAMEINFO, "updatedVersionCode", latest);
                    PreferencesHelper.remove(app, GAMEINFO, "queryUpdating");
                }
            };
            handler.postDelayed(hotUpdate, 1000);
        }
        send(app, ACTION + "updateInfo", "result", update ? 2 : 1);
    }

    private static void cancelHotUpdate(Context app) {
        handler.removeCallbacks(hotUpdate);
        hotUpdate = null;
        PreferencesHelper.remove(app, GAMEINFO, "queryUpdating");
        send(app, ACTION + "lbbwbx.stop", null, 0);
    }

    private static void stopDownload() {
        handler.removeCallbacks(downloadStep);
        downloadStep = null;
    }

    // dlsType 1: the full resources (downloadFullRes); 2: the background download. Each step
    // broadcasts progress and proportion; the end sets success and answers downloadResInfo 1. A closed
    // or not ready download answers -4, an I/O failure -6, both with the download error broadcast.
    private static void download(final Context app, final int dlsType) {
        stopDownload();
        if (!BaseUtil.isDownloadEnabled(app) || !BaseUtil.isDownloadReady(app)) {
            fail(app, -4);
            return;
        }
        if (BwbxUtilHelper.isDownloadFinished(app)) {
            finish(app, dlsType);
            return;
        }
        final AssetManager assets = app.getAssets();
        final List<String> names = new ArrayList<>();
        long total = 0;
        try {
            for (String name : assets.list("")) {
                if (name.contains("/")) {
                    continue;
                }
                try (InputStream in = assets.open(name)) {
                    total += copy(in, null);
                    names.add(name);
                } catch (IOException folder) {
                    // Top-level files only.
                }
            }
        } catch (IOException e) {
            fail(app, -6);
            return;
        }
        final long totalSize = total;
        PreferencesHelper.putLong(app, DLOADINFO, "totalSize", totalSize);
        PreferencesHelper.putLong(app, DLOADINFO, "currentSize", 0);
        final File dir = new File(BwbxUtilHelper.getResCachePath(app));
        downloadStep = new Runnable() {
            int next;
            long done;

            @Override
            public void run() {
                if (next < names.size()) {
                    String name = names.get(next++);
                    dir.mkdirs();
                    try (InputStream in = assets.open(name);
                         OutputStream out = new FileOutputStream(new File(dir, name))) {
                        done += copy(in, out);
                    } catch (IOException e) {
                        downloadStep = null;
                        fail(app, -6);
                        return;
                    }
                    PreferencesHelper.putLong(app, DLOADINFO, "currentSize", done);
                }
                if (next < names.size()) {
                    progress(app, totalSize == 0 ? 0 : (int) (done * 100 / totalSize));
                    handler.post(this);
                } else {
                    downloadStep = null;
                    finish(app, dlsType);
                }
            }
        };
        handler.post(downloadStep);
    }

    private static void finish(Context app, int dlsType) {
        PreferencesHelper.putBoolean(app, DLOADINFO, "success", true);
        if (dlsType == 2) {
            PreferencesHelper.putBoolean(app, DLOADINFO, "twloadSuccess", true);
        }
        progress(app, 100);
        send(app, ACTION + "downloadResInfo", "result", 1);
    }

    private static void fail(Context app, int result) {
        send(app, app.getPackageName() + "com.galtenor.open.downloadcomponent.error", null, 0);
        send(app, ACTION + "downloadResInfo", "result", result);
    }

    private static void progress(Context app, int percent) {
        send(app, ACTION + "downloadcomponent.progress", "progress", percent);
        send(app, ACTION + "downloadProportionInfo", "proportion", percent);
    }

    // One file by URL into the resource cache, on a worker thread since the URL may be remote.
    private static void singleFile(Context app, final String url) {
        final File dir = new File(BwbxUtilHelper.getResCachePath(app));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    dir.mkdirs();
                    try (OutputStream out = new FileOutputStream(new File(dir, new File(new URL(url).getPath()).getName()))) {
                        copy(in, out);
                    }
                } catch (IOException e) {
                    LogUtil.log("BGService", "singleFileDownload " + url + ": " + e);
                }
            }
        }).start();
    }

    private static void send(Context app, String action, String key, int value) {
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        if (key != null) {
            intent.putExtra(key, value);
        }
        app.sendBroadcast(intent);
    }

    // Copies in to out, or only counts when out is null; answers the bytes.
    private static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long count = 0;
        for (int n; (n = in.read(buffer)) != -1; count += n) {
            if (out != null) {
                out.write(buffer, 0, n);
            }
        }
        return count;
    }
}
