/*
 * Unity host activity. On creation it publishes itself as a static instance and sets up three
 * helpers: Google sign-in, permission handling and Google Play billing. It also registers a
 * connectivity broadcast receiver, which onDestroy unregisters. Activity results go to the login
 * helper, and the first permission result goes to MyPermission. Static methods report device data:
 * SDK level, maximum CPU frequency, and free disk, available memory and total memory in MB.
 * NetworkChange forwards a connectivity code to Unity through the callback stored by
 * SetCallBack_networkChange. resetApp restarts the task in a new process.
 */
package com.belsatro.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class Car2Activity extends UnityPlayerActivity {

    /**
     * Null until onCreate runs; getAvailMemory and GetInstance depend on it.
     */
    public static Car2Activity mInstance;
    protected GoogleLogin mGoogleLogin;
    protected GooglePay mGooglePay;
    private String pName = "";

    private boolean isReset = false;
    public static Car2Activity GetInstance() {
        return mInstance;
    }

    private MyPermission myPermission = null;
    public GoogleLogin getGoogleLogin() {
        return mGoogleLogin;
    }

    public GooglePay getGooglePay() {
        return mGooglePay;
    }

    public MyPermission getMyPermission() {
        return myPermission;
    }



    /**
    Funciton：获取手机Android的系统版本
     */
    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }


    /**
     * 查找cpu最大频率
     */
    public static int getMaxCpuFreq() {
        // Fallback returned when the sysfs file is missing or unreadable; the file reports its
        // value in kHz.
        int result = 1600000;
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            reader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            bufferedReader = new BufferedReader(reader);
            result = Integer.parseInt(bufferedReader.readLine().trim());
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                // A failure while closing still returns the value already parsed.
                return result;
            }
        }
        return result;
    }

    //      Funciton: Get Free Disk Space
    public static long GetFreeDiskSpace() {
        // Any Throwable, such as StatFs failing on the path, yields -1. For example, 5368709120
        // available bytes divided by 1048576 gives 5120 MB.
        try {
            StatFs fsData = new StatFs(Environment.getDataDirectory().getPath());
            //长度
            long freeBlocks = fsData.getAvailableBytes();
            //返回 MB
            return freeBlocks / (1024 * 1024);
        } catch (Throwable e) {
        }
        return -1;
    }

    //Funciton: Get Available Memory
    public static long getAvailMemory() {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) mInstance.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads through mInstance, so this must not be called before onCreate has set it.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        //返回 MB
        return mi.availMem / (1024 * 1024);
    }

    //Funciton: Get Total Memory
    public static long getTotalMemory() {

        // The first line of /proc/meminfo looks like "MemTotal: 3882000 kB". Token 1 is the size
        // in kB, and 3882000 / 1024 gives 3791 MB. An IOException leaves 0.
        long result = 0;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            String[] arrayOfString = br.readLine().split("\\s+");
            result = Long.parseLong(arrayOfString[1]);
            br.close();
        } catch (IOException e) {
        }

        return result / 1024;
    }


    /**
     * The package name is cached only for logging. The restart intent clears the task and starts
     * Car2Activity fresh, and System.exit then ends this process so the new task starts from a
     * clean state.
     */
    public void resetApp() {
        if(pName.equals("")) {
            pName = this.getPackageName();
        }
        isReset = true;

    Util.Log_Debug("Car2Activity","yybb----调用resetApp:" + pName);

    // Intent.makeRestartActivityTask(class_name) 杀掉进程重启
    Intent intent = Intent.makeRestartActivityTask(new Intent(getApplicationContext(),
            Car2Activity.class).getComponent());
    getApplicationContext().startActivity(intent);
    System.exit(0);
}

    //Funciton: Checking Permission
    public boolean CheckPermission(String android_permission) {
        // Returns true only when the permission is already granted. Otherwise it fires a request
        // with code 1 and returns false, and the user's answer arrives later in
        // onRequestPermissionsResult. The rationale flag is only logged.
        if (checkSelfPermission(android_permission) == PackageManager.PERMISSION_GRANTED) {
            // 拥有权限，执行操作
            Util.Log_Debug("Car2Activity"," check 存在权限:"+android_permission);
            return true;

        } else {
            // 没有权限，申请权限。
            Util.Log_Debug("Car2Activity"," check 没有权限:"+android_permission);

            boolean isTwoCal =shouldShowRequestPermissionRationale(android_permission);
            Util.Log_Debug("Car2Activity"," check 没有权限2:"+isTwoCal);

            ActivityCompat.requestPermissions(this, new String[]{android_permission}, 1);
            Util.Log_Debug("Car2Activity"," check 没有权限3:");
            return false;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被中断时数组为空
        if(myPermission!=null && permissions.length > 0 && grantResults.length > 0)
        {
            // Only the first permission and its grant result are forwarded, so multi-permission
            // requests report just their first entry.
            myPermission.onRequestPermissionsResult(requestCode,permissions[0],grantResults[0]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the helpers are created, so static accessors work as soon as onCreate has
        // run.
        mInstance = this;

        // 初始化Google
        mGoogleLogin = new GoogleLogin();
        mGoogleLogin.Init(this);

        //  初始化权限控制器
        myPermission = new MyPermission();
        myPermission.Init(this);

        //  初始化GooglePay
        mGooglePay= new GooglePay();
        mGooglePay.Init(this);


        // 网络情况监听
        intentFilter = new IntentFilter();
        // The legacy connectivity-change broadcast; NetConnectReceiver presumably turns it into a
        // NetworkChange code.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkChangeReceiver = new NetConnectReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are only forwarded to the login helper; nothing here reaches the billing or
        // permission helpers.
        if (null == mGoogleLogin) {
            return;
        }

        mGoogleLogin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (null != mGoogleLogin) {
            mGoogleLogin.onDestroy();
        }

        super.onDestroy();

        // 销毁 网络情况监听
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private NetConnectReceiver networkChangeReceiver;

    private IntentFilter intentFilter;

    // 网络监听回调
    protected NativeCallback callback_networkChange;

    public void SetCallBack_networkChange(NativeCallback callback) {
        if (null == callback) {
            Util.Log_Error("Car2Activity-SetCallBack_networkChange", "设置回调为null");
            return;
        }

        this.callback_networkChange = callback;
        Util.Log_Debug("Car2Activity-SetCallBack_networkChange", "已设置回调");
    }

    /**
     * Codes 1, 2 and 3 are logged as wifi, cellular and no connection. Any other code skips the
     * logging but still reaches the callback. Without a callback the change is logged and dropped.
     */
    public void NetworkChange(int code) {
        Log.e("Network", "网络发生变化");
        switch (code) {
            case 1:
                Log.e("Network", "wifi connect");
                break;
            case 2:
                Log.e("Network", "cellular connect");
                break;
            case 3:
                Log.e("Network", "wifi disconnect  cellular disconnect");
                break;
        }
        if (null == callback_networkChange) {
            Util.Log_Error("Car2Activity-NetworkChange", "callback_networkChange 为 null 回调给unity 失败");
            return;
        }

        callback_networkChange.CallbackWithInt(code);

        Util.Log_Debug("Car2Activity-NetworkChange", "网络变化结果返回给unity: " + code);
    }
}
