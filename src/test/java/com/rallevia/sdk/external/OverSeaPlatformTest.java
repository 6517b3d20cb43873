/*
 * Robolectric tests that call OverSeaPlatform's public methods from a GameHost activity and check
 * what each call leaves behind. That can be the intent started, static state on the service,
 * community or help SDK classes, the requests the backend recorded, or the callbacks a recorder
 * listener collected. GameHost.started() gives a started SDK. GameHost.inGame() also has a role
 * stored: Knight, id r1, on server s1, as the assertions below rely on. Background work is waited
 * on with host.await, which polls a condition. Each callback becomes a "name args" string, so one
 * ordered list can be compared against the expected calls.
 */
package com.rallevia.sdk.external;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.calnedor.backend.BackendStub;
import com.calnedor.th.gp.GameHost;
import com.google.android.play.core.review.ReviewManager;
import com.rallevia.android.sdk.QuickGameManager;
import com.rallevia.android.sdk.bean.QGUserBindInfo;
import com.rallevia.sdk.listener.AppReviewListener;
import com.rallevia.sdk.listener.SDKBindListener;
import com.rallevia.sdk.listener.SDKIPListener;
import com.rallevia.sdk.listener.SDKInviteListener;
import com.rallevia.sdk.listener.SDKLikeListener;
import com.rallevia.sdk.listener.SDKPayListener;
import com.rallevia.sdk.listener.SDKPreRegisterListener;
import com.rallevia.sdk.listener.SDKTranslateListener;
import com.rallevia.sdk.utils.FTSDKUtils;
import com.uu.community.APICommunityInterface;
import com.uu.sdk.service.ServiceInterface;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverSeaPlatformTest {
    private final OverSeaPlatform p = OverSeaPlatform.getInstance();

    /**
     * Implements eight listener interfaces at once. Each callback appends its name and its
     * arguments joined by spaces, so overloads from different interfaces stay distinguishable. For
     * example, onSuccess(uid, roleId, serverId) records "onSuccess u r s", while onSuccess()
     * records just "onSuccess". An empty argument leaves a trailing space: onFail("") records
     * "onFail ".
     */
    static class Rec implements SDKTranslateListener, SDKInviteListener, SDKIPListener, SDKLikeListener,
            AppReviewListener, SDKPreRegisterListener, SDKBindListener, SDKPayListener {
        /**
         * Holds the callbacks in the order they arrived. Tests either compare the whole list or
         * poll its size while waiting.
         */
        final List<String> got = new ArrayList<>();

        public void translateSuccess(String r) { got.add("translateSuccess " + r); }
        public void translateFail(String e) { got.add("translateFail " + e); }
        public void onSuccess(String r) { got.add("onSuccess " + r); }
        public void onFail(String e) { got.add("onFail " + e); }
        public void onSuccess() { got.add("onSuccess"); }
        public void onException(String m) { got.add("onException " + m); }
        public void onFinish(String m) { got.add("onFinish " + m); }
        public void onSuccess(String uid, String roleId, String serverId) { got.add("onSuccess " + uid + " " + roleId + " " + serverId); }
        public void onFail(int code, String msg) { got.add("onFail " + code + " " + msg); }
        public void onSuccess(String uid, int type) { got.add("onSuccess " + uid + " " + type); }
        public void onFail() { got.add("onFail"); }
        public void paySuccess(String i) { got.add("paySuccess " + i); }
        public void payCancel() { got.add("payCancel"); }
        public void payFail(String e) { got.add("payFail " + e); }
    }

    /**
     * Reads the current user on every call, so after a second login in the same test it returns
     * the new uid.
     */
    private static String uid() {
        return QuickGameManager.getInstance().getUser().getUid();
    }

    /**
     * getDeclaredField only looks at the runtime class itself, not its superclasses. A field that
     * is inherited or missing therefore throws NoSuchFieldException and fails the test.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Checks that the intent is a plain ACTION_VIEW and that its data string matches exactly, with
     * no normalisation of the URI.
     */
    private static void assertView(String uri, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    /**
     * Creates an invite for the current role and waits for the first callback. It then strips the
     * 10-character "onSuccess " prefix and reads inviteCode from the JSON that remains. If the
     * first callback is a failure, the JSON parse throws and the calling test fails.
     */
    private static String inviteCode(GameHost host, Rec rec) throws Exception {
        OverSeaPlatform.getInstance().sdkInvite(host.activity, rec);
        host.await(() -> !rec.got.isEmpty());
        return new JSONObject(rec.got.get(0).substring("onSuccess ".length())).getString("inviteCode");
    }

    @Test
    public void serviceGetsTheStoredRole() throws Exception {
        GameHost host = GameHost.inGame();
        // Clears lastData first, so the assertion only sees data written by this sdkService call.
        GameHost.setStatic(ServiceInterface.class, "lastData", null);
        p.sdkService(host.activity);
        // Runs the main-looper tasks that sdkService posted before the stored data is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("{\"userId\":\"" + uid() + "\",\"roleName\":\"Knight\",\"serverId\":\"s1\",\"serverName\":\"Server 1\"}",
                ServiceInterface.getLastData());
    }

    @Test
    public void userCenterAndBindAccountEnterTheUserCenter() throws Exception {
        // Both calls go through the user center. The flag is checked after each call.
        p.sdkUserCenter(GameHost.started().activity, "");
        assertTrue(QuickGameManager.getInstance().isUserCenterEntered());
        p.sdkBindAccount(GameHost.started().activity);
        assertTrue(QuickGameManager.getInstance().isUserCenterEntered());
    }

    @Test
    public void shareGivesTheRoleToFacebookShare() throws Exception {
        GameHost host = GameHost.inGame();
        // Passes null and an empty string, yet the role's server and role id still reach the
        // Facebook share. They come from the stored role, not from the arguments.
        p.sdkShare(host.activity, null, "");
        assertEquals("s1", QuickGameManager.getInstance().getFacebookShareServerId());
        assertEquals("r1", QuickGameManager.getInstance().getFacebookShareRoleId());
    }

    @Test
    public void fanPageAndLike() throws Exception {
        GameHost host = GameHost.started();
        // With no Facebook app installed, the fan page opens as a web link.
        p.facebookFanPage(host.activity);
        assertView("https://www.facebook.com/calnedor.th.gp", shadowOf(host.activity).getNextStartedActivity());
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        fb.applicationInfo = new ApplicationInfo();
        fb.applicationInfo.packageName = fb.packageName;
        // Registering the Facebook package switches the same call to the app's page URI.
        shadowOf(host.app.getPackageManager()).installPackage(fb);
        p.facebookFanPage(host.activity);
        assertView("fb://page/102400000000110", shadowOf(host.activity).getNextStartedActivity());
        Rec rec = new Rec();
        // No await comes before the assertion, so sdkLike must open the page and report onSuccess
        // within the call.
        p.sdkLike(host.activity, rec);
        assertView("fb://page/102400000000110", shadowOf(host.activity).getNextStartedActivity());
        assertEquals(List.of("onSuccess"), rec.got);
    }

    @Test
    public void appUpdateOpensTheStorePage() throws Exception {
        GameHost host = GameHost.started();
        p.sdkAppUpdate(host.activity);
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertView("market://details?id=com.calnedor.th.gp", intent);
        // Pins the intent to the Play Store app package, so the system does not offer a chooser of
        // market handlers.
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void scoreLaunchesTheReviewFlow() throws Exception {
        GameHost host = GameHost.started();
        // The launch counter is static and can carry over from earlier tests in the same JVM, so
        // the check is relative to this starting value.
        int before = ReviewManager.getFlowsLaunched();
        Rec rec = new Rec();
        p.sdkScore(host.activity, "", rec);
        assertEquals(before + 1, ReviewManager.getFlowsLaunched());
        assertEquals(List.of("onFinish finish review operation"), rec.got);
    }

    @Test
    public void communityGetsTheServer() throws Exception {
        GameHost host = GameHost.inGame();
        // Resets the private lastServerId on the singleton by reflection. A value left by another
        // test therefore cannot satisfy the assertion.
        Field last = APICommunityInterface.class.getDeclaredField("lastServerId");
        last.setAccessible(true);
        last.set(APICommunityInterface.INSTANCE, null);
        p.sdkCommunity(host.activity);
        assertEquals("s1", APICommunityInterface.INSTANCE.getLastServerId());
    }

    @Test
    public void ipInfoStoredAndFromTheServer() throws Exception {
        GameHost host = GameHost.started();
        // Starting the SDK fetches IP info in the background. Once it is stored, getIPInfo(app)
        // must return exactly the backend's first /divide/country answer.
        host.await(() -> !p.getIPInfo(host.app).isEmpty());
        assertEquals(host.backend.received("/divide/country").get(0).answer(), p.getIPInfo(host.app));
        Rec rec = new Rec();
        // The uid overload sends userId u24, reports the answer, and stores it under the uid
        // followed by "ipinfo", here "u24ipinfo".
        p.getIPInfo(host.app, "u24", rec);
        host.await(() -> !rec.got.isEmpty());
        List<BackendStub.Request> asked = host.backend.received("/divide/country");
        // Takes the last recorded request, because the start-up fetch is also in the list at index
        // 0.
        BackendStub.Request r = asked.get(asked.size() - 1);
        assertEquals("u24", r.fields().get("userId"));
        assertEquals(List.of("onSuccess " + r.answer()), rec.got);
        assertEquals(r.answer(), FTSDKUtils.getLocalData(host.app, "u24ipinfo"));
    }

    @Test
    public void enterGameWithAnAreaKeepsItInTheIpInfoAndOnTheServer() throws Exception {
        GameHost host = GameHost.started();
        // Before a login the server refuses the area, and it is sent again only 2 s later.
        p.sdkEnterGame(host.activity, "{\"areaId\":\"th1\",\"roleId\":\"r1\",\"roleLevel\":\"5\",\"serverId\":\"s1\"}");
        // Waits for the first /divide/callback.
        host.await(() -> !host.backend.received("/divide/callback").isEmpty());
        // Lets 500 ms of real time pass to show that no resend happens before the main looper is
        // advanced.
        long end = System.currentTimeMillis() + 500;
        host.await(() -> System.currentTimeMillis() > end);
        assertEquals(1, host.backend.received("/divide/callback").size());
        // Advancing the main looper by 2 s fires the delayed resend, giving exactly two requests.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        host.await(() -> host.backend.received("/divide/callback").size() == 2);
        // Clears the backend log so that index 0 below is the first request sent after login.
        host.backend.clear();
        host.user.login();
        // The test host records "onResult 104" once the login has completed.
        host.await(() -> host.has("onResult 104"));
        Rec rec = new Rec();
        // Loads IP info for the logged-in uid and waits for it before the second enter-game call.
        p.getIPInfo(host.app, uid(), rec);
        host.await(() -> !rec.got.isEmpty());
        p.sdkEnterGame(host.activity, "{\"areaId\":\"th2\",\"roleId\":\"r1\",\"roleLevel\":\"5\",\"serverId\":\"s1\"}");
        host.await(() -> !host.backend.received("/divide/callback").isEmpty());
        assertEquals("th2", host.backend.received("/divide/callback").get(0).fields().get("areaId"));
        // The area sent in enter-game is also written into the stored IP info under the key
        // "area".
        assertEquals("th2", new JSONObject(p.getIPInfo(host.app)).getString("area"));
    }

    @Test
    public void inviteCodeCreatedAndSubmittedByAnotherUser() throws Exception {
        GameHost host = GameHost.inGame();
        String inviter = uid();
        String code = inviteCode(host, new Rec());
        // The create request carries the inviter's uid, server s1 and role r1, compared as one
        // "uid/s1/r1" string.
        BackendStub.Request create = host.backend.received("/uuwidget/invite/create").get(0);
        assertEquals(inviter + "/s1/r1", create.fields().get("userId") + "/" + create.fields().get("serverId")
                + "/" + create.fields().get("roleId"));
        // Gives the next login a different ANDROID_ID. The own-code test below shows that a user
        // submitting their own code fails, so success here depends on this login yielding another
        // user.
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, "second-device");
        // Clears earlier results so that has("onResult 104") waits for this new login and not the
        // first one.
        host.results.clear();
        host.user.login();
        host.await(() -> host.has("onResult 104"));
        Rec rec = new Rec();
        p.sdkSubmitInviteCode(host.activity, code, rec);
        host.await(() -> !rec.got.isEmpty());
        // Strips the "onSuccess " prefix and reads the inviter's uid from the answer. That uid
        // must differ from uid(), which now returns the submitting user.
        JSONObject answer = new JSONObject(rec.got.get(0).substring("onSuccess ".length()));
        assertEquals(inviter, answer.getString("inviterId"));
        assertEquals(uid(), host.backend.received("/uuwidget/invite/input").get(0).fields().get("userId"));
    }

    @Test
    public void preRegistrationReportedOnEnteringTheGame() throws Exception {
        GameHost host = GameHost.started();
        Rec rec = new Rec();
        // The listener is set before the flag and the login, so the report made while entering the
        // game has somewhere to go.
        p.setPregisterListener(rec);
        QuickGameManager.setPreRegistered(true);
        host.user.login();
        host.await(() -> host.has("onResult 104"));
        host.user.submitExtraData(GameHost.role(3, "5", "1"));
        // Waits for both the enter-game result 102 and the pre-register request, because the
        // callback and the request can come in either order.
        host.await(() -> host.has("onResult 102") && !host.backend.received("/pre/register").isEmpty());
        assertEquals(List.of("onSuccess " + uid() + " r1 s1"), rec.got);
        List<BackendStub.Request> sent = host.backend.received("/pre/register");
        // Exactly one report is sent for one entry into the game.
        assertEquals(1, sent.size());
        assertEquals(uid() + "/r1/s1", sent.get(0).fields().get("userId") + "/" + sent.get(0).fields().get("roleId")
                + "/" + sent.get(0).fields().get("serverId"));
    }

    @Test
    public void aiHelpConversationAndUserInfo() throws Exception {
        // Nulls both static configs before inGame, so the values asserted must come from this host
        // entering the game.
        GameHost.setStatic(AIHelpSupport.class, "userConfig", null);
        GameHost.setStatic(AIHelpSupport.class, "conversationConfig", null);
        GameHost host = GameHost.inGame();
        UserConfig user = AIHelpSupport.getUserConfig();
        // The role's level reaches AIHelp as custom JSON data {"level":5}, next to the uid, the
        // role name and the server id.
        assertEquals(uid() + "/Knight/s1/{\"level\":5}",
                user.getUserId() + "/" + user.getUserName() + "/" + user.getServerId() + "/" + user.getCustomData());
        // Type 0 opens the bot page with the human-support button always shown. Type 1 opens the
        // conversation with the HUMAN_SUPPORT intent.
        p.aiHelpService(host.app, 0);
        assertTrue(AIHelpSupport.getConversationConfig().isAlwaysShowHumanSupportButtonInBotPage());
        p.aiHelpService(host.app, 1);
        assertEquals(ConversationIntent.HUMAN_SUPPORT, AIHelpSupport.getConversationConfig().getConversationIntent());
    }

    @Test
    public void translateSignedAndAnswered() throws Exception {
        GameHost host = GameHost.started();
        Rec rec = new Rec();
        p.sdkTranslate(host.activity, "Hello", "en", "th", "th", rec);
        host.await(() -> !rec.got.isEmpty());
        BackendStub.Request r = host.backend.received("/oversea/sdk/translate/content").get(0);
        // A 200 status means the backend accepted the request, which includes gameId 1024 and
        // channelId 110.
        assertEquals(200, r.status());
        assertEquals("1024/110", r.fields().get("gameId") + "/" + r.fields().get("channelId"));
        assertTrue(rec.got.get(0), rec.got.get(0).startsWith("translateSuccess "));
        // The callback carries the server's JSON answer, and the test reads its code of 200.
        assertEquals(200, new JSONObject(rec.got.get(0).substring("translateSuccess ".length())).getInt("code"));
    }

    @Test
    public void listenersRegisteredAheadGetPayAndBind() throws Exception {
        GameHost host = GameHost.inGame();
        Rec pay = new Rec();
        Rec bind = new Rec();
        // Both listeners are registered before any pay or bind happens, and both are still called
        // later.
        p.setSDKPayListener(pay);
        p.setBindListener(bind);
        host.pay.pay(GameHost.payParams("gem_60", 35));
        host.await(() -> !pay.got.isEmpty());
        // This unpaid purchase reports a failure with resultCode -1 and an empty currency and
        // extraParams.
        assertEquals(List.of("payFail {\"resultCode\":-1,\"message\":\"fail\",\"currency\":\"\",\"extraParams\":\"\"}"), pay.got);
        QuickGameManager.getInstance().bindUser("13");
        // bindUser("13") results in a bind success of type 1 for the current uid.
        assertEquals(List.of("onSuccess " + uid() + " 1"), bind.got);
    }

    @Test
    public void bindTypeLaterChecksWin() throws Exception {
        GameHost.started();
        Rec rec = new Rec();
        p.setBindListener(rec);
        // Takes the private bind callback by reflection so that bind-info changes can be fed to it
        // directly.
        QuickGameManager.QGUserBindCallback callback =
                (QuickGameManager.QGUserBindCallback) field(QuickGameManager.getInstance(), "userBindCallback");
        // The arrays are parallel: names[i] is the account that becomes bound at step i, and
        // types[i] is the type then expected.
        String[] names = {"fb", "email", "google", "line", "naver", "twitter", "vk"};
        int[] types = {2, 1, 3, 5, 7, 6, 8};
        // A change with the bound flag false and no accounts reports nothing.
        callback.onBindInfoChanged("u1", false, bound(List.of()));
        assertTrue(rec.got.isEmpty());
        for (int i = 0; i < names.length; i++) {
            // Step i binds the first i+1 names. The reported type is that of the last account in
            // the list, so later checks win over earlier ones. For example, with fb and email both
            // bound, the report is type 1 for email, not 2 for fb.
            callback.onBindInfoChanged("u1", true, bound(List.of(names).subList(0, i + 1)));
            assertEquals("onSuccess u1 " + types[i], rec.got.get(i));
        }
    }

    /**
     * Returns bind info for u1 whose getters give "name-account" for the listed names and "" for
     * the rest. An empty name stands for an unbound account.
     */
    private static QGUserBindInfo bound(List<String> names) {
        return new QGUserBindInfo("u1") {
            private String n(String name) { return names.contains(name) ? name + "-account" : ""; }
            public String getFbAccountName() { return n("fb"); }
            public String getEmailAccountName() { return n("email"); }
            public String getGoogleAccountName() { return n("google"); }
            public String getLineAccountName() { return n("line"); }
            public String getNaverAccountName() { return n("naver"); }
            public String getTwitterAccountName() { return n("twitter"); }
            public String getVkAccountName() { return n("vk"); }
        };
    }

    @Test
    public void inviteOwnOrUnknownCodeRefused() throws Exception {
        GameHost host = GameHost.inGame();
        String own = inviteCode(host, new Rec());
        Rec rec = new Rec();
        p.sdkSubmitInviteCode(host.activity, own, rec);
        p.sdkSubmitInviteCode(host.activity, "NOCODE99", rec);
        // Both submissions are sent back to back, so the test waits until both callbacks have
        // arrived.
        host.await(() -> rec.got.size() == 2);
        // Each refusal calls onFail("") and is recorded with a trailing space. The backend answers
        // 400 to both the own code and the unknown code.
        assertEquals(List.of("onFail ", "onFail "), rec.got);
        assertEquals(2, host.backend.received("/uuwidget/invite/input").stream().filter(r -> r.status() == 400).count());
    }

    @Test
    public void ipInfoFromTheLocalStoreBeforeTheServer() throws Exception {
        GameHost host = GameHost.started();
        host.await(() -> !p.getIPInfo(host.app).isEmpty());
        String appStart = p.getIPInfo(host.app);
        String stored = "{\"result\":\"1\",\"country\":\"th\"}";
        // Stores IP info for u7 under the key "u7ipinfo" before asking for it.
        FTSDKUtils.saveLocalData(host.app, "u7ipinfo", stored);
        // Clears the backend log so that any request made from here on would show up.
        host.backend.clear();
        Rec rec = new Rec();
        // An empty uid answers at once with the start-up value. "u7" answers from the local store.
        // The assertion runs with no await, so both callbacks fire within the calls.
        p.getIPInfo(host.app, "", rec);
        p.getIPInfo(host.app, "u7", rec);
        assertEquals(List.of("onSuccess " + appStart, "onSuccess " + stored), rec.got);
        // Reading the stored entry also makes it the value getIPInfo(app) returns.
        assertEquals(stored, p.getIPInfo(host.app));
        // Runs any posted main-looper work, then confirms that neither call reached the server.
        shadowOf(getMainLooper()).idle();
        assertTrue(host.backend.received("/divide/country").isEmpty());
    }

    @Test
    public void translateFailsWhenTheServerRefusesOrIsUnreachable() throws Exception {
        GameHost host = GameHost.started();
        String fail = "translateFail {\"resultCode\":-1,\"msg\":\"translate fail\"}";
        Rec rec = new Rec();
        // Points the translate URL at port 1, where no connection can be made.
        GameHost.config("SDK_Translate", "http://127.0.0.1:1");
        p.sdkTranslate(host.activity, "Hello", "en", "th", "th", rec);
        host.await(() -> rec.got.size() == 1);
        // Points it next at the backend's /divide/country endpoint, which answers but not with a
        // translation.
        GameHost.config("SDK_Translate", "http://127.0.0.1:18080/divide/country?");
        p.sdkTranslate(host.activity, "Hello", "en", "th", "th", rec);
        host.await(() -> rec.got.size() == 2);
        // Both cases end in the same fixed failure payload, with resultCode -1 and "translate
        // fail".
        assertEquals(List.of(fail, fail), rec.got);
    }
}
