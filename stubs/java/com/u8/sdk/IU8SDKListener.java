// Stand-in for the U8 framework's SDK listener: the host's receiver of the plug-in's results.
package com.u8.sdk;

public interface IU8SDKListener {
    void onResult(int code, String msg);

    void onLoginResult(String result);

    void onLogout();
}
