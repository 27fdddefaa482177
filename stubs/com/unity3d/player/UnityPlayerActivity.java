package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity: the engine and its player view are not rebuilt
 * here, so it is a plain Activity.
 */
public class UnityPlayerActivity extends Activity {
}
