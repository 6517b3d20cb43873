package com.calnedor.th.gp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.calnedor.backend.BackendStub;
import com.cw.analytics.util.AppInfo;
import com.facebook.appevents.AppEventsLogger;
import com.rallevia.android.sdk.QuickGameManager;
import com.rallevia.sdk.implement.SDKImplement;
import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.PayParams;
import com.u8.sdk.ThaPay;
import com.u8.sdk.ThaProxyApplication;
import com.u8.sdk.ThaSDK;
import com.u8.sdk.ThaUser;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The game's part, for the tests and the host example: the Application, one Activity, U8's
 * context with a listener that records every result, the proxy application, ThaUser and ThaPay,
 * and the backend stand-in.
 */
public class GameHost implements IU8SDKListener {
    public final List<String> results = new ArrayList<>();
    public final Application app = RuntimeEnvironment.getApplication();
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final BackendStub backend;
    public ThaUser user;
    public ThaPay pay;

    private GameHost() throws Exception {
        backend = BackendStub.start();
        backend.reset();
    }

    /** A fresh host: singletons of the earlier test dropped, config reloaded, U8 set up, no plug-in yet. */
    public static GameHost bare() throws Exception {
        setStatic(ThaSDK.class, "instance", null);
        setStatic(SDKImplement.class, "instance", null);
        setStatic(AppInfo.class, "config", null);
        QuickGameManager.reset();
        AppsFlyerLib.events.clear();
        AppEventsLogger.events.clear();
        AppEventsLogger.purchases.clear();
        GameHost host = new GameHost();
        U8SDK.getInstance().init(host.app, host.activity);
        U8SDK.getInstance().setSDKListener(host);
        return host;
    }

    /** A host that has started the app and loaded the plug-in, with the app start's requests answered. */
    public static GameHost started() throws Exception {
        GameHost host = bare();
        new ThaProxyApplication().onProxyCreate();
        host.user = new ThaUser(host.activity);
        host.pay = new ThaPay(host.activity);
        host.await(() -> host.backend.received("/bi/app/launch").size() > 0
                && !pref("gameuu_url", "1000100001").isEmpty() && !pref("productInfoData", "productInfos").isEmpty());
        return host;
    }

    /** A host that is logged in as a guest and has entered the game with role r1 on server s1. */
    public static GameHost inGame() throws Exception {
        GameHost host = started();
        host.user.login();
        host.await(() -> host.has("onResult 104"));
        host.user.submitExtraData(role(3, "5", "1"));
        host.await(() -> host.has("onResult 102"));
        return host;
    }

    public static UserExtraData role(int dataType, String level, String vip) {
        UserExtraData data = new UserExtraData();
        data.setDataType(dataType);
        data.setServerID("s1");
        data.setServerName("Server 1");
        data.setRoleID("r1");
        data.setRoleName("Knight");
        data.setRoleLevel(level);
        data.setVip(vip);
        return data;
    }

    public static PayParams payParams(String productId, int price) {
        PayParams params = new PayParams();
        params.setProductId(productId);
        params.setProductName("60 Gems");
        params.setProductDesc("a pack of gems");
        params.setPrice(price);
        params.setServerId("s1");
        params.setOrderID("cp-order-1");
        return params;
    }

    /** Sets a value of the app's config (assets/config.properties) for this test. */
    public static void config(String key, String value) throws Exception {
        Field field = AppInfo.class.getDeclaredField("config");
        field.setAccessible(true);
        AppInfo.getConfigValue(RuntimeEnvironment.getApplication(), key);
        ((Properties) field.get(null)).setProperty(key, value);
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; U8 results: " + results + "; backend: " + backend.received());
            }
            Thread.sleep(20);
        }
    }

    /** Whether a recorded U8 result starts with the text. */
    public boolean has(String start) {
        return last(start) != null;
    }

    /** The latest recorded U8 result that starts with the text, or null. */
    public synchronized String last(String start) {
        for (int i = results.size() - 1; i >= 0; i--) {
            if (results.get(i).startsWith(start)) {
                return results.get(i);
            }
        }
        return null;
    }

    @Override
    public synchronized void onResult(int code, String msg) {
        results.add("onResult " + code + " " + msg);
    }

    @Override
    public synchronized void onLoginResult(String result) {
        results.add("onLoginResult " + result);
    }

    @Override
    public synchronized void onLogout() {
        results.add("onLogout");
    }

    /** A value the SDK stored in the app's SharedPreferences, or "". */
    public static String pref(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).getString(key, "");
    }
}
