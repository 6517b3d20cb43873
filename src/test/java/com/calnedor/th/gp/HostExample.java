package com.calnedor.th.gp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.calnedor.backend.BackendStub;
import com.rallevia.sdk.external.OverSeaPlatform;
import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.ThaPay;
import com.u8.sdk.ThaProxyApplication;
import com.u8.sdk.ThaUser;
import com.u8.sdk.U8SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the game's part, with Robolectric as its Android host. It starts the backend
 * stand-in, hands the Application and one Activity to U8 with a listener that prints every result,
 * loads the plug-in, logs in, enters the game, pays once and lists the local orders.
 * Run it with: mvn -B test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void playTheGame() throws Exception {
        BackendStub.start();
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        U8SDK.getInstance().init(app, activity);
        U8SDK.getInstance().setSDKListener(new IU8SDKListener() {
            @Override
            public void onResult(int code, String msg) {
                System.out.println("U8 onResult " + code + " " + msg);
            }

            @Override
            public void onLoginResult(String result) {
                System.out.println("U8 onLoginResult " + result);
            }

            @Override
            public void onLogout() {
                System.out.println("U8 onLogout");
            }
        });

        new ThaProxyApplication().onProxyCreate();
        ThaUser user = new ThaUser(activity);
        ThaPay pay = new ThaPay(activity);
        runFor(2000);

        user.login();
        runFor(1000);
        user.submitExtraData(GameHost.role(3, "5", "1"));
        runFor(1000);
        pay.pay(GameHost.payParams("gem_60", 35));
        runFor(2000);

        OverSeaPlatform.getInstance().getAllOrders(activity, orders -> System.out.println("Local orders: " + orders));
        BackendStub.stop();
    }

    /** Lets the app work: runs the main looper while the answers of the backend come in. */
    private static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
