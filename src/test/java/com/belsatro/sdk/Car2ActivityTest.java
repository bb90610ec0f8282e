/*
 * Drives Car2Activity under Robolectric and checks what it hands back to the game through a
 * RecordingCallback. It covers the parts the activity creates at start, the permission answers,
 * the connectivity answers on both sides of Android 11, the device figures read from shadowed
 * system services, and the restart that resetApp starts. Each test builds a fresh activity, then
 * feeds it the events Android would send, either by calling its callbacks directly or by adjusting
 * Robolectric shadows first. Answers are compared as one ordered list, so the order of steps in a
 * test is part of what it checks.
 */
package com.belsatro.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.security.Permission;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Car2ActivityTest {
    /**
     * The runtime permission the permission tests ask for; the shadowed application grants it when
     * a test needs it granted.
     */
    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * JUnit makes a new test instance for each method, so every test starts with an empty list
     * that keeps each callback value in arrival order.
     */
    private final RecordingCallback unity = new RecordingCallback();

    /**
     * setup() takes the activity through onCreate, onStart, onPostCreate and onResume, so anything
     * it registers or creates at start already exists when a test gets it.
     */
    private Car2Activity start() {
        return Robolectric.buildActivity(Car2Activity.class).setup().get();
    }

    @Test
    public void startsFromTheManifestAndHandsOutItsParts() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the launcher entry of the app's own manifest, so moving the launcher to another
        // activity fails the next assertion.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.belsatro.car2");
        assertEquals(Car2Activity.class.getName(), launch.getComponent().getClassName());

        ActivityController<Car2Activity> controller = Robolectric.buildActivity(Car2Activity.class, launch).setup();
        Car2Activity activity = controller.get();
        // The static GetInstance must answer the activity just built, and each part must hold that
        // same activity rather than another context.
        assertSame(activity, Car2Activity.GetInstance());
        assertSame(activity, activity.getGoogleLogin().getActivity());
        assertSame(activity, activity.getGooglePay().getActivity());
        assertSame(activity, activity.getMyPermission().unityActivity);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        assertTrue(shadowOf(app).hasReceiverForIntent(change));

        // After destroy no receiver may remain for the action, so the activity has to unregister
        // it on its way down; a leftover registration fails the next line.
        controller.destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(change));
    }

    @Test
    public void tryOpenPermissionAnswersEachBranch() {
        Car2Activity activity = start();
        MyPermission permission = activity.getMyPermission();
        permission.SetCallBack(unity);
        String[] asked = {CAMERA};

        // CAMERA is not granted yet, so the shadow records a request with code 10 for exactly that
        // one permission.
        permission.TryOpenPermission(CAMERA, 10);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10, request.requestCode);
        assertArrayEquals(asked, request.requestedPermissions);
        // Robolectric shows no system dialog, so Android's answer is handed to the activity by
        // hand.
        activity.onRequestPermissionsResult(10, asked, new int[]{PackageManager.PERMISSION_DENIED});

        // From here the shadowed package manager says a rationale should be shown, so the next
        // denial with the same code and the TryOpenPermission after it meet a different state than
        // the first denial did.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        activity.onRequestPermissionsResult(10, asked, new int[]{PackageManager.PERMISSION_DENIED});
        permission.TryOpenPermission(CAMERA, 20);

        // Granting it in the shadowed application makes later permission checks report granted,
        // which the last TryOpenPermission with code 30 then sees.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        activity.onRequestPermissionsResult(10, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        permission.TryOpenPermission(CAMERA, 30);

        // The expected values sit just above the codes the steps carry: 15, 14 and 13 near the
        // code 10 of the three results, 22 near 20 and 31 near 30.
        assertEquals(Arrays.asList(15, 14, 22, 13, 31), unity.answers);
    }

    @Test
    public void checkPermissionAsksAndJumpOpensTheSettingsPage() {
        Car2Activity activity = start();
        // Without the grant CheckPermission answers false and also asks for the permission, which
        // the shadow records.
        assertFalse(activity.CheckPermission(CAMERA));
        assertEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        assertTrue(activity.CheckPermission(CAMERA));

        // Must start the app-details settings screen, with a data URI made of the package scheme
        // and the app's package name.
        activity.getMyPermission().JumpPermissionView();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.belsatro.car2", settings.getDataString());
    }

    // Android hands a registered receiver the context that registered it: the tests hand it the activity
    private BroadcastReceiver networkReceiver(Car2Activity activity, Intent change) {
        // Index 0 assumes the activity's receiver is the only one registered for this action in
        // the application.
        return shadowOf(activity.getApplication()).getReceiversForIntent(change).get(0);
    }

    @Test
    public void networkChangeAnswersWifiCellularOrNone() {
        Car2Activity activity = start();
        activity.SetCallBack_networkChange(unity);
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // The shadowed manager's default active network; the capabilities set on it below decide
        // each answer.
        Network network = connectivity.getActiveNetwork();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastReceiver receiver = networkReceiver(activity, change);

        // Wi-Fi first, then cellular: each pass replaces the network's capabilities with a single
        // transport and sends one broadcast, expecting 1 and then 2.
        for (int transport : new int[]{NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.TRANSPORT_CELLULAR}) {
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(transport);
            shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
            receiver.onReceive(activity, change);
        }
        // With the default network marked inactive, the third broadcast must answer 3, the
        // no-network value.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        receiver.onReceive(activity, change);

        assertEquals(Arrays.asList(1, 2, 3), unity.answers);
    }

    @Test
    public void networkChangeBelowAndroid11AnswersFromTheActiveNetworkInfo() {
        Car2Activity activity = start();
        activity.SetCallBack_networkChange(unity);
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastReceiver receiver = networkReceiver(activity, change);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field shared by every test in the sandbox; forcing it to Q (29)
        // sends the receiver down its pre-Android-11 branch, and the finally block puts the real
        // value back even when a step throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
                // An available, connected NetworkInfo of the given type with subtype 0; TYPE_WIFI
                // must answer 1 and TYPE_MOBILE 2.
                shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
                receiver.onReceive(activity, change);
            }
            // A null active NetworkInfo must answer 3, the same value as the inactive-network case
            // in the test above.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            receiver.onReceive(activity, change);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        assertEquals(Arrays.asList(1, 2, 3), unity.answers);
    }

    @Test
    public void deviceInfoGivesWhatTheSystemReports() {
        Car2Activity activity = start();
        // Data directory figures of 100000 blocks in all, 5000 free and 2560 available; the free
        // disk space must come from the 2560 available blocks, not the free ones.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 5000, 2560);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 300 MiB plus 5 bytes: the answer is in whole MB, so the extra 5 bytes are dropped and
        // 300 is expected.
        memory.availMem = 300L * 1024 * 1024 + 5;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);

        // 35 is the SDK level the runner emulates here; running under another level changes this
        // value.
        assertEquals(35, Car2Activity.getAndroidSDKVersion());
        // Available blocks times the shadow's block size, divided by 1048576 and truncated to
        // whole MB.
        assertEquals(2560L * ShadowStatFs.BLOCK_SIZE / (1024 * 1024), Car2Activity.GetFreeDiskSpace());
        assertEquals(300, Car2Activity.getAvailMemory());
        // Total memory and CPU frequency come from the machine the test runs on, so only a
        // positive value is checked.
        assertTrue(Car2Activity.getTotalMemory() > 0);
        assertTrue(Car2Activity.getMaxCpuFreq() > 0);
    }

    @Test
    public void resetAppRestartsCar2ActivityAsANewTask() {
        Car2Activity activity = start();
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, so setting and restoring this manager works;
        // checkExit throws, so the System.exit inside resetApp comes back as an exception instead
        // of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ") held back");
            }
        });
        try {
            activity.resetApp();
            // Reached only if resetApp returned without trying to exit.
            fail("resetApp must end the process");
        } catch (SecurityException expected) {
        } finally {
            // Restores the earlier manager whatever happened, so this one does not outlive the
            // test.
            System.setSecurityManager(previous);
        }

        // The restart is started through the application, not the activity, and must be a fresh
        // task that clears the old one: exactly these two flags and no others.
        Intent restart = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Car2Activity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
    }
}
