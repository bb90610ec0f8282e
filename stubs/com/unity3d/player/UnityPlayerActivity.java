package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/*
 * Stand-in for Unity's player activity (the engine is not rebuilt): a plain Activity that
 * makes itself UnityPlayer.currentActivity, as the player does when it starts.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No player or view is created here, unlike Unity's activity.
        UnityPlayer.currentActivity = this;
    }
}
