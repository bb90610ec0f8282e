/*
 * Shared base for the native helpers: it holds the host activity and context, plus a
 * NativeCallback that pushes results back to the Unity side as strings. Init sets the activity
 * directly. getActivity falls back to reading UnityPlayer's currentActivity by reflection when
 * Init was not called. CallUnity needs SetCallBack to have stored a callback first; otherwise it
 * logs and returns false. The JSON helpers turn maps and lists into JSON text and back. onDestroy
 * and onActivityResult are empty hooks that subclasses override.
 */
package com.belsatro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Base {

    protected Activity unityActivity;
    protected Context context;

    protected NativeCallback callback;

    public void Init(Activity activity) {
        unityActivity = activity;
        context = activity;
    }

    /**
     * Returns the cached activity if one is set; otherwise it looks it up once by reflection and
     * returns null if the lookup fails.
     */
    Activity getActivity() {
        if (null != unityActivity) {
            return unityActivity;
        }

        try {
            Class<?> cls = Class.forName("com.unity3d.player.UnityPlayer");
            // The chained assignment fills both fields, so later calls return the cached activity
            // without reflection.
            context = unityActivity = (Activity) cls.getDeclaredField("currentActivity").get(cls);
            Util.Log_Info("Android-Base-getActivity", "获取 unityPlayer activity 成功");
        } catch (ClassNotFoundException |
                 NoSuchFieldException |
                 IllegalAccessException e) {
            Util.Log_Error("Android-Base-getActivity", "获取 unityPlayer activity 失败");
            System.out.println(e.getMessage());
        }

        return unityActivity;
    }

    public void SetCallBack(NativeCallback callback) {
        // A null callback is rejected and any callback set earlier is kept.
        if (null == callback) {
            Util.Log_Error("Android-Base-SetCallBack", "设置回调为null");
            return;
        }

        this.callback = callback;
        Util.Log_Debug("Android-Base-SetCallBack", "已设置回调");
    }

    /**
     * The map is serialized to a JSON object before sending; false means nothing reached Unity.
     */
    public boolean CallUnity(Map<String, String> content) {
        if (null == callback) {
            Util.Log_Error("Android-Base-CallUnity", "callback 为 null 回调给unity 失败");
            return false;
        }

        String json = getJsonString(content);
        callback.CallbackWithString(json);

        Util.Log_Debug("Android-Base-CallUnity", json);

        return true;
    }

    public boolean CallUnity(String content) {
        if (null == callback) {
            Util.Log_Error("Android-Base-CallUnity", "callback 为 null 回调给unity 失败");
            return false;
        }

        callback.CallbackWithString(content);

        Util.Log_Debug("Android-Base-CallUnity", content);

        return true;
    }

    public synchronized String getJsonString(Map<String, String> content) {
        return new JSONObject(content).toString();
    }

    /**
     * Null input gives an empty string rather than "[]"; a list of a and b gives ["a","b"].
     */
    public synchronized String getJsonString(List<String> content) {
        if (null == content) {
            return "";
        }

        JSONArray jArr = new JSONArray();
        for (int index = 0; index < content.size(); ++index) {
            jArr.put(content.get(index));
        }

        return jArr.toString();
    }

    /**
     * Any parse failure is swallowed, so the caller gets whatever was added before the error: an
     * empty list for bad input, or a partial list if an element fails mid-loop.
     */
    public synchronized List<String> GetJsonList(String jsonStr) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray jArr = new JSONArray(jsonStr);
            for (int index = 0; index < jArr.length(); ++index) {
                String item = jArr.getString(index);
                if (null != item) {
                    list.add(item);
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Returns null when the extracted text is empty or fails to parse as a JSON object.
     */
    public synchronized JSONObject getJsonObject(String jsonStrFromNet) {
        JSONObject obj = null;
        try {
            String jsonstr = getJsonStrFromNetData(jsonStrFromNet);

            if (!jsonstr.isEmpty()) {
                obj = new JSONObject(jsonstr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Keeps the span from the first "[" to the last "]" inclusive: "data:[1,2]end" gives "[1,2]",
     * while "]x[" has start 2 and end 0, so it gives "". Text with no brackets comes back
     * unchanged, and null input throws NullPointerException.
     */
    public synchronized String getJsonStrFromNetData(String netInfo) {
        if ((netInfo.contains("[")) || (netInfo.contains("]"))) {
            int start = netInfo.indexOf("[");
            int end = netInfo.lastIndexOf("]");
            if (start >= 0 && end > start) {
                return netInfo.substring(start, end + 1);
            } else {
                return "";
            }
        }

        return netInfo;
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
