/*
 * Robolectric tests that drive ThaUser through a GameHost harness and check what reaches the
 * game's callbacks, which are recorded as strings such as "onResult 104 {...}". They also check
 * what reaches the local BackendStub server, AppsFlyer events and shared preferences. Each test
 * builds its host with GameHost.bare, started or inGame, acts through h.user, then waits with
 * h.await for asynchronous work before asserting. The helpers at the end poll the backend for a
 * request carrying a given field value, count results by prefix, count AppsFlyer events under that
 * list's lock, and parse the JSON tail of a result line.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.calnedor.backend.BackendStub;
import com.calnedor.th.gp.GameHost;
import com.rallevia.android.sdk.QuickGameManager;
import com.rallevia.sdk.external.OverSeaPlatform;
import com.rallevia.sdk.listener.SDKInitListener;
import com.rallevia.sdk.ui.QuestionnaireActivity;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric supplies the Android classes, so the main looper, toasts, started intents and
 * WebViews can be inspected through shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ThaUserTest {

    @Test
    public void appStart() throws Exception {
        GameHost h = GameHost.bare();
        // Clearing the static flag first means the isInitialized check at the end can only pass if
        // onProxyCreate sets it again.
        GameHost.setStatic(AIHelpSupport.class, "initialized", false);
        new ThaProxyApplication().onProxyCreate();
        // All five effects are awaited together before any assertion, so no assertion reads a
        // preference that is still empty.
        h.await(() -> !h.backend.received("/bi/app/launch").isEmpty() && !GameHost.pref("jjipinfo", "ipinfo").isEmpty()
                && !GameHost.pref("productInfoData", "productInfos").isEmpty()
                && !GameHost.pref("gameuu_url", "1000100001").isEmpty() && !GameHost.pref("mopub_user", "domainUrl").isEmpty());
        assertEquals("1024", h.backend.received("/bi/app/launch").get(0).fields().get("gameId"));
        assertEquals("1", new JSONObject(GameHost.pref("jjipinfo", "ipinfo")).getString("result"));
        assertTrue(GameHost.pref("productInfoData", "productInfos").contains("gem_60"));
        assertEquals("http://127.0.0.1:18080", GameHost.pref("gameuu_url", "1000100001"));
        assertEquals("127.0.0.1", GameHost.pref("mopub_user", "domainUrl"));
        assertTrue(AIHelpSupport.isInitialized());
        assertEquals("thgp_app_key", AIHelpSupport.getAppKey());
    }

    @Test
    public void initAndLifecycleForwarding() throws Exception {
        GameHost h = GameHost.bare();
        U8SDK.getInstance().setActivityCallback(null);
        new ThaUser(h.activity);
        assertEquals("th-gp-1024", QuickGameManager.getInstance().getProductCode());
        U8SDK.getInstance().onResume();
        U8SDK.getInstance().onPause();
        assertEquals(Arrays.asList("onResume", "onPause"), QuickGameManager.getInstance().getLifecycleCalls());
        // A failed init is reported, and the next attempt waits 3 s.
        QuickGameManager.setInitFailures(1);
        List<String> got = new ArrayList<>();
        OverSeaPlatform.getInstance().sdkInit(new SDKInitListener() {
            public void initSuccess(String status) { got.add("initSuccess"); }
            public void initFail(String err) { got.add("initFail"); }
        }, h.activity, "");
        // The main looper is advanced to one millisecond short of the 3000 ms delay, so only the
        // failure has been reported. The extra 1 ms reaches 3000 and lets the second attempt run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals(List.of("initFail"), got);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("initFail", "initSuccess"), got);
    }

    @Test
    public void login() throws Exception {
        // A plain login reports only result 104, here with loginType 0; onLoginResult is expected
        // only after loginCustom, as the next tests show.
        GameHost h = GameHost.started();
        h.user.login();
        h.await(() -> h.has("onResult 104"));
        assertEquals("onResult 104 {\"code\":104,\"loginType\":0}", h.last("onResult 104"));
        assertFalse(h.has("onLoginResult"));
    }

    @Test
    public void loginCustom_andResendWhenLoggedIn() throws Exception {
        GameHost h = GameHost.started();
        // A login whose data lacks the token leaves the game logged out, so loginCustom logs in.
        QuickGameManager.setLoginToken(false);
        h.user.login();
        // No result is sent in this case, so the wait is on the manager's user instead.
        h.await(() -> QuickGameManager.getInstance().getUser() != null);
        assertFalse(h.has("onResult 104"));
        QuickGameManager.setLoginToken(true);
        h.user.loginCustom("{\"zone\":\"a\"}");
        h.await(() -> h.has("onLoginResult"));
        JSONObject r = json(h.last("onLoginResult"));
        assertEquals("a", r.getJSONObject("ext").getString("zone"));
        assertEquals(uid(h), r.getString("userId"));
        assertEquals("1024", r.getString("gameId"));
        // There is no await between this call and the assertion, so the resend must happen during
        // the call itself.
        h.user.loginCustom("{\"zone\":\"b\"}");
        assertEquals("b", json(h.last("onLoginResult")).getJSONObject("ext").getString("zone"));
        // One result 104 after both loginCustom calls shows that they did not each run a full
        // login.
        assertEquals(1, count(h, "onResult 104"));
    }

    @Test
    public void logoutByGameKeepsCustomData_byPlatformClearsIt() throws Exception {
        GameHost h = GameHost.started();
        h.user.loginCustom("{\"zone\":\"a\"}");
        h.await(() -> h.has("onLoginResult"));
        h.user.logout();
        h.await(() -> h.has("onLogout"));
        assertNull(QuickGameManager.getInstance().getUser());
        // The login after a game-side logout still yields a second onLoginResult, so the custom
        // data survived the logout.
        h.user.login();
        h.await(() -> count(h, "onLoginResult") == 2);
        QuickGameManager.getInstance().logoutFromUserCenter();
        h.await(() -> count(h, "onLogout") == 2);
        h.user.login();
        // Result 104 counts go 1 for loginCustom, 2 and 3 for the two logins. onLoginResult stays
        // at 2 because the user-center logout dropped the custom data.
        h.await(() -> count(h, "onResult 104") == 3);
        assertEquals(2, count(h, "onLoginResult"));
    }

    @Test
    @SuppressWarnings("removal")
    public void exitFinishesAndExitsWithZero() throws Exception {
        GameHost h = GameHost.started();
        // The -1 start value makes the final assertion prove that checkExit actually ran with 0.
        int[] status = {-1};
        SecurityManager old = System.getSecurityManager();
        // SecurityManager is deprecated for removal in newer Java versions, which the annotation
        // above silences. An empty checkPermission lets every other check pass while this manager
        // is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops System.exit from ending the test JVM.
                throw new SecurityException("exit blocked by the test");
            }
        });
        try {
            h.user.exit();
        } finally {
            // Restored in finally so that later tests run under the previous manager even if exit
            // throws.
            System.setSecurityManager(old);
        }
        assertTrue(h.activity.isFinishing());
        assertEquals(0, status[0]);
    }

    @Test
    public void createRole() throws Exception {
        GameHost h = loggedIn();
        h.user.submitExtraData(GameHost.role(2, "1", "0"));
        assertEquals("r1", QuickGameManager.getInstance().getRoleInfo().getRoleId());
        assertEquals(uid(h), QuickGameManager.getInstance().getRoleUid());
        // AppsFlyer events are counted at once, but the collect requests are polled because they
        // reach the backend later.
        assertEquals(1, af("create_character"));
        awaitField(h, "/collect/customEvent", "eventId", "1000002");
        awaitField(h, "/collect/customEvent", "eventId", "create_character");
    }

    @Test
    public void enterGame() throws Exception {
        GameHost h = loggedIn();
        UserExtraData role = GameHost.role(3, "5", "1");
        // The ampersand and equals sign in the name check that the custom link encodes its query.
        // An unencoded "&" would split the value, and getQueryParameter would not give the name
        // back intact.
        role.setRoleName("Ann & Bo=1");
        h.user.submitExtraData(role);
        h.await(() -> h.has("onResult 102"));
        Uri link = Uri.parse(QuickGameManager.getInstance().getCustomLink());
        assertEquals("Ann & Bo=1", link.getQueryParameter("roleName"));
        assertEquals("Server 1", link.getQueryParameter("serverName"));
        assertEquals(uid(h), link.getQueryParameter("uid"));
        assertEquals("onResult 102 {\"code\":102,\"msg\":\"true\"}", h.last("onResult 102"));
        assertEquals(uid(h), GameHost.pref("mopub_user", "uid"));
        assertEquals("r1", GameHost.pref("mopub_user", "roleId"));
        assertEquals("s1", GameHost.pref("mopub_user", "serverId"));
        // Read without waiting; this relies on the state request having been recorded by the time
        // result 102 was seen.
        Map<String, String> q = h.backend.received("/question/state").get(0).fields();
        assertEquals(uid(h), q.get("userId"));
        assertEquals("r1", q.get("roleId"));
        assertEquals(1, af("enter_game"));
        assertEquals("r1", QuickGameManager.getInstance().getRoleInfo().getRoleId());
        awaitField(h, "/bi/enter/game", "roleId", "r1");
        awaitField(h, "/collect/userNewLogin", "roleId", "r1");
    }

    @Test
    public void roleUpdate_levelAndVipEventsOnlyOnRise() throws Exception {
        GameHost h = GameHost.inGame();
        h.user.submitExtraData(GameHost.role(4, "6", "2"));
        h.user.submitExtraData(GameHost.role(4, "6", "2"));
        h.user.submitExtraData(GameHost.role(4, "4", "1"));
        h.user.submitExtraData(GameHost.role(4, "5", "1"));
        // The levels submitted are 6, 6, 4 and 5. Only the first passes the earlier level, and 5
        // after 4 also gives no event. So an event needs a level above the highest one reached,
        // and exactly one with level 6 is recorded.
        assertEquals(1, af("af_level_achieved"));
        assertEquals(1, af("af_vip_level"));
        assertEquals("6", event("af_level_achieved").values.get("level"));
        awaitField(h, "/collect/customEvent", "eventId", "af_level_achieved");
        // The user attribute is still reported for the lower level 5, so attribute requests do not
        // depend on a rise.
        awaitField(h, "/bi/user/attribute", "roleLevel", "5");
        UserExtraData second = GameHost.role(4, "3", "0");
        second.setRoleID("r2");
        second.setRoleName("Bard");
        // Switching to another role sends an attribute request carrying the new id and name.
        h.user.submitExtraData(second);
        assertEquals("Bard", awaitField(h, "/bi/user/attribute", "roleId", "r2").get("roleName"));
    }

    @Test
    public void openLink() throws Exception {
        GameHost h = GameHost.started();
        h.user.extend(3, "https://example.com/news?id=7");
        // Taken right after extend, so the view intent is started during the call.
        Intent i = shadowOf(h.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.parse("https://example.com/news?id=7"), i.getData());
    }

    @Test
    public void customEvent() throws Exception {
        GameHost h = GameHost.inGame();
        String ev = "{\"eventId\":\"tutorial_done\",\"step\":\"3\"}";
        // The whole JSON string serves as the AppsFlyer event name, the Firebase event name and
        // the backend eventId, not just its "eventId" member.
        h.user.extend(4, ev);
        assertEquals("r1", event(ev).values.get("roleId"));
        assertEquals(1, QuickGameManager.getInstance().getFirebaseManager(h.app).getEventNames().stream()
                .filter(ev::equals).count());
        assertEquals("r1", awaitField(h, "/bi/custom/event", "eventId", ev).get("roleId"));
        awaitField(h, "/collect/customEvent", "eventId", ev);
        // Status 200 means BackendStub accepted the key, which it checks as MD5 of gameId +
        // deviceId + its salt; a wrong key gives 403.
        assertEquals(200, h.backend.received("/collect/customEvent").stream()
                .filter(r -> ev.equals(r.fields().get("eventId"))).findFirst().get().status());
    }

    @Test
    public void questionnaire() throws Exception {
        GameHost h = GameHost.inGame();
        h.user.extend(5, "sdkQuestionnaire");
        Intent i = shadowOf(h.activity).getNextStartedActivity();
        assertEquals(QuestionnaireActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("r1", i.getStringExtra("roleId"));
        assertEquals(uid(h), i.getStringExtra("userId"));
        // Building with setup runs the activity's lifecycle, which is what loads the questionnaire
        // URL into the tagged WebView.
        QuestionnaireActivity qa = Robolectric.buildActivity(QuestionnaireActivity.class, i).setup().get();
        WebView web = qa.getWindow().getDecorView().findViewWithTag("h5_question_webview");
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/question/page?"));
        for (String part : new String[] {"roleId=r1", "serverId=s1", "roleLevel=5", "userId=" + uid(h), "channelId=110"}) {
            assertTrue(url, url.contains(part));
        }
        ((QuestionnaireActivity.QuestionInterface) shadowOf(web).getJavascriptInterface("questionInterface")).onSuccess();
        assertEquals("onResult 101 {\"code\":101,\"msg\":\"\"}", h.last("onResult 101"));
        assertTrue(qa.isFinishing());
    }

    @Test
    public void netCheck() throws Exception {
        GameHost h = GameHost.inGame();
        // The success text is looked up by resource name at run time, so the toast is compared
        // with the text in the app's own resources.
        String done = h.app.getString(h.app.getResources().getIdentifier("sdk_net_check_hint_success", "string", h.app.getPackageName()));
        h.user.extend(5, "sdkNetCheck");
        h.await(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        BackendStub.Request r = h.backend.received("/net/clientNetInfo").get(0);
        // A 200 status means the key built from gameId, deviceId, channelId and the salt matched
        // on the server.
        assertEquals(200, r.status());
        assertEquals(uid(h), r.fields().get("userId"));
        assertEquals("r1", r.fields().get("roleId"));
        assertEquals("s1", r.fields().get("serverId"));
        assertEquals("5", r.fields().get("roleLevel"));
    }

    @Test
    public void bindEmail() throws Exception {
        GameHost h = loggedIn();
        h.user.extend(6, "");
        h.await(() -> h.has("onResult 103"));
        assertEquals("onResult 103 {\"code\":103,\"msg\":\"success\"}", h.last("onResult 103"));
        assertTrue(QuickGameManager.getInstance().getUserBindInfo().isBindEmail());
    }

    @Test
    public void loginTypeByOpenType_guestZero_boundEmailOne() throws Exception {
        GameHost h = GameHost.started();
        // Each row gives an account's open type, whether email is bound, and the expected
        // loginType. The message on failure names the row, for example "99/false".
        String[][] cases = {{"8", "false", "3"}, {"6", "false", "2"}, {"13", "false", "1"}, {"99", "false", "101"}, {"8", "true", "0"}};
        for (String[] c : cases) {
            QuickGameManager.setLoginAccount(c[0], Boolean.parseBoolean(c[1]));
            assertEquals(c[0] + "/" + c[1], Integer.parseInt(c[2]), loginType(h));
        }
        h.user.extend(6, "");
        h.await(() -> h.has("onResult 103"));
        QuickGameManager.setLoginAccount("8", false);
        // After binding email through extend(6, ...), the same unbound "8" account reports 1 where
        // it reported 3 before.
        assertEquals(1, loginType(h));
    }

    @Test
    public void agreementDialogWhenOpenItem() throws Exception {
        GameHost h = GameHost.started();
        // The privacy check answers popUp true, and the test waits for that flag to be stored
        // before it tries to log in.
        h.await(() -> h.app.getSharedPreferences("sdk_agreement", 0).getBoolean("popUp", false));
        QuickGameManager.setAgreementChoice(false);
        h.user.login();
        // Draining the main looper lets the refused agreement take effect before the check that no
        // result 104 came.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(h.has("onResult 104"));
        // With OpenItem false the login proceeds even though the agreement choice is still false.
        GameHost.config("OpenItem", "false");
        h.user.login();
        h.await(() -> count(h, "onResult 104") == 1);
        GameHost.config("OpenItem", "true");
        QuickGameManager.setAgreementChoice(true);
        h.user.login();
        h.await(() -> count(h, "onResult 104") == 2);
    }

    /**
     * Returns a started host once its login has produced result 104.
     */
    private static GameHost loggedIn() throws Exception {
        GameHost h = GameHost.started();
        h.user.login();
        h.await(() -> h.has("onResult 104"));
        return h;
    }

    private static int loginType(GameHost h) throws Exception {
        // The count is taken before logging in and the wait is for n + 1, so the result read is
        // the new one and not an earlier 104.
        int n = count(h, "onResult 104");
        h.user.login();
        h.await(() -> count(h, "onResult 104") == n + 1);
        return json(h.last("onResult 104")).getInt("loginType");
    }

    /**
     * Polls until any request on the path carries the value under the key, and returns the first
     * such request's fields. The AtomicReference carries the match out of the lambda, which cannot
     * assign a local.
     */
    private static Map<String, String> awaitField(GameHost h, String path, String key, String value) throws Exception {
        AtomicReference<Map<String, String>> found = new AtomicReference<>();
        h.await(() -> {
            h.backend.received(path).stream().map(BackendStub.Request::fields)
                    .filter(f -> value.equals(f.get(key))).findFirst().ifPresent(found::set);
            return found.get() != null;
        });
        return found.get();
    }

    /**
     * Counts recorded results that start with the prefix, e.g. "onResult 104" matches "onResult
     * 104 {\"code\":104,...}". The results are streamed while holding the host's monitor.
     */
    private static int count(GameHost h, String prefix) {
        synchronized (h) {
            return (int) h.results.stream().filter(r -> r.startsWith(prefix)).count();
        }
    }

    private static int af(String name) {
        synchronized (AppsFlyerLib.events) {
            return (int) AppsFlyerLib.events.stream().filter(e -> e.name.equals(name)).count();
        }
    }

    /**
     * Throws NoSuchElementException when no event has the name, so callers first check its count
     * with af.
     */
    private static AppsFlyerLib.Event event(String name) {
        synchronized (AppsFlyerLib.events) {
            return AppsFlyerLib.events.stream().filter(e -> e.name.equals(name)).findFirst().get();
        }
    }

    /**
     * Parses from the first "{", e.g. "onResult 103 {\"code\":103,...}" gives the object. A string
     * without "{" makes indexOf return -1 and substring throw.
     */
    private static JSONObject json(String result) throws Exception {
        return new JSONObject(result.substring(result.indexOf('{')));
    }

    /**
     * The device id serves as the user id throughout these assertions.
     */
    private static String uid(GameHost h) {
        return QuickGameManager.getInstance().getDeviceId(h.app);
    }
}
