package com.belsatro.sdk;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.android.billingclient.api.PlayStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example, not a test: plays the game's C# side under Robolectric and prints every answer, as Unity's
 * AndroidJavaProxy callbacks would get it. Left out of the test run; the README's command starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class Car2Example {
    /**
     * Each answer prints as "<part> <- <value>", so the output shows which part answered what.
     */
    private static NativeCallback printing(String part) {
        return new NativeCallback() {
            public void CallbackWithVoid() {
                System.out.println(part + " <- (void)");
            }

            public void CallbackWithInt(int value) {
                System.out.println(part + " <- " + value);
            }

            public void CallbackWithString(String value) {
                System.out.println(part + " <- " + value);
            }

            public void CallbackWithBool(boolean value) {
                System.out.println(part + " <- " + value);
            }
        };
    }

    @Test
    public void play() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.belsatro.car2");
        // setup makes this activity the one that GetInstance hands out.
        Robolectric.buildActivity(Car2Activity.class, launch).setup();
        Car2Activity game = Car2Activity.GetInstance();
        game.SetCallBack_networkChange(printing("network"));

        // the store stand-in's catalogue: what the Play Console would list for the game
        PlayStore.addProduct("coin_100", "$0.99");
        GooglePay pay = game.getGooglePay();
        pay.SetCallBack(printing("GooglePay"));
        pay.Init();
        // Only coin_100 is in the catalogue, so the answer holds its price alone; coin_500 is left
        // out.
        pay.Search("[\"coin_100\",\"coin_500\"]");

        MyPermission permission = game.getMyPermission();
        permission.SetCallBack(printing("MyPermission"));
        // Request code 10 must match the code handed back with the result below.
        permission.TryOpenPermission(Manifest.permission.RECORD_AUDIO, 10);
        // the player allows it in the system dialog, whose answer Android hands to the activity
        game.onRequestPermissionsResult(10, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The camera is never granted here, so this prints false and also asks for it.
        System.out.println("CheckPermission(CAMERA) = " + game.CheckPermission(Manifest.permission.CAMERA));

        System.out.println("getAndroidSDKVersion = " + Car2Activity.getAndroidSDKVersion());
        System.out.println("getMaxCpuFreq = " + Car2Activity.getMaxCpuFreq());
        // Sizes print in whole megabytes.
        System.out.println("GetFreeDiskSpace = " + Car2Activity.GetFreeDiskSpace() + " MB");
        System.out.println("getAvailMemory = " + Car2Activity.getAvailMemory() + " MB");
        System.out.println("getTotalMemory = " + Car2Activity.getTotalMemory() + " MB");
    }
}
