/*
 * Unity game activity that also serves as the bridge for permission prompts and event logging.
 * onCreate finishes duplicate launches and otherwise stores itself in the static instance that
 * getInstance returns. C4L_requestIDFA prompts for runtime permissions on API 23 and above. Every
 * branch ends by sending Unity a "requestIDFA" message with param "1": at once when there is
 * nothing to ask, or from the permission result callback. logEvent, setCustomHeader and
 * getConfigVersion forward to AppLog, and onResume/onPause report lifecycle to AppLog only while
 * isSDKInited is true.
 */
package com.calveno.flyfairy.android;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.zenbevio.go.j;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SplashPermissionActivity extends UnityPlayerActivity {
    public static final String EXTRA_MSG_URI = "uri";
    public static final String EXTRA_MSG_ID = "id";
    public static final String PERMISSION_NAMES = "PermissionNames";
    private static final String firstRequestTAG = "firstRequested";
    /**
     * Matched in onRequestPermissionsResult so that results for other request codes are ignored.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 15887;
    private static final String TAG = "RBB";

    private String[] permissionNames = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION"
    };

    private String gameActivityName = "com.unity3d.player.UnityPlayerActivity";

    private boolean isWaitForSettings = false;

    private boolean isRetry = false;

    /**
     * Rebuilt by checkAndRequestPermissions on each call to hold only the permissions still
     * missing at that moment.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<String>();

    /**
     * Assigned only after onCreate's duplicate-launch checks pass, so an instance that finishes
     * itself never replaces it.
     */
    private static SplashPermissionActivity instance;
    public static SplashPermissionActivity getInstance() { return instance; }

    private int currentScore = 0;
    private String currentNickName = "";
    private int currentLevel = 0;
    /**
     * The -1 defaults fail the greater-than-zero test in setCustomHeader, so scene keys stay out
     * of the header until positive values arrive.
     */
    private int scene_id = -1;
    private int scene_lev = -1;

    /**
     * Puts the separator between elements with none leading or trailing: {"a","b"} with "," gives
     * "a,b", and an empty array gives "". Because the check is on builder length, {"","b"} gives
     * "b".
     */
    private String getStringFromArray(Object[] strArr, String separator) {
        StringBuilder sbResult = new StringBuilder();
        for (Object str : strArr) {
            if (sbResult.length() > 0) {
                sbResult.append(separator);
            }
            sbResult.append(str.toString());
        }
        return sbResult.toString();
    }

    /**
     * Same joining for ints, where each element adds digits: {1,2,3} with ", " gives "1, 2, 3".
     */
    private String getStringFromArray(int[] intArr, String separator) {
        StringBuilder sbResult = new StringBuilder();
        for (int i : intArr) {
            if (sbResult.length() > 0) {
                sbResult.append(separator);
            }
            sbResult.append(i);
        }
        return sbResult.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        j.r(this);
        super.onCreate(savedInstanceState);
        // A relaunch that only brought the task forward finishes this new instance before it
        // becomes the stored instance.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.i("Unity", "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            finish();
            return;
        }
        // A launcher MAIN intent arriving when another activity already sits below this one in the
        // task finishes here, so the user returns to that task instead of starting a second game
        // activity.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        instance = this;

        Log.d(TAG,"activity oncreate");
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent() calls see the newest one; nothing else
        // is done with it here.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isSDKInited)
            AppLog.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isSDKInited)
            AppLog.onPause(this);
    }
    /**
     * SDK_INT above LOLLIPOP_MR1 means API 23 or later, where permissions are granted at runtime;
     * on older versions they come at install, so Unity gets "1" at once.
     */
    public void C4L_requestIDFA(){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkAndRequestPermissions();
        }else{
            GameUnityApp.SendMessageToUnity(GameUnityApp.getJsonMessage("requestIDFA","1"));
        }

    }

    private void checkAndRequestPermissions(){
        //检查权限，申请必须的权限
        mNeedRequestPMSList.clear();
        if(ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE")!= PackageManager.PERMISSION_GRANTED){
            mNeedRequestPMSList.add("android.permission.READ_PHONE_STATE");
        }
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")!= PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        //获取日历权限
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_CALENDAR") != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add("android.permission.WRITE_CALENDAR");
        }
        //获取位置权限
        if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add("android.permission.ACCESS_FINE_LOCATION");
        }
        // No dialog means no callback will follow, so the reply to Unity has to be sent here.
        if (mNeedRequestPMSList.size() == 0) {
            GameUnityApp.SendMessageToUnity(GameUnityApp.getJsonMessage("requestIDFA","1"));
        } else {
            String[] permissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissions);
            // The answer arrives asynchronously in onRequestPermissionsResult with
            // PERMISSIONS_REQUEST_CODE.
            ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST_CODE);
        }
    }
    // 此处为android 6.0以上动态授权的回调
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull  String[] permissions,@NonNull  int[] grantResults) {

        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // 用户对权限处理后的返回
            if (!hasNecessaryPMSGranted()){
                // 没有获取到运行必须的权限，提示用户手动开启权限
                Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            }
            // Sent whatever was granted, so Unity learns only that the prompt has finished, not
            // its outcome.
            GameUnityApp.SendMessageToUnity(GameUnityApp.getJsonMessage("requestIDFA","1"));
        }
    }

    // 判断必须的权限是否都已授予
    private boolean hasNecessaryPMSGranted() {
        // Reads the current grant state rather than grantResults, so permissions granted before
        // this request also count.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE")
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * labels must be JSON object text such as {"lev":3}; null sends an empty object, and malformed
     * text is caught and logged, so the event is not sent.
     */
    public void logEvent(String event,String labels){
        try{
            JSONObject json = null;
            if(labels != null){
                json = new JSONObject(labels);
            }
            AppLog.onEventV3(event, json == null ? new JSONObject() : json );
        } catch (Exception e) {
            Log.e("JRTT", e.getMessage());
        }
    }


    /**
     * 设置上报的自定义头信息
     * @param levels 关卡
     * @param sceneid 场景id
     * @param scenelev 场景层次
     */
    public void setCustomHeader(int levels,int sceneid,int scenelev){
        this.currentLevel = levels;
        this.scene_id = sceneid;
        this.scene_lev = scenelev;
        HashMap<String, Object> header = new HashMap<>();
        header.put("lev", levels);
        // Scene keys are added only when both values are positive: (5, 2, 0) yields a header of
        // just {lev=5}.
        if(sceneid > 0 && scenelev > 0){
            header.put("scene_id", sceneid);
            header.put("scene_lev", scenelev);
        }
        AppLog.setHeaderInfo(header);
    }

    /**
     * 获取AB实验配置项
     */
    public String getConfigVersion(String key,String defaultversion){
        // defaultversion is passed to AppLog as the fallback for key.
        return AppLog.getAbConfig(key,defaultversion);
    }

    /**
     * Starts false and gates the AppLog lifecycle calls in onResume and onPause.
     */
    private boolean isSDKInited = false;
}
