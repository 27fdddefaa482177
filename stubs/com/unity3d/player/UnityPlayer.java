package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player: a message for the game's scene is logged under the tag
 * "Unity", so a run shows every message the app sends to the game.
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + ": " + message);
    }
}
