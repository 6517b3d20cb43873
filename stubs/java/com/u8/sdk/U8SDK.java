// Stand-in for the U8 framework's U8SDK: the host that loads the plug-in. It holds the game's
// Application and Activity, forwards results to the host's listener and lifecycle to the plug-in.
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public class U8SDK {

    private static U8SDK instance;
    private Application application;
    private Activity context;
    private IU8SDKListener listener;
    private IActivityCallback activityCallback;

    public static U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    /** Host: sets the game's Application and its Activity. */
    public void init(Application application, Activity activity) {
        this.application = application;
        this.context = activity;
    }

    /** Host: the listener that receives onResult, onLoginResult and onLogout. */
    public void setSDKListener(IU8SDKListener listener) {
        this.listener = listener;
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onLoginResult(String result) {
        if (listener != null) {
            listener.onLoginResult(result);
        }
    }

    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void setActivityCallback(IActivityCallback callback) {
        this.activityCallback = callback;
    }

    // Host: the game's Activity calls these from its own lifecycle methods.

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCreate() {
        if (activityCallback != null) {
            activityCallback.onCreate();
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
