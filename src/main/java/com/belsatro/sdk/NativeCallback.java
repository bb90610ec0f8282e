/*
 * Native code reports results through these; MyPermission uses only CallbackWithInt.
 */
package com.belsatro.sdk;

/*
* 想回调到unity需要继承此接口
* */

public interface NativeCallback {
    void CallbackWithVoid();
    void CallbackWithInt(int _code);
    void CallbackWithString(String _json);
    void CallbackWithBool(boolean _Connected);
}
