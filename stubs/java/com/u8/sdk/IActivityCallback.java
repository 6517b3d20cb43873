// Stand-in for the U8 framework's activity callback: the host Activity's lifecycle, as U8SDK
// hands it to the plug-in.
package com.u8.sdk;

import android.content.Intent;

public interface IActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
