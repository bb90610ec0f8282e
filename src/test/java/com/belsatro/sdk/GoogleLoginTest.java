/*
 * Checks the Google sign-in flow that Car2Activity's GoogleLogin runs. Login starts the One Tap
 * chooser as an intent sender, and the chooser's answer, fed back by hand through
 * onActivityResult, reaches the game as a JSON string with Ret, Info and Name. The SignInClient in
 * this project reads the chosen account from EXTRA_ID and EXTRA_DISPLAY_NAME. Without an id it
 * throws ApiException carrying EXTRA_STATUS_CODE, so each error is made by sending only a status
 * code.
 */
package com.belsatro.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.common.api.CommonStatusCodes;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {
    private final RecordingCallback unity = new RecordingCallback();
    private Car2Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Car2Activity.class).setup().get();
        activity.getGoogleLogin().SetCallBack(unity);
    }

    /**
     * Always sends RESULT_OK, so Ret depends only on the request code and the data; returns the
     * newest answer parsed as JSON.
     */
    private JSONObject answerTo(int requestCode, Intent data) throws JSONException {
        activity.onActivityResult(requestCode, Activity.RESULT_OK, data);
        return new JSONObject((String) unity.answers.get(unity.answers.size() - 1));
    }

    /**
     * No EXTRA_ID, so getSignInCredentialFromIntent throws an ApiException carrying this code.
     */
    private Intent status(int statusCode) {
        return new Intent().putExtra(SignInClient.EXTRA_STATUS_CODE, statusCode);
    }

    @Test
    public void loginOpensOneTapAndAnswersTheChosenAccount() throws JSONException {
        activity.getGoogleLogin().Login();
        ShadowActivity.IntentSenderRequest oneTap = shadowOf(activity).getLastIntentSenderRequest();
        // 2 is the request code Login passes; the last test shows that a result under another code
        // is not read as the chooser's.
        assertEquals(2, oneTap.requestCode);

        Intent chosen = new Intent()
                .putExtra(SignInClient.EXTRA_ID, "player@example.com")
                .putExtra(SignInClient.EXTRA_DISPLAY_NAME, "Player One");
        JSONObject ret = answerTo(oneTap.requestCode, chosen);
        assertEquals(Arrays.asList("0", "player@example.com", "Player One"),
                Arrays.asList(ret.getString("Ret"), ret.getString("Info"), ret.getString("Name")));
    }

    @Test
    public void loginErrorsAnswerTheirRet() throws JSONException {
        // CANCELED (16) answers 1 and NETWORK_ERROR (7) answers 2. Any other status, such as 10,
        // answers 3, and a result under request code 3 with no data answers 4.
        assertEquals("1", answerTo(2, status(CommonStatusCodes.CANCELED)).getString("Ret"));
        assertEquals("2", answerTo(2, status(CommonStatusCodes.NETWORK_ERROR)).getString("Ret"));
        assertEquals("3", answerTo(2, status(10)).getString("Ret"));
        assertEquals("4", answerTo(3, null).getString("Ret"));
    }
}
