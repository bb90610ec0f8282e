/*
 * Bridges Android runtime permission checks to Unity, reporting each outcome as a single int made
 * of the caller's id plus one of five result constants. Init and SetCallBack must run first.
 * TryOpenPermission answers at once when the state is known; otherwise it starts a system request
 * whose answer comes back through onRequestPermissionsResult with the same id.
 */
package com.belsatro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

public class MyPermission {
    public final static int PERMISSION_GRANTED = 1;
    public final static int PERMISSION_DENIED = 2;
    public final static int PERMISSION_VIEW_GRANTED = 3;
    public final static int PERMISSION_VIEW_DENIED = 4;
    public final static int PERMISSION_Detail_DENIED = 5;

    protected Activity unityActivity;
    protected NativeCallback callback;
    public void Init(Activity _activity){
        unityActivity = _activity;
    }

    public void SetCallBack(NativeCallback _callback){
        if (_callback == null) {
            Util.Log_Error("Car2Activity-MyPermission", "设置回调为null");
            return;
        }
        callback = _callback;
        Util.Log_Debug("Car2Activity-MyPermission",  "已设置回调");
    }

    /**
     * Adds the two values, so id 100 with PERMISSION_DENIED (2) sends 102. Ids must be spaced at
     * least five apart, or sums collide: 10 plus 2 equals 11 plus 1.
     */
    public boolean CallUnity( int permissionStyle, int resultStyle) {
        if (callback == null) {
            Util.Log_Error("Car2Activity-MyPermission", "callback 为 null 回调给unity 失败");
            return  false;
        }
        int ret = permissionStyle + resultStyle;
        callback.CallbackWithInt(ret);
        Util.Log_Debug("Car2Activity-MyPermission",  "查询权限结果返回给unity: " + ret);
        return true;
    }

    public void TryOpenPermission(String _permission, int _Id){
        if (unityActivity.checkSelfPermission(_permission) == PackageManager.PERMISSION_GRANTED) {
            //已经给于了该权限,不需要二次询问
            Util.Log_Debug("Car2Activity-MyPermission",  "权限已经给予:" + _permission);
            CallUnity(_Id, MyPermission.PERMISSION_GRANTED);
        } else if (unityActivity.shouldShowRequestPermissionRationale(_permission)) {
            // 如果shouldShowRequestPermissionRationale返回true，表示用户之前拒绝过该权限。
            Util.Log_Debug("Car2Activity-MyPermission",  "用户已经拒绝过该权限，需要向用户解释为什么需要该权限" + _permission);
            CallUnity(_Id, MyPermission.PERMISSION_DENIED);
        } else {
            //未知是用户不再提醒拒绝了还是第一次询问,重新发起权限申请
            Util.Log_Debug("Car2Activity-MyPermission",  "不确定用户是选择不再提醒还是第一次请求权限，所以申请权限" + _permission);
            // _Id doubles as the request code. Nothing is sent to Unity until the result arrives.
            ActivityCompat.requestPermissions(unityActivity,new String[]{_permission},_Id);
        }
    }

    public void onRequestPermissionsResult(int _Id, String _permission, int _grantResult){
        if(_grantResult == PackageManager.PERMISSION_GRANTED){
            // 授予权限
            Util.Log_Debug("Car2Activity-MyPermission",  "玩家在权限提示中给予 权限:" + _permission);
            CallUnity(_Id,MyPermission.PERMISSION_VIEW_GRANTED);
            return;
        }
        // After a denial, true means an ordinary refusal. False means the user chose not to be
        // asked again, and code 5 points Unity toward JumpPermissionView.
        if(unityActivity.shouldShowRequestPermissionRationale(_permission)){
            // 拒绝权限
            Util.Log_Debug("Car2Activity-MyPermission",  "用户在权限申请页面拒绝过该权限" + _permission);
            CallUnity(_Id,MyPermission.PERMISSION_VIEW_DENIED);
        }
        else{
            // 用户选择了不再提醒，提示用户去游戏信息中启用
            Util.Log_Debug("Car2Activity-MyPermission",  "用户在游戏信息中拒绝了 ,选择不再提醒");
            CallUnity(_Id,MyPermission.PERMISSION_Detail_DENIED);
        }
    }

    /**
     * Opens this app's system settings page; a failure to start it is ignored.
     */
    public void JumpPermissionView(){
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", unityActivity.getPackageName(), null));
        try {
            unityActivity.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
