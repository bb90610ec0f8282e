/*
 * Google One Tap sign-in built on Base's Unity callback. Init creates the SignInClient and a
 * request that accepts saved passwords and Google ID tokens for any account, with auto-select.
 * Login starts the flow and, on success, launches the returned pending intent with request code
 * REQ_ONE_TAP. The result comes back through the host activity's onActivityResult, which
 * Car2Activity forwards here. Outcomes reach Unity as JSON with Ret, Info and Name: 0 success, 1
 * cancelled, 2 network error, 3 other credential error, 4 unexpected request code, 5 begin-sign-in
 * failure.
 */
package com.belsatro.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;
import java.util.Map;

public class GoogleLogin extends Base {

    /**
     * Links startIntentSenderForResult in Login to the matching case in onActivityResult; it must
     * not collide with other request codes the host activity uses.
     */
    private static final int REQ_ONE_TAP = 2;  // Can be any integer unique to the Activity

    private SignInClient oneTapClient;
    private BeginSignInRequest signInRequest;
    /**
     * Cleared when the user closes the One Tap dialog.
     */
    private boolean showOneTapUI = true;


    @Override
    public void Init(Activity activity) {
        super.Init(activity);

        // Builds the client right away, so Login can be called any time after Init.
        signInClient();
    }

    // 客户端连接
    public void signInClient() {
        Util.Log_Debug("Android-GoogleLogin-signInClient", "连接谷歌开始");
        // Init has already stored the activity, so this returns it without the reflection
        // fallback.
        oneTapClient = Identity.getSignInClient(getActivity());
        signInRequest = BeginSignInRequest.builder()
                .setPasswordRequestOptions(BeginSignInRequest.PasswordRequestOptions.builder()
                        .setSupported(true)
                        .build())
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        // Your Google client ID server端的 Google client ID,可以到 Google Cloud Console 的API 凭据（API & Services -> Credentials）页面获取。
                        .setServerClientId(LoginClientId)

                        // Show all accounts, not only previously used ones.
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .setAutoSelectEnabled(true)
                .build();
    }

    //登录
    private static final String LoginClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

    /**
     * Requires Init to have run; otherwise oneTapClient is null. A failure to launch the UI is
     * only logged and sends nothing to Unity.
     */
    public void Login() {

        oneTapClient.beginSignIn(signInRequest)
                .addOnSuccessListener(getActivity(), new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult result) {
                        try {
                            // No fill-in intent and zero flags; the activity's onActivityResult
                            // receives the outcome with REQ_ONE_TAP.
                            getActivity().startIntentSenderForResult(result.getPendingIntent().getIntentSender(),
                                    REQ_ONE_TAP, null, 0, 0, 0);
                        } catch (IntentSender.SendIntentException e) {
                            Util.Log_Error("Android-GoogleLogin-GoogleLogin",
                                    "Couldn't start One Tap UI: " + e.getLocalizedMessage());
                        }
                    }
                })
                .addOnFailureListener(getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Util.Log_Error("Android-GoogleLogin-GoogleLogin", e.getLocalizedMessage());
                        // Ret 5 covers any failure of beginSignIn itself, such as no eligible
                        // credentials; Name is left empty.
                        CallBack_LoginRet(5, "Login fail","");

                    }
                });
        Util.Log_Info("Android-GoogleLogin-GoogleLogin", "Start One Tap Login");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The host activity forwards every activity result here, so results for other request
        // codes reach the default branch and report Ret 4 to Unity.
        switch (requestCode) {
            case REQ_ONE_TAP:
                try {
                    // Throws ApiException when the intent carries no credential, which sends
                    // control to the status-code switch below.
                    SignInCredential credential = oneTapClient.getSignInCredentialFromIntent(data);
                    String username = credential.getId();
                    String displayName = credential.getDisplayName();

                    String info = "login success     UserName:" + username;

                    Util.Log_Info("Android-GoogleLogin-onActivityResult", info);
                    // Info carries the credential identifier and Name the display name, which may
                    // be null and then goes into the map as null.
                    CallBack_LoginRet(0, username, displayName);


                } catch (ApiException e) {
                    switch (e.getStatusCode()) {
                        case CommonStatusCodes.CANCELED:
                            Util.Log_Info("Android-GoogleLogin-onActivityResult", "One-tap dialog was closed.");
                            // Don't re-prompt the user.
                            showOneTapUI = false;
                            CallBack_LoginRet(1, "One-tap dialog was closed","");

                            break;
                        case CommonStatusCodes.NETWORK_ERROR:
                            Util.Log_Info("Android-GoogleLogin-onActivityResult", "One-tap encountered a network error.");
                            CallBack_LoginRet(2, "One-tap encountered a network error","");

                            break;
                        default:
                            Util.Log_Info("Android-GoogleLogin-onActivityResult",
                                    "Couldn't get credential from result." + e.getLocalizedMessage());
                            CallBack_LoginRet(3, "Couldn't get credential from result","");

                            break;
                    }
                }
                break;

            default:
                Util.Log_Error("Android-GoogleLogin-GoogleLogin", "onActivityResult fail requestCode:" + requestCode + "  resultCode:" + resultCode);
                CallBack_LoginRet(4, "One-tap encountered a network error","");

                break;
        }
    }


    public void CallBack_LoginRet(int ret, String info, String name) {

        // The anonymous HashMap subclass fills the map in an instance initializer and captures the
        // three parameters. For example, a cancel produces {"Ret":"1","Info":"One-tap dialog was
        // closed","Name":""}, with Ret sent as a string.
        Map<String, String> map = new HashMap<String, String>() {
            {
                put("Ret", Integer.toString(ret));
                put("Info", info);
                put("Name", name);
            }
        };

        // The boolean result is ignored, so if no callback was set the outcome is only logged by
        // Base.
        CallUnity(map);
    }

    @Override
    public void onDestroy() {
        // Skipped when Init never ran, because the client is only created there.
        if (null != oneTapClient)
            oneTapClient.signOut();
    }
}
