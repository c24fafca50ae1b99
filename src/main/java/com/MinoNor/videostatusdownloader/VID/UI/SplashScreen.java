/*
 * Decides at start-up whether this device is already registered. A stored unique key sends the
 * user straight to Vid_Main and closes this screen, while an empty key shows the splash layout and
 * posts device details to registerUser. If the decoded JSON reply has success "true" in any letter
 * case, the key created in createParamRegister is saved through prefManager and Vid_Main is
 * started. Any other outcome shows a failure toast and leaves the splash screen showing.
 */
package com.MinoNor.videostatusdownloader.VID.UI;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.MinoNor.videostatusdownloader.R;
import com.MinoNor.videostatusdownloader.UiActivity.BaseActivity;
import com.MinoNor.videostatusdownloader.VID.utility.AndroidDeviceIdentifier;
import com.MinoNor.videostatusdownloader.VID.utility.Utility;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class SplashScreen extends BaseActivity {

    /**
     * Set while the request is being built and saved by the handler, so the stored key is the same
     * one that was sent.
     */
    String uniqueKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen flags are set before any layout is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // An empty stored key means the device has not yet been registered.
        if (prefManager.getUniqueKey().equals("")) {
            setContentView(R.layout.activity_splash_screen);
            registerUser();
        } else {
            Log.d("myUniqueKey", prefManager.getUniqueKey());
            System.out.println("VideoData......................" + prefManager.getUniqueKey());
            startActivity(new Intent(SplashScreen.this, Vid_Main.class));
            // Finishing removes the splash from the back stack, so back does not return here.
            finish();
        }
    }

    private void registerUser() {
        RequestParams params = createParamRegister();
        Log.d("myParams", params.toString());
        // createParamRegister runs before the post, so uniqueKey is set before any reply can
        // arrive.
        Utility.post("registerUser", params, new RegisterResponseHandler());
    }

    private RequestParams createParamRegister() {
        RequestParams params = new RequestParams();
        uniqueKey = AndroidDeviceIdentifier.getUniqueDeviceIdentifier(this);
        // AppVersion is read from the app string resource, not from the package information.
        String version = getResources().getString(R.string.app);
        String model = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;
        params.put("UniqueKey", uniqueKey);
        params.put("DeviceName", model);
        params.put("OS", osVersion);
        params.put("AppVersion", version);
        System.out.println("VideoData......................" + params.toString());
        return params;
    }

    class RegisterResponseHandler extends TextHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            throwable.printStackTrace();
            showToast("Failed to register device please try again");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Trimming first makes a reply of only whitespace count as empty.
            responseString = responseString.trim();

            if (responseString.equals("")) {
                showToast("Failed to register device please try again");
                return;
            }
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(Utility.getJsonStringFromBase64(responseString));
                String success = jsonObject.getString("success");
                // The success flag is compared ignoring case, so "True" also completes
                // registration.
                if (success.equalsIgnoreCase("true")) {
                    prefManager.setUserInfo(uniqueKey);
                    startActivity(new Intent(SplashScreen.this, Vid_Main.class));
                    finish();
                } else {
                    showToast("Failed to register device please try again");
                }
            } catch (Exception e) {
                // A reply that can't be read fails the registration like any other.
                e.printStackTrace();
                showToast("Failed to register device please try again");
            }
        }

        @Override
        public void onFinish() {
            // Only forwards to the superclass; nothing needs to be reset here.
            super.onFinish();
        }
    }
}
