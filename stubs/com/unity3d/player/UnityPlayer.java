package com.unity3d.player;

import android.app.Activity;

/*
 * Stand-in for Unity's player (the engine is not rebuilt): only the activity that the game runs in.
 */
public class UnityPlayer {
    public static Activity currentActivity;
}
