/*
 * Robolectric tests that launch SplashPermissionActivity under GameUnityApp and check what it does
 * through log lines. The SDK classes these tests use write to android.util.Log, so the tests read
 * the Unity messages and AppLog events back from ShadowLog. Remote config values are pushed in
 * with UMRemoteConfig.fetched. Permission requests are checked through the activity shadow's last
 * recorded request and the shown toasts.
 */
package com.calveno.flyfairy.android;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.umeng.cconfig.UMRemoteConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashPermissionActivityTest {
    /**
     * These are the four permissions the IDFA request covers. With phone and calendar already
     * granted, the test expects only storage and location to be asked for, in that order.
     */
    private static final String PHONE = "android.permission.READ_PHONE_STATE";
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String CALENDAR = "android.permission.WRITE_CALENDAR";
    private static final String LOCATION = "android.permission.ACCESS_FINE_LOCATION";

    /**
     * Returns the message text of every line logged under the tag, in the order it was logged.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Counts exact matches of what UnityPlayer.UnitySendMessage logs for game object
     * "UnityMessage" and method "OnMessage". The count is cumulative, so later assertions expect
     * it to rise, for example 1, 2, 3.
     */
    private static int toUnity(String method, String params) {
        return Collections.frequency(logs("Unity"),
                "UnityMessage.OnMessage: " + GameUnityApp.getJsonMessage(method, params));
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private static SplashPermissionActivity launch() {
        return Robolectric.buildActivity(SplashPermissionActivity.class).setup().get();
    }

    /**
     * The application must already have logged "app oncreate" under FX before any activity starts.
     */
    @Test
    public void launchStartsAppAndKeepsFirstActivity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameUnityApp);
        assertTrue(logs("FX").contains("app oncreate"));
        SplashPermissionActivity first = launch();
        assertSame(first, SplashPermissionActivity.getInstance());

        // A launch brought to front, or a launcher launch that is not the task root, must finish
        // in onCreate. Neither may replace the instance kept from the first launch.
        Intent front = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(Robolectric.buildActivity(SplashPermissionActivity.class, front).create().get().isFinishing());
        ActivityController<SplashPermissionActivity> notRoot = Robolectric.buildActivity(SplashPermissionActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        shadowOf(notRoot.get()).setIsTaskRoot(false);
        assertTrue(notRoot.create().get().isFinishing());
        assertSame(first, SplashPermissionActivity.getInstance());
    }

    @Test
    public void newIntentReplacesIntent() {
        ActivityController<SplashPermissionActivity> controller = Robolectric.buildActivity(SplashPermissionActivity.class).setup();
        Intent intent = new Intent("open");
        controller.newIntent(intent);
        // After newIntent, getIntent must return the very object that was delivered.
        assertSame(intent, controller.get().getIntent());
    }

    @Test
    public void eachFetchIsActivatedThenRelayedToUnity() {
        // fetched fires onFetchComplete and, under auto-update, activation. Each fetch must
        // therefore reach Unity exactly once and make its value readable.
        UMRemoteConfig.getInstance().fetched(Collections.singletonMap("level_cap", "10"));
        assertEquals(1, toUnity("updateConfig", ""));
        assertEquals("10", GameUnityApp.GetConfigValue("level_cap"));
        UMRemoteConfig.getInstance().fetched(Collections.singletonMap("level_cap", "20"));
        assertEquals(2, toUnity("updateConfig", ""));
        assertEquals("20", GameUnityApp.GetConfigValue("level_cap"));
        // A key found in neither the active values nor the defaults reads as null.
        assertNull(GameUnityApp.GetConfigValue("never_set"));
    }

    @Test
    public void requestIDFAAsksForMissingPermissionsAndAnswersOnce() {
        SplashPermissionActivity activity = launch();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(PHONE, CALENDAR);
        activity.C4L_requestIDFA();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE, LOCATION}, request.requestedPermissions);
        // The permission result must come back with this same request code.
        assertEquals(15887, request.requestCode);
        // Nothing is sent to Unity until the permission result arrives.
        assertEquals(0, toUnity("requestIDFA", "1"));

        // All denied: one answer to Unity and one toast.
        activity.onRequestPermissionsResult(15887, request.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals(1, toUnity("requestIDFA", "1"));
        assertEquals(1, ShadowToast.shownToastCount());
        app.grantPermissions(STORAGE);
        // With storage granted, the second result adds one answer but no further toast.
        activity.onRequestPermissionsResult(15887, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertEquals(2, toUnity("requestIDFA", "1"));
        assertEquals(1, ShadowToast.shownToastCount());

        app.grantPermissions(LOCATION);
        // Once all four permissions are granted, the answer comes at once and no new request is
        // made, so the last request stays the same object.
        activity.C4L_requestIDFA();
        assertEquals(3, toUnity("requestIDFA", "1"));
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void logEventReportsValidLabelsOnly() {
        SplashPermissionActivity activity = launch();
        // A null label is sent as {}. The malformed "{oops" must not reach AppLog, and exactly one
        // JRTT line is expected across the three calls.
        activity.logEvent("level_start", "{\"lev\":3}");
        activity.logEvent("open", null);
        activity.logEvent("bad", "{oops");
        List<String> events = logs("AppLog");
        assertEquals(2, events.size());
        assertTrue(events.get(0).startsWith("event level_start {\"lev\":3} header"));
        assertTrue(events.get(1).startsWith("event open {} header"));
        assertEquals(1, logs("JRTT").size());
    }

    @Test
    public void customHeaderHasScenesOnlyWhenBothArePositive() throws Exception {
        SplashPermissionActivity activity = launch();
        // The arguments map to lev, scene_id and scene_lev. Here (5, 2, 1) gives all three fields,
        // while (6, 2, 0) gives only lev 6. Each header is parsed from the text after " header ".
        activity.setCustomHeader(5, 2, 1);
        activity.logEvent("e", null);
        activity.setCustomHeader(6, 2, 0);
        activity.logEvent("e", null);
        List<String> events = logs("AppLog");
        JSONObject both = new JSONObject(events.get(0).split(" header ")[1]);
        assertEquals(5, both.getInt("lev"));
        assertEquals(2, both.getInt("scene_id"));
        assertEquals(1, both.getInt("scene_lev"));
        JSONObject levelOnly = new JSONObject(events.get(1).split(" header ")[1]);
        assertEquals(6, levelOnly.getInt("lev"));
        assertFalse(levelOnly.has("scene_id") || levelOnly.has("scene_lev"));
    }

    @Test
    public void configVersionAnswersAppLogAbConfig() {
        // AppLog.getAbConfig returns its default, so "v1" comes back unchanged.
        assertEquals("v1", launch().getConfigVersion("exp_speed", "v1"));
    }
}
