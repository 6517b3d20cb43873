/*
 * Robolectric tests that drive LebianSdk's static API and check what it sends to the engine
 * service: the Intents started toward BGService, with their actions and extras; the codes handed
 * to listeners, collected in got; values stored in SharedPreferences; and whether a connectivity
 * receiver is registered. reset clears LebianSdk's static fields and the singletons of
 * UpdateState, LBSdkHelper, BGService and AppInfo before each test, so no state carries between
 * tests. engine plays the system by running BGService for every started Intent until no more
 * appear. sent only drains the queue, so timer tests can check requests without handling them.
 */
package com.galtenor.assetsonly;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.calnedor.th.gp.GameHost;
import com.cw.analytics.util.AppInfo;
import com.galtenor.assetsonly.base.ConfigUtil;
import com.galtenor.assetsonly.main.BGService;
import com.galtenor.assetsonly.preferences.PreferencesHelper;
import com.galtenor.assetsonly.util.UpdateState;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LebianSdkTest {
    /**
     * SharedPreferences file in which tests plant or read game values such as latestVersionCode,
     * gameControl and updatedVersionCode.
     */
    private static final String GAMEINFO = "lebian_module_gameinfo";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Serves two purposes: it is broadcast to simulate a network change, and it is passed to
     * hasReceiverForIntent to check whether LebianSdk still listens.
     */
    private final Intent conn = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
    /**
     * Every code reported to listeners passed as got::add, in order of arrival.
     */
    private final List<Integer> got = new ArrayList<>();

    @Before
    public void reset() throws Exception {
        // A new handler is needed because destroy sets mainHandler to null, as twiceLoadBackground
        // asserts.
        LebianSdk.mainHandler = new Handler(getMainLooper());
        LebianSdk.appContext = null;
        GameHost.setStatic(LebianSdk.class, "initialized", false);
        LebianSdk.stopped = LebianSdk.destroyed = LebianSdk.showDialog = LebianSdk.dialogCancelled = false;
        LebianSdk.downloadingNow = false;
        // Reset to true so the first connectivity broadcast of a test is again taken as the sticky
        // one.
        LebianSdk.firstConnectivityEvent = true;
        LebianSdk.downloadProgress = 0;
        LebianSdk.netChangeTask = LebianSdk.reconnectTask = LebianSdk.dloadCheckTask = null;
        GameHost.setStatic(UpdateState.class, "updatedVersionCode", 0);
        GameHost.setStatic(LBSdkHelper.class, "instance", null);
        GameHost.setStatic(BGService.class, "downloadStep", null);
        GameHost.setStatic(BGService.class, "hotUpdate", null);
        // Dropping the cached config makes it load again, so a value set through GameHost.config
        // in another test does not leak.
        GameHost.setStatic(AppInfo.class, "config", null);
    }

    /** Plays the system: starts BGService for each request and runs the main looper until all is done. */
    private List<Intent> engine() {
        List<Intent> sent = new ArrayList<>();
        // Handling one request can post work that starts further services, so the loop repeats
        // until idling leaves nothing queued; the result holds every Intent handled over all
        // passes.
        do {
            for (Intent i : sent()) {
                sent.add(i);
                // Each request gets a new service instance, created and started with startId 1.
                Robolectric.buildService(BGService.class, i).create().startCommand(0, 1);
            }
            shadowOf(getMainLooper()).idle();
        } while (shadowOf(app).peekNextStartedService() != null);
        return sent;
    }

    /** The requests sent to the engine since the last look, not handled. */
    private List<Intent> sent() {
        List<Intent> sent = new ArrayList<>();
        // getNextStartedService removes what it returns, so each call yields only requests started
        // after the previous look.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            sent.add(i);
        }
        return sent;
    }

    private static Intent single(List<Intent> sent) {
        assertEquals(sent.toString(), 1, sent.size());
        return sent.get(0);
    }

    /**
     * A background load shows up as two requests: a cancel, then dlsType 2 with downloadingCheck
     * set.
     */
    private static void assertTwiceLoad(List<Intent> sent) {
        assertEquals(sent.toString(), 2, sent.size());
        assertTrue(sent.get(0).getBooleanExtra("cancel", false));
        assertEquals(2, sent.get(1).getIntExtra("dlsType", 0));
        assertTrue(sent.get(1).getBooleanExtra("downloadingCheck", false));
    }

    private static void idleFor(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void queryUpdate() {
        LebianSdk.queryUpdate(app, got::add, null);
        Intent query = single(engine());
        assertEquals("com.galtenor.open.action.gameverchk", query.getAction());
        assertTrue(query.getBooleanExtra("queryUpdate", false));
        PreferencesHelper.putInt(app, GAMEINFO, "latestVersionCode", 52);
        // Second query: latestVersionCode 52 is planted and a custom channel is given; the two
        // queries report 1 and then 2.
        LebianSdk.queryUpdate(app, got::add, "ch2");
        assertEquals("ch2", single(engine()).getStringExtra("customChannel"));
        assertEquals(List.of(1, 2), got);
    }

    @Test
    public void proportionStreamsToHundred() {
        LebianSdk.setPrivacyChecked(app);
        List<Integer> proportions = new ArrayList<>();
        // The first listener is registered before the setting changes and the second after; once
        // the full download runs, each hears 100 once, and a later query answers 100 immediately.
        LebianSdk.getDownloadProportion(app, got::add);
        LebianSdk.setGlobalSettingsBoolean(app, "CHOOSE_BY_USER_BWBX_LATER", false);
        LebianSdk.getDownloadProportion(app, proportions::add);
        LebianSdk.downloadFullRes(app);
        engine();
        assertEquals(List.of(100), got);
        assertEquals(100, LebianSdk.downloadProgress);
        assertEquals(List.of(100), proportions);
        LebianSdk.getDownloadProportion(app, got::add);
        assertEquals(List.of(100, 100), got);
    }

    @Test
    public void downloadFullRes() {
        LebianSdk.setPrivacyChecked(app);
        LebianSdk.downloadFullRes(app, got::add);
        assertEquals(1, single(engine()).getIntExtra("dlsType", 0));
        assertEquals(List.of(1), got);
        assertTrue(LebianSdk.isDownloadFinished(app));
        long total = LebianSdk.getTotalSize(app);
        assertTrue(total > 0);
        assertEquals(total, LebianSdk.getCurrentDlSize(app));
        assertEquals(total, LebianSdk.getLbresDlSize(app));
        // Counting with false gives a larger total than the default call.
        assertTrue(LebianSdk.getTotalSize(app, false) > total);
    }

    @Test
    public void gameControlAndCancel() {
        LebianSdk.setPrivacyChecked(app);
        LebianSdk.getDownloadProportion(app, got::add);
        // quitGame sends type 2 and stores it as gameControl; restartGame below sends and stores
        // 1, and the cancel produces -6 for the registered listener.
        LebianSdk.quitGame(app);
        Intent quit = single(engine());
        assertEquals("com.galtenor.open.action.gamecontrol", quit.getAction());
        assertEquals(2, quit.getIntExtra("type", 0));
        assertEquals(2, PreferencesHelper.getInt(app, GAMEINFO, "gameControl", 0));
        LebianSdk.restartGame(app);
        assertEquals(1, single(engine()).getIntExtra("type", 0));
        assertEquals(1, PreferencesHelper.getInt(app, GAMEINFO, "gameControl", 0));
        LebianSdk.cancelHotUpdateDownload(app);
        Intent cancel = single(engine());
        assertEquals("com.galtenor.open.action.gameverchk", cancel.getAction());
        assertTrue(cancel.getBooleanExtra("canceldownloading", false));
        assertEquals(List.of(-6), got);
    }

    @Test
    public void twiceLoadBackground() {
        LebianSdk.setPrivacyChecked(app);
        LebianSdk.getDownloadProportion(app, got::add);
        LebianSdk.twiceLoadBackground(app);
        assertTrue(shadowOf(app).hasReceiverForIntent(conn));
        assertTwiceLoad(sent());
        // The first broadcast is used up as the sticky event, so no netChangeTask is pending after
        // it.
        app.sendBroadcast(conn); // stands for the sticky event Android delivers on registering
        shadowOf(getMainLooper()).idle();
        assertFalse(LebianSdk.mainHandler.hasCallbacks(LebianSdk.netChangeTask));
        app.sendBroadcast(conn);
        shadowOf(getMainLooper()).idle();
        assertTrue(sent().isEmpty());
        // The second broadcast waits 1000 ms, then sends a netChange request with dlsType 2.
        idleFor(1000);
        Intent net = single(sent());
        assertTrue(net.getBooleanExtra("netChange", false));
        assertEquals(2, net.getIntExtra("dlsType", 0));
        // Time reaches 19999 ms with no new request; at 20000 ms the background load repeats as a
        // cancel-and-check pair.
        idleFor(18999);
        assertTrue(sent().isEmpty());
        idleFor(1);
        assertTwiceLoad(sent());
        LebianSdk.twiceLoadBackgroundStop();
        // Stopping sends zipCancel and unregisters the receiver.
        assertTrue(single(sent()).getBooleanExtra("zipCancel", false));
        assertFalse(shadowOf(app).hasReceiverForIntent(conn));
        LebianSdk.unFinishDialogClick(false);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(-6), got);
        LebianSdk.destroy();
        assertNull(LebianSdk.mainHandler);
    }

    @Test
    public void settingsAndQueries() throws Exception {
        LebianSdk.setGlobalSettingsInt(app, "MAX_SPEED", 7);
        assertEquals(7, PreferencesHelper.getInt(app, "lebian_module_global_settings", "MAX_SPEED", 0));
        LebianSdk.setGlobalSettingsBoolean(app, "TWLOAD_API_CONTROL", false);
        assertFalse(ConfigUtil.getBoolean(app, "TWLOAD_API_CONTROL", true));
        // Setting USE_LEBIAN this way leaves ConfigUtil reading true, while TWLOAD_API_CONTROL
        // above reads back the new false.
        LebianSdk.setGlobalSettingsBoolean(app, "USE_LEBIAN", false);
        assertTrue(ConfigUtil.getBoolean(app, "USE_LEBIAN", false));
        LebianSdk.getDownloadProportion(app, got::add);
        LebianSdk.allowPermission(app);
        LebianSdk.closeDownload(app);
        LebianSdk.getDownloadProportion(app, got::add);
        LebianSdk.openDownload(app);
        LebianSdk.getDownloadProportion(app, got::add);
        // The three queries around allowPermission, closeDownload and openDownload yield only two
        // codes, both -4.
        assertEquals(List.of(-4, -4), got);

        File src = new File(app.getCacheDir(), "pack1.dat");
        Files.write(src.toPath(), "res".getBytes());
        assertEquals(0, LebianSdk.singleFileDownload(app, src.toURI().toString()));
        engine();
        File out = new File(LebianSdk.getResCachePath(app), "pack1.dat");
        // Polls for the three bytes for up to 250 × 20 ms = 5 s before comparing the content.
        for (int i = 0; i < 250 && out.length() < 3; i++) {
            Thread.sleep(20);
        }
        assertEquals("res", new String(Files.readAllBytes(out.toPath())));

        // The host reports 51 until updatedVersionCode 52 is stored and privacy is checked; after
        // that afterUpdate is true and the reported version is 52.
        assertEquals(51, LebianSdk.getHostPackageInfo(app).versionCode);
        assertFalse(LebianSdk.afterUpdate());
        PreferencesHelper.putInt(app, GAMEINFO, "updatedVersionCode", 52);
        LebianSdk.setPrivacyChecked(app);
        assertTrue(LebianSdk.afterUpdate());
        assertEquals(52, LebianSdk.getHostPackageInfo(app).versionCode);
    }

    @Test
    public void codesWithUseLebianOff() throws Exception {
        // With USE_LEBIAN false in the config, the query gives -3, the proportion -1 and
        // singleFileDownload -1, and quitGame starts no service.
        GameHost.config("USE_LEBIAN", "false");
        LebianSdk.queryUpdate(app, got::add, null);
        LebianSdk.getDownloadProportion(app, got::add);
        assertEquals(-1, LebianSdk.singleFileDownload(app, "file:/x"));
        LebianSdk.quitGame(app);
        assertEquals(List.of(-3, -1), got);
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void codesWithEngineAbsent() {
        // Without the engine service the calls report -2, -3 and -5, and singleFileDownload
        // returns -3.
        shadowOf(app.getPackageManager()).removeService(new ComponentName(app, "com.galtenor.assetsonly.main.BGService"));
        LebianSdk.queryUpdate(app, got::add, null);
        LebianSdk.getDownloadProportion(app, got::add);
        LebianSdk.downloadFullRes(app, got::add);
        assertEquals(-3, LebianSdk.singleFileDownload(app, "file:/x"));
        assertEquals(List.of(-2, -3, -5), got);
    }

    @Test
    public void destroyTwiceThenLoadInTheBackgroundAgain() {
        LebianSdk.setPrivacyChecked(app);
        LebianSdk.twiceLoadBackground(app);
        LebianSdk.destroy();
        // A second destroy is harmless; the receiver stays unregistered, and the drained requests
        // are cleared so the new pair is seen alone.
        LebianSdk.destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(conn));
        sent();
        LebianSdk.twiceLoadBackground(app);
        assertTrue(shadowOf(app).hasReceiverForIntent(conn));
        assertTwiceLoad(sent());
        // After a restart, the 20000 ms recheck runs again.
        idleFor(20000);
        assertTwiceLoad(sent());
    }

    @Test
    public void receiverGoneAtHundredThenStopAndDestroy() {
        LebianSdk.setPrivacyChecked(app);
        LebianSdk.getDownloadProportion(app, got::add);
        LebianSdk.twiceLoadBackground(app);
        engine();
        assertEquals(100, LebianSdk.downloadProgress);
        // Once the engine has driven progress to 100, a connectivity broadcast unregisters the
        // receiver, and stop and destroy then start nothing.
        app.sendBroadcast(conn);
        shadowOf(getMainLooper()).idle();
        assertFalse(shadowOf(app).hasReceiverForIntent(conn));
        LebianSdk.twiceLoadBackgroundStop();
        LebianSdk.destroy();
        assertTrue(sent().isEmpty());
    }
}
