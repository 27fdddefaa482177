/*
 * Application setup that, at process start, pre-initialises the Umeng SDK and configures remote
 * config with auto-update turned off and defaults taken from an XML resource looked up by name.
 * When a fetch completes, the listener activates the fetched values. Once activation completes, it
 * tells the Unity side with an "updateConfig" message. The static helpers build the shared
 * {method, params} JSON envelope, deliver strings to Unity and read config values;
 * SplashPermissionActivity reuses the first two, so both classes send one message format.
 */
package com.calveno.flyfairy.android;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.umeng.cconfig.RemoteConfigSettings;
import com.umeng.cconfig.UMRemoteConfig;
import com.umeng.cconfig.listener.OnConfigStatusChangedListener;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUnityApp extends MultiDexApplication {
    final String TAG = "FX";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG,"app oncreate");

        UMConfigure.preInit(this,"YOUR_UMENG_APPKEY","mmy");
        UMRemoteConfig.getInstance().setConfigSettings(new RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(false).build());
        // getIdentifier resolves the defaults resource by name at runtime and yields 0 when the
        // package has no XML resource of that name.
        UMRemoteConfig.getInstance().setDefaults(getResources().getIdentifier("cloud_config_parms","xml",getPackageName()));
        UMRemoteConfig.getInstance().setOnNewConfigfecthed(new OnConfigStatusChangedListener() {
            @Override
            public void onFetchComplete() {
                Log.i("UMENG_CC","fetched!");
                // With auto-update disabled, this explicit activation after each fetch is what
                // puts fetched values into use and leads to onActiveComplete below.
                UMRemoteConfig.getInstance().activeFetchConfig();
            }

            @Override
            public void onActiveComplete() {
                GameUnityApp.SendMessageToUnity(getJsonMessage("updateConfig",""));
            }
        });
    }

    /**
     * Builds an envelope such as {"method":"requestIDFA","params":"1"} for Unity; if JSON building
     * throws, the trace is printed and an empty string is returned instead.
     */
    public static String getJsonMessage(String method,String param) {
        JSONObject object = new JSONObject();
        try {
            object.put("method", method);
            object.put("params", param);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 给unity发消息
     */
    public static void SendMessageToUnity(String msg){
        // Delivery is by name, so the scene must contain a GameObject named "UnityMessage" with an
        // OnMessage(string) method for messages to arrive.
        UnityPlayer.UnitySendMessage("UnityMessage","OnMessage",msg);
    }

    public static String GetConfigValue(String key)
    {
        // Returns the value for key as held by the remote config instance, which after activation
        // reflects the last fetched set rather than only the XML defaults.
        return UMRemoteConfig.getInstance().getConfigValue(key);
    }
}
