/*
 * Static logging helpers that prefix each tag with Unity_SDK_ and each message with a level label
 * before passing them to android.util.Log.
 */
package com.belsatro.sdk;

import android.util.Log;

/*
* 日志输出帮助类
*/
public class Util {
    /**
     * A caller tag such as GooglePay becomes Unity_SDK_GooglePay.
     */
    public static void Log_Debug(String _tag, String _log){
        String log = "调试信息" + "----" + _log;
        Log.d("Unity_SDK_" + _tag, log);
    }
    public static void Log_Info(String _tag, String _log){
        String log = "流程信息" + "----" + _log;
        Log.i("Unity_SDK_" + _tag, log);
    }
    public static void Log_Error(String _tag, String _log){
        String log = "错误信息" + "----" + _log;
        Log.e("Unity_SDK_" + _tag, log);
    }
    public static void Log_Warn(String _tag, String _log){
        String log = "警告信息" + "----" + _log;
        Log.e("Unity_SDK_" + _tag, log);
    }

}
