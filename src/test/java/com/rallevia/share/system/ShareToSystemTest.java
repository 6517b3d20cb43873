/*
 * Robolectric tests of ShareToSystem.SDKShareBySystem, which reads a JSON share request and starts
 * an activity from the test activity. For a link with Facebook installed, it sends straight to
 * Facebook and reports success. Otherwise it starts a system chooser wrapping an ACTION_SEND for
 * text, image or video, with no callback. Null or empty input does nothing.
 */
package com.rallevia.share.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.rallevia.share.listener.SDKShareListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareToSystemTest {
    /**
     * A fully set-up activity, so the activities it starts are captured by its shadow.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> got = new ArrayList<>();
    private final SDKShareListener listener = new SDKShareListener() {
        public void shareSuccess(String s) { got.add("shareSuccess " + s); }
        public void shareFail(String e) { got.add("shareFail " + e); }
        public void shareCancel() { got.add("shareCancel"); }
    };

    /**
     * Builds the request with a fixed title, content and URL. The `more` argument is appended as
     * raw JSON and must start with a comma, for example ,"imagePath":"...".
     */
    private void share(String type, String more) {
        new ShareToSystem().SDKShareBySystem(activity, "{\"title\":\"T\",\"content\":\"Play\",\"shareUrl\":\"https://g.example/p\","
                + "\"shareType\":\"" + type + "\"" + more + "}", listener);
    }

    private void installFacebook() {
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        fb.applicationInfo = new ApplicationInfo();
        fb.applicationInfo.packageName = fb.packageName;
        shadowOf(activity.getPackageManager()).installPackage(fb);
    }

    /**
     * Takes the next activity started for a result, checks request code 1001 and a chooser, and
     * returns the wrapped ACTION_SEND intent.
     */
    private Intent chosen() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    /**
     * Writes three bytes into the cache directory so the path exists, then returns its absolute
     * path for the share JSON.
     */
    private String file(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        return file.getPath();
    }

    @Test
    public void linkGoesToFacebookFirst() {
        installFacebook();
        share("1", "");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.facebook.katana", intent.getPackage());
        // The direct Facebook send carries only the URL as text, not the content.
        assertEquals("https://g.example/p", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("shareSuccess success"), got);
    }

    @Test
    public void systemChooserCarriesEachShareType() throws Exception {
        share("1", "");
        Intent text = chosen();
        assertEquals("text/plain", text.getType());
        // The chooser text is the content and the URL joined with no separator: "Play" followed by
        // the URL.
        assertEquals("Playhttps://g.example/p", text.getStringExtra(Intent.EXTRA_TEXT));
        share("2", ",\"imagePath\":\"" + file("shot.png") + "\"");
        Intent image = chosen();
        assertEquals("image/*", image.getType());
        // A file in the cache directory is shared through the app's file provider as a content URI
        // under the "cache" path.
        assertEquals(Uri.parse("content://com.calnedor.th.gp.fileprovider/cache/shot.png"), image.getParcelableExtra(Intent.EXTRA_STREAM));
        share("3", ",\"videoPath\":\"" + file("clip.mp4") + "\"");
        Intent video = chosen();
        assertEquals("video/*", video.getType());
        assertEquals(Uri.parse("content://com.calnedor.th.gp.fileprovider/cache/clip.mp4"), video.getParcelableExtra(Intent.EXTRA_STREAM));
        // The chooser route reports no success, failure or cancel.
        assertTrue(got.isEmpty());
    }

    @Test
    public void facebookFirstOnlyForLinksWithTheFlag() throws Exception {
        installFacebook();
        share("2", ",\"imagePath\":\"" + file("shot.png") + "\"");
        assertEquals("image/*", chosen().getType());
        // Setting the ShareFirstFacebook metadata to "false" sends even a link through the
        // chooser, although Facebook is installed.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("ShareFirstFacebook", "false");
        share("1", "");
        assertEquals("text/plain", chosen().getType());
        assertTrue(got.isEmpty());
    }

    @Test
    public void emptyInputStartsNothing() {
        // Null and empty input start no activity of either kind and call no listener method.
        new ShareToSystem().SDKShareBySystem(activity, null, listener);
        new ShareToSystem().SDKShareBySystem(activity, "", listener);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(got.isEmpty());
    }
}
